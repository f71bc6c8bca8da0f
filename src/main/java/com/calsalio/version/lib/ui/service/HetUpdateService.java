/*
 * onStartCommand runs on the main thread and hands the transfer to a new thread. Every event and
 * the final stopSelf are routed back through a Handler on the main looper. Each start gets its own
 * thread and startId, so overlapping starts download side by side.
 */
package com.calsalio.version.lib.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.event.HetApkUpdateEvent.ApkUpdateEventType;
import com.calsalio.version.lib.event.VersionEvents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the package of the "appVersion" extra into the "savePath" folder of the app's files,
 * posting progress, success or failure under VersionEvents.UPDATE_DOWNLOAD_EVENT on the main
 * thread. A finished download is remembered as "apkUri" (the file) and "appVersion" (its version
 * code); "updating" is true while a download runs.
 */
public class HetUpdateService extends Service {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra stops this start at once. START_NOT_STICKY keeps the
        // system from restarting the service with a null intent after it is killed.
        final AppVersionBean version = intent == null ? null : (AppVersionBean) intent.getSerializableExtra("appVersion");
        if (version == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String savePath = intent.getStringExtra("savePath");
        // The folder sits inside the app's internal files folder; with no savePath it is
        // AppVersion.
        final File dir = new File(getFilesDir(), savePath == null ? "AppVersion" : savePath);
        SharePreferencesUtil.putBoolean(this, "updating", true);
        new Thread(() -> download(version, dir, startId)).start();
        return START_NOT_STICKY;
    }

    private void download(AppVersionBean version, File dir, int startId) {
        // Named by version code, e.g. app-12.apk, so a repeat download of one version overwrites
        // the same file.
        File apk = new File(dir, "app-" + version.getMainVersion() + ".apk");
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(version.getUrl()).build()).execute();
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            dir.mkdirs();
            // contentLength is -1 when the server gives no length; no progress events are posted
            // then.
            long total = response.body().contentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    // Posts only when the whole percent rises, so there are at most 101 progress
                    // events however many 8 KB chunks arrive.
                    if (percent > lastPercent && total > 0) {
                        lastPercent = percent;
                        post(new HetApkUpdateEvent(ApkUpdateEventType.DOWNLOADING, done, total));
                    }
                }
            }
            SharePreferencesUtil.putString(this, "apkUri", apk.getAbsolutePath());
            // A version code that is not a decimal integer throws here and takes the failure path,
            // which deletes the written file.
            SharePreferencesUtil.putInt(this, "appVersion", Integer.parseInt(version.getMainVersion()));
            post(new HetApkUpdateEvent(ApkUpdateEventType.DOWNLOAD_SUCCESS, done, done));
        } catch (Exception e) {
            Logc.e("HetUpdateService", "download failed: " + e.getMessage());
            // Removes any partial file so that a failed download leaves no file under the
            // version's name.
            apk.delete();
            post(new HetApkUpdateEvent(ApkUpdateEventType.DOWNLOAD_FAIL, 0, 0));
        } finally {
            SharePreferencesUtil.putBoolean(this, "updating", false);
            // stopSelf(startId) stops the service only if no later start has arrived, and it runs
            // on the main thread like onStartCommand.
            mainHandler.post(() -> stopSelf(startId));
        }
    }

    private void post(HetApkUpdateEvent event) {
        mainHandler.post(() -> RxManage.getInstance().post(VersionEvents.UPDATE_DOWNLOAD_EVENT, event));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
