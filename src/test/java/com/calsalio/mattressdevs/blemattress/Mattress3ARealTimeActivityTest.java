package com.calsalio.mattressdevs.blemattress;

import android.content.Intent;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.DeviceTestSupport;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.model.RealTimeDataModel;
import com.calsalio.mattressdevs.weiget.SleepLabelView;
import com.calsalio.stub.StubBleMattress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.calsalio.device.DeviceTestSupport.await;
import static org.junit.Assert.assertEquals;

/** Job 19: the 3A mattress's real-time screen shows what the mattress reports over BLE. */
@RunWith(RobolectricTestRunner.class)
public class Mattress3ARealTimeActivityTest {

    @Test
    public void showsTheHeartBreathAndTurnOversTheMattressSends() throws Exception {
        DeviceBean device = DeviceTestSupport.addDevice(DeviceTestSupport.signIn());
        StubBleMattress.install("A0:B1:C2:D3:E4:F5").setRealTime(61, 14, 2, 3, 77, 0);
        device.setMacAddress("A0:B1:C2:D3:E4:F5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mattress3ARealTimeActivity.class)
                .putExtra("mattress_realtime", new RealTimeDataModel())
                .putExtra("dev_details", device)
                .putExtra("isConnectBox", false)
                .putExtra("isConnectBle", false);
        Mattress3ARealTimeActivity screen = Robolectric.buildActivity(Mattress3ARealTimeActivity.class, intent).setup().get();
        SleepLabelView labels = (SleepLabelView) screen.findViewById(R.id.sleepLabelView);
        await(() -> "61".equals(labels.hrValue));
        assertEquals("14", labels.brValue);
        assertEquals("3", labels.tdValue);
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.disconnect_layout).getVisibility());
    }
}
