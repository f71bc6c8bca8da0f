/*
 * Gives an empty base for IRouterInterceptor plus an onLost hook; HetRouter's default page
 * interceptor overrides onLost to show a lost-page dialog.
 */
package com.zalrivia.library.basecore.router;

import android.os.Bundle;

@Deprecated
 public abstract class AbsPagesInterceptor implements IRouterInterceptor {
    @Override
    public void onInterceptor(String name, Bundle bundle) {
    }

    @Override
    public void onFound(String path, Bundle bundle) {
    }

    public void onLost(String path) {
    }

    @Override
    public void onError(String error) {
    }
}
