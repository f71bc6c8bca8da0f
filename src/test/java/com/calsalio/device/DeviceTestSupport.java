/*
 * Sets up the device tests. signIn starts StubCloudServer, adds a fresh account to its store, logs
 * in over HTTP and installs the returned tokens in TokenManager, so the app's later requests go
 * out as that user. addDevice places one Wi-Fi device of the DeviceDetailRoutes product in that
 * user's list and returns it as a DeviceBean. await drives the main looper until the app's answers
 * have landed.
 */
package com.calsalio.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.MD5;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.DeviceDetailRoutes;
import com.calsalio.stub.StubCloudServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** The device tests' setup: a signed-in user with a device of the stand-in product, and waiting. */
public final class DeviceTestSupport {
    /**
     * Combined with System.nanoTime, this counter makes every signIn call use an account that no
     * earlier call used.
     */
    private static int users;

    /** A new user, signed in through the stand-in's login path. */
    public static CloudStore.User signIn() throws Exception {
        String base = StubCloudServer.start();
        String account = "dev" + (++users) + System.nanoTime() + "@test.example";
        CloudStore.User user = StubCloudServer.store().addUser(account, "secret");
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/v1/account/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The password goes out hashed by MD5.encrypt4login with AppConstant.APP_SECRET, next
            // to the app id, as a form-encoded body.
            out.write(("account=" + account + "&appId=" + AppConstant.APPID + "&password="
                    + MD5.encrypt4login("secret", AppConstant.APP_SECRET)).getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes Scanner return the whole response body as one token.
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        JsonObject data = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        AuthModel auth = new AuthModel();
        auth.setAccessToken(data.get("accessToken").getAsString());
        auth.setRefreshToken(data.get("refreshToken").getAsString());
        auth.setExpiresIn(data.get("expiresIn").getAsLong());
        // The access token, refresh token and expiry from the data object become the app's current
        // auth. Every later app request in the test is then made as this user.
        TokenManager.getInstance().setAuthModel(auth);
        return user;
    }

    /** A Wi-Fi device of the stand-in product in the user's list, as the app's bean. */
    public static DeviceBean addDevice(CloudStore.User user) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("deviceName", "Bedroom mattress");
        fields.put("productId", DeviceDetailRoutes.PRODUCT_ID);
        fields.put("productCode", "SN-0001");
        // This is the colon-free form of the address the upgrade test gives to StubBleMattress.
        fields.put("macAddress", "A0B1C2D3E4F5");
        fields.put("deviceTypeId", DeviceDetailRoutes.DEVICE_TYPE);
        fields.put("deviceSubtypeId", DeviceDetailRoutes.DEVICE_SUBTYPE);
        fields.put("roomId", "r1");
        fields.put("roomName", "Bedroom");
        fields.put("moduleType", 1);
        fields.put("moduleId", 7);
        fields.put("share", 0);
        fields.put("onlineStatus", 1);
        fields.put("romVersion", "1.0");
        fields.put("newRomVersion", "1.1");
        Gson gson = new Gson();
        // The store's record is serialized and read back with Gson, turning the stored map,
        // including any fields the store added, into the app's DeviceBean.
        return gson.fromJson(gson.toJson(StubCloudServer.store().addDevice(user, fields)), DeviceBean.class);
    }

    /** Runs the main looper until the condition holds (the app's answers arrive there), at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The 10 s limit is wall-clock time. Each round idles the main looper, then sleeps 20 ms
        // so background threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the condition holds runs whatever was queued behind the answer that
        // satisfied it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
