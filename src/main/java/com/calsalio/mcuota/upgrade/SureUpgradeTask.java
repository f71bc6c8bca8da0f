/*
 * Sends the upgrade confirmation command CMD_UPGRADE_SURE with an empty payload. Any reply longer
 * than 6 bytes whose bytes 4 and 5 match the confirmation command ID counts as the ACK. The
 * inherited run loop resends the command until that ACK arrives or the retries run out.
 */
package com.calsalio.mcuota.upgrade;

import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.mcuota.ble.OpenPlatformDevice;
import com.calsalio.mcuota.listener.UpgradeListener;
import com.calsalio.mcuota.model.UpgradeEvent;
import com.calsalio.mcuota.protocol.McuProtocolConstants;

import java.util.Arrays;

public class SureUpgradeTask extends UpgradeTask {

    public SureUpgradeTask(OpenPlatformDevice device, UpgradeListener listener) {
        super(device, listener);
    }

    @Override
    public void send() {
        sendCommand(new byte[0], McuProtocolConstants.CMD_UPGRADE_SURE);
    }

    @Override
    protected void handleResponse(byte[] value) {
        if (value.length > 6) {
            byte[] cmdByte = new byte[2];
            System.arraycopy(value, 4, cmdByte, 0, 2);
            if (Arrays.equals(cmdByte, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_DEV)) {
                ackReceived = true;
            }
        }
    }

    @Override
    public void onSuccess(CmdInfo cmdInfo, int cmdType) {
        handleCmdResult(cmdInfo, cmdType);
    }

    /**
     * Takes the device's reply from the command result and checks it for the ACK; the cast assumes
     * the receive packet is a byte array.
     */
    public void handleCmdResult(CmdInfo cmdInfo, int cmdType) {
        handleResponse((byte[]) cmdInfo.getReceivePacket());
    }

    @Override
    public void onFailure(BleException bleException) {
        onError(new UpgradeEvent(bleException.getDescription(), this));
    }
}
