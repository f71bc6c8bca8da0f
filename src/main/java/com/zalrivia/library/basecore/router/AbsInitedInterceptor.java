/*
 * Supplies empty implementations of the IRouterInterceptor callbacks plus an onLost hook, so a
 * subclass overrides only the events it handles.
 */
package com.zalrivia.library.basecore.router;

import android.os.Bundle;

/**
 * description：拦截器
 **/

@Deprecated
public abstract class AbsInitedInterceptor implements IRouterInterceptor {

    @Override
    public void onFound(String path, Bundle bundle) {

    }

    @Override
    public void onInterceptor(String name, Bundle bundle) {

    }

    public void onLost(String path) {
    }

    @Override
    public void onError(String error) {

    }
}
