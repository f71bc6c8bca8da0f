/*
 * Wraps one SceneInfo so that it serializes nested under a scene field; it holds null when no
 * scene was set on the builder.
 */
package com.calsalio.h5.sdk.ui.pay;

public class SceneWrapper {

    private SceneInfo scene;

    public SceneWrapper(SceneInfo scene) {
        this.scene = scene;
    }

    public SceneInfo getScene() {
        return scene;
    }

    public void setScene(SceneInfo scene) {
        this.scene = scene;
    }

}
