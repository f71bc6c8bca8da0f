/*
 * Exercises the open-platform BLE path against StubBleMattress. connect registers a
 * HetOpenPlatformBluetoothDevice with BluetoothDeviceManager and idles the main looper. After
 * that, commands written through the manager answer into callbacks that record into lists. Results
 * arrive on the main looper, so each write is followed by idling it, and tearDown disconnects the
 * same MAC. The last two tests check the session key helpers and that HetOpenPlatformParser joins
 * split frames and rejects a bad checksum.
 */
package com.calsalio.bluetoothoperate;

import android.os.Looper;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.bluetoothoperate.proxy.IHetHistoryListener;
import com.calsalio.bluetoothoperate.utils.Encrypt;
import com.calsalio.stub.StubBleMattress;

import android.bluetooth.BluetoothGatt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenPlatformDeviceTest {
    private static final String MAC = "C8:FD:19:00:00:3A";
    /**
     * Connection callbacks append here in the order they fire, so the first test can assert the
     * exact sequence connected, then ready.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        BluetoothDeviceManager.getInstance().disconnect(MAC);
    }

    private void connect() {
        BluetoothDeviceManager.getInstance().monitor(new BluetoothDeviceState(new HetOpenPlatformBluetoothDevice(MAC))
                .setConnectCallback(new IDeviceConnectCallback() {
                    public void onReconnect(String mac) { events.add("reconnect"); }
                    public void onDenied(String mac) { events.add("denied"); }
                    public void onReady() { events.add("ready"); }
                    public void onConnectSuccess(BluetoothGatt gatt, int status) { events.add("connected"); }
                    public void onConnectFailure(BleException e) { events.add("failed"); }
                    public void onDisconnect(String mac) { events.add("disconnected"); }
                }));
        // Connecting and authenticating finish on the main looper. Idling it here means the device
        // is ready, and the mattress authenticated, by the time connect returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Success data and failures go into one list, so a test can inspect get(0) and tell from its
     * type which path was taken.
     */
    private IBleCallback record(final List<Object> out) {
        return new IBleCallback() {
            public void onSuccess(Object data, int code) { out.add(data); }
            public void onFailure(BleException e) { out.add(e); }
        };
    }

    @Test
    public void connectsAuthenticatesAndReadsRealTimeValues() {
        StubBleMattress mattress = StubBleMattress.install(MAC).setRealTime(64, 15, 1, 2, 88, 0);
        connect();
        assertEquals(Arrays.asList("connected", "ready"), events);
        assertTrue(mattress.isAuthenticated());

        List<Object> answers = new ArrayList<>();
        // Sends command 0x37. The answer's packet holds the values given to setRealTime: the first
        // (64) at byte 6 and the fifth (88) at byte 10. The answering command is reported as
        // 0xA037.
        BluetoothDeviceManager.getInstance().write(new HetOpenPlatformCmdInfo(record(answers)).setMac(MAC).setCmd(0x37));
        shadowOf(Looper.getMainLooper()).idle();
        byte[] frame = (byte[]) ((HetOpenPlatformCmdInfo) answers.get(0)).getReceivePacket();
        assertEquals(64, frame[6]);
        assertEquals(88, frame[10]);
        assertEquals(0xA037, ((HetOpenPlatformCmdInfo) answers.get(0)).getCmd());
    }

    @Test
    public void historyComesInNumberedFramesWithProgress() {
        byte[] history = new byte[30];
        // Filling the array with bytes 0 to 29 means any loss or reordering across frames changes
        // the array compared below.
        for (int i = 0; i < history.length; i++) history[i] = (byte) i;
        StubBleMattress.install(MAC).setHistory(history);
        connect();
        final List<Integer> progress = new ArrayList<>();
        final byte[][] received = new byte[1][];
        BluetoothDeviceManager.getInstance().write(new HetOpenPlatformCmdInfo(record(new ArrayList<>())).setMac(MAC).setCmd(0x31)
                .setReceivePacket(new IHetHistoryListener() {
                    public void receiveFinish(byte[] data) { received[0] = data; }
                    public void onFail(String str) { }
                    public void onProgress(int p) { progress.add(p); }
                }));
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(history, received[0]);
        // Three frames give progress 33, 66 and 100: one third and two thirds of 100, truncated to
        // ints, then the full 100.
        assertEquals(Arrays.asList(33, 66, 100), progress);
    }

    @Test
    public void silentDeviceTimesOutAndUnknownMacFailsAtOnce() {
        StubBleMattress.install(MAC).setSilent(true);
        connect();
        List<Object> answers = new ArrayList<>();
        BluetoothDeviceManager.getInstance().write(new HetOpenPlatformCmdInfo(record(answers)).setMac(MAC).setCmd(0x23));
        // Six seconds of looper time pass with no reply, which is long enough for the write to
        // fail with TimeoutException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(answers.get(0) instanceof TimeoutException);

        List<Object> other = new ArrayList<>();
        // No idle follows this write, so a MAC with no monitored connection must fail inside the
        // write call itself.
        BluetoothDeviceManager.getInstance().write(new HetOpenPlatformCmdInfo(record(other)).setMac("00:11:22:33:44:55").setCmd(0x23));
        assertTrue(other.get(0) instanceof BleException);
    }

    @Test
    public void aSessionKeyIsMadeAndSealedWithTheMac() throws Exception {
        byte[] key = Encrypt.getRawByString();
        assertEquals(16, key.length);
        // Sealing with the MAC keeps the raw key's 16-byte length.
        assertEquals(16, Encrypt.rc4ByMac(MAC, key).length);
    }

    @Test
    public void parserJoinsChunksAndDropsBadChecksums() throws Exception {
        HetOpenPlatformParser parser = new HetOpenPlatformParser(null);
        byte[] frame = {0x5A, 0x01, 0x00, 0x02, (byte) 0xA0, 0x23, 0x07, 0x08, 0};
        int sum = 0;
        // The checksum is the low byte of the sum of bytes 1 to 7: 1+0+2+160+35+7+8 = 213, stored
        // as 0xD5.
        for (int i = 1; i < 8; i++) sum += frame[i] & 0xFF;
        frame[8] = (byte) sum;
        // The first five bytes are an incomplete frame, so the parser keeps them and returns null.
        // The remaining four bytes complete it and yield one command, 0xA023, with data 7, 8.
        assertNull(parser.parse(Arrays.copyOf(frame, 5)));
        HetOpenPlatformCmdInfo info = (HetOpenPlatformCmdInfo) parser.parse(Arrays.copyOfRange(frame, 5, 9));
        assertEquals(0xA023, info.getCmd());
        assertArrayEquals(new byte[]{7, 8}, info.getRawData());
        // Raising the stored checksum by one makes the whole frame fail its check, so it parses to
        // null.
        frame[8]++;
        assertNull(parser.parse(frame));
    }
}
