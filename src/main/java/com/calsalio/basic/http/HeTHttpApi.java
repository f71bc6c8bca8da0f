/*
 * Builds on HttpApi's raw calls by parsing each body with parse. The async methods map the emitted
 * ResponseBody, and postSync and getSync pass the Response through data, which also unwraps
 * ApiResult envelopes. post, get, postSync and getSync join host and path with join, while postUrl
 * and getUrl take a full URL. None of these methods sends a deedId.
 */
package com.calsalio.basic.http;

import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Observable;
import rx.functions.Func1;

/**
 * Calls to the app's server (host + path) whose reply is the {code, data, msg} envelope, read
 * as the given type. For ApiResult&lt;String&gt; the data is kept as its JSON text. The sync
 * calls return the envelope's data, and throw ServerException for a non-zero code.
 */
public class HeTHttpApi extends HttpApi {

    public <T> Observable<T> post(String host, String path, Map params, final Type type) {
        return postUrl(join(host, path), params, type);
    }

    /**
     * POST to a full URL.
     */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> postUrl(String url, Map params, final Type type) {
        return ((Observable<ResponseBody>) doPost(url, null, params)).map(new Func1<ResponseBody, T>() {
            @Override
            public T call(ResponseBody body) {
                return parse(body, type);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> get(String host, String path, Map params, final Type type) {
        return ((Observable<ResponseBody>) doGet(join(host, path), null, params)).map(new Func1<ResponseBody, T>() {
            @Override
            public T call(ResponseBody body) {
                return parse(body, type);
            }
        });
    }

    /**
     * GET of a full URL.
     */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> getUrl(String url, final Type type) {
        return ((Observable<ResponseBody>) doGetUrl(url)).map(new Func1<ResponseBody, T>() {
            @Override
            public T call(ResponseBody body) {
                return parse(body, type);
            }
        });
    }

    public Object postSync(String host, String path, Map params, Type type) throws IOException {
        return data(doPostSync(join(host, path), null, params), type);
    }

    public Object getSync(String host, String path, Map params, Type type) throws IOException {
        return data(doGetSync(join(host, path), null, params), type);
    }

    private Object data(Response<ResponseBody> response, Type type) throws IOException {
        // A non-2xx reply keeps its body only in errorBody, so body() is null here and the status
        // becomes the message, for example "HTTP 500".
        if (response.body() == null) {
            throw new IOException("HTTP " + response.code());
        }
        Object result = parse(response.body(), type);
        if (result instanceof ApiResult) {
            ApiResult apiResult = (ApiResult) result;
            // Code 0 means success. For example, {"code":1001,"msg":"bad"} read as an ApiResult
            // type throws ServerException(1001, "bad").
            if (apiResult.getCode() != 0) {
                throw new ServerException(apiResult.getCode(), apiResult.getMsg());
            }
            return apiResult.getData();
        }
        // Types other than ApiResult, including String, come back exactly as parsed.
        return result;
    }

    @SuppressWarnings("unchecked")
    static <T> T parse(ResponseBody body, Type type) {
        try {
            // Reads the whole body into memory in one go; the body cannot be read again
            // afterwards.
            String text = body.string();
            if (type == String.class) {
                return (T) text;
            }
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ApiResult.class
                    && ((ParameterizedType) type).getActualTypeArguments()[0] == String.class) {
                JSONObject json = new JSONObject(text);
                ApiResult<String> result = new ApiResult<>();
                // A missing code reads as 0, which data treats as success.
                result.setCode(json.optInt("code"));
                // getString turns an object or array into its JSON text: {"data":{"a":1}} gives
                // the string {"a":1}, and a missing or JSON null data gives null.
                result.setData(json.has("data") && !json.isNull("data") ? json.getString("data") : null);
                // The null fallback keeps a missing msg as null rather than an empty string.
                result.setMsg(json.optString("msg", null));
                return (T) result;
            }
            // Any other type, including ApiResult with a non-String argument, goes to Gson with
            // the full type so that generic data is filled in.
            return GsonUtil.getInstance().toObject(text, type);
        } catch (IOException | JSONException e) {
            // Unchecked so it can leave the Rx map; in the sync calls it reaches the caller as a
            // RuntimeException, not as an IOException.
            throw new RuntimeException(e);
        }
    }
}
