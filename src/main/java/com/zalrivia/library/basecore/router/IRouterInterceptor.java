/*
 * Deprecated callback for route lookups: intercepted by name, found at a path, or failed with a
 * message.
 */
package com.zalrivia.library.basecore.router;

import android.os.Bundle;

/**
 * HetRouter的拦截回调
 */
@Deprecated
public interface IRouterInterceptor {
    void onInterceptor(String name, Bundle bundle);

    void onFound(String path, Bundle bundle);

    void onError(String error);
}
