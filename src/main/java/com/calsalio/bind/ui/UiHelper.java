/*
 * Holds one lazily created shared instance and nothing else; getInstance builds it under a
 * class-level lock on the first call and returns it afterwards.
 */
package com.calsalio.bind.ui;

public class UiHelper {

    private static UiHelper instance = null;

    public static UiHelper getInstance() {
        if (instance == null) {
            synchronized (UiHelper.class) {
                if (instance == null) {
                    instance = new UiHelper();
                }
            }
        }
        return instance;
    }


}
