/*
 * Tests DfuUpgrader's hand-off to the Nordic DFU service, using a stub mattress that comes back at
 * a second address in DFU mode. The upgrader gets the device, a temp zip path and a recording
 * callback, and the test pumps the looper until it starts a service. The test checks that
 * service's target address and file. It then sends progress, completion and error broadcasts
 * through LocalBroadcastManager and checks the event each one produces.
 */
package com.calsalio.nordicupgrade;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.calsalio.hetbleotasdk.RecordingOtaCallback;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.stub.StubBleMattress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DfuUpgraderTest {
    private static final String MAC = "C8:FD:19:00:00:5C";

    @Test
    public void dfuTargetFoundStartsDfuServiceAndItsBroadcastsReachTheCallback() throws Exception {
        // The DFU address differs from the normal MAC in its last byte. The service must be
        // started with this address.
        StubBleMattress.install(MAC).setDfuAddress("C8:FD:19:00:00:5D");
        Application app = RuntimeEnvironment.getApplication();
        // An empty zip is enough here. Only its path is passed on, and Robolectric records the
        // started service without running it.
        File zip = File.createTempFile("nordic", ".zip");
        RecordingOtaCallback recorder = new RecordingOtaCallback();
        List<String> events = recorder.events;
        DfuUpgrader upgrader = new DfuUpgrader();
        upgrader.setContext(app);
        upgrader.setConfig(new OtaConfig().setDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC))
                .setFilePath(zip.getPath()));
        // No start call follows. The loop below waits for the upgrader to start a service once it
        // is configured.
        upgrader.setCallback(recorder);

        // Up to 300 passes, each advancing the looper clock 20 ms. peekNextStartedService leaves
        // the intent queued for getNextStartedService below.
        for (int i = 0; i < 300 && shadowOf(app).peekNextStartedService() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        // The mattress switched to DFU mode and came back as DfuTarg: the upgrade goes to DfuService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), service.getComponent().getClassName());
        assertEquals("C8:FD:19:00:00:5D", service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(zip.getPath(), service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        // So far the only event is the disconnect from the switch-over. Clearing it leaves only
        // the broadcast results.
        assertEquals(Arrays.asList("Disconnected"), events);
        events.clear();

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // sendBroadcastSync calls the receivers before it returns, so the events can be checked
        // without idling the looper.
        broadcasts.sendBroadcastSync(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, MAC).putExtra(DfuBaseService.EXTRA_DATA, 40));
        broadcasts.sendBroadcastSync(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, MAC)
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED));
        broadcasts.sendBroadcastSync(new Intent(DfuBaseService.BROADCAST_ERROR)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, MAC)
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.ERROR_FILE_NOT_FOUND)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER));
        // Progress 40 becomes "40%". Completion gives the completed status text and then "done".
        // ERROR_FILE_NOT_FOUND becomes an error event carrying its name.
        assertEquals(Arrays.asList("40%", app.getString(R.string.dfu_status_completed), "done",
                "error DFU FILE NOT FOUND"), events);
        upgrader.reset();
    }
}
