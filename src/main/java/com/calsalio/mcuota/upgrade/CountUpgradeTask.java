/*
 * Builds and sends the firmware header command. It reads the whole file, then packs four things
 * into a 9-byte payload: the file length, the packet count for 128-byte packets, a fixed byte and
 * a checksum that sums the file's bytes. The payload goes out as CMD_UPGRADE_COUNT. The inherited
 * run loop calls send and then waits, and handleResponse ends that wait by setting ackReceived
 * when the device's reply carries the matching command ID.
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

public class CountUpgradeTask extends UpgradeTask {

    /**
     * Set only when the path names an existing regular file; otherwise it stays null.
     */
    private File file;

    private final int packetSize = 128;

    public CountUpgradeTask(OpenPlatformDevice device, UpgradeListener listener, String filePath) {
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
        byte[] bytes = new byte[9];
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] firmwareBytes = new byte[fileInputStream.available()];
            fileInputStream.read(firmwareBytes);
            System.arraycopy(ConvertUtil.intToBytesHigh(firmwareBytes.length, 4), 0, bytes, 0, 4);
            // The packet count rounds up: a 1000-byte file gives (1000 + 127) / 128 = 8, and the
            // last packet holds 104 bytes.
            System.arraycopy(ConvertUtil.intToBytesHigh((firmwareBytes.length + packetSize - 1) / packetSize, 2), 0, bytes, 4, 2);
            bytes[6] = (byte) 0x89;
            // 固件所有字节的累加校验和
            int totalChecksum = 0;
            for (int i : firmwareBytes) {
                // Masking makes each byte count as unsigned, so 0xFF adds 255 rather than -1.
                totalChecksum += (i & 0xff);
            }
            System.arraycopy(ConvertUtil.intToBytesHigh(totalChecksum, 2), 0, bytes, 7, 2);
        } catch (IOException e) {
            onError(new UpgradeEvent("read file error", this));
        }
        sendCommand(bytes, McuProtocolConstants.CMD_UPGRADE_COUNT);
    }

    @Override
    protected void handleResponse(byte[] value) {
        // Bytes 4 and 5 of the reply hold its command ID; replies of 6 bytes or fewer are ignored.
        if (value.length > 6) {
            byte[] cmdByte = new byte[2];
            System.arraycopy(value, 4, cmdByte, 0, 2);
            if (Arrays.equals(cmdByte, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_DEV)) {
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
