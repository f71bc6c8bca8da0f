/*
 * Passes a PlugHandler into either a downloadPlug typed on T or an untyped download request.
 */
package com.calsalio.library.h5;

import com.calsalio.library.h5.base.PlugHandler;

/**
 * 插件操作结果回调接口
 */
public interface PlugCallback<T> {
    void downloadPlug(T type, PlugHandler handler);

    void download(PlugHandler plugHandler);


}
