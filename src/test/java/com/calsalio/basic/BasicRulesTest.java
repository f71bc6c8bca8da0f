/*
 * Checks three shared rules of the app layer: how request parameters get common fields and a
 * signature, how a saved or switched environment picks the server host, and how the event bus
 * delivers events and stops. tearDown clears the host override and the stored auth so that one
 * test's state does not leak into the next.
 */
package com.calsalio.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;


import com.calsalio.basic.base.NetWorkSwitchActivity;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.utils.MD5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasicRulesTest {

    @After
    public void tearDown() {
        System.clearProperty(AppGlobalHost.HOST_PROPERTY);
        TokenManager.getInstance().clearAuth();
    }

    private Application app() {
        Application app = RuntimeEnvironment.getApplication();
        // Network setup needed before any parameters are built or hosts are switched.
        AppNetDelegate.initOkHttp(app);
        return app;
    }

    @Test
    public void paramsCarryCommonFieldsAndSignOverThemAll() {
        app();
        Map<String, String> anonymous = new HetParamsMerge().add("account", "a@b.c").setPath("/v1/account/login")
                .accessToken(true).timeStamp(true).sign(true).getParams();
        assertEquals(AppConstant.APPID, anonymous.get("appId"));
        assertFalse("no token before sign-in", anonymous.containsKey("accessToken"));
        assertTrue(anonymous.containsKey("timestamp"));

        AuthModel auth = new AuthModel();
        auth.setAccessToken("tok-1");
        TokenManager.getInstance().setAuthModel(auth);
        // With a token stored, accessToken is added; the timestamp is left out here so that the
        // signature below is predictable.
        TreeMap<String, String> params = new HetParamsMerge().add("n", 5).setPath("/v1/x")
                .accessToken(true).timeStamp(false).sign(true).getParams();
        assertEquals("tok-1", params.get("accessToken"));
        // The expected signing input is the path and a ?, then the params in sorted key order
        // joined with &, then the app secret last; the sign itself is not part of it.
        String signed = "/v1/x?accessToken=tok-1&appId=" + AppConstant.APPID + "&n=5&appSecret=" + AppConstant.APP_SECRET;
        assertEquals(MD5.encode(signed), params.get("sign"));

        // With appId turned off and nothing added, no parameters remain.
        Map<String, String> bare = new HetParamsMerge().needAppId(false).setPath("/p").getParams();
        assertTrue(bare.isEmpty());
    }

    @Test
    public void savedEnvironmentPicksHostAndPropertyWins() {
        Application app = app();
        AppDelegate.loadHost(app);
        // Saved names map to host types: pre is 1, test is 2 and release is 0.
        AppDelegate.savaHostType("pre");
        AppDelegate.loadHost(app);
        assertEquals(1, AppDelegate.getHostType());
        assertEquals(AppGlobalHost.PRE_HOST, AppGlobalHost.getHost());
        assertTrue(AppDelegate.isPreHost());

        AppDelegate.savaHostType("test");
        AppDelegate.loadHost(app);
        assertEquals(2, AppDelegate.getHostType());
        assertEquals(AppGlobalHost.TEST_HOST, AppGlobalHost.getHost());

        final boolean[] told = new boolean[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // switchNet starts NetWorkSwitchActivity. The test launches that started intent itself,
        // and the activity applies the new host and runs the callback.
        AppDelegate.switchNet(activity, "http://127.0.0.1:10", () -> told[0] = true);
        Robolectric.buildActivity(NetWorkSwitchActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertTrue(told[0]);
        assertEquals("http://127.0.0.1:10", AppGlobalHost.getHost());

        // A host system property overrides whatever host was loaded or switched.
        System.setProperty(AppGlobalHost.HOST_PROPERTY, "http://127.0.0.1:9");
        assertEquals("http://127.0.0.1:9", AppGlobalHost.getHost());
        AppDelegate.savaHostType("release");
        AppDelegate.loadHost(app);
        assertEquals(0, AppDelegate.getHostType());
    }

    @Test
    public void busDeliversOnMainThreadUntilOwnerUnregisters() {
        final Object[] got = new Object[1];
        RxBus.getInstance().register("t", o -> got[0] = o, getClass());
        RxBus.getInstance().post("t", "one");
        // Delivery goes through the main looper, so nothing arrives until the looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals("one", got[0]);
        // Unregistering by owner class stops delivery, so the second post leaves the first value
        // in place.
        RxBus.getInstance().unregister(getClass());
        RxBus.getInstance().post("t", "two");
        ShadowLooper.idleMainLooper();
        assertEquals("one", got[0]);
    }
}
