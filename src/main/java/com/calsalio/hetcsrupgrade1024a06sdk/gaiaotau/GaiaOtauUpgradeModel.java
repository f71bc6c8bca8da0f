/*
 * Runs one firmware upgrade as a chain of asynchronous steps, each started by the reply to the
 * step before. setContext and setConfig must come first, because setCallback reads the file and
 * connects at once. GATT callbacks move onto the main looper, where onGaia and onUpgradePacket
 * pick the next command. Every outgoing frame passes through sendGaia's queue, so only one write
 * is in flight at a time. The data requests share the firmware array and the sent counter, and
 * every failure goes through fail, which closes the connection before it reports.
 */
package com.calsalio.hetcsrupgrade1024a06sdk.gaiaotau;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.hetbleotasdk.callback.OtaCallback;
import com.calsalio.hetbleotasdk.manager.OtaTask;
import com.calsalio.hetbleotasdk.model.OtaConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Firmware upgrade of the CSR1024 (A06) Bluetooth chip over GAIA (CSR's command protocol on BLE,
 * service 00001100-d102-...; commands written to 1101, answers and events notified on 1102) with
 * the VM upgrade protocol carried in VM_UPGRADE_CONTROL: connect, sync, start, then send the bytes
 * the chip asks for (UPGRADE_DATA_BYTES_REQ) until it reports validation and transfer complete,
 * confirm, commit, and finish on UPGRADE_COMPLETE_IND.
 */
public class GaiaOtauUpgradeModel implements OtaTask {
    static final UUID SERVICE = UUID.fromString("00001100-d102-11e1-9b23-00025b00a5a5");
    static final UUID COMMAND = UUID.fromString("00001101-d102-11e1-9b23-00025b00a5a5");
    static final UUID RESPONSE = UUID.fromString("00001102-d102-11e1-9b23-00025b00a5a5");
    /**
     * The standard Client Characteristic Configuration descriptor; writing it is what turns on
     * notifications of RESPONSE.
     */
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int VENDOR = 0x000A;
    static final int REGISTER_NOTIFICATION = 0x4001;
    static final int EVENT_NOTIFICATION = 0x4003;
    static final int VM_UPGRADE_CONNECT = 0x0640;
    static final int VM_UPGRADE_DISCONNECT = 0x0641;
    static final int VM_UPGRADE_CONTROL = 0x0642;
    static final int EVENT_VMU_PACKET = 0x12;
    /**
     * This bit is set in the command id of a reply, and onGaia masks it off to find the command
     * being answered: 0x8640 answers 0x0640.
     */
    static final int ACK = 0x8000;
    static final int UPGRADE_START_REQ = 0x01;
    static final int UPGRADE_START_CFM = 0x02;
    static final int UPGRADE_DATA_BYTES_REQ = 0x03;
    static final int UPGRADE_DATA = 0x04;
    static final int UPGRADE_TRANSFER_COMPLETE_IND = 0x0B;
    static final int UPGRADE_TRANSFER_COMPLETE_RES = 0x0C;
    static final int UPGRADE_COMMIT_REQ = 0x0F;
    static final int UPGRADE_COMMIT_CFM = 0x10;
    static final int UPGRADE_ERROR_IND = 0x11;
    static final int UPGRADE_COMPLETE_IND = 0x12;
    static final int UPGRADE_SYNC_REQ = 0x13;
    static final int UPGRADE_SYNC_CFM = 0x14;
    static final int UPGRADE_START_DATA_REQ = 0x15;
    static final int UPGRADE_IS_CSR_VALID_DONE_REQ = 0x16;
    static final int UPGRADE_IS_CSR_VALID_DONE_CFM = 0x17;
    /**
     * Firmware bytes per UPGRADE_DATA packet. With the flag byte, the 3-byte upgrade header and
     * the 4-byte GAIA header, a full packet is 12 + 1 + 3 + 4 = 20 bytes, the default BLE write
     * size.
     */
    private static final int MAX_DATA = 12;

    /**
     * Every GATT callback posts its work here, so the protocol steps run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private OtaConfig config;
    private OtaCallback callback;
    /**
     * The current connection. Callbacks from any other BluetoothGatt are dropped, and the field is
     * null after reset.
     */
    private BluetoothGatt gatt;
    /**
     * Set during service discovery; the first frame is queued only after that, in
     * onDescriptorWrite.
     */
    private BluetoothGattCharacteristic command;
    private byte[] firmware;
    /**
     * Index of the next firmware byte to send; it also drives the progress and the end flag.
     */
    private int sent;
    /**
     * Set when the chip reports completion, so the disconnect that follows is not reported as an
     * error.
     */
    private boolean done;
    private final LinkedList<byte[]> writes = new LinkedList<>();
    /**
     * True while a write is in flight; sendGaia starts a write itself only when this is false.
     */
    private boolean writing;

    @Override
    public int getType() {
        return TYPE_NORMAL;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setConfig(OtaConfig config) {
        this.config = config;
    }

    /** Starts the upgrade: reads the file and connects to the chip. */
    @Override
    public void setCallback(OtaCallback callback) {
        this.callback = callback;
        try {
            // The buffer is sized by in.available() and filled by a single read call.
            FileInputStream in = new FileInputStream(new File(config.getFilePath()));
            firmware = new byte[in.available()];
            in.read(firmware);
            in.close();
        } catch (IOException e) {
            // When the file can't be read, no connection is made and the error goes to the
            // callback just passed in.
            callback.onError("read file error");
            return;
        }
        // The counters start fresh, so a reused instance starts again from byte 0.
        sent = 0;
        done = false;
        // autoConnect is false, so this is a direct connection attempt; the steps go on in
        // gattCallback.
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(config.getAddress())
                .connectGatt(context, false, gattCallback);
    }

    @Override
    public void stop() {
        if (gatt != null) {
            // The disconnect frame is queued before reset closes the link.
            sendGaia(VM_UPGRADE_DISCONNECT, new byte[0]);
        }
        reset();
    }

    @Override
    public void reset() {
        // Clearing the queue and the flag lets a later sendGaia start writing at once.
        writes.clear();
        writing = false;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    private void sendGaia(int commandId, byte[] payload) {
        // The frame is the vendor id, then the command id, each 2 bytes big-endian, then the
        // payload. VM_UPGRADE_CONNECT with no payload gives 00 0A 06 40.
        byte[] frame = new byte[4 + payload.length];
        frame[0] = (byte) (VENDOR >> 8);
        frame[1] = (byte) VENDOR;
        frame[2] = (byte) (commandId >> 8);
        frame[3] = (byte) commandId;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        writes.add(frame);
        if (!writing) {
            writeNext();
        }
    }

    /** One GATT write at a time: the next frame goes when the chip confirms the last. */
    private void writeNext() {
        byte[] frame = writes.poll();
        // An empty queue clears the flag, so the next sendGaia writes directly.
        writing = frame != null;
        if (frame != null && gatt != null) {
            command.setValue(frame);
            // false means the write could not be started, and the upgrade ends there.
            if (!gatt.writeCharacteristic(command)) {
                fail("write failed");
            }
        }
    }

    private void sendUpgrade(int opCode, byte[] data) {
        // The packet is the opcode, a 2-byte big-endian data length, then the data. 13 data bytes
        // give 04 00 0D and then the bytes, which sendGaia wraps in a VM_UPGRADE_CONTROL frame.
        byte[] packet = new byte[3 + data.length];
        packet[0] = (byte) opCode;
        packet[1] = (byte) (data.length >> 8);
        packet[2] = (byte) data.length;
        System.arraycopy(data, 0, packet, 3, data.length);
        sendGaia(VM_UPGRADE_CONTROL, packet);
    }

    private void fail(String message) {
        // reset comes first, so the connection is already closed when the callback hears of the
        // error.
        reset();
        if (callback != null) {
            callback.onError(message);
        }
    }

    /** A notified GAIA frame: an acknowledgement of our command or an upgrade event. */
    private void onGaia(byte[] frame) {
        if (frame.length < 4) {
            return;
        }
        int commandId = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
        if ((commandId & ACK) != 0) {
            // The status is the first byte after the id, and an ack without one counts as success.
            // Other acks, such as those of VM_UPGRADE_CONTROL, need only a zero status.
            int status = frame.length > 4 ? frame[4] : 0;
            if (status != 0) {
                fail("GAIA command 0x" + Integer.toHexString(commandId & ~ACK) + " failed: " + status);
            } else if ((commandId & ~ACK) == REGISTER_NOTIFICATION) {
                // Each ack starts the next setup step: once registered for events, connect the
                // upgrade channel, then sync with the file's first 4 bytes, or fewer for a shorter
                // file.
                sendGaia(VM_UPGRADE_CONNECT, new byte[0]);
            } else if ((commandId & ~ACK) == VM_UPGRADE_CONNECT) {
                sendUpgrade(UPGRADE_SYNC_REQ, Arrays.copyOf(firmware, Math.min(4, firmware.length)));
            }
        } else if (commandId == EVENT_NOTIFICATION && frame.length > 7 && frame[4] == EVENT_VMU_PACKET) {
            // A length over 7 guarantees the event byte plus the 3-byte upgrade header, so
            // onUpgradePacket can read the opcode and copy the data from index 3.
            onUpgradePacket(Arrays.copyOfRange(frame, 5, frame.length));
        }
    }

    private void onUpgradePacket(byte[] packet) {
        int opCode = packet[0] & 0xFF;
        // The length field in bytes 1-2 is not checked; the data is everything after the header.
        byte[] data = Arrays.copyOfRange(packet, 3, packet.length);
        switch (opCode) {
            case UPGRADE_SYNC_CFM:
                sendUpgrade(UPGRADE_START_REQ, new byte[0]);
                break;
            case UPGRADE_START_CFM:
                // A non-zero first byte means the upgrade is refused; an empty confirmation counts
                // as accepted.
                if (data.length > 0 && data[0] != 0) {
                    fail("upgrade refused: " + data[0]);
                    return;
                }
                callback.onStartUpgrade();
                sendUpgrade(UPGRADE_START_DATA_REQ, new byte[0]);
                break;
            case UPGRADE_DATA_BYTES_REQ:
                // The request holds two 4-byte big-endian numbers: how many bytes to send, then
                // how many to skip past the current position.
                int count = readInt(data, 0);
                int offset = readInt(data, 4);
                // The skip is clamped to the end of the file. With sent 100, offset 50 and a
                // 120-byte file, sent becomes 120, and sendData then sends nothing but still asks
                // for validation.
                sent = Math.min(firmware.length, sent + offset);
                sendData(count);
                break;
            case UPGRADE_IS_CSR_VALID_DONE_CFM:
                // not validated yet: ask again after the delay the chip gives
                handler.postDelayed(() -> sendUpgrade(UPGRADE_IS_CSR_VALID_DONE_REQ, new byte[0]), readShort(data));
                break;
            case UPGRADE_TRANSFER_COMPLETE_IND:
                sendUpgrade(UPGRADE_TRANSFER_COMPLETE_RES, new byte[]{0});
                break;
            case UPGRADE_COMMIT_REQ:
                sendUpgrade(UPGRADE_COMMIT_CFM, new byte[]{0});
                break;
            case UPGRADE_COMPLETE_IND:
                // done is set before stop, so the disconnect that follows is not treated as a
                // failure.
                done = true;
                callback.onProgress(100);
                callback.onCompleted();
                stop();
                break;
            case UPGRADE_ERROR_IND:
                // The chip's error code comes from the first two data bytes, or 0 when they are
                // absent.
                fail("upgrade error: " + readShort(data));
                break;
            default:
                break;
        }
    }

    /** Sends the next {@code count} bytes in UPGRADE_DATA packets; the last one flags the end. */
    private void sendData(int count) {
        // end is clamped to the file size. With a 30-byte file, sent 0 and count 30, this sends
        // packets of 12, 12 and 6 bytes with flags 0, 0 and 1.
        int end = Math.min(firmware.length, sent + count);
        while (sent < end) {
            int length = Math.min(MAX_DATA, end - sent);
            byte[] data = new byte[1 + length];
            data[0] = (byte) (sent + length == firmware.length ? 1 : 0);
            System.arraycopy(firmware, sent, data, 1, length);
            sent += length;
            sendUpgrade(UPGRADE_DATA, data);
        }
        // This is the integer percent of bytes sent: 24 of 30 gives 80.
        callback.onProgress(sent * 100 / firmware.length);
        if (sent == firmware.length) {
            sendUpgrade(UPGRADE_IS_CSR_VALID_DONE_REQ, new byte[0]);
        }
    }

    private static int readInt(byte[] data, int at) {
        return ((data[at] & 0xFF) << 24) | ((data[at + 1] & 0xFF) << 16) | ((data[at + 2] & 0xFF) << 8) | (data[at + 3] & 0xFF);
    }

    private static int readShort(byte[] data) {
        // A reply shorter than two bytes gives 0, so a validation retry with no delay field is
        // posted at once.
        return data.length < 2 ? 0 : ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
    }

    /**
     * Every callback hands its work to handler, so the queue, the flags and the counters are
     * changed on the main thread.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
            handler.post(() -> {
                // Events of a connection already closed by reset are ignored.
                if (g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED && !done) {
                    fail("Disconnected");
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, int status) {
            handler.post(() -> {
                BluetoothGattService service = g.getService(SERVICE);
                // The GAIA service and both characteristics must exist, or the upgrade stops.
                if (service == null || service.getCharacteristic(COMMAND) == null || service.getCharacteristic(RESPONSE) == null) {
                    fail("no GAIA service");
                    return;
                }
                command = service.getCharacteristic(COMMAND);
                BluetoothGattCharacteristic response = service.getCharacteristic(RESPONSE);
                // This enables delivery on the phone's side; the descriptor write below asks the
                // chip to send.
                g.setCharacteristicNotification(response, true);
                BluetoothGattDescriptor descriptor = response.getDescriptor(CCC);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(descriptor);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail("notification refused");
                } else {
                    // A successful descriptor write starts the GAIA setup chain by registering for
                    // upgrade events.
                    sendGaia(REGISTER_NOTIFICATION, new byte[]{EVENT_VMU_PACKET});
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail("write failed");
                } else {
                    // A completed write releases the next queued frame.
                    writeNext();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The value is copied at once, because the posted work runs later and the next
            // notification can replace it in the meantime.
            final byte[] value = characteristic.getValue().clone();
            handler.post(() -> onGaia(value));
        }
    };
}
