package com.calsalio.rainbow.component.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calsalio.rainbow.R;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.SleepRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.calsalio.rainbow.AppTestSupport.addMattress;
import static com.calsalio.rainbow.AppTestSupport.next;
import static com.calsalio.rainbow.AppTestSupport.signIn;
import static com.calsalio.rainbow.AppTestSupport.start;
import static com.calsalio.rainbow.AppTestSupport.texts;
import static com.calsalio.rainbow.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomsAndDevicesTest {

    @Test
    public void aRoomListsItsDevicesAndANameFindsThem() {
        CloudStore.User user = signIn();
        SleepRoutes.addRoom(user, 7, "Bedroom");
        addMattress(user, "Bedroom mattress");
        DeviceSearchActivity search = start(DeviceSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceSearchActivity.class));
        waitUntil(() -> texts(search).contains("Bedroom\n"));

        Intent byRoom = new Intent(RuntimeEnvironment.getApplication(), DeviceSearchResultActivity.class);
        byRoom.putExtra("searchType", DeviceSearchResultActivity.SEARCH_TYPE_ROOM);
        byRoom.putExtra("content", "7");
        DeviceSearchResultActivity result = start(DeviceSearchResultActivity.class, byRoom);
        ListView list = result.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() == 1);

        ((EditText) result.findViewById(R.id.search_edittext)).setText("Kitchen");
        result.findViewById(R.id.search_tv).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertTrue(result.findViewById(R.id.no_data_tv).isShown());

        ((EditText) result.findViewById(R.id.search_edittext)).setText("");
        result.findViewById(R.id.search_tv).performClick();
        assertEquals("请输入设备名称！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myDevicesListsTheBoundDevices() {
        CloudStore.User user = signIn();
        addMattress(user, "Bedroom mattress");
        addMattress(user, "Guest mattress");
        DeviceNewActivity devices = start(DeviceNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceNewActivity.class));
        waitUntil(() -> texts(devices).contains("Guest mattress\n"));
        assertTrue(texts(devices).contains("Bedroom mattress\n"));
    }
}
