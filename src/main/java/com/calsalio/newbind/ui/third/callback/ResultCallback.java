/*
 * Generic callback that delivers an integer result code together with a typed result object.
 */
package com.calsalio.newbind.ui.third.callback;

public interface ResultCallback<T> {

    /**
     * 回调
     * @param iResultCode 操作返回值
     * @param result  回调结果
     */
    public void onResult(int iResultCode, T result);

}
