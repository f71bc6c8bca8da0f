/*
 * Home-screen module contract: init with a Context and, optionally, a package name and user-center
 * and main-app flags, then launch from an Activity with an H uri and a token. It mirrors Activity
 * lifecycle and result callbacks, and reports status through a StatusListener typed on T.
 */
package com.calsalio.library.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 首页相应模块公共接口
 */
public interface ActivityModule<T, H> {

    public T getData();

    public void init(Context context);

    public void init(Context context, String packageName);

    public void init(Context context, String packageName, boolean isUserCenter, boolean isMainApp);

    public void setStatusListener(StatusListener<T> statusListener);

    /**
     * flag is varargs, so callers may pass no flags at all and get an empty array.
     */
    public void launch(Activity activity, H mUri, String token, int... flag);

    public void onCreate(Activity activity);

    public void onResume(Activity activity);

    public void onPause(Activity activity);

    public void onDestroy(Activity activity);

    public boolean isReady();

    public void onActivityResult(Activity activity, int requestCode, Bundle data);
}
