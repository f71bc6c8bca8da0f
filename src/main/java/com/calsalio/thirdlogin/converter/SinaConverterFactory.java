/*
 * Retrofit converter factory that sends every response type through one converter. The body is
 * read whole as a string. JSON with an error_code field is parsed into SinaErrorResponse and
 * thrown as a ResultException carrying that code and error text, which ApiSubscriber turns into an
 * ApiException. Any other JSON object is mapped by Gson into the requested type.
 */
package com.calsalio.thirdlogin.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.thirdlogin.model.exception.ResultException;
import com.calsalio.thirdlogin.model.exception.SinaErrorResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class SinaConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new SinaResponseConverter(type);
    }

    private class SinaResponseConverter<T> implements Converter<ResponseBody, T> {

        private Gson gson;
        private Type type;

        @Override
        public T convert(ResponseBody value) throws IOException {
            return parseBody(value);
        }

        /**
         * gson is always null at this point, so each converter builds its own instance. Final,
         * transient and static fields are skipped when mapping.
         */
        public SinaResponseConverter(Type type) {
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
                if (jObject.has("error_code")) {
                    SinaErrorResponse result = gson.fromJson(json, SinaErrorResponse.class);
                    throw new ResultException(Integer.valueOf(result.getError_code()), result.getError());
                } else {
                    response = gson.fromJson(json, type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return response;
        }

    }

    public static SinaConverterFactory create() {
        return new SinaConverterFactory();
    }

}
