/*
 * Finds the activity that handles a routing action and asks each registered parser to build an
 * interceptor from that activity's manifest entry. The results are linked into one chain in parser
 * order.
 */
package com.zalrivia.library.basecore.lib.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zalrivia.library.basecore.lib.router.interceptor.Interceptor;
import com.zalrivia.library.basecore.lib.router.interceptor.InterceptorParser;

import java.util.List;

public class ParseManager {

    /***
     * 根据Action解析Intent中对应的所有拦截器
     * @param context 上下文
     * @return 拦截器链
     */
    public static Interceptor parseAllInterceptor(Context context, String action, List<InterceptorParser> mParsers) {
        Interceptor interceptorChain = null;
        Intent intent = new Intent(action);

        /**
         * 给Hanlder的Intent添加Category
         */
        intent.addCategory(Router.getInstance(null).getCateGory());

        /**
         * 获取所有Hanlder
         */
        List<ResolveInfo> resolveInfoList =  context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            // 只取第一个匹配的Activity
            ResolveInfo res = resolveInfoList.get(0);

            // Parsers are consulted only when the activity declares meta-data. A parser returning
            // null is skipped, and each non-null result is attached after the previous one.
            // Example: parsers A, B and C returning a, null and c give the chain a then c.
            if (res.activityInfo != null && res.activityInfo.metaData != null && mParsers != null && mParsers.size() > 0) {
                Interceptor lastInterceptorWraper = null;
                for (InterceptorParser parser : mParsers) {
                    Interceptor interceptor = parser.parseInterceptor(context, res);
                    if (interceptor != null) {
                        if (interceptorChain == null) {
                            interceptorChain = interceptor;
                        } else {
                            lastInterceptorWraper.setNext(interceptor);
                        }
                        lastInterceptorWraper = interceptor;
                    }
                }
            }
        }

        // Null when no activity matches, it has no meta-data, or no parser produced an
        // interceptor.
        return interceptorChain;
    }
}
