package com.calsalio.stub;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.zalrivia.library.ble.zalrivia.common.CrcUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for a BLE sleep mattress (open-platform protocol) on Robolectric's Bluetooth shadows.
 * It offers service ff12 (writes on ff01, notifications on ff02, indications on ff03), takes the
 * frames the app writes ([0x5A, version, length(2), command(2), data..., checksum]) and answers
 * with the frames the app's parser reads: after notifications are on it asks the app to
 * authenticate (no encryption); 0x23 (handshake) and 0x35 (clear) are acknowledged; 0x37 answers
 * the real-time values [heart, breath, in bed, turn-over, power, error]; 0x31 sends the stored
 * history in numbered frames [index(2), count(2), bytes...]; the MCU upgrade steps 0x42, 0x43 and
 * 0x44 (packets [id(2), bytes...]) are acknowledged and the firmware kept. A silent mattress
 * connects but answers nothing. It also offers Nordic's buttonless DFU service (fe59, control
 * point 8ec90003): the request 0x01 is indicated back as [0x20, 0x01, 0x01], then the mattress
 * drops the link and advertises as "DfuTarg" at its DFU address to the scans that run. Its CSR
 * chip speaks GAIA (service 1100, commands on 1101, answers on 1102): it acknowledges each command
 * and runs the VM upgrade, asking for the image in parts of 48 bytes, which it keeps.
 * A mattress of the older protocol (useHeadProtocol) has only service ff12, opens no
 * authentication and takes requests
 * as a 24-byte head [0xF2, versions, encryption, command(2), MAC, zone, time, body length] and
 * 0xF3, acknowledging each 20-byte chunk with 0x00; it answers with such a head, the body and
 * 0xF3: 55 real-time [heart, breath, flags (bit 1 in bed), turn-over, power], 49 the history,
 * 53 (clear) and others an empty body. After 57 (upgrade handshake) it takes the image in frames
 * [0xF2, 0x01, 0x03, number(2), frames left(2), 0, length(2), part, CRC(2), last: image CRC(2)],
 * keeps each part whose CRC holds (firmware()) and answers a frame with 0x00 (0x01 for a bad CRC)
 * once it has written it to flash (FLASH_MILLIS).
 */
public final class StubBleMattress {
    private static final UUID SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID INDICATE = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    private static final UUID DFU_CONTROL = UUID.fromString("8ec90003-f315-4f60-9fb8-838830daea50");
    private static final UUID GAIA_SERVICE = UUID.fromString("00001100-d102-11e1-9b23-00025b00a5a5");
    private static final UUID GAIA_COMMAND = UUID.fromString("00001101-d102-11e1-9b23-00025b00a5a5");
    private static final UUID GAIA_RESPONSE = UUID.fromString("00001102-d102-11e1-9b23-00025b00a5a5");
    private static final int GAIA_PART = 48;
    private static final int HISTORY_CHUNK = 12;
    /** A frame's time to flash: its answer comes after the app's pause behind the last chunk (200 ms), when it listens. */
    private static final int FLASH_MILLIS = 600;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private final List<Integer> commands = new ArrayList<>();
    private byte[] realTime = {72, 16, 1, 3, 90, 0};
    private byte[] history = new byte[0];
    private boolean silent;
    private boolean headProtocol;
    private ByteArrayOutputStream head;
    private boolean upgrading;
    private boolean frame;
    private boolean authenticated;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private BluetoothGattCharacteristic dfuControl;
    private String dfuAddress;
    private BluetoothGattCharacteristic gaiaResponse;
    private final ByteArrayOutputStream gaiaImage = new ByteArrayOutputStream();
    private int gaiaAsked;
    private byte[] upgradeCount;

    /** Switches the adapter on and puts the mattress at this MAC. */
    public static StubBleMattress install(String mac) {
        final StubBleMattress mattress = new StubBleMattress();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName("Stand-in mattress");
        shadowOf(device).setGattConnectionInterceptor(mattress::attach);
        return mattress;
    }

    public StubBleMattress setRealTime(int heart, int breath, int inBed, int turnOver, int power, int error) {
        realTime = new byte[]{(byte) heart, (byte) breath, (byte) inBed, (byte) turnOver, (byte) power, (byte) error};
        return this;
    }

    public StubBleMattress setHistory(byte[] history) {
        this.history = history;
        return this;
    }

    /** The mattress speaks the older head protocol instead of the open-platform one. */
    public StubBleMattress useHeadProtocol() {
        headProtocol = true;
        return this;
    }

    public StubBleMattress setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    /** The address the mattress takes in DFU mode, after the buttonless DFU request. */
    public StubBleMattress setDfuAddress(String dfuAddress) {
        this.dfuAddress = dfuAddress;
        return this;
    }

    /** The command words the app wrote, in order. */
    public List<Integer> commands() {
        return commands;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public byte[] firmware() {
        return firmware.toByteArray();
    }

    /** What the app announced before the MCU firmware: length(4), packet count(2), 0x89, checksum(2). */
    public byte[] upgradeCount() {
        return upgradeCount;
    }

    /** The image the CSR chip took over GAIA. */
    public byte[] gaiaImage() {
        return gaiaImage.toByteArray();
    }

    private void attach(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = withCcc(new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        BluetoothGattCharacteristic indicate = withCcc(new BluetoothGattCharacteristic(INDICATE,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, 0));
        service.addCharacteristic(notify);
        service.addCharacteristic(indicate);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.allowCharacteristicNotification(indicate);
        if (!headProtocol) {
            BluetoothGattService dfu = new BluetoothGattService(DFU_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            dfuControl = withCcc(new BluetoothGattCharacteristic(DFU_CONTROL,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            dfu.addCharacteristic(dfuControl);
            shadow.addDiscoverableService(dfu);
            shadow.allowCharacteristicNotification(dfuControl);
            BluetoothGattService gaia = new BluetoothGattService(GAIA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            gaia.addCharacteristic(new BluetoothGattCharacteristic(GAIA_COMMAND, BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            gaiaResponse = withCcc(new BluetoothGattCharacteristic(GAIA_RESPONSE, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
            gaia.addCharacteristic(gaiaResponse);
            shadow.addDiscoverableService(gaia);
            shadow.allowCharacteristicNotification(gaiaResponse);
        }
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Wire());
        handler.post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    private static BluetoothGattCharacteristic withCcc(BluetoothGattCharacteristic c) {
        c.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** Passes the shadow's GATT events on to the app and reads what the app wrote. */
    private final class Wire extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
            if (descriptor.getCharacteristic().getUuid().equals(NOTIFY) && !silent && !headProtocol) {
                send(0x0020, new byte[]{0});
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // Read before the app hears of the write: the app writes its next chunk from there.
            if (c.getUuid().equals(WRITE)) {
                receive(c.getValue().clone());
            } else if (c.getUuid().equals(GAIA_COMMAND) && !silent) {
                gaia(c.getValue().clone());
            } else if (c.getUuid().equals(DFU_CONTROL) && c.getValue()[0] == 0x01 && dfuAddress != null) {
                enterDfuMode();
            }
            app.onCharacteristicWrite(g, c, status);
        }
    }

    /** A GAIA command: acknowledged, and an upgrade packet answered with the next upgrade event. */
    private void gaia(byte[] frame) {
        int command = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
        notifyGaia(new byte[]{0x00, 0x0A, (byte) ((command >> 8) | 0x80), (byte) command, 0});
        if (command != 0x0642) {
            return;
        }
        int opCode = frame[4] & 0xFF;
        byte[] data = Arrays.copyOfRange(frame, 7, frame.length);
        switch (opCode) {
            case 0x13: upgradeEvent(0x14, new byte[]{0, 0, 0, 0, 0, 0}); break;
            case 0x01: upgradeEvent(0x02, new byte[]{0}); break;
            case 0x15: askImage(); break;
            case 0x04:
                gaiaImage.write(data, 1, data.length - 1);
                if (data[0] == 0 && gaiaImage.size() == gaiaAsked) {
                    askImage();
                }
                break;
            case 0x16: upgradeEvent(0x0B, new byte[0]); break;
            case 0x0C: upgradeEvent(0x0F, new byte[0]); break;
            case 0x10: upgradeEvent(0x12, new byte[0]); break;
            default: break;
        }
    }

    private void askImage() {
        gaiaAsked = gaiaImage.size() + GAIA_PART;
        upgradeEvent(0x03, new byte[]{0, 0, 0, GAIA_PART, 0, 0, 0, 0});
    }

    private void upgradeEvent(int opCode, byte[] data) {
        byte[] frame = new byte[8 + data.length];
        frame[1] = 0x0A;
        frame[2] = 0x40;
        frame[3] = 0x03;
        frame[4] = 0x12;
        frame[5] = (byte) opCode;
        frame[7] = (byte) data.length;
        System.arraycopy(data, 0, frame, 8, data.length);
        notifyGaia(frame);
    }

    private void notifyGaia(byte[] frame) {
        handler.post(() -> {
            gaiaResponse.setValue(frame);
            app.onCharacteristicChanged(gatt, gaiaResponse);
        });
    }

    private void enterDfuMode() {
        handler.post(() -> {
            dfuControl.setValue(new byte[]{0x20, 0x01, 0x01});
            app.onCharacteristicChanged(gatt, dfuControl);
        });
        handler.postDelayed(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_DISCONNECTED), 100);
        BluetoothDevice target = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(dfuAddress);
        shadowOf(target).setName("DfuTarg");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Set<BluetoothAdapter.LeScanCallback> scans = shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks();
                if (scans.isEmpty()) {
                    handler.postDelayed(this, 50);
                }
                for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(scans)) {
                    // The advertisement is passed with an empty scan record, whereas a real BLE
                    // advertiser's record carries its advertising data, so the name "DfuTarg" can
                    // be seen only through the device's own name.
                    scan.onLeScan(target, -50, new byte[0]);
                }
            }
        }, 200);
    }

    private void receive(byte[] chunk) {
        if (headProtocol) {
            receiveHead(chunk);
            return;
        }
        incoming.write(chunk, 0, chunk.length);
        byte[] bytes = incoming.toByteArray();
        if (bytes.length < 7) {
            return;
        }
        int total = 7 + (((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF));
        if (bytes.length < total) {
            return;
        }
        incoming.reset();
        int cmd = ((bytes[4] & 0xFF) << 8) | (bytes[5] & 0xFF);
        byte[] data = Arrays.copyOfRange(bytes, 6, total - 1);
        commands.add(cmd);
        if (!silent) {
            answer(cmd, data);
        }
    }

    private void receiveHead(byte[] chunk) {
        if (head == null) {
            head = new ByteArrayOutputStream();
            frame = upgrading && chunk.length > 2 && chunk[1] == 1 && chunk[2] == 3;
        }
        head.write(chunk, 0, chunk.length);
        if (silent) {
            return;
        }
        if (frame) {
            receiveFrame(head.toByteArray());
            return;
        }
        notifyRaw(new byte[]{0});
        byte[] bytes = head.toByteArray();
        if (bytes.length < 25) {
            return;
        }
        head = null;
        int cmd = ((bytes[6] & 0xFF) << 8) | (bytes[7] & 0xFF);
        commands.add(cmd);
        byte[] body = new byte[0];
        if (cmd == 55) {
            body = new byte[]{realTime[0], realTime[1], (byte) (realTime[2] != 0 ? 0x02 : 0), realTime[3], realTime[4]};
        } else if (cmd == 49) {
            body = history;
        } else if (cmd == 53) {
            history = new byte[0];
        } else if (cmd == 57) {
            upgrading = true;
            firmware.reset();
        }
        byte[] answer = new byte[24 + body.length + 1];
        answer[0] = (byte) 0xF2;
        answer[2] = 1;
        answer[4] = 1;
        answer[6] = (byte) (cmd >> 8);
        answer[7] = (byte) cmd;
        answer[22] = (byte) (body.length >> 8);
        answer[23] = (byte) body.length;
        System.arraycopy(body, 0, answer, 24, body.length);
        answer[answer.length - 1] = (byte) 0xF3;
        for (int i = 0; i < answer.length; i += 20) {
            notifyRaw(Arrays.copyOfRange(answer, i, Math.min(answer.length, i + 20)));
        }
    }

    private void receiveFrame(byte[] bytes) {
        if (bytes.length < 10) {
            return;
        }
        int length = ((bytes[8] & 0xFF) << 8) | (bytes[9] & 0xFF);
        boolean last = bytes[5] == 0 && bytes[6] == 0;
        if (bytes.length < 12 + length + (last ? 2 : 0)) {
            return;
        }
        head = null;
        upgrading = !last;
        short crc = (short) (((bytes[10 + length] & 0xFF) << 8) | (bytes[11 + length] & 0xFF));
        boolean good = CrcUtils.crc16(Arrays.copyOfRange(bytes, 10, 10 + length), length) == crc;
        if (good) {
            firmware.write(bytes, 10, length);
        }
        handler.postDelayed(() -> notifyRaw(new byte[]{(byte) (good ? 0 : 1)}), FLASH_MILLIS);
    }

    private void notifyRaw(final byte[] chunk) {
        // Answers reach the app's callback through the main looper, so they arrive only while the
        // test lets that looper run; Android, by default, calls a BluetoothGattCallback on a
        // binder thread of its own instead.
        handler.post(() -> {
            notify.setValue(chunk);
            app.onCharacteristicChanged(gatt, notify);
        });
    }

    private void answer(int cmd, byte[] data) {
        switch (cmd) {
            case 0xA020:
                authenticated = true;
                break;
            case 0x37:
                send(0xA037, realTime);
                break;
            case 0x31:
                int count = (history.length + HISTORY_CHUNK - 1) / HISTORY_CHUNK;
                if (count == 0) {
                    send(0xA031, new byte[4]);
                }
                for (int i = 1; i <= count; i++) {
                    byte[] part = Arrays.copyOfRange(history, (i - 1) * HISTORY_CHUNK, Math.min(history.length, i * HISTORY_CHUNK));
                    byte[] frameData = new byte[4 + part.length];
                    frameData[1] = (byte) i;
                    frameData[3] = (byte) count;
                    System.arraycopy(part, 0, frameData, 4, part.length);
                    send(0xA031, frameData);
                }
                break;
            case 0x35:
                history = new byte[0];
                send(0xA035, new byte[]{0});
                break;
            case 0x43:
                upgradeCount = data;
                send(0xA043, new byte[]{0});
                break;
            case 0x44:
                firmware.write(data, 2, data.length - 2);
                send(0xA044, new byte[]{data[0], data[1], 0});
                break;
            default:
                if ((cmd & 0xA000) == 0) {
                    send(0xA000 | cmd, new byte[]{0});
                }
        }
    }

    private void send(int cmd, byte[] data) {
        byte[] frame = new byte[7 + data.length];
        frame[0] = 0x5A;
        frame[1] = 0x01;
        frame[2] = (byte) (data.length >> 8);
        frame[3] = (byte) data.length;
        frame[4] = (byte) (cmd >> 8);
        frame[5] = (byte) cmd;
        System.arraycopy(data, 0, frame, 6, data.length);
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        for (int i = 0; i < frame.length; i += 20) {
            notifyRaw(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
        }
    }
}
