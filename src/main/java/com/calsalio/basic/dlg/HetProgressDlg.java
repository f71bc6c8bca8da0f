/*
 * Two separate paths share this class. show and hide work on the singleton's one dialog field:
 * show first hides any dialog it showed before, so at most one is tracked. showLoading instead
 * creates a new dialog for each request and returns it as the handle without storing it, so
 * hideLoading closes exactly the dialog it was given and leaves the shared one alone.
 */
package com.calsalio.basic.dlg;

import android.app.Activity;
import android.content.Context;

import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;

/**
 * The loading dialog of requests: as NetworkLoadingListener it shows one over the request's
 * activity; getProgressDlg() is a shared one that screens show and hide themselves.
 */
public class HetProgressDlg implements NetworkLoadingListener {
    private static HetProgressDlg progressDlg;
    private HeTCustomNetWorkProgressDialog dialog;

    public static synchronized HetProgressDlg getProgressDlg() {
        if (progressDlg == null) {
            progressDlg = new HetProgressDlg();
        }
        return progressDlg;
    }

    public void show(Context context, String msg) {
        hide();
        dialog = new HeTCustomNetWorkProgressDialog(context);
        dialog.setMessage(msg);
        dialog.show();
    }

    public void hide() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public Object showLoading(Activity activity, String msg) {
        // A missing or finishing activity has no usable window for a dialog, so null is returned,
        // and hideLoading accepts that null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        HeTCustomNetWorkProgressDialog loading = new HeTCustomNetWorkProgressDialog(activity);
        loading.setMessage(msg);
        loading.show();
        return loading;
    }

    @Override
    public void hideLoading(Object loading) {
        HeTCustomNetWorkProgressDialog d = (HeTCustomNetWorkProgressDialog) loading;
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }
}
