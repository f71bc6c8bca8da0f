/*
 * HetProgressDlg implements this; its showLoading may return null, and its hideLoading ignores a
 * null handle.
 */
package com.calsalio.basic.data.http.okhttp.listener;

import android.app.Activity;

/**
 * Shows and hides the loading indicator of a request: showLoading returns a handle that
 * hideLoading gets back.
 */
public interface NetworkLoadingListener {
    Object showLoading(Activity activity, String msg);

    void hideLoading(Object loading);
}
