/*
 * Generic reply envelope whose payload type T is picked by the caller, with code, data and msg
 * held as plain fields. It is Serializable, so a reply can be stored with ACache.put(key,
 * Serializable) when data is serializable too.
 */
package com.calsalio.basic.model;

import java.io.Serializable;

/**
 * The server's reply envelope: {"code": 0, "data": ..., "msg": "..."}. Code 0 is success.
 */
public class ApiResult<T> implements Serializable {
    private int code;
    private T data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // data is printed through its own toString, so the output shows only what T's toString
        // shows.
        return "ApiResult{code=" + code + ", data=" + data + ", msg='" + msg + "'}";
    }
}
