/*
 * Retrofit asks each factory in order and uses the first non-null converter, so returning null
 * here hands the type to the Gson factory added after this one.
 */
package com.calsalio.basic.data.http.retrofit2.converter;

import com.calsalio.basic.model.ApiResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads String replies and ApiResult replies whose data is a String (or unspecified) with
 * JsonResponseBodyConverter; every other type is left to the next factory (Gson).
 */
public class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            return new JsonResponseBodyConverter<String>();
        }
        // The raw ApiResult class, with no type argument, is handled the same way as
        // ApiResult<String>.
        if (type == ApiResult.class) {
            return new JsonResponseBodyConverter<ApiResult>(type);
        }
        // Example: ApiResult<String> matches here, while ApiResult<StrategyBean> does not and
        // falls through to Gson.
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ApiResult.class
                && ((ParameterizedType) type).getActualTypeArguments()[0] == String.class) {
            return new JsonResponseBodyConverter<ApiResult>(type);
        }
        return null;
    }
}
