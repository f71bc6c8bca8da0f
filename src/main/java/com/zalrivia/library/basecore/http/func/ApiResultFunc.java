/*
 * Turns a raw HTTP response body into an ApiResult built from a JSON object with code, msg and
 * data keys. call reads the body once. For a String Class it pulls data out as plain text.
 * Otherwise parseJson splits the envelope, a non-zero code becomes an ApiException, and the data
 * text is converted with Gson using the Type or Class given to the constructor. Read and parse
 * failures are caught and returned as an ApiResult whose msg holds the exception message.
 */
package com.zalrivia.library.basecore.http.func;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

/**
 * 描述说明：<br>
 * 1，将ResponseBody解析成ApiResult<T>格式的数据<br>
 * 2，进行信息过滤,服务器返回的成功code统一做限定，判断是否成功，并把信息封装成ApiException抛出<br>
 * <br>
 * 适用范围说明：<br>
 * 1，只适用于HTTP返回的数据结构满足这个格式数据<br>
 * 其他格式的数据，需要重新新增结构类去进行处理<br>
 * <p/>
 * 为了解决某些返回的data{},直接为json格式:
 * data:{}
 * data:[]
 * data:""
 */
public class ApiResultFunc<T> implements Func1<ResponseBody, ApiResult<T>> {
    private static final String TAG = ApiResultFunc.class.getSimpleName();
    private static final int NOCODE = -1;
    private static final int SUCCESS = 0;

    /**
     * Each constructor sets only one of clazz and type, and call picks its path from whichever is
     * non-null.
     */
    protected Class<T> clazz;
    protected Type type;

    public ApiResultFunc(Class<T> clazz) {
        this.clazz = clazz;
    }

    public ApiResultFunc(Type type) {
        this.type = type;
    }

    @Override
    public ApiResult<T> call(ResponseBody responseBody) {
        ApiResult<T> resultModel = new ApiResult<>();

        try {
            // string() consumes the body, so it is read once and everything below works on this
            // text.
            String result = responseBody.string();
            if (clazz != null && clazz.equals(String.class)) {
                String data = paresJson(result);
                resultModel.setCode(SUCCESS);
                resultModel.setData((T) data);
            } else {
                final ApiResult<String> obj = parseJson(result);
                // A missing code was stored as NOCODE -1 by parseJson, so it is rejected here as
                // well.
                if (obj.getCode() != SUCCESS) {
                    throw new ApiException(obj.getCode(), obj.getMsg());
                }
                resultModel.setMsg(obj.getMsg());
                resultModel.setCode(obj.getCode());
                // type wins when set. Example: data {"a":1} reaches Gson as the text {"a":1}.
                if (type != null) {
                    resultModel.setData(GsonUtil.getInstance().getGson().fromJson(obj.getData(), type));
                } else {
                    resultModel.setData(GsonUtil.getInstance().toObject(obj.getData(), clazz));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            resultModel.setMsg(e.getMessage());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            resultModel.setMsg(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            resultModel.setMsg(e.getMessage());
        }
        return resultModel;
    }

    /**
     * For {"code":0,"data":"abc"} it returns abc, and for code 0 without data it returns an empty
     * string. {"code":5,"msg":"x"} throws ApiException(5, x), and a body with no code key throws
     * with NOCODE.
     */
    private String paresJson(String json) throws org.json.JSONException {
        String jsData = "";
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("code")) {
            int code = jsonObject.getInt("code");
            if (code == 0) {
                if (jsonObject.has("data")) {
                    jsData = jsonObject.getString("data");
                }
            } else {
                if (jsonObject.has("msg")) {
                    throw new ApiException(code, jsonObject.getString("msg"));
                } else {
                    throw new ApiException(code, "未知错误");
                }
            }
        } else {
            throw new ApiException(NOCODE, "未知错误");
        }
        return jsData;
    }

    /**
     * getString turns an object or array data value into its JSON text, so nested data survives
     * for Gson. Empty or null input returns null.
     */
    private ApiResult<String> parseJson(String json) throws JSONException {
        ApiResult<String> apiResult = new ApiResult();

        if (TextUtils.isEmpty(json)) {
            apiResult = null;
        } else {
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("code")) {
                apiResult.setCode(jsonObject.getInt("code"));
            } else {
                apiResult.setCode(NOCODE);
            }

            if (jsonObject.has("data")) {
                apiResult.setData(jsonObject.getString("data"));
            }

            if (jsonObject.has("msg")) {
                apiResult.setMsg(jsonObject.getString("msg"));
            }
        }
        return apiResult;
    }


}
