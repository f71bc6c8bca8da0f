/*
 * Drives the device-type screens under Robolectric, with a sign-in before each test. The category
 * activity loads its types from the server; tapping a type row opens the picture pop-up, and a
 * brand with an empty product list only shows a toast. The select flow, started through
 * BindFlowManager, opens the type screen, and its list rows lead to the Wi-Fi input screen with
 * the chosen product. The readme screen loads a fixed help URL into its WebView. Started
 * activities are read back from the shadow, which hands out each started intent once.
 */
package com.calsalio.bind.ui.ui;

import static com.calsalio.rainbow.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calsalio.bind.BindTestSupport;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.BindFlowManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.recyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The add-device page and the category list from the server, a type's products, a brand without products; the help page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTypeInCategoryActivityTest {

    @Before
    public void signIn() throws Exception {
        BindTestSupport.signIn();
    }

    @Test
    public void showsServerCategoriesAndOpensTheProductsOfAType() throws Exception {
        final DeviceTypeInCategoryActivity activity = Robolectric.buildActivity(DeviceTypeInCategoryActivity.class).setup().get();
        // The types arrive asynchronously, so the list is read only after getDeviceTypes is
        // non-null. Row 1 must then also be laid out before it can be tapped.
        BindTestSupport.await(() -> activity.getDeviceTypes() != null);
        final XRecyclerView list = activity.findViewById(R.id.id_recyclerview);
        BindTestSupport.await(() -> list.findViewHolderForAdapterPosition(1) != null);

        // The server's answer holds exactly two types. The first is named Mattress, and the second
        // has Calsalio as its first brand.
        assertEquals(2, activity.getDeviceTypes().size());
        assertEquals("Mattress", activity.getDeviceTypes().get(0).getDeviceTypeName());
        assertEquals("Calsalio", activity.getDeviceTypes().get(1).getBrand().get(0).getBrandName());

        // The first row under the list's refresh header, tapped where the screen draws it.
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPicPopupWindow.class.getName(), next.getComponent().getClassName());

        // A brand built here with an empty product list takes the branch that shows the no-product
        // toast and opens nothing.
        DeviceBrandBean empty = new DeviceBrandBean();
        empty.setProduct(new ArrayList<>());
        activity.onBrandClick(empty);
        assertEquals(activity.getString(R.string.bind_type_brand_noproduct), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addDeviceListsTheServersProductsAndOpensTheChosenOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BindFlowManager.getInstance().startBind(host, null, BindFlowManager.ACTION_TYPE_SELECT);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DeviceTypeActivity.class.getName(), started.getComponent().getClassName());
        // The type screen is built from the very intent the flow manager started, so it receives
        // whatever extras the flow put into it.
        final DeviceTypeActivity activity = Robolectric.buildActivity(DeviceTypeActivity.class, started).setup().get();
        final XRecyclerView list = activity.findViewById(R.id.id_recyclerview);
        BindTestSupport.await(() -> list.getAdapter().getItemCount() > 2);

        // Clicking the category entry only starts the category activity, which is never built
        // here. The tap below therefore still lands on row 1 of this type screen's own list, which
        // opens the Wi-Fi input screen with the Smart Mattress product as a serialized extra.
        activity.findViewById(R.id.bind_type_category).performClick();
        assertEquals(DeviceTypeInCategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        BindTestSupport.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceInputWiFiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Smart Mattress", ((DeviceProductBean) next.getSerializableExtra("DeviceProductBean")).getProductName());
    }

    @Test
    public void readmeLoadsTheHelpPageOnTheServersHost() throws Exception {
        DeviceReadmeActivity activity = Robolectric.buildActivity(DeviceReadmeActivity.class).setup().get();
        final WebView web = activity.findViewById(R.id.bind_readme);
        // The page loads after setup, so the URL is polled until it appears. The test then expects
        // exactly this loopback address and path.
        BindTestSupport.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1/manages/mobile/bindDevice/bindHelp.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(activity.findViewById(R.id.tophead));
    }
}
