/*
 * Writes the one-byte payload 0x01 and waits up to TIMEOUT_MS for an indication, trying up to
 * three times. Success is reported as soon as onIndicate has set indicated. Failure is reported
 * once all tries are used.
 */
package com.calsalio.nordicupgrade.task;

import android.content.Context;

import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.log.Logc;
import com.calsalio.nordicupgrade.callback.TaskCallback;
import com.calsalio.nordicupgrade.model.TaskMessage;

public class IndicateTask extends BleTask {

    private final int indicateRetries = 3;

    public IndicateTask(Context context, TaskCallback callback) {
        super(context, callback);
        payload = new byte[]{0x01};
    }

    @Override
    public void performTask() {
        onStart(new TaskMessage(this));

        int retries = indicateRetries;

        while (retries > 0) {
            if (writeData(payload)) {
                // The wait ends early when onIndicate sets indicated.
                waitWhileBusy(TIMEOUT_MS);
                if (indicated) {
                    onSuccess(new TaskMessage(this));
                    return;
                }
            }
            // A write that fails also uses up a try, so at most three writes are made.
            retries--;
        }
        onFailure(new TaskMessage(this));
    }

    @Override
    protected void onIndicate(byte[] value) {
        Logc.debug("indicate:" + HexUtil.encodeHexStr(value));

        // This flag is what both waitWhileBusy and the check in performTask test.
        indicated = true;
    }

    @Override
    public void onData(byte[] data) {
    }
}
