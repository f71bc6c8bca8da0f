/*
 * Checks the device screens against the stub cloud server: searching by room and by name, the
 * device and switch lists, renaming and moving a just-bound device, and syncing and releasing a
 * BLE device. Each test signs in a fresh user, seeds rooms and mattresses in the cloud store,
 * starts a screen and uses waitUntil to run the main looper until the server's answers show. One
 * test holds the cloud store's monitor so that a reply arrives only after its screen is destroyed.
 * This lets it check that a destroyed screen starts no further polling.
 */
package com.calsalio.rainbow.component.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;

import com.calsalio.rainbow.R;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.DeviceDetailRoutes;
import com.calsalio.stub.StubBleMattress;
import com.calsalio.stub.StubCloudServer;
import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.calsalio.rainbow.AppTestSupport.addMattress;
import static com.calsalio.rainbow.AppTestSupport.click;
import static com.calsalio.rainbow.AppTestSupport.next;
import static com.calsalio.rainbow.AppTestSupport.settle;
import static com.calsalio.rainbow.AppTestSupport.signIn;
import static com.calsalio.rainbow.AppTestSupport.start;
import static com.calsalio.rainbow.AppTestSupport.texts;
import static com.calsalio.rainbow.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomsAndDevicesTest {

    @Test
    public void aRoomListsItsDevicesAndANameFindsThem() {
        CloudStore.User user = signIn();
        // Room id "7" is the roomId that addMattress gives every mattress, so this mattress
        // belongs to Bedroom.
        DeviceDetailRoutes.addRoom(user, "7", "Bedroom");
        Map<String, Object> mattress = addMattress(user, "Bedroom mattress");
        DeviceSearchActivity search = start(DeviceSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceSearchActivity.class));
        // The room name appears only once the search screen's rooms request has been answered.
        waitUntil(() -> texts(search).contains("Bedroom\n"));

        Intent byRoom = new Intent(RuntimeEnvironment.getApplication(), DeviceSearchResultActivity.class);
        byRoom.putExtra("searchType", DeviceSearchResultActivity.SEARCH_TYPE_ROOM);
        // The room search passes the room id "7" as content, not the room name, and finds the one
        // mattress in it.
        byRoom.putExtra("content", "7");
        DeviceSearchResultActivity result = start(DeviceSearchResultActivity.class, byRoom);
        ListView list = result.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() == 1);

        ((EditText) result.findViewById(R.id.search_edittext)).setText("Kitchen");
        // The name "Kitchen" matches no stored device, so the list empties and the no-data view
        // shows.
        result.findViewById(R.id.search_tv).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertTrue(result.findViewById(R.id.no_data_tv).isShown());

        ((EditText) result.findViewById(R.id.search_edittext)).setText("");
        result.findViewById(R.id.search_tv).performClick();
        // An empty name is refused with a toast and no request; the toast is read straight after
        // the click, so it is shown without waiting for the server.
        assertEquals("请输入设备名称！", ShadowToast.getTextOfLatestToast());

        // started with a device list, the screen shows those devices and searches nothing
        DeviceBean given = new DeviceBean();
        given.setDeviceId("given-1");
        given.setDeviceName("Given mattress");
        // The screen is given the device directly, so the list must show a device that exists in
        // no cloud store.
        DeviceSearchResultActivity.startWithDevices(search, Collections.singletonList(given));
        DeviceSearchResultActivity shown = start(DeviceSearchResultActivity.class, shadowOf(search).getNextStartedActivity());
        waitUntil(() -> texts(shown).contains("Given mattress\n"));

        // Left while its online-state request is still out, the screen polls no more.
        DeviceBean mine = new DeviceBean();
        // The real stored device id makes the online-state request hit a device the stub server
        // knows.
        mine.setDeviceId(String.valueOf(mattress.get("deviceId")));
        DeviceSearchResultActivity.startWithDevices(search, Collections.singletonList(mine));
        ActivityController<DeviceSearchResultActivity> left;
        synchronized (StubCloudServer.store()) { // the online state is answered once this ends
            left = Robolectric.buildActivity(DeviceSearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup();
            // The screen is torn down while the store's monitor is still held, so its first
            // online-state reply is still pending.
            left.pause().stop().destroy();
        }
        ListView leftList = left.get().findViewById(R.id.listview);
        // The held reply still reaches the adapter after the screen is gone, giving online status
        // 1.
        waitUntil(() -> ((DeviceBean) leftList.getAdapter().getItem(0)).getOnlineStatus() == 1);
        // Changing the cloud's status to 2 and then running 10 s of main looper and a settle would
        // expose any later poll; the status staying 1 shows there was none.
        mattress.put("onlineStatus", 2);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        settle();
        assertEquals(1, ((DeviceBean) leftList.getAdapter().getItem(0)).getOnlineStatus());
    }

    @Test
    public void myDevicesListsTheBoundDevices() {
        CloudStore.User user = signIn();
        addMattress(user, "Bedroom mattress");
        // Two mattresses make the list check both names, not just the first to arrive.
        addMattress(user, "Guest mattress");
        DeviceNewActivity devices = start(DeviceNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceNewActivity.class));
        waitUntil(() -> texts(devices).contains("Guest mattress\n"));
        assertTrue(texts(devices).contains("Bedroom mattress\n"));

        // The switch screen lists the monitoring mattresses under their own heading.
        SwitchDevActivity choose = start(SwitchDevActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SwitchDevActivity.class));
        waitUntil(() -> texts(choose).contains("Guest mattress\n"));
        // The heading is checked separately, since the mattresses added here are all of type 6,
        // the kind the comment above says gets its own heading.
        assertTrue(texts(choose).contains("睡眠监测器\n"));

        // Without a network the list says so, and the request it dropped brings no later failure.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Throwable[] crash = new Throwable[1];
        // An exception escaping while settle runs the looper would land here and fail the
        // assertNull below.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        start(DeviceNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeviceNewActivity.class));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ba_no_network), ShadowToast.getTextOfLatestToast());
        settle();
        // The default handler is restored before asserting so a failure here cannot leave the
        // handler set for later tests.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertNull(crash[0]);
    }

    @Test
    public void aJustBoundDeviceIsRenamedAndPutInARoom() {
        CloudStore.User user = signIn();
        DeviceDetailRoutes.addRoom(user, "7", "Bedroom");
        // Two rooms give the dialog two rows; the mattress starts in room "7".
        DeviceDetailRoutes.addRoom(user, "8", "Study");
        Map<String, Object> stored = addMattress(user, "Mattress");
        DeviceBean bound = new DeviceBean();
        // The bean carries the stored device's id, so the screen's update changes that record in
        // the cloud store.
        bound.setDeviceId((String) stored.get("deviceId"));
        bound.setMacAddress("A0B1C2D3E4F5");
        bound.setDeviceTypeId(6);
        bound.setDeviceSubtypeId(1);
        bound.setDeviceSubtypeName("Mattress");
        bound.setProductName("Sleep mattress");
        bound.setRoomId("7");
        bound.setRoomName("Bedroom");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleBindSucActivity.class);
        intent.putExtra("devicebean", bound);
        BleBindSucActivity screen = start(BleBindSucActivity.class, intent);

        screen.findViewById(R.id.blue_bind_house_rl).performClick();
        ListView rooms = ShadowDialog.getLatestDialog().findViewById(R.id.room_list);
        waitUntil(() -> rooms.getAdapter().getCount() == 2);
        // Row 1 is Study, the second room added, as the text check below confirms.
        shadowOf(rooms).performItemClick(1);
        assertEquals("Study", ((TextView) screen.findViewById(R.id.blue_bind_house_tv)).getText().toString());
        ((EditText) screen.findViewById(R.id.dev_bindsuccess_name)).setText("Guest bed");
        // The button is found by its shown text and hit with a real touch through
        // AppTestSupport.click.
        click(screen, "完成");
        waitUntil(screen::isFinishing);
        assertEquals("Guest bed", stored.get("deviceName"));
        // The cloud record now holds both the typed name and the chosen room's id "8".
        assertEquals("8", stored.get("roomId"));
        assertEquals("修改设备信息成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBoundBleModuleDeviceIsSyncedAndReleasedOnClose() {
        signIn();
        String mac = "C8:FD:19:00:00:8B";
        // A stub BLE mattress answers at this MAC using the head protocol.
        StubBleMattress.install(mac).useHeadProtocol();
        DeviceBean bound = new DeviceBean();
        bound.setDeviceId("ble-1");
        bound.setMacAddress(mac);
        bound.setDeviceTypeId(6);
        bound.setDeviceSubtypeId(1);
        // The test expects this module type to make the success screen sync with the mattress over
        // BLE.
        bound.setModuleType("2");
        bound.setProductName("Sleep mattress");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleBindSucActivity.class);
        ActivityController<BleBindSucActivity> screen = Robolectric.buildActivity(BleBindSucActivity.class,
                intent.putExtra("devicebean", bound)).setup();
        waitUntil(() -> "同步成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The helper is captured while the screen is alive, so it can be compared with the one
        // returned after close.
        ZalriViaBleHelper link = ZalriViaBleHelper.getInstance(mac);
        screen.pause().stop().destroy();
        // A released link leaves the helpers, so the next one is new.
        assertNotSame(link, ZalriViaBleHelper.getInstance(mac));
    }
}
