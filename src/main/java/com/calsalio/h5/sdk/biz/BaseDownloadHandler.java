/*
 * Handles the user-facing side of a plug download: new version, start, progress and completion.
 * Each event goes to the H5PlugController taken from the PlugHandler. When there is no controller,
 * the class shows its own dialogs instead: an update prompt on the current activity and a loading
 * dialog between onStart and onComplete. Subclasses call these protected hooks, with onStart
 * before onComplete, because onComplete only hides what onStart showed.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.library.h5.base.PlugActivityAction;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonLoadingDialog;
import com.calsalio.ui.sdk.CustomDialog;
import com.calsalio.ui.sdk.DialogCallbacks;
import com.calsalio.ui.sdk.manager.DialogManager;

public abstract class BaseDownloadHandler {
    protected com.calsalio.library.h5.base.PlugHandler onHFiveDownListener;
    protected com.calsalio.library.h5.H5PlugController downListener;
    protected Context context;

    protected Activity currentActivity;

    private CommonDialog commonDialog;
    private CommonLoadingDialog commonLoadingDialog;
    private CustomDialog mCustomDialog;

    /**
     * With this constructor downListener stays null, so every hook falls back to the built-in
     * dialogs.
     */
    public BaseDownloadHandler(Context ctx) {
        this.context = ctx;
    }

    /**
     * downListener is the handler's controller; if that controller is null, the dialog fallbacks
     * are used as with the Context constructor.
     */
    public BaseDownloadHandler(com.calsalio.library.h5.base.PlugHandler listener) {
        this.onHFiveDownListener = listener;
        context = onHFiveDownListener.getContext();
        if (listener != null) {
            downListener = listener.getController();
        }
    }

    /**
     * Without a controller, this must be set before onNewVersion or the new-version event is
     * dropped. With a controller, this activity is the one handed to the action.
     */
    public void setCurrentActivity(Activity context){
        this.currentActivity=context;
    }

    public Context getContext() { return this.context; }

    protected void onNewVersion(final H5DevicePlugBean h5DevicePlugInfo, final PlugActivityAction activityAction) {
        if (downListener != null) {
            if (activityAction!=null) {
                activityAction.setActivity(currentActivity);
            }
            downListener.execute(h5DevicePlugInfo, activityAction);
        } else {
            if (currentActivity != null) {
                showUpdateDialog(currentActivity, h5DevicePlugInfo, activityAction);
            }
        }
    }

    protected void onStart() {
        if (downListener != null) {
            downListener.start();
        } else {
            if (context!=null) {
                Logc.debug("=========>onStart");
                String loadMessage = context.getString(R.string.common_h5_loading_device_page);

                // A registered loading provider takes precedence. Its returned dialog is kept in
                // mCustomDialog so hideLoadingDialog can hand the same instance back to it.
                if (DialogManager.getInstance().getLoadingDialogProvider() != null) {
                    mCustomDialog = (CustomDialog) DialogManager.getInstance().getLoadingDialogProvider().showLoading((Activity) context, loadMessage);
                } else {
                    // The fallback dialog is built once and then reused, so later onStart calls
                    // keep the first message and the cancelable setting.
                    if (commonLoadingDialog == null) {
                        commonLoadingDialog = new CommonLoadingDialog(context);
                        commonLoadingDialog.setCancelable(true);
                        commonLoadingDialog.setLoadingText(loadMessage);
                    }
                    commonLoadingDialog.show();
                }
            }
        }
    }

    /**
     * Progress only reaches a controller; the fallback loading dialog shows no progress.
     */
    protected void onProgress(float bytesRead) {
        if (downListener != null) {
            downListener.setProgress(bytesRead);
        }
    }

    protected void onComplete() {
        Logc.debug("=========>onComplete "+downListener);
        if (downListener != null) {
            downListener.stop();
        } else {
            hideLoadingDialog();
        }
    }

    /**
     * The fallback dialog is released only while it is showing. A dialog the user already
     * cancelled stays referenced and is shown again by the next onStart.
     */
    private void hideLoadingDialog(){
        if (DialogManager.getInstance().getLoadingDialogProvider() != null) {
            DialogManager.getInstance().getLoadingDialogProvider().hideLoading(mCustomDialog);
        } else {
            Logc.debug("=========>hideLoadingDialog");
            if (commonLoadingDialog != null) {
                if (commonLoadingDialog.isShowing()) {
                    commonLoadingDialog.dismiss();
                    commonLoadingDialog = null;
                }
            }
        }
    }

    private void showUpdateDialog(final Context activity, final H5DevicePlugBean h5DevicePlugInfo, final PlugActivityAction activityAction) {
        commonDialog = new CommonDialog(activity);
        commonDialog.setTitleText(activity.getString(R.string.common_h5_has_new_version_title));
        String tipMessage;
        // When a release note is present, it is appended on a new line below the standard message.
        if (TextUtils.isEmpty(h5DevicePlugInfo.getReleaseNote())) {
            tipMessage = activity.getString(R.string.common_h5_has_new_version_message);
        } else {
            tipMessage = activity.getString(R.string.common_h5_has_new_version_message) + "\n" + h5DevicePlugInfo.getReleaseNote();
        }
        commonDialog.setMessageText(tipMessage);
        commonDialog.setConfirmText(activity.getString(R.string.common_h5_has_new_version_update));
        commonDialog.setDialogCallback(new DialogCallbacks.DialogClickListener() {
            @Override
            public void onCancelClick() {
                if(null != commonDialog) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            }

            @Override
            public void onConfirmClick(String... strings) {
                // Confirm runs the plug action first and then closes the dialog; cancel only
                // closes it.
                if(activityAction!=null) {
                    activityAction.run();
                }
                if(null != commonDialog) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            }
        });
        commonDialog.show();
    }
}
