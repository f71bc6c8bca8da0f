/*
 * Registers empty activities with Robolectric's package manager under the actions a device maps
 * to. It then navigates through Router with the device as tag and a DeviceIntercepter, and reads
 * which intent the host screen started. The router singleton is cleared before each test and any
 * sign-in after, so no state passes between tests. The cases cover the product page, the type-page
 * fallback, no page at all, an earlier screen asking for the router, and a needLogin page for
 * signed-out and signed-in users.
 */
package com.zalrivia.library.basecore.lib.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.zalrivia.library.basecore.lib.router.interceptor.impl.DeviceIntercepter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The device list opens a device's page through Router with a DeviceIntercepter: the page is
 * looked up by "type_subtype_product", then "type_subtype"; a page marked needLogin sends a user
 * who is not signed in to the login screen instead.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterInterceptorTest {
    /**
     * Empty screens that only give the intent filters a target; nothing in them runs.
     */
    public static class DevicePage extends Activity {
    }

    public static class LoginOnlyPage extends Activity {
    }

    /** A screen that notes what is started from it instead of starting it. */
    public static class EarlierPage extends Activity {
        Intent started;

        @Override
        public void startActivity(Intent intent) {
            started = intent;
        }
    }

    private Activity host;
    private DeviceBean device;

    @Before
    public void setUp() throws Exception {
        // Router keeps its instance in the static mInstance; nulling it makes getInstance build a
        // new router, so none from an earlier test remains.
        Field instance = Router.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        device = new DeviceBean();
        // Type 6, subtype 1 and product 100 give the actions "6_1_100" and "6_1" that the pages
        // are registered under.
        device.setDeviceTypeId(6);
        device.setDeviceSubtypeId(1);
        device.setProductId(100);
    }

    @After
    public void tearDown() {
        TokenManager.getInstance().clearAuth();
    }

    private void addPage(Class<? extends Activity> page, String action, Bundle meta) {
        ActivityInfo info = new ActivityInfo();
        info.name = page.getName();
        info.packageName = host.getPackageName();
        info.applicationInfo = host.getApplicationInfo();
        info.processName = host.getApplicationInfo().processName;
        // The metaData carries page flags such as needLogin, which decide whether a signed-out
        // user is sent to login.
        info.metaData = meta;
        shadowOf(host.getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Router.SLEEP_CATEGORY);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(new ComponentName(host, page), filter);
    }

    private void openDevice() {
        Router.getInstance(host).setTag(device).addInterceptor(new DeviceIntercepter()).navigate();
    }

    @Test
    public void opensTheProductPageWithTheDevice() {
        addPage(DevicePage.class, "6_1_100", new Bundle());
        openDevice();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("6_1_100", started.getAction());
        // The device travels as the serializable extra "devicebean", so the page receives product
        // id 100.
        assertEquals(100, ((DeviceBean) started.getSerializableExtra("devicebean")).getProductId());
    }

    @Test
    public void opensFromTheScreenThatAsksNotAnEarlierOne() {
        addPage(DevicePage.class, "6_1_100", new Bundle());
        EarlierPage earlier = Robolectric.buildActivity(EarlierPage.class).setup().get();
        // The earlier screen asks for the router first, and the later getInstance(host) in
        // openDevice must switch it, so the page starts from host while earlier records nothing.
        Router.getInstance(earlier);
        openDevice();
        assertNull(earlier.started);
        assertEquals("6_1_100", shadowOf(host).getNextStartedActivity().getAction());
    }

    @Test
    public void fallsBackToTheTypePageAndTellsWhenThereIsNone() {
        addPage(DevicePage.class, "6_1", new Bundle());
        openDevice();
        assertEquals("6_1", shadowOf(host).getNextStartedActivity().getAction());

        device.setDeviceTypeId(7);
        // Type 7 makes "7_1_100" and "7_1", neither registered, so nothing starts and a toast
        // reports the missing action.
        openDevice();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("没有找到指定的aciton，请确定你的配置是否正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutUserGoesToLoginOnce() {
        Bundle meta = new Bundle();
        meta.putInt("needLogin", 1);
        addPage(LoginOnlyPage.class, "6_1_100", meta);
        openDevice();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HetLoginActivity.class.getName(), started.getComponent().getClassName());
        // Only the login screen starts; the page is not started behind it.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void signedInUserGoesOnToThePage() {
        AuthModel auth = new AuthModel();
        auth.setAccessToken("token-1");
        TokenManager.getInstance().setAuthModel(auth);
        Bundle meta = new Bundle();
        meta.putInt("needLogin", 1);
        addPage(LoginOnlyPage.class, "6_1_100", meta);
        openDevice();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("6_1_100", started.getAction());
        // A null component means the page is reached by its action rather than by naming
        // LoginOnlyPage.
        assertNull(started.getComponent());
    }
}
