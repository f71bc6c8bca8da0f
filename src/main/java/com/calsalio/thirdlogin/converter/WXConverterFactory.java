/*
 * Retrofit converter factory for Weixin responses that matches every response type. Each body is
 * read whole as a string. A JSON object with an errorCode field becomes a WXErrorResponse, whose
 * errcode and errmsg are thrown as a ResultException; any other object is mapped by Gson into the
 * requested type.
 */
package com.calsalio.thirdlogin.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.thirdlogin.model.exception.ResultException;
import com.calsalio.thirdlogin.model.exception.WXErrorResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class WXConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new WXResponseConverter(type);
    }

    private class WXResponseConverter<T> implements Converter<ResponseBody, T> {

        private Gson gson;
        private Type type;

        @Override
        public T convert(ResponseBody value) throws IOException {
            return parseBody(value);
        }

        /**
         * Builds a fresh Gson per converter, since gson is null on construction, and ignores
         * final, transient and static fields.
         */
        public WXResponseConverter(Type type) {
            if (gson == null) {
                gson = new GsonBuilder()
                        .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                        .serializeNulls()
                        .create();
            }

            this.type = type;
        }

        public T parseBody(ResponseBody value) throws IOException {
            String json = value.string();

            T response = null;
            try {
                JSONObject jObject = new JSONObject(json);
                // This name matches ThirdLoginConstants.ERROR_CODE, the field WXAuthInterceptor
                // also checks.
                if (jObject.has("errorCode")) {

                    WXErrorResponse result = gson.fromJson(json, WXErrorResponse.class);
                    throw new ResultException(result.getErrcode(), result.getErrmsg());
                } else {
                    response = gson.fromJson(json, type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return response;
        }
    }

    public static WXConverterFactory create() {
        return new WXConverterFactory();
    }
}
