/*
 * Checks how RetrofitManager and HttpResponseFunc handle answers from a local HttpServer, where
 * the request path picks the reply. "down" gets status 500, "ok" gets a success envelope, and
 * anything else gets a 200 with a failure code. setUp points AppGlobalHost at this server through
 * a system property, initialises OkHttp and releases RetrofitManager, so that the next getRetrofit
 * builds for this port. tearDown stops the server and removes the property.
 */
package com.calsalio.basic;

import static org.junit.Assert.assertEquals;

import android.app.Application;


import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.data.http.retrofit2.exception.HttpErrorCode;
import com.calsalio.basic.data.http.retrofit2.func.HttpResponseFunc;
import com.calsalio.basic.model.ApiResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetErrorPathTest {
    /**
     * A minimal Retrofit interface in which the {name} segment selects the server's reply.
     */
    interface Service {
        @GET("r/{name}")
        Observable<ApiResult<String>> get(@Path("name") String name);
    }

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port. The port is read back below to build the host
        // property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/r/", exchange -> {
            // Drops the leading "/r/" (three characters), so /r/down yields "down".
            String name = exchange.getRequestURI().getPath().substring(3);
            int status = name.equals("down") ? 500 : 200;
            String body = name.equals("ok") ? "{\"code\":0,\"data\":{\"a\":1},\"msg\":\"\"}"
                    : "{\"code\":100010100,\"msg\":\"token\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty(AppGlobalHost.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        AppNetDelegate.initOkHttp(RuntimeEnvironment.getApplication());
        // Called after the host property changes. Without it, a Retrofit instance cached by an
        // earlier test could keep the old base URL.
        RetrofitManager.release();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(AppGlobalHost.HOST_PROPERTY);
    }

    private Object call(String name) {
        Observable<ApiResult<String>> o = RetrofitManager.getRetrofit().create(Service.class).get(name);
        try {
            // toBlocking().single() waits on this thread, so no looper idling is needed here. A
            // failure surfaces as a thrown ApiException, which is caught and returned so the tests
            // can inspect its fields.
            return o.onErrorResumeNext(new HttpResponseFunc<ApiResult<String>>()).toBlocking().single();
        } catch (ApiException e) {
            return e;
        }
    }

    @Test
    public void envelopeDataKeptAsJsonText() {
        ApiResult<String> ok = (ApiResult<String>) call("ok");
        assertEquals(0, ok.getCode());
        // data is an object in the JSON, yet it comes back as its JSON text because the declared
        // type is ApiResult<String>.
        assertEquals("{\"a\":1}", ok.getData());
    }

    @Test
    public void failuresBecomeApiExceptionsWithTheirCodes() {
        ApiException http = (ApiException) call("down");
        // A 500 status gives code 1003, and the HTTP status itself is kept in httpcode.
        assertEquals(1003, http.getCode());
        assertEquals(500, http.httpcode);
        assertEquals(HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY, http.getMessage());

        // A 200 with a failure code is not an error to the Observable. It arrives as an ordinary
        // ApiResult, and handleException maps it only when the caller wraps it in an ApiException.
        ApiResult<String> token = (ApiResult<String>) call("token");
        ApiException mapped = ApiException.handleException(new ApiException(token.getCode(), token.getMsg()));
        assertEquals(100010100, mapped.getCode());
        assertEquals("Your session has ended, please sign in again", mapped.getMessage());

        // With the server stopped the connection itself fails. The test expects code 1002 for
        // this, distinct from the 1003 given for an HTTP error status.
        server.stop(0);
        assertEquals(1002, ((ApiException) call("ok")).getCode());
    }
}
