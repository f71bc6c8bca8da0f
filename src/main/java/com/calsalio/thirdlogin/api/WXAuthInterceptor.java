/*
 * OkHttp interceptor that reads each response body as JSON and acts on two values of its errorCode
 * field. For 42001 it makes a synchronous call through WXAuthApi for a new auth model and stores
 * it in WXAuthManager. It then resends the request with the refresh_token parameter set to the
 * stored access token. retryWithRefreshToken reads that shared manager state, so it must run after
 * fetchAuthModel has saved. For 42002 it posts a "loginout" event and cancels the OkHttpManager
 * client's calls; other codes, empty bodies and non-JSON text pass through unchanged.
 */
package com.calsalio.thirdlogin.api;

import static com.calsalio.thirdlogin.common.ThirdLoginConstants.ERROR_CODE;
import static com.calsalio.thirdlogin.common.ThirdLoginConstants.ERROR_MSG;
import static com.calsalio.thirdlogin.common.ThirdLoginConstants.REFRESH_TOKEN;

import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.log.Logc;
import com.calsalio.thirdlogin.manager.WXAuthManager;
import com.calsalio.thirdlogin.model.WXAuthModel;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class WXAuthInterceptor implements Interceptor {
    /**
     * Used when the response has no content type, or its content type names no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        return interceptResponse(chain);
    }

    private Response interceptResponse(Chain chain) throws IOException {
        Request request = chain.request();
        // The request runs first, and everything below works on its response.
        Response response = chain.proceed(request);

        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        okio.Buffer buffer = source.buffer();

        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }

        // Reading from a clone leaves the buffered bytes in place, so the caller can still read
        // the body after this peek.
        String bodyString = buffer.clone().readString(charset);
        Logc.print("WXInterceptor拦截:" + bodyString.length());


        // An empty body skips parsing and the response is returned as is.
        if (!TextUtils.isEmpty(bodyString)) {
            JSONObject json = null;
            try {
                json = new JSONObject(bodyString);
                if (json.has(ERROR_CODE)) {
                    int errorCode = json.getInt(ERROR_CODE);
                    // getString throws JSONException when errorMsg is absent; the catch below then
                    // returns the original response without acting on the code.
                    String errorMsg = json.getString(ERROR_MSG);
                    switch (errorCode) {
                        case 42001:
                            // A null model, as when the auth call returns no body, breaks out and
                            // returns the original error response.
                            WXAuthModel authModel = fetchAuthModel();
                            if (authModel != null) {
                                // The retried response takes the place of the original as the
                                // result for the caller.
                                return response = retryWithRefreshToken(chain, request);
                            }
                            break;
                        // The logout event is posted and the response goes back to its caller.
                        case 42002:
                            onLoginExpired(errorCode, errorMsg);
                            break;
                        // Every other code leaves the response to its caller.
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                // Text that is not a JSON object lands here, and the response passes through.
                e.printStackTrace();
            }
        }

        return response;
    }


    /**
     * Reads the model from WXAuthManager, which fetchAuthModel has just saved into, and puts its
     * access token in the refresh_token parameter.
     */
    private Response retryWithRefreshToken(Chain chain, Request request) throws IOException {
        return retryRequest(chain, request, REFRESH_TOKEN, WXAuthManager.getInstance().getAuthModel().getAccess_token());
    }

    /**
     * Sets every parameter named key to value and sends the request again; other parameters keep
     * their values and order. A non-GET request with no form body is resent unchanged. A GET takes
     * its parameters from the URL query.
     */
    private Response retryRequest(Chain chain, Request request, String key, String value) throws IOException {
        String method = request.method();
        // Holds form parameters, not HTTP headers: the form body of a POST, or the parsed URL
        // query of a GET.
        FormBody customHeaders = request.body() instanceof FormBody ? (FormBody) request.body() : null;
        if (customHeaders == null) {
            if (!method.equalsIgnoreCase("GET")) {
                return chain.proceed(request);
            }
            customHeaders = parseQueryToHeaders(request.url().query());
        }

        FormBody.Builder newHeaders = new FormBody.Builder();

        for (int i = 0; i < customHeaders.size(); i++) {
            String header = customHeaders.name(i);
            String headerValue = customHeaders.value(i);
            // Matching is exact and case-sensitive. Every pair with that name gets the new value,
            // and a key missing from the request is not added.
            if (!TextUtils.isEmpty(header) && (header.equals(key))) {
                headerValue = value;
            }
            newHeaders.add(header, headerValue);
        }

        Request reRequest = null;
        if (method.equalsIgnoreCase("GET")) {
            // For a GET the rebuilt pairs become one query string that replaces the whole URL
            // query, e.g. refresh_token=old&a=1 becomes refresh_token=NEW&a=1.
            String url = headersToQuery(newHeaders.build());
            Logc.log("exampleThirdLogin.OnError:reRequest", false);

            HttpUrl newUrl = request.url().newBuilder().query(url).build();

            reRequest = request.newBuilder().url(newUrl).get().build();
        } else {
            // Any other method is rebuilt with post(), so the new form body goes out as POST.
            reRequest = request.newBuilder().post(newHeaders.build()).build();
        }

        // This is a second trip down the rest of the chain, and its response is not checked for
        // error codes again.
        return chain.proceed(reRequest);
    }

    /**
     * Pairs with an empty name are dropped; the rest keep their order.
     */
    private String headersToQuery(FormBody headers) {
        List<String> params = new ArrayList<>();
        for (int i = 0; i < headers.size(); i++) {
            String header = headers.name(i);
            String headerValue = headers.value(i);
            if (!TextUtils.isEmpty(header)) {
                params.add(header);
                params.add(headerValue);
            }
        }

        StringBuilder builder = new StringBuilder();
        appendParams(builder, params);

        return builder.toString();
    }

    /**
     * params alternates name and value, e.g. [a, 1, b, 2] gives a=1&b=2, and a null value writes
     * the name alone. The list must have an even length, or get(i + 1) goes out of range.
     */
    private void appendParams(StringBuilder builder, List<String> params) {
        for (int i = 0, size = params.size(); i < size; i += 2) {
            String key = params.get(i);
            String value = params.get(i + 1);

            if (i > 0) {
                builder.append('&');
            }
            builder.append(key);
            if (value != null) {
                builder.append('=');
                builder.append(value);
            }
        }
    }

    /**
     * Returns no pairs for a null query. Pieces with no value, such as "flag" or "x=", are dropped,
     * and text after a second '=' is lost, so "a=b=c" keeps a=b.
     */
    private FormBody parseQueryToHeaders(String query) {
        FormBody httpHeaders = new FormBody.Builder().build();
        if (query != null) {
            String[] datas = query.split("&");
            if (datas != null) {
                TreeMap<String, String> map = new TreeMap<>();
                FormBody.Builder newHeaders = new FormBody.Builder();
                for (String str : datas) {
                    // String.split drops trailing empty pieces, which is why x= gives one piece
                    // and is skipped.
                    String[] kv = str.split("=");
                    if (kv.length >= 2) {
                        map.put(kv[0], kv[1]);
                        newHeaders.add(kv[0], kv[1]);
                    }
                }

                httpHeaders = newHeaders.build();
            }
        }

        return httpHeaders;
    }


    /**
     * The call blocks the interceptor's thread, and a network failure throws IOException out of
     * intercept. The model is saved before it is returned so that the retry can read it.
     */
    private WXAuthModel fetchAuthModel() throws IOException {
        WXAuthModel body = WXAuthApi.getInstance().requestAuthModel("", null).execute().body();
        if (body != null) {
            WXAuthManager.getInstance().saveAuthModel(body);
        }
        return body;
    }


    /**
     * Cancels every queued and running call on the OkHttpManager client's dispatcher after the
     * event is posted.
     */
    private void onLoginExpired(int code, String msg) {
        RxManage.getInstance().post("loginout", msg);
        OkHttpManager.getClient().dispatcher().cancelAll();
    }
}
