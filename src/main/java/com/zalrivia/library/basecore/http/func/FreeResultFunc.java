/*
 * Converts a whole response body, with no envelope, into T. A String Class gets the raw text, and
 * any other target is parsed by Gson from the full text using the Type or Class given to the
 * constructor. Read failures and JSON syntax failures are rethrown as ApiException with code 0.
 */
package com.zalrivia.library.basecore.http.func;

import com.google.gson.JsonSyntaxException;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.GsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import rx.functions.Func1;

/**
 * 描述说明：<br>
 * 1，将ResponseBody解析成<T>格式的数据<br>
 *
 * 适用范围说明：<br>
 * 1，虽然这个类是给自由格式的数据处理的，但是依然处理不了com.zalrivia.library.basecore.http.func.ApiResultFunc能处理的所有格式<br>
 * 建议不是自由格式的话，按ApiResult<T>固定格式解析的话，就用ApiResultFunc类来做数据解析<br>
 * 2，只适用于HTTP返回的数据结构满足自由json。<br>
 * 类型格式如下，可以一样可以正确解析：<br>
 * [...]<br>
 * {"code":0, ...}<br>
 * 1234<br>
 *
 */
public class FreeResultFunc<T> implements Func1<ResponseBody, T> {
    private static final String TAG = ApiResultFunc.class.getSimpleName();
    private static final int SUCCESS = 0;

    protected Class<T> clazz;
    protected Type type;

    public FreeResultFunc(Type type) {
        this.type = type;
    }


    public FreeResultFunc(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T call(ResponseBody responseBody) {
        String result;
        try {
            result = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiException(SUCCESS, "未知错误");
        }

        // Holds the raw text until Gson replaces it, and it is returned unchanged only when clazz
        // is String.
        T resultData = (T)result;

        // Example: a body of 1234 with clazz Integer comes back as 1234. type takes precedence
        // when it is set.
        if (clazz == null || !clazz.equals(String.class)) {
            try {
                if (type != null) {
                    resultData = GsonUtil.getInstance().getGson().fromJson(resultData.toString(), type);
                } else {
                    resultData = GsonUtil.getInstance().toObject(resultData.toString(), clazz);
                }
            } catch (JsonSyntaxException e) {
                throw new ApiException(SUCCESS, "json解析错误");
            }
        }
        return resultData;
    }
}
