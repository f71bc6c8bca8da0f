/*
 * Installs a newer plug for a product. onHandleIntent reads the plug from the extra and starts the
 * download, whose progress is broadcast as percentages. unpack checks the MD5, moves the folder to
 * a versioned name and records it. Every step is broadcast as a fresh copy of the shared status
 * bean, so fields set earlier, such as progress, ride along on later codes.
 */
package com.calsalio.h5.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.utils.H5FileUtil;

import java.io.IOException;

/**
 * Downloads a newer plug the user agreed to (the "H5_DEVICE_PLUG_BEAN" extra), unpacks it as
 * the product's plug, records its version, size and page, and reports on H5BasePlugManager's
 * new-plug action: 1000 start, 1002 progress, 1004 the new page's path, 1005 error, 1006 end.
 */
public class H5NewPlugIntentService extends IntentService {
    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app hear it.
     */
    public static final String ACTION = "com.calsalio.h5.new.plug.receiver";
    /** What the next broadcast carries; each broadcast takes its own copy. */
    private final H5GetPlugBean status = new H5GetPlugBean();

    public H5NewPlugIntentService() {
        super("H5NewPlugIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null when the starter put no plug under this key.
        final H5DevicePlugBean plug = (H5DevicePlugBean) intent.getSerializableExtra("H5_DEVICE_PLUG_BEAN");
        // 1000 goes out before any check, so listeners always see a start, even for a missing
        // plug.
        send(1000);
        if (plug == null || TextUtils.isEmpty(plug.getUrl())) {
            // Only 1005 follows a failure; 1006 is sent on success alone.
            fail("no plug to download");
            return;
        }
        Api.getInstance().download(plug.getUrl(), getApplication().getCacheDir().toString(), new DownloadProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Skipped when the length is unknown or 0, which also avoids dividing by zero.
                // Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
                if (contentLength > 0) {
                    status.setProgess((int) (bytesRead * 100 / contentLength));
                    send(1002);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                fail("download failed: " + e);
            }

            @Override
            public void onComplete(String zipPath) {
                unpack(zipPath, plug);
            }
        });
    }

    /**
     * Checks the MD5 while unpacking, renames the top folder to a product and version name,
     * records size, version and page path under product-keyed preferences, and then sends 1004 and
     * 1006.
     */
    private void unpack(String zipPath, H5DevicePlugBean plug) {
        try {
            // Without an MD5 to check, the zip is not unpacked and the step fails.
            String dir = TextUtils.isEmpty(plug.getFileMd5()) ? null : H5FileUtil.unpackZip(getApplicationContext(), zipPath, plug.getFileMd5());
            if (TextUtils.isEmpty(dir)) {
                fail("get h5 path failed");
                return;
            }
            String root = H5FileUtil.getH5RootPath(getApplicationContext()) + dir;
            // Example: folder lamp, product 12, version 3 gives
            // files/h5/lamp_productId_12_version_3; an older folder of that name is deleted first,
            // and if the move fails the unpacked name is used instead.
            String versionPath = H5FileUtil.renameDir(root, root + "_productId_" + plug.getProductId() + "_version_" + plug.getMainVersion());
            String page = versionPath + "/page";
            // Size is taken from the renamed folder, so it covers the whole plug, page folder
            // included.
            SharePreferencesUtil.putLong(getApplicationContext(), "H5_PRODUCTID_SIZE" + plug.getProductId(), H5FileUtil.getDirSize(getApplicationContext(), versionPath));
            SharePreferencesUtil.putString(getApplicationContext(), "H5_PRODUCTID_VERSION" + plug.getProductId(), plug.getMainVersion());
            SharePreferencesUtil.putString(getApplicationContext(), "H5_PRODUCTID_URL_DEV" + plug.getProductId(), page);
            // Set on the shared status so send copies it into the broadcast.
            status.setH5PlugPath(page);
            send(1004);
            // 1004 goes out before 1006, so the path arrives before the end.
            send(1006);
        } catch (IOException e) {
            fail("get h5 path failed " + e.getMessage());
        }
    }

    private void fail(String msg) {
        // Every failure uses error id 1003 with its own message.
        status.setErrId(1003);
        status.setErrMsg(msg);
        send(1005);
    }

    /**
     * A fresh copy per broadcast, so a receiver never sees later changes to status.
     */
    private void send(int code) {
        H5GetPlugBean step = new H5GetPlugBean();
        step.setStatus(code);
        step.setProgess(status.getProgess());
        step.setErrId(status.getErrId());
        step.setErrMsg(status.getErrMsg());
        step.setH5PlugPath(status.getH5PlugPath());
        Intent intent = new Intent(ACTION);
        intent.putExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA", step);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
