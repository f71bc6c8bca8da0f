/*
 * Runs a firmware upgrade as an OtaTask: it connects through the shared BleManager, enables
 * notifications, and then runs a queue of two steps, the last of which starts DfuService. Callers
 * must call setContext, then setConfig, then setCallback, because setConfig hands the context to
 * the steps and setCallback connects to the device held in the config. Connection events return
 * here as StatusListener calls, step results as TaskCallback calls, and DFU progress through
 * dfuListener, and all of them become OtaCallback calls.
 */
package com.calsalio.nordicupgrade;

import android.content.Context;
import android.net.Uri;

import com.calsalio.hetbleotasdk.callback.OtaCallback;
import com.calsalio.hetbleotasdk.manager.OtaTask;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.nordicupgrade.callback.StatusListener;
import com.calsalio.nordicupgrade.callback.TaskCallback;
import com.calsalio.nordicupgrade.model.TaskMessage;
import com.calsalio.nordicupgrade.model.UuidConfig;
import com.calsalio.nordicupgrade.task.BleTask;
import com.calsalio.nordicupgrade.task.DfuTargetTask;
import com.calsalio.nordicupgrade.task.IndicateTask;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DfuUpgrader implements OtaTask, TaskCallback, StatusListener
{

    private BleManager bleManager;

    @Override
    public void setContext(Context context)
    {
        // Uses the application context so the stored reference outlives any Activity; init also
        // turns Bluetooth on if it is off.
        this.context = context.getApplicationContext();
        bleManager = BleManager.getInstance();
        bleManager.init(this.context);
        //注册监听
        DfuServiceListenerHelper.registerProgressListener(context, dfuListener);
    }

    @Override
    public void setCallback(OtaCallback callback)
    {
        // The callback is stored before connecting because connection events report through it;
        // connect throws a NullPointerException if setConfig has not run.
        this.upgradeCallback = callback;
        //连接蓝牙
        bleManager.connect(upgradeModel.getDevice(), this, false);
    }

    private Context         context;
    private DfuServiceInitiator dfuInitiator;
    private OtaCallback     upgradeCallback;
    private OtaConfig       upgradeModel;
    private BleTask         currentStep;
    /**
     * Steps run one at a time: nextStep polls the head, and a step's onSuccess polls the next.
     */
    private Queue<BleTask>  stepQueue = new LinkedList<>();

    @Override
    public void setConfig(OtaConfig upgradeConfig)
    {
        this.upgradeModel = upgradeConfig;

        // IndicateTask runs first and DfuTargetTask second; calling setConfig twice queues four
        // steps.
        stepQueue.add(new IndicateTask(context, this));
        stepQueue.add(new DfuTargetTask(context, this));
    }

    @Override
    public void onStartUpgrade()
    {
        // Uses a default UuidConfig, so the UUIDs are its defaults; a false result ends the flow
        // with an error, and no step runs.
        if(!bleManager.enableNotification(true, new UuidConfig(),upgradeCallback)){
            reportError("set characteristic fail");
        }else {
            nextStep();
        }
    }

    private void nextStep()
    {
        if (!stepQueue.isEmpty())
        {
            currentStep = stepQueue.poll();
            currentStep.execute();
        }
        else
        {
            // An empty queue marks the flow as finished at the step level.
            currentStep = null;
        }
    }

    @Override
    public void onComplete()
    {
        //连接断开了
        reportMessage("Disconnected");
    }

    @Override
    public void onMessage(String s)
    {
        // Connection problems arrive here; for example, a connect timeout becomes the error connet
        // fail:Time Out.
        reportError("connet fail:" + s);
    }

    @Override
    public int getType()
    {
        return 1;
    }

    @Override
    public void stop()
    {
        reset();
    }

    @Override
    public void reset()
    {
        DfuServiceListenerHelper.unregisterProgressListener(context, dfuListener);
    }

    /**
     * Maps DFU library progress events to OtaCallback calls, using string resources for the status
     * text; every handler does nothing when no callback is set.
     */
    private final DfuProgressListener dfuListener = new DfuProgressListenerAdapter()
    {
        @Override
        public void onDeviceConnecting(final String deviceAddress)
        {
            if (upgradeCallback != null)
            {
                upgradeCallback.onMessage(context.getResources().getString(R.string.dfu_status_connecting));
            }
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress)
        {
            if (upgradeCallback != null)
            {
                // The DFU start is what reports onStartUpgrade to the caller; the earlier BLE
                // connection does not.
                upgradeCallback.onStartUpgrade();
                upgradeCallback.onMessage(context.getResources().getString(R.string.dfu_status_starting));
            }
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress)
        {
            if (upgradeCallback != null)
            {
                upgradeCallback.onMessage(context.getResources().getString(R.string.dfu_status_switching_to_dfu));
            }
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress)
        {
            if (upgradeCallback != null)
            {
                upgradeCallback.onMessage(context.getResources().getString(R.string.dfu_status_validating));
            }
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress)
        {
            if (upgradeCallback != null)
            {
                upgradeCallback.onMessage(context.getResources().getString(R.string.dfu_status_disconnecting));
            }
        }

        @Override
        public void onDfuCompleted(final String deviceAddress)
        {
            if (upgradeCallback != null)
            {
                // Completion is reported even if context is null; only the status text is skipped.
                if (context != null)
                {
                    upgradeCallback.onMessage(context.getResources().getString(R.string.dfu_status_completed));
                }

                upgradeCallback.onCompleted();
            }
        }

        @Override
        public void onDfuAborted(final String deviceAddress)
        {
            if (upgradeCallback != null)
            {
                upgradeCallback.onMessage(context.getResources().getString(R.string.dfu_status_aborted));
            }
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal)
        {
            if (upgradeCallback != null)
            {
                // Only the percent is forwarded; speed and part counts are dropped.
                upgradeCallback.onProgress(percent);
            }
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message)
        {
            if (upgradeCallback != null)
            {
                // Only the library's message is forwarded, not the error code or type.
                upgradeCallback.onError(message);
            }
        }
    };

    public void reportError(String message)
    {
        if (upgradeCallback != null)
        {
            upgradeCallback.onError(message);
        }
    }

    public void reportMessage(String message)
    {
        if (upgradeCallback != null)
        {
            upgradeCallback.onMessage(message);
        }
    }

    @Override
    public void onStart(TaskMessage taskMessage)
    {

    }

    @Override
    public void onFailure(TaskMessage taskMessage)
    {
        // Reports, for example, IndicateTask : reason; nextStep is not called, so later steps
        // never run.
        reportError(taskMessage.task.getClass().getSimpleName() + " : " + taskMessage.message);
    }

    @Override
    public void onRetry(TaskMessage taskMessage)
    {

    }

    @Override
    public void onSuccess(TaskMessage taskMessage)
    {
        String success = taskMessage.task.getClass().getSimpleName();
        // Only a DfuTargetTask success starts DfuService, passing the config's file and the task's
        // message to the DfuServiceInitiator constructor.
        if (success.equalsIgnoreCase(DfuTargetTask.class.getSimpleName()))
        {
            String filePath = upgradeModel.getFilePath();
            Uri fileUri = Uri.fromFile(new File(filePath));
            new DfuServiceInitiator(taskMessage.message).setDeviceName("DfuTarg").setKeepBond(true).setZip(fileUri, upgradeModel.getFilePath()).start(context, DfuService.class);
        }

        // Advances after every success, so the DFU start above is followed by nextStep, which
        // finds the queue empty.
        nextStep();
    }
}
