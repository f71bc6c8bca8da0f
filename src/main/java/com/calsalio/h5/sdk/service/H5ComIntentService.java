/*
 * Background check of the app's common H5 package. onHandleIntent reads the app sign and asks the
 * cloud, and the result handler compares versions. Only a newer, complete answer leads to a
 * download, which is then unpacked and has its MD5 checked. Size and version are recorded only
 * after a good unpack. Every path that ends the check clears H5ComStateManager's checking flag: a
 * bad answer, a request error, a failed download and the end of unpacking.
 */
package com.calsalio.h5.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;
import com.calsalio.h5.sdk.biz.H5ComStateManager;
import com.calsalio.h5.sdk.net.api.H5CommonApi;
import com.calsalio.h5.sdk.utils.H5FileUtil;
import com.calsalio.log.Logc;

import java.io.IOException;

/**
 * Checks the common H5 package in the background while a plug opens: when the cloud has a
 * newer version than the one recorded under the app sign, downloads and unpacks it and records
 * its version and size; the check ends with H5ComStateManager's flag cleared.
 */
public class H5ComIntentService extends IntentService {
    /**
     * Set at the start of each intent and read again in the result handler; it is also the
     * preference key under which the recorded version is looked up.
     */
    private String appSign;

    public H5ComIntentService() {
        super("H5ComIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        appSign = SharePreferencesUtil.getString(getApplicationContext(), "CURRENT_APP_SIGN");
        // The call is asynchronous, so its result arrives at the handlers built with this service
        // after onHandleIntent returns.
        new H5CommonApi().getCommonInfo(appSign).subscribe(ComResultHandler.of(this), ComErrorHandler.of(this));
    }

    /**
     * Stops when the code is not 0, when the bean or its URL or MD5 is missing, or when a version
     * is recorded and the cloud's is not greater. Example: recorded "3" with cloud "3" stops,
     * cloud "4" downloads, and with nothing recorded any complete bean downloads.
     */
    void handleCommonResult(ApiResult<H5DeviceSdkBean> result) {
        H5DeviceSdkBean bean = result.getData();
        String localVersion = SharePreferencesUtil.getString(getApplicationContext(), appSign);
        if (result.getCode() != 0 || bean == null || TextUtils.isEmpty(bean.getUrl()) || TextUtils.isEmpty(bean.getFileMd5())
                || (!TextUtils.isEmpty(localVersion) && Integer.parseInt(bean.getMainVersion()) <= Integer.parseInt(localVersion))) {
            H5ComStateManager.getInstance().setCheckingCommon(false);
            return;
        }
        download(bean);
    }

    void handleCommonError(Throwable throwable) {
        Logc.warn("h5 common check failed: " + throwable);
        H5ComStateManager.getInstance().setCheckingCommon(false);
    }

    private void download(final H5DeviceSdkBean bean) {
        // Downloads into the app's cache folder; onStart and update are empty, so no progress is
        // reported.
        Api.getInstance().download(bean.getUrl(), getApplication().getCacheDir().toString(), new DownloadProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
            }

            @Override
            public void onFailed(Throwable e) {
                // A failed download ends the check the same way as a failed request.
                handleCommonError(e);
            }

            @Override
            public void onComplete(String zipPath) {
                try {
                    // Returns null on an MD5 mismatch; nothing is recorded then, so the next check
                    // tries again.
                    String dir = H5FileUtil.unpackZip(getApplicationContext(), zipPath, bean.getFileMd5());
                    if (!TextUtils.isEmpty(dir)) {
                        // Measures the unpacked folder under the H5 root, such as files/h5/common.
                        long size = H5FileUtil.getDirSize(getApplicationContext(), H5FileUtil.getH5RootPath(getApplicationContext()) + dir);
                        SharePreferencesUtil.putLong(getApplicationContext(), "H5_COMMON_SIZE" + bean.getAppSign(), size);
                        // Written last, so the version counts as held only after the unpack and
                        // the size succeeded; the key is the sign in the cloud's answer, not the
                        // one read at the start.
                        SharePreferencesUtil.putString(getApplicationContext(), bean.getAppSign(), bean.getMainVersion());
                    }
                } catch (IOException e) {
                    Logc.warn("h5 common unpack failed: " + e);
                }
                // Reached after success, an MD5 mismatch and an unpack IOException alike.
                H5ComStateManager.getInstance().setCheckingCommon(false);
            }
        });
    }
}
