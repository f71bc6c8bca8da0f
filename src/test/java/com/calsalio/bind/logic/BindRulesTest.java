/*
 * Tests the rules beneath the bind flows, mostly without any network. QrResultParser and
 * DefaultQrCodeParser turn scanned text into a command and a bean. WifiUtils builds the router
 * payload. BindManager has a connect timeout and module-lookup errors, and RouterManager saves the
 * Wi-Fi password. Binding by type runs against StubCloudServer, and the last test covers
 * DeviceProductBean's ordering and placeholder filling. The singletons BindManager and
 * BindLogicManager carry their state from one call to the next within a test.
 */
package com.calsalio.bind.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calsalio.bind.BindTestSupport;
import com.calsalio.bind.logic.api.BindApiManager;
import com.calsalio.bind.logic.api.bind.BindManager;
import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.sdk.qr.bean.HeTQrResultBean;
import com.calsalio.bind.logic.sdk.qr.bean.QrCodeBean;
import com.calsalio.bind.logic.sdk.qr.decoder.impl.QrResultParser;
import com.calsalio.bind.logic.utils.WifiUtils;
import com.calsalio.bind.sdk.qrcode.parser.impl.DefaultQrCodeParser;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.util.ParamValueUtil;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.StubCloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The rules the bind flows rest on: reading scanned codes, module lookup, the router, bind by type. */
@RunWith(RobolectricTestRunner.class)
public class BindRulesTest {
    /**
     * A path-style code. The first test's assertions read its last four segments back as brand 5,
     * type 10, subtype 2 and the MAC.
     */
    private static final String PATH_CODE = "http://qr.example/qrcode/x/5/10/2/A1B2C3D4E5F6";

    @Test
    public void scannedCodesAreReadAsProductParamOrBarCode() {
        HeTQrResultBean path = (HeTQrResultBean) new QrResultParser().parse(PATH_CODE);
        DeviceProductBean p = (DeviceProductBean) path.getData();
        // Command 0 marks a path code. As the assertions below show, 1 marks a param code and 2
        // marks a bar code.
        assertEquals(0, path.getCommand());
        assertEquals("A1B2C3D4E5F6", p.getDeviceMacAddr());
        assertEquals(2, p.getDeviceSubtypeId());
        assertEquals(10, p.getDeviceTypeId());
        assertEquals(5, p.getBrandId());
        assertEquals(BindMode.QRCODE, p.getBindMode());

        // The param query carries JSON, and its "a" field becomes the product id of the
        // QrCodeBean.
        HeTQrResultBean param = (HeTQrResultBean) new QrResultParser().parse("http://qr.example/b?param={\"a\":1001,\"m\":\"A1\"}");
        assertEquals(1, param.getCommand());
        assertEquals(1001, ((QrCodeBean) param.getData()).getProductId());
        // A 13-digit string is read as a bar code. The SDK parser below returns null for a
        // 12-digit one.
        assertEquals(2, ((HeTQrResultBean) new QrResultParser().parse("6900000000011")).getCommand());
        // Text that fits no format, or a param whose JSON does not parse, yields null rather than
        // an exception.
        assertNull(new QrResultParser().parse("hello"));
        assertNull(new QrResultParser().parse("http://qr.example/b?param={broken"));

        // the SDK's parser reads the same path the same way
        HeTQrResultBean sdk = new DefaultQrCodeParser().parseAll(PATH_CODE);
        assertEquals(0, sdk.getCommand());
        assertNull(new DefaultQrCodeParser().parseAll("690000000001"));
    }

    @Test
    public void sdkParserGivesNoResultForABrokenParam() {
        assertNull(new DefaultQrCodeParser().parseAll("http://qr.example/b?param={broken"));
    }

    @Test
    public void routerPayloadCarriesTheWholeNonAsciiPassword() {
        // getBytes uses the platform charset. In a multi-byte charset such as UTF-8 the ä takes
        // two bytes, so the eight characters become nine bytes.
        byte[] pass = "p\u00e4sswort".getBytes();
        byte[] data = WifiUtils.buildPayload("AABBCCDDEEFF", "Home", "p\u00e4sswort", "[WPA2-PSK]");
        // Byte 10 holds the password length in bytes, and the password fills bytes 15 to the end.
        // In UTF-8 that gives 9 bytes; a length counted in characters would give 8 and cut off the
        // last byte.
        assertEquals(pass.length, data[10]);
        assertArrayEquals(pass, Arrays.copyOfRange(data, 15, data.length));
    }

    @Test
    public void modulesAreLookedUpByIdWithTheMessagesTheCodeHas() {
        BindManager manager = BindManager.getInstance();
        // A request for 5 is not taken as it is: the getter returns 10.
        manager.setConnectTimeout(5);
        assertEquals(10, manager.getConnectTimeout());

        DeviceProductBean ap = new DeviceProductBean();
        ap.setModuleId(9);
        try {
            // Module 9 with no listener gives a null result without throwing. Any exception here
            // fails the test with its text.
            assertNull(manager.bind(new BindBean<>(ap), null));
        } catch (Exception e) {
            fail(e.toString());
        }
        try {
            // Only the message kept on the manager is checked, not the exception's type, so
            // getErrorMessage is what tells the two failures apart.
            manager.bindDevice(null, null);
            fail();
        } catch (Exception e) {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bind_failed_obj_null), manager.getErrorMessage());
        }
        // Module 999 with bind type 1 matches no module, which leaves the unfound-module message.
        DeviceProductBean unknown = new DeviceProductBean();
        unknown.setModuleId(999);
        unknown.setBindType(1);
        try {
            manager.bindDevice(unknown, null);
            fail();
        } catch (Exception e) {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bind_failed_unfound_module), manager.getErrorMessage());
        }
    }

    @Test
    public void routerPasswordIsRememberedOnlyWhenAsked() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow WifiManager reports this connection, which gives loadSsidInfo a
        // current network to read.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWiFi");
        shadowOf(info).setNetworkId(1);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        BindLogicManager.RouterManager router = BindLogicManager.getInstance().getRouterManager();
        final SSidInfoBean[] loaded = new SSidInfoBean[1];
        // The callbacks run before loadSsidInfo returns here, because loaded[0] is read right
        // after the call.
        router.loadSsidInfo(app, s -> loaded[0] = s, e -> fail(e.toString()));
        assertNull(loaded[0].getPass());
        // Saving with true stores the password and returns a bean that carries it. Saving with
        // false below also drops the stored password, so the next load has none.
        assertEquals("pw1", router.saveRouter("pw1", true).getPass());
        router.loadSsidInfo(app, s -> loaded[0] = s, e -> fail(e.toString()));
        assertEquals("pw1", loaded[0].getPass());
        router.saveRouter("pw2", false);
        router.loadSsidInfo(app, s -> loaded[0] = s, e -> fail(e.toString()));
        assertNull(loaded[0].getPass());
    }

    @Test
    public void productZeroBindsByTypeOnTheServer() throws Exception {
        // signIn leaves a token in TokenManager, which the server needs before it accepts the bind
        // request.
        CloudStore.User user = BindTestSupport.signIn();
        DeviceProductBean byType = new DeviceProductBean();
        // Bind type 2 with no product id set. The server stores productId 0 together with the
        // given type and subtype.
        byType.setBindType(2);
        byType.setDeviceTypeId(20);
        byType.setDeviceSubtypeId(3);
        byType.setBrandId(7);
        byType.setDeviceMacAddr("0A0B0C0D0E0F");
        final Object[] result = new Object[1];
        BindApiManager.getInstance().bind(byType).subscribe(r -> result[0] = r, e -> result[0] = e);
        BindTestSupport.await(() -> result[0] != null);
        // The new user has only this device, so index 0 is the one just bound.
        Map<String, Object> device = StubCloudServer.store().devices(user).get(0);
        assertEquals(0, ((Number) device.get("productId")).intValue());
        assertEquals(20, ((Number) device.get("deviceTypeId")).intValue());
        assertEquals(3, ((Number) device.get("deviceSubtypeId")).intValue());
    }

    @Test
    public void unboundDevicesSortFirstAndParamsFillTheirPlaceholders() {
        DeviceProductBean bound = new DeviceProductBean();
        bound.setDeviceMacAddr("AA");
        bound.setIsBind(true);
        DeviceProductBean free = new DeviceProductBean();
        free.setDeviceMacAddr("BB");
        List<DeviceProductBean> list = new ArrayList<>(Arrays.asList(bound, free));
        // DeviceProductBean's natural order puts unbound devices first, whatever their place in
        // the list before sorting.
        Collections.sort(list);
        assertEquals("BB", list.get(0).getDeviceMacAddr());

        // Each placeholder in braces is replaced with the bean's property of that name. The
        // product id was never set, so it fills as 0.
        assertEquals("http://h/p?mac=BB&id=0", ParamValueUtil.fill("http://h/p?mac={deviceMacAddr}&id={productId}", free));
        // A placeholder that matches no property is left in the text as it was.
        assertTrue(ParamValueUtil.fill("x{missing}", free).contains("{missing}"));
    }
}
