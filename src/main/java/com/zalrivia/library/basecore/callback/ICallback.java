/*
 * Generic two-way callback: T is the success payload, and a failure carries a code, a message and
 * an index.
 */
package com.zalrivia.library.basecore.callback;

/**
 * 通用回调
 */
public interface ICallback<T> {
    void onSuccess(T t, int code);

    void onFailure(int code, String msg, int index);
}
