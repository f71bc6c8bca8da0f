/*
 * Turns a Retrofit response body into either an ApiResult or the raw body text. With a type given,
 * the text is parsed as a JSON object into code, data and msg. Without a type, or when the text is
 * empty or not valid JSON, the text itself is returned cast to T.
 */
package com.calsalio.basic.data.http.retrofit2.converter;

import android.text.TextUtils;

import com.calsalio.basic.model.ApiResult;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    /**
     * Only whether this is null matters; the Type itself is never inspected.
     */
    private Type apiResultObjectType;

    JsonResponseBodyConverter() {
    }

    public JsonResponseBodyConverter(Type type) {
        this.apiResultObjectType = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        //针对ApiResult类型处理
        if (apiResultObjectType != null) {

            String responseStr = value.string();
            if (!TextUtils.isEmpty(responseStr)) {
                try {
                    // Missing fields are left unset. For example, {"code":0,"msg":"ok"} gives code
                    // 0 and msg "ok" with no data.
                    return (T) parseApiResult(responseStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 响应体已读取，不能再次读取
            return (T) responseStr;
        }

        //处理字符串
        return (T) value.string();
    }

    private ApiResult parseApiResult(String responseStr) throws JSONException {
        ApiResult result = null;
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject objectJson = new JSONObject(responseStr);
        result = new ApiResult();

        if (objectJson.has("code")) {
            // getInt throws JSONException for a non-numeric code, which sends convert to the
            // raw-string fallback.
            result.setCode(objectJson.getInt("code"));
        }

        if (objectJson.has("data")) {
           // getString coerces the value, so a nested object or array arrives as its JSON text for
           // later parsing.
           result.setData(objectJson.getString("data"));
        }

        if (objectJson.has("msg")) {
           result.setMsg(objectJson.getString("msg"));
        }
        return result;
    }

}
