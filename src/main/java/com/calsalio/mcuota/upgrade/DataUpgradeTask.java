/*
 * Streams the firmware file to the device in 128-byte chunks under CMD_UPGRADE_DATA, each chunk
 * prefixed with a 2-byte packet ID that starts at 1. After each packet, send blocks until
 * handleResponse, fed from the BLE success callback, sets ackReceived; it then reports progress
 * and moves on, and it resends a packet that gets no ACK. When the final chunk is acknowledged it
 * reports 100 percent and finishes.
 */
package com.calsalio.mcuota.upgrade;

import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.mcuota.ble.OpenPlatformDevice;
import com.calsalio.mcuota.listener.UpgradeListener;
import com.calsalio.mcuota.model.UpgradeEvent;
import com.calsalio.mcuota.protocol.McuProtocolConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class DataUpgradeTask extends UpgradeTask {

    private File file;

    private final int packetSize = 128;

    public DataUpgradeTask(OpenPlatformDevice device, UpgradeListener listener, String filePath) {
        super(device, listener);
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            this.file = file;
        } else {
            onError(new UpgradeEvent("No exist file!", this));
        }
    }

    @Override
    public void send() {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] firmwareBytes = new byte[fileInputStream.available()];
            fileInputStream.read(firmwareBytes);

            // 分包发送
            byte[] packetBytes = new byte[packetSize + 2];
            int index = 0;
            // Rounded up and used only for progress; an empty file skips the loop, so nothing is
            // sent.
            int packetCount = (firmwareBytes.length + packetSize - 1) / packetSize;
            int packetId = 1;
            // 发送次数
            int time = 0;
            while (index < firmwareBytes.length) {
                // A chunk that reaches the file's end gets a fresh array sized to the remaining
                // bytes plus the ID; full chunks reuse one buffer, which works because sendCommand
                // sends a clone.
                if (index + packetSize < firmwareBytes.length) {
                    // 有下一个包
                    System.arraycopy(firmwareBytes, index, packetBytes, 2, packetSize);
                } else {
                    // 最后一个包
                    packetBytes = new byte[firmwareBytes.length - index + 2];
                    System.arraycopy(firmwareBytes, index, packetBytes, 2, packetBytes.length - 2);
                }

                // Index and packetId move only on an ACK, so a resent packet keeps its ID.
                System.arraycopy(ConvertUtil.intToBytesHigh(packetId, 2), 0, packetBytes, 0, 2);
                // 发送一次数据并阻塞等待
                sendPacket(packetBytes);
                // On a miss the loop resends the same packet; time counts consecutive misses, so
                // with MAX_RETRIES of 3 a packet goes out at most four times.
                waitForAck(ACK_TIMEOUT_MS);
                if (ackReceived) {
                    // 收到了ACK
                    time = 0;
                    // For a 1000-byte file the eighth packet starts at 896 and carries 104 bytes,
                    // and 896 + 104 = 1000 ends the upload.
                    if (index + packetBytes.length - 2 == firmwareBytes.length) {
                        // 已经没有了
                        onProgress(new UpgradeEvent(100, this));
                        onFinished(new UpgradeEvent("Completed!", this));
                        return;
                    }
                    // Packet 3 of 8 gives 300 / 8 = 37 percent.
                    onProgress(new UpgradeEvent(100 * packetId / packetCount, this));
                    index += packetBytes.length - 2;
                    packetId++;
                    // Cleared so the next packet's wait does not end at once on this ACK.
                    ackReceived = false;
                } else {
                    // 没有收到ACK
                    if (time < MAX_RETRIES) {
                        // 重传
                        time++;
                    } else {
                        // 太多次了回调error
                        onError(new UpgradeEvent("No Ack", this));
                        return;
                    }
                }
            }
        } catch (IOException e) {
            onError(new UpgradeEvent("file error", this));
        }
    }

    /**
     * 发送一包数据
     *
     * @param packet 包
     */
    private void sendPacket(byte[] packet) {
        sendCommand(packet, McuProtocolConstants.CMD_UPGRADE_DATA);
    }

    @Override
    protected void handleResponse(byte[] value) {
        // Only a 10-byte reply whose bytes 4 and 5 carry the data-upgrade command ID qualifies.
        if (value.length == 10) {
            byte[] cmdByte = new byte[2];
            System.arraycopy(value, 4, cmdByte, 0, 2);
            if (Arrays.equals(cmdByte, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_DEV) && value[8] == 0) {
                // 第 8 字节为 0 时视为确认
                ackReceived = true;
            }
        }
    }

    @Override
    public void onSuccess(CmdInfo cmdInfo, int cmdType) {
        handleCmdResult(cmdInfo, cmdType);
    }

    public void handleCmdResult(CmdInfo cmdInfo, int cmdType) {
        handleResponse((byte[]) cmdInfo.getReceivePacket());
    }

    @Override
    public void onFailure(BleException bleException) {
        onError(new UpgradeEvent(bleException.getDescription(), this));
    }
}
