/*
 * Models one device that speaks a framed command protocol over a fixed set of GATT pipes, on top
 * of BaseBluetoothDevice. Outgoing commands go through sendCommand, which wraps the caller's
 * CmdInfo in a CmdPacket and assembles the frame, encoding every frame except authentication. It
 * then writes the frame at once, or parks it until init flushes it after a reconnect. Write
 * results return through commandCallback, which arms a per-command timeout. Incoming bytes from
 * the notify and indicate pipes reach onSuccess and are parsed; the code answers authentication
 * and run-data requests and completes the matching entry in pendingPackets, the shared record
 * tying each sent command to its reply or timeout.
 */
package com.calsalio.mcuota.ble;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.common.CmdConstant.HetCmdConstant;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.CmdPacket;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformEncrypt;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.bluetoothoperate.pipe.NotifyIndicatePipe;
import com.calsalio.bluetoothoperate.pipe.Pipe;
import com.calsalio.bluetoothoperate.pipe.ReadPipe;
import com.calsalio.bluetoothoperate.pipe.UuidPacket;
import com.calsalio.bluetoothoperate.pipe.WriteNoResponsePipe;
import com.calsalio.bluetoothoperate.pipe.WritePipe;
import com.calsalio.bluetoothoperate.utils.Encrypt;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OpenPlatformDevice extends BaseBluetoothDevice implements IBleCallback<byte[]> {
    public static final String WRITE_WITH_RESPONSE_PIPE = "writeWithResponse";
    public static final String DATA_OUT_PIPE = "dataOut";
    public static final String DATA_NOTIFY_PIPE = "dataNotify";
    public static final String DATA_INDICATE_PIPE = "dataIndicate";
    private static final int MSG_TIMEOUT = 1;
    private static final int NO_RESPONSE_LIMIT = 10;
    /**
     * Decides whether command 68 uses the no-response data pipe and whether that pipe is
     * registered at all.
     */
    private boolean noResponseMode = false;
    private ArrayList<IReceiveCallback<HetOpenPlatformCmdInfo>> receiveCallbacks = new ArrayList<>();
    /**
     * Sent packets that have a caller callback and a positive limit time and still await a reply;
     * copy-on-write, so entries can be removed while loops iterate.
     */
    private CopyOnWriteArrayList<CmdPacket> pendingPackets = new CopyOnWriteArrayList<>();
    /**
     * Packets built while disconnected; written by init after reconnection, or failed by
     * failPendingCommands.
     */
    private ArrayList<CmdPacket> waitingPackets = new ArrayList<>();
    /**
     * Handled alongside waitingPackets: read by init, failed by failPendingCommands.
     */
    private ArrayList<CmdPacket> pendingReads = new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs the device. A timeout message carries its
     * CmdPacket; when it fires, the caller's callback fails with a TimeoutException tagged with
     * the packet's CmdInfo and the packet leaves pendingPackets, so a later reply finds no match.
     */
    private Handler timeoutHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    CmdPacket cmdPacket = (CmdPacket) msg.obj;
                    cmdPacket.getBleTaskCallback().onFailure(new TimeoutException().setTag(cmdPacket.getCmdInfo()));
                    pendingPackets.remove(cmdPacket);
                    break;
            }

        }
    };
    /**
     * sendCommand installs this on every outgoing CmdInfo in place of the caller's callback, so
     * write outcomes arrive here first; the caller's callback is kept in the CmdPacket.
     */
    private IBleCallback<CmdInfo> commandCallback = new IBleCallback<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo data, int code) {
            handleResult(data, code);
        }

        public void handleResult(CmdInfo cmdInfo, int code) {
            byte[] tags = new byte[2];
            byte[] sendParameter = (byte[]) cmdInfo.getSendParameter();
            // Frames shorter than 7 bytes are ignored. The two bytes at offsets 4 and 5 hold the
            // command flag that HetCmdAssemble wrote; a match with the app authentication flag
            // means the auth write went through, and the device is reported ready.
            if (sendParameter.length >= 7) {
                System.arraycopy(sendParameter, 4, tags, 0, 2);
                if (Arrays.equals(tags, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP)) {
                    onReady();
                }
                // A timeout is armed only once the write succeeded, for every pending packet with
                // the same command code; the scan stops at the first packet with a negative limit.
                // Example: a CmdInfo sent with limit 0 got 5000 in sendCommand, so it fails 5 s
                // after the write succeeds unless a reply removes the message first.
                for (CmdPacket cmdPacket : pendingPackets) {
                    if (cmdPacket.getLimitTime() >= 0) {
                        int cmd = ConvertUtil.bytesToIntHigh(tags);
                        if (cmdPacket.getCmdInfo().getCmd() == cmd) {
                            Message message = new Message();
                            message.what = MSG_TIMEOUT;
                            message.obj = cmdPacket;
                            cmdPacket.setMessage(message);
                            timeoutHandler.sendMessageDelayed(message, cmdPacket.getLimitTime());
                        }
                    } else break;
                }
            }
        }

        @Override
        public void onFailure(BleException exception) {
            // The exception's tag must be the CmdInfo. Only the first pending packet with that
            // command code is failed and removed.
            int cmd = ((CmdInfo) exception.getTag()).getCmd();
            for (CmdPacket cmdPacket : pendingPackets) {
                if (cmdPacket.getCmdInfo().getCmd() == cmd) {
                    cmdPacket.getBleTaskCallback().onFailure(exception);
                    pendingPackets.remove(cmdPacket);
                    break;
                }
            }
        }
    };

    /**
     * All pipes use the same service; writes and notify/indicate use different characteristics.
     * Both notification pipes register this object as their listener, so incoming bytes arrive in
     * onSuccess. The no-response data pipe and the indicate pipe exist only when their flags are
     * set, and send looks pipes up by these names.
     */
    public OpenPlatformDevice(@NonNull String mac, boolean hasIndicate, boolean noResponseMode) {
        super(mac);
        // handleCmdInfo later sets a crypt on this parser when the device asks for keyed
        // authentication.
        this.parser = new HetOpenPlatformParser(null);
        this.noResponseMode = noResponseMode;
        if (noResponseMode) {
            WriteNoResponsePipe pipe = new WriteNoResponsePipe(new UuidPacket()
                    .setService("0000ff12-0000-1000-8000-00805f9b34fb")
                    .setCharacteristic("0000ff01-0000-1000-8000-00805f9b34fb"), NO_RESPONSE_LIMIT);
            registerPipe(DATA_OUT_PIPE, pipe);
        }
        WritePipe writePipe = new WritePipe(new UuidPacket()
                .setService("0000ff12-0000-1000-8000-00805f9b34fb")
                .setCharacteristic("0000ff01-0000-1000-8000-00805f9b34fb"));
        registerPipe(WRITE_WITH_RESPONSE_PIPE, writePipe);
        NotifyIndicatePipe notify = new NotifyIndicatePipe(new UuidPacket()
                .setService("0000ff12-0000-1000-8000-00805f9b34fb")
                .setCharacteristic("0000ff02-0000-1000-8000-00805f9b34fb")
                .setDescriptor("00002902-0000-1000-8000-00805f9b34fb"), false);
        notify.registerListener(this);
        registerPipe(DATA_NOTIFY_PIPE, notify);

        if (hasIndicate) {
            NotifyIndicatePipe indicate = new NotifyIndicatePipe(new UuidPacket()
                    .setService("0000ff12-0000-1000-8000-00805f9b34fb")
                    .setCharacteristic("0000ff03-0000-1000-8000-00805f9b34fb")
                    .setDescriptor("00002902-0000-1000-8000-00805f9b34fb"), true);
            indicate.registerListener(this);
            registerPipe(DATA_INDICATE_PIPE, indicate);
        }
    }

    /**
     * key may be null, which sends the auth command with a null data field.
     */
    private void sendAuth(byte[] key) {
        CmdInfo cmdInfo = new CmdInfo();
        cmdInfo.setSendParameter(key);
        sendCommand(cmdInfo, HetCmdConstant.HET_COMMAND_AUTH_APP, devicePipes.get(WRITE_WITH_RESPONSE_PIPE));
    }

    private void sendRunData(CmdInfo cmdInfo) {
        sendCommand(cmdInfo, HetCmdConstant.HET_COMMAND_RUN_DATA_APP, devicePipes.get(WRITE_WITH_RESPONSE_PIPE));
    }

    private void handleCmdInfo(HetOpenPlatformCmdInfo cmdInfo) {
        if (cmdInfo != null) {
            cmdInfo.setMac(mac);
            byte[] parameter = (byte[]) cmdInfo.getReceivePacket();
            // Device authentication request. When the frame is longer than 7 bytes and byte 6 is
            // nonzero, a key is obtained, installed in the parser for later frames, and sent after
            // Encrypt.rc4ByMac with the MAC; otherwise the app answers with a keyless auth. An
            // exception here is only printed, and then no auth reply goes out.
            if (cmdInfo.getCmd() == ConvertUtil.bytesToIntHigh(HetCmdConstant.HET_COMMAND_AUTH_DEV)) {
                if (parameter.length > 7 && parameter[6] != (byte) 0x00) {
                    try {
                        byte[] rawByString = Encrypt.getRawByString();
                        HetOpenPlatformEncrypt crypto = new HetOpenPlatformEncrypt();
                        crypto.setKey(rawByString);
                        parser.setCrypt(crypto);
                        byte[] encryptData = Encrypt.rc4ByMac(mac, rawByString);
                        sendAuth(encryptData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    sendAuth(null);
                }
            } else if (cmdInfo.getCmd() == ConvertUtil.bytesToIntHigh(HetCmdConstant.HET_COMMAND_RUN_DATA_DEV)) {
                // A run-data request is answered by sending a clone back with command code 0x41
                // over the write-with-response pipe.
                CmdInfo info = cmdInfo.clone();
                info.setCmd(0x41);
                sendRunData(info);
            }
            // Each receive callback gets its own clone, so changes made by one callback do not
            // reach the others or the pending-packet match below.
            for (IReceiveCallback<HetOpenPlatformCmdInfo> callback : receiveCallbacks) {
                callback.onReceive(cmdInfo.clone(), 0);
            }
            try {
                // The loop iterates a snapshot of the copy-on-write list, so matches can be
                // removed inside it, and every match is completed, not just the first. A reply
                // matches when its code exceeds the sent code by exactly 0x0A << 12 = 0xA000; a
                // sent 0x0042, for example, is completed by a received 0xA042. The armed timeout
                // is removed first so it cannot also fail the packet.
                for (CmdPacket cmdPacket : pendingPackets) {
                    Logc.debug("jdoe:-list-" + cmdPacket.getCmdInfo().getCmd());
                    if (cmdInfo.getCmd() - cmdPacket.getCmdInfo().getCmd() == 0x0A << 12) {
                        CmdInfo info = cmdInfo.clone();
                        if (cmdPacket.getMessage() != null) {
                            timeoutHandler.removeMessages(MSG_TIMEOUT, cmdPacket.getMessage().obj);
                        }
                        cmdPacket.getBleTaskCallback().onSuccess(info, info.getCmd());
                        Logc.debug("jdoe:remove" + info.getCmd());
                        pendingPackets.remove(cmdPacket);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * A parse exception, or a ClassCastException from an unexpected parser result, lands in the
     * catch and is only logged.
     */
    public void parseAndHandle(byte[] data, int mtu) {
        Object o = null;
        try {
            o = parser.parse(data);
            handleCmdInfo((HetOpenPlatformCmdInfo) o);

        } catch (Exception e) {
            e.printStackTrace();
            Logc.debug("can't convert to CmdInfo");
        }

    }

    @Override
    public void onSuccess(byte[] data, int mtu) {
        parseAndHandle(data, mtu);
    }

    @Override
    public void onFailure(BleException exception) {

    }


    /**
     * The caller's callback and limit time are copied into the packet before the CmdInfo's
     * callback, cmd and send parameter are overwritten, so this order matters. A limit of 0
     * becomes 5000 ms; any other value, negatives included, passes through.
     */
    private void sendCommand(CmdInfo cmdInfo, byte[] cmd, Pipe pipe) {
        byte[] data = (byte[]) cmdInfo.getSendParameter();
        byte[] assemble = new HetCmdAssemble.Builder().setCommandFlag(cmd).setData(data).assembleCommand();
        CmdPacket cmdPacket = new CmdPacket();
        if (cmdInfo.getLimitTime() == 0) {
            cmdPacket.setLimitTime(5000);
        } else {
            cmdPacket.setLimitTime(cmdInfo.getLimitTime());
        }
        cmdPacket.setBleTaskCallback(cmdInfo.getBleTaskCallback());
        cmdPacket.setCmdInfo(cmdInfo);
        cmdPacket.setPipe(pipe);
        cmdInfo.setBleTaskCallback(commandCallback);
        cmdInfo.setCmd(ConvertUtil.bytesToIntHigh(cmd));
        cmdInfo.setSendParameter(assemble);
        // Authentication frames stay unencoded; every other frame goes through parser.encode.
        if (!Arrays.equals(cmd, HetCmdConstant.HET_COMMAND_AUTH_APP)) {
            parser.encode(cmdInfo);
        }
        // While disconnected, the packet is queued and a reconnect is requested; init writes it
        // once the link is back.
        if (!isConnected()) {
            waitingPackets.add(cmdPacket);
            reConnect();
        } else {
            writePacket(cmdPacket);
        }
    }

    private void writePacket(CmdPacket cmdPacket) {
        // The cast requires every pipe passed to sendCommand to be a WritePipe; a missing pipe
        // throws here instead of being dropped.
        WritePipe writePipe = (WritePipe) cmdPacket.getPipe();
        if (writePipe == null) {
            throw new NullPointerException("write pipe can't be null!");
        }
        // Only packets that a caller waits for are tracked; without a callback, or with a
        // non-positive limit, the frame is fire-and-forget.
        if (cmdPacket.getBleTaskCallback() != null && cmdPacket.getLimitTime() > 0) {
            pendingPackets.add(cmdPacket);
        }
        writePipe.write(cmdPacket.getCmdInfo());
    }

    private void readPacket(CmdPacket cmdPacket) {
        ReadPipe readPipe = (ReadPipe) cmdPacket.getPipe();
        if (readPipe != null) {
            readPipe.read(cmdPacket.getCmdInfo());
        }
    }

    @Override
    public void send(CmdInfo info) {
        // Only command codes 66, 67 and 68 are sent, each with its own upgrade command flag; 68
        // goes through the no-response data pipe when that mode is on. Any other code is dropped
        // without a callback.
        switch (info.getCmd()) {
            case 66:
                sendCommand(info, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_APP, devicePipes.get(WRITE_WITH_RESPONSE_PIPE));
                break;
            case 67:
                sendCommand(info, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_APP, devicePipes.get(WRITE_WITH_RESPONSE_PIPE));
                break;
            case 68:
                if (noResponseMode) {
                    sendCommand(info, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP, devicePipes.get(DATA_OUT_PIPE));
                } else {
                    sendCommand(info, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP, devicePipes.get(WRITE_WITH_RESPONSE_PIPE));
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void read(CmdInfo info) {

    }

    @Override
    protected void init(BluetoothGatt bluetoothGatt) {
        // Queued packets are flushed only when the base class's pipeCacheQueue is empty, and
        // before super.init runs; otherwise they stay in waitingPackets.
        if (pipeCacheQueue.isEmpty()) {
            Iterator<CmdPacket> iterator = waitingPackets.iterator();
            while (iterator.hasNext()) {
                CmdPacket packet = iterator.next();
                writePacket(packet);
                iterator.remove();

            }
            Iterator<CmdPacket> iterator2 = pendingReads.iterator();
            while (iterator2.hasNext()) {
                CmdPacket packet = iterator2.next();
                readPacket(packet);
                iterator2.remove();

            }
        }
        super.init(bluetoothGatt);
    }

    @Override
    public void onInitFail(String error) {
        super.onInitFail(error);
        failPendingCommands();
    }

    /**
     * Pipe tasks are cleaned, and every queued write or read fails with an InitiatedException
     * tagged with its CmdInfo, so callers waiting on them are released. pendingPackets is left as
     * it is.
     */
    private void failPendingCommands() {
        for (Pipe pipe : pipeQueue) {
            pipe.cleanTask();
        }
        Iterator<CmdPacket> iterator3 = waitingPackets.iterator();
        while (iterator3.hasNext()) {
            CmdPacket packet = iterator3.next();
            IBleCallback callback = packet.getBleTaskCallback();
            if (callback != null) {
                callback.onFailure(new InitiatedException().setTag(packet.getCmdInfo()));
            }
            iterator3.remove();
        }
        Iterator<CmdPacket> iterator4 = pendingReads.iterator();
        while (iterator4.hasNext()) {
            CmdPacket packet = iterator4.next();
            if (packet.getBleTaskCallback() != null) {
                packet.getBleTaskCallback().onFailure(new InitiatedException().setTag(packet.getCmdInfo()));
            }
            iterator4.remove();
        }
    }

    /**
     * Single worker thread offered to callers through getExecutor; nothing here submits work to
     * it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public ExecutorService getExecutor() {
        return executor;
    }
}
