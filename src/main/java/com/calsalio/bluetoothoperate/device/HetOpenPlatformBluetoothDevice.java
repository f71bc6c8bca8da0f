/*
 * Turns CmdInfo requests into framed writes on the write pipe and matches the frames parsed from
 * the notify pipe back to them. While the link is down, send queues a command in waiting; init
 * replays it, and onInitFail fails it. Otherwise send puts the command in pending, whose Pending
 * runnable is its answer timer. onSuccess parses each notification chunk, answers authentication
 * and acknowledges run data, then hands the frame to the first matching pending command and to
 * every subscriber. The shared parser holds both the partial-frame buffer and, after
 * authentication, the session key.
 */
package com.calsalio.bluetoothoperate.device;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.common.CmdConstant.HetCmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformEncrypt;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.bluetoothoperate.pipe.NotifyIndicatePipe;
import com.calsalio.bluetoothoperate.pipe.UuidPacket;
import com.calsalio.bluetoothoperate.pipe.WritePipe;
import com.calsalio.bluetoothoperate.proxy.IHetHistoryListener;
import com.calsalio.bluetoothoperate.utils.Encrypt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A device of the open-platform protocol (service ff12: writes on ff01, notifications on ff02).
 * A command (word 0x00xx) is answered by the frame 0xA0xx; the answer, as a
 * HetOpenPlatformCmdInfo, goes to the command's callback, or a TimeoutException after its limit
 * (5 s by default). The device opens with an authentication request that is answered here; run
 * data reports are acknowledged. A history command (its receive packet an IHetHistoryListener) is
 * answered by numbered frames [index(2), count(2), bytes...], gathered until index reaches count.
 * Subscribed command words get every frame of that word the device sends on its own.
 */
public class HetOpenPlatformBluetoothDevice extends BaseBluetoothDevice implements IBleCallback<byte[]> {
    public static final String SERVICE = "0000ff12-0000-1000-8000-00805f9b34fb";
    public static final String WRITE = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY = "0000ff02-0000-1000-8000-00805f9b34fb";
    public static final String CCC = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Milliseconds to wait for an answer when the command's limitTime is 0 or less.
     */
    private static final int DEFAULT_LIMIT = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WritePipe writePipe;
    /**
     * Commands written and awaiting their answer, in send order.
     */
    private final List<Pending> pending = new ArrayList<>();
    /**
     * Commands sent while not connected.
     */
    private final List<CmdInfo> waiting = new ArrayList<>();
    /**
     * Never emptied; each matching frame reaches every subscriber with that word.
     */
    private final List<CmdInfo> subscribers = new ArrayList<>();

    public HetOpenPlatformBluetoothDevice(String mac) {
        super(mac);
        parser = new HetOpenPlatformParser(null);
        // The write pipe is registered first, so it is set up before the notify pipe and its CCC
        // descriptor write.
        writePipe = new WritePipe(new UuidPacket().setService(SERVICE).setCharacteristic(WRITE));
        registerPipe("write", writePipe);
        NotifyIndicatePipe notify = new NotifyIndicatePipe(new UuidPacket().setService(SERVICE)
                .setCharacteristic(NOTIFY).setDescriptor(CCC), false);
        // Each notification chunk reaches this object through onSuccess.
        notify.registerListener(this);
        registerPipe("notify", notify);
    }

    /** A command waiting for its answer. */
    private class Pending implements Runnable {
        final CmdInfo cmdInfo;
        final int answer;
        final ByteArrayOutputStream history = new ByteArrayOutputStream();

        Pending(CmdInfo cmdInfo) {
            this.cmdInfo = cmdInfo;
            // The word that the device's answer frame carries.
            this.answer = cmdInfo.getCmd() | CmdConstant.ANSWER_FLAG;
        }

        void arm() {
            // Removing first makes arm restart the limit rather than add a second timer; with
            // limitTime 0, each call waits 5000 ms.
            handler.removeCallbacks(this);
            handler.postDelayed(this, cmdInfo.getLimitTime() > 0 ? cmdInfo.getLimitTime() : DEFAULT_LIMIT);
        }

        @Override
        public void run() {
            // The command leaves pending before its failure is reported, so a late answer finds
            // nothing to match.
            pending.remove(this);
            fail(cmdInfo, new TimeoutException());
        }
    }

    public void subscribe(CmdInfo cmdInfo) {
        subscribers.add(cmdInfo);
    }

    @Override
    public void send(CmdInfo info) {
        // A command to a device that is not connected waits for the reconnect.
        if (!isConnected()) {
            waiting.add(info);
            reConnect();
            return;
        }
        final Pending p = new Pending(info);
        // Added before the write, so an answer is matched even if it arrives before the write
        // callback.
        pending.add(p);
        Object data = info.getSendParameter();
        // Only a byte[] send parameter becomes frame data; anything else sends the word alone.
        write(ConvertUtil.intToBytesHigh(info.getCmd(), 2), data instanceof byte[] ? (byte[]) data : null,
                new IBleCallback<CmdInfo>() {
                    @Override
                    public void onSuccess(CmdInfo wire, int code) {
                        // The answer timer starts only once the write succeeded, and not at all if
                        // an answer or a failure already removed the command.
                        if (pending.contains(p)) {
                            p.arm();
                        }
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        handler.removeCallbacks(p);
                        pending.remove(p);
                        fail(p.cmdInfo, exception);
                    }
                });
    }

    @Override
    public void read(CmdInfo info) {
        // A read takes the same path as a send.
        send(info);
    }

    private void write(byte[] word, byte[] data, IBleCallback<CmdInfo> callback) {
        // A separate wire CmdInfo carries the assembled frame, so the caller's command keeps its
        // own send parameter and callback.
        CmdInfo wire = new CmdInfo().setCmd(ConvertUtil.bytesToIntHigh(word)).setBleTaskCallback(callback)
                .setSendParameter(new HetCmdAssemble.Builder().setCommandFlag(word).setData(data).assembleCommand());
        // The authentication answer stays plain: answerAuth sets the session key on the parser
        // before this write, so otherwise the answer would be encrypted with the key it delivers.
        if (!Arrays.equals(word, HetCmdConstant.HET_COMMAND_AUTH_APP)) {
            parser.encode(wire);
        }
        writePipe.write(wire);
    }

    private void fail(CmdInfo cmdInfo, BleException exception) {
        // A history listener hears of the failure first, then the callback gets the exception
        // tagged with the command.
        if (cmdInfo.getReceivePacket() instanceof IHetHistoryListener) {
            ((IHetHistoryListener) cmdInfo.getReceivePacket()).onFail(exception.getDescription());
        }
        if (cmdInfo.getBleTaskCallback() != null) {
            cmdInfo.getBleTaskCallback().onFailure(exception.setTag(cmdInfo));
        }
    }

    @Override
    protected void init(BluetoothGatt bluetoothGatt) {
        // super.init runs first so isConnected is true; otherwise send would put each command
        // straight back into waiting.
        super.init(bluetoothGatt);
        // Copied and cleared before resending, since send can add to waiting while the loop runs.
        List<CmdInfo> queued = new ArrayList<>(waiting);
        waiting.clear();
        for (CmdInfo info : queued) {
            send(info);
        }
    }

    @Override
    public void onInitFail(String error) {
        super.onInitFail(error);
        // Commands that were waiting for this connect fail with InitiatedException.
        List<CmdInfo> queued = new ArrayList<>(waiting);
        waiting.clear();
        for (CmdInfo info : queued) {
            fail(info, new InitiatedException());
        }
    }

    @Override
    public void disconnect() {
        // Timers are cancelled so no TimeoutException arrives after the disconnect.
        for (Pending p : new ArrayList<>(pending)) {
            handler.removeCallbacks(p);
        }
        pending.clear();
        super.disconnect();
    }

    @Override
    public void onSuccess(byte[] chunk, int code) {
        HetOpenPlatformCmdInfo frame;
        try {
            // Returns null until a whole frame has arrived; a parse exception drops the chunk.
            frame = (HetOpenPlatformCmdInfo) parser.parse(chunk);
        } catch (Exception e) {
            return;
        }
        if (frame == null) {
            return;
        }
        frame.setMac(mac);
        int cmd = frame.getCmd();
        // The word is compared as an int built from the constant's two bytes.
        if (cmd == ConvertUtil.bytesToIntHigh(HetCmdConstant.HET_COMMAND_AUTH_DEV)) {
            answerAuth(frame.getRawData());
        } else if (cmd == ConvertUtil.bytesToIntHigh(HetCmdConstant.HET_COMMAND_RUN_DATA_DEV)) {
            // Run data is acknowledged with no data and no callback; the frame still goes on to
            // pending and subscribers below.
            write(HetCmdConstant.HET_COMMAND_RUN_DATA_APP, null, null);
        }
        // A copy is walked because answer removes from pending; only the oldest command with a
        // matching answer word gets this frame.
        for (Pending p : new ArrayList<>(pending)) {
            if (p.answer == cmd) {
                answer(p, frame);
                break;
            }
        }
        for (CmdInfo subscriber : subscribers) {
            if (subscriber.getCmd() == cmd && subscriber.getBleTaskCallback() != null) {
                // Each subscriber gets its own clone; the clone is shallow, so header, data and
                // frame arrays are shared.
                subscriber.getBleTaskCallback().onSuccess(frame.clone(), cmd);
            }
        }
    }

    @Override
    public void onFailure(BleException exception) {
    }

    /**
     * A history answer keeps the command pending: each frame's data after the four index and count
     * bytes is appended to p.history, and the limit restarts. With count 4, frames 1 to 3 report
     * 25, 50 and 75 percent, and frame 4 reports 100, hands over all gathered bytes and ends the
     * command.
     */
    private void answer(Pending p, HetOpenPlatformCmdInfo frame) {
        CmdInfo info = p.cmdInfo;
        if (info.getReceivePacket() instanceof IHetHistoryListener) {
            IHetHistoryListener listener = (IHetHistoryListener) info.getReceivePacket();
            byte[] data = frame.getRawData();
            int index = ConvertUtil.bytesToIntHigh(Arrays.copyOfRange(data, 0, 2));
            int count = ConvertUtil.bytesToIntHigh(Arrays.copyOfRange(data, 2, 4));
            p.history.write(data, 4, data.length - 4);
            if (index < count) {
                listener.onProgress(100 * index / count);
                p.arm();
                return;
            }
            handler.removeCallbacks(p);
            pending.remove(p);
            listener.onProgress(100);
            listener.receiveFinish(p.history.toByteArray());
        } else {
            handler.removeCallbacks(p);
            pending.remove(p);
        }
        // The callback sees only the last frame of a history answer, and the single frame
        // otherwise.
        if (info.getBleTaskCallback() != null) {
            info.getBleTaskCallback().onSuccess(frame, frame.getCmd());
        }
    }

    /**
     * The device asks the app to authenticate. With its first data byte set it wants a session
     * key: a fresh one is sent RC4-sealed with the MAC, and data is encrypted from then on.
     */
    private void answerAuth(byte[] request) {
        byte[] answer = null;
        // A first data byte of zero, or no data at all, means no key: the answer goes out empty,
        // and data stays plain.
        if (request.length > 0 && request[0] != 0) {
            try {
                byte[] key = Encrypt.getRawByString();
                HetOpenPlatformEncrypt crypto = new HetOpenPlatformEncrypt();
                crypto.setKey(key);
                // The key is set before the answer is written, so the following frames in both
                // directions go through it.
                parser.setCrypt(crypto);
                answer = Encrypt.rc4ByMac(mac, key);
            } catch (Exception e) {
                return;
            }
        }
        write(HetCmdConstant.HET_COMMAND_AUTH_APP, answer, new IBleCallback<CmdInfo>() {
            @Override
            public void onSuccess(CmdInfo data, int code) {
                // Ready is reported once the answer was written, not when the device replies.
                onReady();
            }

            @Override
            public void onFailure(BleException exception) {
            }
        });
    }
}
