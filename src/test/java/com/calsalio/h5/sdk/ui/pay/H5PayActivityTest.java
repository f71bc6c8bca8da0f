package com.calsalio.h5.sdk.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pay page refuses an order that lacks its fields, before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class H5PayActivityTest {
    @Test
    public void anIncompleteOrderIsRefused() {
        PrePayOrderReqBean order = new PrePayOrderReqBean();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5PayActivity.class).putExtra("prePayOrderReqBean", order);
        H5PayActivity pay = Robolectric.buildActivity(H5PayActivity.class, intent).create().get();
        assertEquals("The order is incomplete", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }
}
