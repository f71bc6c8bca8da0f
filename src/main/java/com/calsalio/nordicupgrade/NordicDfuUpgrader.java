/*
 * Adapts the Nordic DFU library to the OtaTask interface so a zip firmware file can be sent to a
 * device. setConfig builds a DfuServiceInitiator from the config, setContext stores the context
 * and registers the progress listener, and setCallback stores the UI callback and starts
 * DfuService. The listener turns DFU lifecycle events into OtaCallback calls with localized status
 * text. The call order must be setConfig, then setContext, then setCallback, because start needs
 * both the initiator and the context. reset unregisters the listener and clears the context.
 */
package com.calsalio.nordicupgrade;

import android.content.Context;
import android.net.Uri;

import com.calsalio.hetbleotasdk.callback.OtaCallback;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.manager.OtaTask;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import java.io.File;

/**
 * <pre>
 *     desc   : NordicDFUUpgrade升级实现
 * </pre>
 */
public class NordicDfuUpgrader implements OtaTask {

    private Context context;
    private OtaCallback uiListener;
    private DfuServiceInitiator currentUpgrade;

    /**
     * The listener is registered in setContext and unregistered in reset. Each event is forwarded
     * only when uiListener is set, and it reads strings through context, so context must still be
     * set while events arrive.
     */
    private final DfuProgressListener dfuCallback = new DfuProgressListenerAdapter() {

        @Override
        public void onDeviceConnecting(String deviceAddress) {
            if (null != uiListener) {
                uiListener.onMessage(context.getResources().getString(R.string.dfu_status_connecting));
            }
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            if (null != uiListener) {
                // onStartUpgrade is signalled before the starting status text is sent.
                uiListener.onStartUpgrade();
                uiListener.onMessage(context.getResources().getString(R.string.dfu_status_starting));
            }
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            if (null != uiListener) {
                uiListener.onMessage(context.getResources().getString(R.string.dfu_status_switching_to_dfu));
            }
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            if (null != uiListener) {
                uiListener.onMessage(context.getResources().getString(R.string.dfu_status_validating));
            }
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            if (null != uiListener) {
                uiListener.onMessage(context.getResources().getString(R.string.dfu_status_disconnecting));
            }
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            if (null != uiListener) {
                // onCompleted is signalled before the completed status text is sent.
                uiListener.onCompleted();
                uiListener.onMessage(context.getResources().getString(R.string.dfu_status_completed));
            }
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            if (null != uiListener) {
                uiListener.onMessage(context.getResources().getString(R.string.dfu_status_aborted));
            }
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            if (null != uiListener) {
                // Only the percentage is forwarded. The speed and part counts are dropped.
                uiListener.onProgress(percent);
            }
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            if (null != uiListener) {
                // Only the text is passed on. The numeric error and errorType values are not
                // forwarded.
                uiListener.onError(message);
            }
        }
    };



    @Override
    public void setContext(Context context) {
        this.context = context;
        // Events are delivered only after this registration, so setContext must run before the
        // upgrade starts.
        DfuServiceListenerHelper.registerProgressListener(context, dfuCallback);
    }

    /**
     * currentUpgrade is created in setConfig, so setConfig must have run before this.
     */
    @Override
    public void setCallback(OtaCallback uiListener) {
        this.uiListener = uiListener;
        // Assigning uiListener before start means the field is already set when the first events
        // arrive. This call uses context, so setContext must already have run.
        currentUpgrade.start(context, DfuService.class);
    }

    @Override
    public int getType() {
        return 1;
    }


    @Override
    public void setConfig(OtaConfig otaParam) {
        String address = otaParam.getAddress();
        // An explicit address in the config takes priority. Otherwise the BluetoothDevice supplies
        // both the address and the name, so getDevice() must be non-null when getAddress() returns
        // null.
        if (null != address) {
            currentUpgrade = new DfuServiceInitiator(address);
        }else {
            currentUpgrade = new DfuServiceInitiator(otaParam.getDevice().getAddress()).setDeviceName(otaParam.getDevice().getName());
        }
        // The same file path is given to setZip both as a file Uri and as a path string.
        Uri uri = Uri.fromFile(new File(otaParam.getFilePath()));
        currentUpgrade.setZip(uri, otaParam.getFilePath());
    }

    @Override
    public void stop() {
        // Delegates to reset, which detaches the listener and clears the context.
        reset();
    }

    @Override
    public void reset() {
        DfuServiceListenerHelper.unregisterProgressListener(context, dfuCallback);
        this.context = null;
    }
}
