/*
 * Declares the callbacks for one request: start, success with data of type T, failure with an int
 * state and a Throwable, and completion.
 */
package com.calsalio.module.api.request;

public interface RequestCallback<T> {
    public void onStart();

    /**
     * 请求成功
     *
     * @param data
     */
    public void onSuccess(T data);

    /**
     * 请求失败，响应错误，数据解析错误等
     *
     * @param errState
     */
    public void onFailure(int errState, Throwable errorMsg);

    /**
     * 请求结束
     */
    public void onComplete();
}
