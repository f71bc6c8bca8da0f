/*
 * Tests the MCU firmware upgrade through OtaManager against a stub BLE mattress at a fixed MAC.
 * startUpgrade writes the image to a temp file, adds an enabled MCU task, points the task's config
 * at the stub and the file, and starts it with a recording callback. One test pumps the main
 * looper until "done" is recorded, then checks the progress events, the bytes the stub received,
 * the count frame and the command order. The other test stops the manager at once and expects no
 * events and no commands.
 */
package com.calsalio.mcuota;

import android.os.Looper;

import com.calsalio.hetbleotasdk.RecordingOtaCallback;
import com.calsalio.hetbleotasdk.manager.OtaManager;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.mcuota.upgrade.McuUpgradeModel;
import com.calsalio.stub.StubBleMattress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class McuUpgradeTest {
    private static final String MAC = "C8:FD:19:00:00:4B";

    private static RecordingOtaCallback startUpgrade(byte[] firmware) throws Exception {
        File file = File.createTempFile("mcu", ".bin");
        Files.write(file.toPath(), firmware);
        RecordingOtaCallback recorder = new RecordingOtaCallback();
        OtaManager manager = OtaManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // addTask must return true. The task is added before its config is set, and start comes
        // last.
        assertTrue(manager.addTask(OtaType.MCU, new McuUpgradeModel().setEnabled(true)));
        manager.setConfig(OtaType.MCU, new OtaConfig().setAddress(MAC).setFilePath(file.getPath()));
        manager.start(recorder);
        return recorder;
    }

    @Test
    public void mcuFirmwareGoesOutInAcknowledgedPacketsThenCompletes() throws Exception {
        StubBleMattress mattress = StubBleMattress.install(MAC);
        byte[] firmware = new byte[300];
        // Fills the 300 bytes with i*7 truncated to a byte, so every position differs from its
        // neighbours and any misplaced byte fails the comparison.
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 7);
        List<String> events = startUpgrade(firmware).events;
        // Each pass drains the main looper and sleeps 5 ms, for at most 1000 passes.
        for (int i = 0; i < 1000 && !events.contains("done"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Three packets over 300 bytes give progress steps of a third each, shown as integer
        // percentages, followed by done.
        assertEquals(Arrays.asList("start", "33%", "66%", "100%", "done"), events);
        assertArrayEquals(firmware, mattress.firmware());
        // Adding b & 0xFF treats each byte as unsigned, so a byte such as (byte) 0xC8 adds 200
        // instead of -56.
        int sum = 0;
        for (byte b : firmware) sum += b & 0xFF;
        // The first four bytes give the length 300 as a big-endian int (1*256 + 44). The next two
        // give the packet count 3, then 0x89 follows, and the last two are the low 16 bits of the
        // byte sum, high byte first.
        assertArrayEquals(new byte[]{0, 0, 1, 44, 0, 3, (byte) 0x89, (byte) (sum >> 8), (byte) sum}, mattress.upgradeCount());
        // sure, count (length 300, 3 packets, checksum), then the three data packets
        assertEquals(Arrays.asList(0xA020, 0x42, 0x43, 0x44, 0x44, 0x44), mattress.commands());
    }

    @Test
    public void stoppedUpgradeSendsNothing() throws Exception {
        StubBleMattress mattress = StubBleMattress.install(MAC);
        List<String> events = startUpgrade(new byte[300]).events;
        // Stops straight after start, before the looper has run anything that start queued.
        OtaManager.getInstance().stop();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Nothing may be recorded, not even "start", and the stub must have received no command at
        // all.
        assertEquals(new ArrayList<String>(), events);
        assertEquals(new ArrayList<Integer>(), mattress.commands());
    }
}
