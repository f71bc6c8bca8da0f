/*
 * Checks the QR binding paths. The scanner activity is started through BindFlowManager with a
 * listener, and each scanned string is fed straight into handleScanResult. A known bar code leads
 * to the Wi-Fi input screen for product 1001. An unknown code, or a URL whose param is not JSON,
 * reaches the listener's onFailed as a BindException. The device-QR case goes through HeTQrSDK
 * instead: its result, given to onQrResult, starts the Wi-Fi screen from the host with the MAC
 * taken from the code.
 */
package com.calsalio.bind.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.BindTestSupport;
import com.calsalio.bind.logic.api.bind.listener.OnBindDeviceListener;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.BindFlowManager;
import com.calsalio.bind.ui.exception.BindException;
import com.calsalio.bind.ui.exception.ErrorCodes;
import com.calsalio.bind.ui.qr.HeTQrSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A scanned bar code or device QR code leads to the product's Wi-Fi screen; an unknown code fails the flow. */
@RunWith(RobolectricTestRunner.class)
public class QrBindTest {
    /**
     * A one-slot holder, so the anonymous listener can hand back the failure it receives through a
     * final reference. The failure tests poll it until it is set.
     */
    private final Throwable[] failure = new Throwable[1];
    private Activity host;

    @Before
    public void setUp() throws Exception {
        BindTestSupport.signIn();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private QrScanActivity openScanner() {
        BindFlowManager.getInstance().startForwardWithCallback(host, QrScanActivity.class, null, new OnBindDeviceListener() {
            @Override
            public void onSuccess(DeviceBean deviceBean, int code) {
            }

            @Override
            public void onFailed(Throwable e) {
                failure[0] = e;
            }
        });
        // The flow manager starts the scanner from the host. The scanner is built from that intent
        // with only create run, and scan results are then pushed in by hand.
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(QrScanActivity.class, started).create().get();
    }

    @Test
    public void barCodeOpensTheProductsWiFiScreen() throws Exception {
        final QrScanActivity scanner = openScanner();
        scanner.handleScanResult("6900000000011");
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in next[0]
        // instead of calling it again after the wait.
        BindTestSupport.await(() -> (next[0] = shadowOf(scanner).getNextStartedActivity()) != null);
        assertEquals(DeviceInputWiFiActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1001, ((DeviceProductBean) next[0].getSerializableExtra("DeviceProductBean")).getProductId());
    }

    @Test
    public void unknownCodeFailsTheFlow() throws Exception {
        openScanner().handleScanResult("6900000000099");
        BindTestSupport.await(() -> failure[0] != null);
        assertTrue(failure[0] instanceof BindException);
        // A code the server does not know fails with the INVALID_RULE_CODE error code, not just
        // any BindException.
        assertEquals(ErrorCodes.INVALID_RULE_CODE, ((BindException) failure[0]).getCode());
    }

    @Test
    public void codeWithANonJsonParamFailsTheFlow() throws Exception {
        openScanner().handleScanResult("http://qr.example/bind?param=6900000000099");
        BindTestSupport.await(() -> failure[0] != null);
        assertTrue(failure[0] instanceof BindException);
    }

    @Test
    public void deviceQrCodeOpensTheProductWithItsMac() throws Exception {
        HeTQrSDK.getInstance().startQrBind(host);
        // The scanner intent started by startQrBind is taken off the queue and discarded. The next
        // intent read from the host is then the one that onQrResult starts.
        shadowOf(host).getNextStartedActivity();
        // The param value is JSON whose m field is the MAC that the resulting product must carry.
        HeTQrSDK.getInstance().onQrResult("http://qr.example/bind?param={\"a\":1001,\"m\":\"A1B2C3D4E5F6\",\"i\":\"\"}");
        final Intent[] next = new Intent[1];
        BindTestSupport.await(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        DeviceProductBean product = (DeviceProductBean) next[0].getSerializableExtra("DeviceProductBean");
        assertEquals(DeviceInputWiFiActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("A1B2C3D4E5F6", product.getDeviceMacAddr());
    }
}
