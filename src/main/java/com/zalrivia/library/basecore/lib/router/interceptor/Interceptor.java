/*
 * Base for a singly linked interceptor chain: each node holds its successor, and process returns
 * true to halt or false to continue.
 */
package com.zalrivia.library.basecore.lib.router.interceptor;

import android.content.Context;

/**
 * Desc    拦截处理接口
 */

public abstract class Interceptor {
    private Interceptor next;

    public Interceptor next() {
        return next;
    }

    public void setNext(Interceptor next) {
        this.next = next;
    }

    /**
     * 拦截处理,返回true,代表拦截处理,需要中断流程,否则继续执行下面的拦截器处理
     *
     * @param context
     * @return 返回true,代表拦截处理,需要中断流程,否则继续执行下面的拦截器处理
     */
    public abstract boolean process(Context context);
}
