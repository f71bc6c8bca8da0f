/*
 * Sends real requests through HeTHttpApi to StubCloudServer. Before each test, setUp starts the
 * server, clears any stored token and adds a fresh user. The requests are signed POSTs built with
 * HetParamsMerge. The login test puts the returned AuthModel into the TokenManager singleton, so
 * the getBind request that follows carries a token. The error test shows that a missing token, an
 * unknown token and an unknown path each come back with their own code. The await helper is what
 * lets the asynchronous Observables finish inside a Robolectric test.
 */
package com.calsalio.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.data.http.retrofit2.exception.HttpErrorCode;
import com.calsalio.basic.data.http.retrofit2.func.HttpResponseFunc;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.MD5;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.StubCloudServer;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * The app's HTTP layer and token classes against the stand-in cloud: a login whose token then
 * brings back the user's devices, and the app's errors for a bad token and an unknown path.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSessionTest {
    /**
     * Gson needs the full generic type to build an ApiResult<AuthModel>. The anonymous TypeToken
     * subclass keeps the type argument, which ApiResult.class alone would lose.
     */
    private static final Type AUTH = new TypeToken<ApiResult<AuthModel>>() {}.getType();
    private static final Type DEVICES = new TypeToken<ApiResult<List<DeviceBean>>>() {}.getType();

    private CloudStore.User user;

    @Before
    public void setUp() {
        StubCloudServer.start();
        // TokenManager is a singleton shared by every test. Clearing it first keeps a token from
        // an earlier test out of the next request, and the NO_TOKEN check depends on that.
        TokenManager.getInstance().clearAuth();
        // The nanoTime suffix gives each test its own account, so users left in the shared store
        // by earlier tests never collide with this one.
        user = StubCloudServer.store().addUser("u" + System.nanoTime() + "@mail.example", "sleep-well");
    }

    /** Runs the request on the app's io thread and its answer on the (paused) main looper. */
    private static Object await(Observable<?> request) throws InterruptedException {
        // The one-slot array exists because a lambda can only capture effectively final locals.
        // Either the result or the error lands in it, so a null slot means nothing has arrived
        // yet.
        Object[] out = new Object[1];
        request.subscribe(r -> out[0] = r, e -> out[0] = e);
        // Polls at most 500 times at 10 ms, about 5 s in all. On timeout it returns null, and the
        // caller's cast or assertion then fails. Idling the paused main looper each round runs the
        // callbacks posted there; without it out[0] would never be set.
        for (int i = 0; i < 500 && out[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out[0];
    }

    private static Object getBind(HeTHttpApi api) throws InterruptedException {
        String path = "/v1/device/getBind";
        // accessToken(true) asks for the token held by TokenManager, so this helper's answer
        // depends on what the test stored there beforehand. With nothing stored, the server
        // answers NO_TOKEN.
        Map params = new HetParamsMerge().setPath(path).add("appType", "1").add("updateTime", "-1")
                .add("optType", "1").add("pageRows", "20").add("version", "1.3")
                .isHttps(true).accessToken(true).timeStamp(true).sign(true).getParams();
        return await(api.post(AppGlobalHost.getHost(), path, params, DEVICES));
    }

    @Test
    public void loginTokenBringsBackTheUsersDevices() throws Exception {
        Map<String, Object> mat = new HashMap<>();
        mat.put("deviceName", "Bedroom mattress");
        mat.put("deviceTypeId", 6);
        // addDevice returns the stored record as a map. Its generated deviceId is the value the
        // getBind answer must echo.
        String deviceId = (String) StubCloudServer.store().addDevice(user, mat).get("deviceId");
        HeTHttpApi api = new HeTHttpApi();

        String path = "/v1/account/login";
        // The password is hashed with the app secret, as the login request expects. The user was
        // created with the same plain text, "sleep-well".
        ApiResult<AuthModel> login = (ApiResult<AuthModel>) await(api.post(AppGlobalHost.getHost(), path,
                new HetParamsMerge().add("account", user.account)
                        .add("password", MD5.encrypt4login("sleep-well", AppConstant.APP_SECRET))
                        .setPath(path).isHttps(true).sign(true).timeStamp(true).getParams(), AUTH));
        assertEquals(0, login.getCode());
        // Storing the login data is what lets getBind attach a token. Without this step the next
        // call would return NO_TOKEN, as it does in the other test.
        TokenManager.getInstance().setAuthModel(login.getData());

        ApiResult<List<DeviceBean>> devices = (ApiResult<List<DeviceBean>>) getBind(api);
        assertEquals(0, devices.getCode());
        // There is exactly one device because the user is new and only the mattress was added for
        // it.
        assertEquals(1, devices.getData().size());
        assertEquals(deviceId, devices.getData().get(0).getDeviceId());
        assertEquals("Bedroom mattress", devices.getData().get(0).getDeviceName());
        assertEquals(6, devices.getData().get(0).getDeviceTypeId());
    }

    @Test
    public void badTokenAndUnknownPathComeBackAsTheAppsErrors() throws Exception {
        HeTHttpApi api = new HeTHttpApi();
        // setUp cleared the token, so the server refuses with NO_TOKEN. The refusal arrives inside
        // an ApiResult, not as an error.
        assertEquals(CloudStore.NO_TOKEN, ((ApiResult) getBind(api)).getCode());

        // A token the server never issued gives TOKEN_EXPIRED, a different code from the
        // missing-token case.
        AuthModel stale = new AuthModel();
        stale.setAccessToken("not-a-token");
        TokenManager.getInstance().setAuthModel(stale);
        assertEquals(CloudStore.TOKEN_EXPIRED, ((ApiResult) getBind(api)).getCode());

        // The test expects the 404 to reach await as an ApiException, which is why the result is
        // checked with instanceof before it is cast.
        Object unknown = await(api.get(AppGlobalHost.getHost(), "/v1/no/such/path", null, DEVICES)
                .onErrorResumeNext(new HttpResponseFunc<>()));
        assertTrue(unknown instanceof ApiException);
        assertEquals(404, ((ApiException) unknown).httpcode);
        // A 404 ends with the same message constant as the 500 in NetErrorPathTest.
        assertEquals(HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY, ((ApiException) unknown).getMessage());
    }
}
