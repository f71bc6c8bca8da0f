/*
 * Opens the pay screen from a bare caller activity, reads the order id from the URL its web view
 * loads and looks the order up in the pay routes. A complete order for the app's own id must be
 * stored with its outer order id. Another app's order must leave nothing stored. An order with no
 * fields set must show a toast and close the screen.
 */
package com.calsalio.h5.sdk.ui.pay;

import static com.calsalio.device.DeviceTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.h5.sdk.R;
import com.calsalio.stub.PayRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pay page creates the order on the server and opens the pay page of its id. */
@RunWith(RobolectricTestRunner.class)
public class H5PayActivityTest {

    /**
     * start needs an Activity to launch from, so a bare one is set up and its recorded intent is
     * built into the pay screen.
     */
    private static H5PayActivity pay(PrePayOrderReqBean order) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        H5PayActivity.start(from, order);
        return Robolectric.buildActivity(H5PayActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static PrePayOrderReqBean order(String appId) {
        return new PrePayOrderReqBean.Builder().accountId("7").appId(appId).appUrlScheme("calsalio").body("Mattress cover")
                .outOrderId("out-42").totalFee("1990").successScene(new SceneInfo("paid")).failScene(new SceneInfo("failed")).build();
    }

    /** The id the pay page opens its page with, once it has one. */
    private static String orderId(H5PayActivity pay) throws Exception {
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) pay.findViewById(R.id.h5_web_view)).getChildAt(0);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The greedy pattern drops everything up to the last "orderId=", so "…?orderId=abc" gives
        // "abc"; a URL without it comes back unchanged.
        return shadowOf(web).getLastLoadedUrl().replaceFirst(".*orderId=", "");
    }

    @Test
    public void aCompleteOrderOpensThePayPageOfItsId() throws Exception {
        assertEquals("out-42", PayRoutes.order(orderId(pay(order(AppConstant.APPID)))).get("outOrderId"));
    }

    /** The pay service holds no pay key of another app: that order's sign is refused, and no order is made. */
    @Test
    public void theOrderOfAnotherAppIsRefused() throws Exception {
        // Even when the order is refused, a URL must still load, and the value taken from it
        // matches no stored order.
        assertNull(PayRoutes.order(orderId(pay(order("another-app")))));
    }

    @Test
    public void anIncompleteOrderIsRefused() {
        PrePayOrderReqBean order = new PrePayOrderReqBean();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5PayActivity.class).putExtra("prePayOrderReqBean", order);
        // Only create runs, which is enough for the screen to toast and finish.
        H5PayActivity pay = Robolectric.buildActivity(H5PayActivity.class, intent).create().get();
        assertEquals("The order is incomplete", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }
}
