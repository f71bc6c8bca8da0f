/*
 * Shows a network progress dialog for the life of a request. onStart runs the base network check
 * and then shows the dialog, and onCompleted and onError dismiss it after the base handling. When
 * isDisCanel is true, cancelling the dialog unsubscribes the request.
 */
package com.zalrivia.library.basecore.http.subscriber;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.zalrivia.library.basecore.R;
import com.calsalio.basic.dlg.HeTCustomNetWorkProgressDialog;

/**
 * 描述说明：<br>
 * 有弹出框的 Subscriber<br>
 */
public abstract class ProgressSubsriber<T> extends BaseSubscriber<T> {
    private HeTCustomNetWorkProgressDialog dialog;

    private Context activity;
    private boolean isDisCanel;

    public ProgressSubsriber(Context context) {
        super(context);
        this.activity = context;
        // Built with common_dialog_style, while the two-argument constructor builds one without
        // it.
        dialog = new HeTCustomNetWorkProgressDialog(context, R.style.common_dialog_style);
    }

    /**
     * @param context
     * @param isDisCanel 对话框取消时是否取消订阅
     */
    public ProgressSubsriber(Context context, boolean isDisCanel) {
        super(context);
        this.activity = context;
        this.isDisCanel = isDisCanel;
        dialog = new HeTCustomNetWorkProgressDialog(context);
    }


    @Override
    public void onCompleted() {
        super.onCompleted();
        dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        dismissProgress();
    }

    @Override
    public void onNext(T t) {
        super.onNext(t);
    }

    @Override
    public void onStart() {
        super.onStart();
        showProgress();
    }


    private void initPorgress() {
        if (dialog == null) {
            dialog = new HeTCustomNetWorkProgressDialog(activity);
        }
        // The listener reads isDisCanel when the dialog is cancelled, so setDisCanel takes effect
        // even after the dialog is shown.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (isDisCanel) {
                    //当key back 的时候取消 RXjava 订阅事件
                    cancel();
                }
            }
        });
    }

    /**
     * 描述说明：<br>
     * 取消订阅<br>
     */
    public void cancel() {
        // Guarded so that a second cancel does nothing.
        if (!isUnsubscribed())
            unsubscribe();
    }

    /**
     * 显示
     */
    private void showProgress() {
        if (dialog == null) {
            dialog = new HeTCustomNetWorkProgressDialog(activity, R.style.common_dialog_style);
        }
        initPorgress();
        dialog.show();
    }

    /**
     * 隐藏
     */
    private void dismissProgress() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                // The dialog's context wraps the one it was built with. Unwrapping one level gives
                // that context, which is checked for a finishing Activity; in that case the dialog
                // is not dismissed.
                ContextWrapper wrapper  = (android.content.ContextWrapper) dialog.getContext();
                Context context         = wrapper.getBaseContext();
                if (context!=null&& context instanceof Activity){
                    if (!((Activity)context).isFinishing()){
                        dialog.dismiss();
                    }
                }else{
                    dialog.dismiss();
                }

            }else{
                dialog.dismiss();
            }
            // Always cleared, so the next showProgress builds a new dialog with
            // common_dialog_style.
            dialog = null;
        }
    }

    public void setDisCanel(boolean disCanel) {
        isDisCanel = disCanel;
    }
}
