/*
 * Maps a resolved activity entry and a context to an interceptor for that entry.
 */
package com.zalrivia.library.basecore.lib.router.interceptor;

import android.content.Context;
import android.content.pm.ResolveInfo;

/**
 * Desc   解析器
 */

public interface InterceptorParser {
    Interceptor parseInterceptor(Context context,ResolveInfo info);
}
