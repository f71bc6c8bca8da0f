/*
 * Prepares an HTML plug-in bundle for one device on the IntentService worker thread and reports
 * each stage by local broadcast. onHandleIntent reads the device from the intent and calls
 * checkAndLoadPlug, which first makes sure the shared common bundle is on disk, fetching it
 * through requestCommon, handleCommonResult and downloadCommon when it is not, and then runs
 * requestPlugVersion. That compares the server's plug-in version with the one kept in shared
 * preferences and, when needed, downloads and unpacks a new bundle through downloadPlug and
 * unzipPlug. Every stage writes a status code into the shared plugBean and calls
 * sendStatusBroadcast.
 */
package com.calsalio.h5.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.net.api.H5CommonApi;
import com.calsalio.h5.sdk.net.api.H5PlugApi;
import com.calsalio.h5.sdk.http.H5HttpClient;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.bean.H5PlugIntentBean;
import com.calsalio.h5.sdk.bean.H5UserBean;
import com.calsalio.h5.sdk.biz.H5ComStateManager;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.utils.H5CacheHelper;
import com.calsalio.h5.sdk.utils.H5Config;
import com.calsalio.h5.sdk.utils.H5FileUtil;
import com.calsalio.log.Logc;

import java.io.IOException;

import rx.functions.Action0;
import rx.functions.Action1;

public class H5PlugIntentService extends IntentService {

    private final String logTag = H5SdkManager.logPrefix + H5PlugIntentService.class.getSimpleName();

    /**
     * Action of every status broadcast; receivers must register a LocalBroadcastManager receiver
     * for this same string.
     */
    public String receiverAction = "com.calsalio.h5.plug.receiver";
    /**
     * Taken from the intent extra in onHandleIntent; while it is null, checkAndLoadPlug stops
     * after the first status broadcast.
     */
    private H5PlugIntentBean plugIntentBean;
    private DeviceBean deviceBean;
    /**
     * Stored common bundle version read in requestCommon; empty means none is stored yet, which
     * makes any server version trigger a download.
     */
    private String commonVersion = null;
    /**
     * The single status object that every step mutates and re-sends; checkAndLoadPlug replaces it
     * at the start of each run.
     */
    private H5GetPlugBean plugBean;
    /**
     * Set only from the cache in requestPlugVersion, so it stays empty unless a cached bundle path
     * was found; the error handlers use that to decide whether a failure must be reported.
     */
    private String plugPath;
    /**
     * Starts as an empty bean and is replaced only in debug mode, before unzipPlug reads its user
     * id.
     */
    private H5UserBean userBean = new H5UserBean();

    public H5PlugIntentService() {
        super("H5PlugIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The extra key must match the sender's; a missing extra leaves plugIntentBean null.
        plugIntentBean = (H5PlugIntentBean) intent.getSerializableExtra("H5_PLUG_INTENT_BEAN");
        // In debug mode the user is fetched first, because unzipPlug puts the user id in the
        // directory name. An error ends the stream without onCompleted, so checkAndLoadPlug is
        // called from the error handler too.
        if (!H5Config.debugEnabled) {
            checkAndLoadPlug();
        } else {
            H5HttpClient.getInstance().getUser()
                    .subscribe(new Action1<H5UserBean>() {
                        @Override
                        public void call(H5UserBean h5UserBean) {
                            userBean = h5UserBean;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            checkAndLoadPlug();
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            checkAndLoadPlug();
                        }
                    });
        }
    }

    /**
     * Broadcasts status 1000, then picks the next step: when the common directory is present the
     * plug-in check runs at once, otherwise the common bundle is fetched first and downloadCommon
     * calls requestPlugVersion after a successful unpack.
     */
    public void checkAndLoadPlug() {
        plugBean = new H5GetPlugBean();
        if (plugBean != null) {
            plugBean.setStatus(1000);
            sendStatusBroadcast();
        }
        if (plugIntentBean != null) {
            deviceBean = plugIntentBean.getDeviceBean();
            if (ensureCommonReady()) {
                requestPlugVersion();
            } else {
                requestCommon();
            }
        }
    }

    private void requestPlugVersion() {
        //获取更新后插件地址
        final String productId = String.valueOf(deviceBean.getProductId());
        final String deviceId = String.valueOf(deviceBean.getDeviceId());
        // A valid cache lets the caller show the stored page path (status 1003) right away, while
        // the server check below still runs and may replace it.
        if (H5CacheHelper.isProductCacheValid(getApplicationContext(), productId)) {
            plugPath = SharePreferencesUtil.getString(getApplication(), "H5_PRODUCTID_URL_DEV" + productId);
            if (plugBean != null) {
                plugBean.setStatus(1003);
                plugBean.setH5PlugPath(plugPath);
                Logc.debug(logTag, plugPath);
                sendStatusBroadcast();
            }
        }
        H5PlugApi plugApi = new H5PlugApi();
        // 请求
        String productVersion = SharePreferencesUtil.getString(getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);
        plugApi.getPlugInfo(productId, deviceId, TextUtils.isEmpty(productVersion) ? "0" : productVersion)
                .subscribe(new Action1<ApiResult<H5DevicePlugBean>>() {
                    @Override
                    public void call(ApiResult<H5DevicePlugBean> result) {
                        // When a cached path was already broadcast and the server answers with
                        // either of these two codes, only the delayed 1006 status follows and no
                        // download is made.
                        if (result != null && !TextUtils.isEmpty(plugPath) && (result.getCode() == 100022707 || result.getCode() == 100022700)) {
                            postTimeoutStatus();
                            return;
                        }
                        H5DevicePlugBean h5DevicePlugBean = result.getData();
                        //获取插件最新版本号mainVersion
                        final String mainVersion = h5DevicePlugBean.getMainVersion();
                        //获取当前插件版本号
                        final String curVersion = SharePreferencesUtil.getString(getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);
                        // No stored version means the first install, so the bundle is always
                        // downloaded. A different version is downloaded only when the server
                        // status parses to 2; otherwise status 1004 is sent with the server bean,
                        // followed by the delayed 1006. An equal version sends nothing further.
                        if (TextUtils.isEmpty(curVersion)) {
                            downloadPlug(h5DevicePlugBean);
                        } else if (!mainVersion.equalsIgnoreCase(curVersion)) {
                            if (Integer.parseInt(h5DevicePlugBean.getStatus()) == 2) {
                                downloadPlug(h5DevicePlugBean);
                            } else {
                                if (plugBean != null) {
                                    plugBean.setStatus(1004);
                                    plugBean.setH5DevicePlugBean(h5DevicePlugBean);
                                    sendStatusBroadcast();
                                }
                                postTimeoutStatus();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Error handling depends on the exception type and on whether a cached
                        // path was already broadcast.
                        if (throwable != null && throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            int errCode = exception.getCode();
                            if (exception.getCode() == 100022707) {
                                Logc.debug(logTag, exception.toString());
                                if (plugBean != null) {
                                    plugBean.setStatus(1006);
                                    sendStatusBroadcast();
                                }
                            } else if (errCode != 100022707 && errCode != 100022700 || TextUtils.isEmpty(plugPath)) {
                                if (plugBean != null) {
                                    plugBean.setStatus(1005);
                                    plugBean.setErrId(1003);
                                    plugBean.setErrMsg("get h5 path failed " );
                                    sendStatusBroadcast();
                                }
                            } else {
                                if (plugBean != null) {
                                    plugBean.setStatus(1006);
                                    sendStatusBroadcast();
                                }
                            }
                        } else {
                            // Errors that are not ApiException report 1005 only when no cached
                            // path exists; with a cached path the caller keeps the 1003 path it
                            // already received.
                            Logc.i(logTag + "get h5 plug error" + (throwable != null ? throwable.getMessage() : ""));

                            if (TextUtils.isEmpty(plugPath)) {
                                if (plugBean != null) {
                                    plugBean.setStatus(1005);
                                    plugBean.setErrId(1003);
                                    plugBean.setErrMsg("get h5 path failed " );
                                    sendStatusBroadcast();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Returns false only when no common directory is recorded. When one exists, a single
     * H5ComIntentService start is made and the shared checking flag is set, so later calls while
     * the flag is true do not start it again. The flag is not cleared here.
     */
    private boolean ensureCommonReady() {
        boolean commonExist = true;
        String commonDir = H5CacheHelper.getCommonDir(getApplicationContext());
        if (TextUtils.isEmpty(commonDir)) {
            commonExist = false;
        } else if (!H5ComStateManager.getInstance().isCheckingCommon()) {
            Logc.debug(logTag, "check h5 com ");
            Intent intentService = new Intent();
            intentService.setClass(getApplicationContext(), H5ComIntentService.class);
            getApplication().startService(intentService);
            H5ComStateManager.getInstance().setCheckingCommon(true);
        }
        return commonExist;
    }

    /**
     * 请求公共页面路径
     */
    public void requestCommon() {
        // The current app sign serves as the preference key under which the common bundle version
        // is stored; downloadCommon writes that version under the app sign from the server's
        // response.
        final String key = SharePreferencesUtil.getString(getApplicationContext(), "CURRENT_APP_SIGN");
        // Stale common data for this key is cleared before the stored version is read, so the
        // value read below reflects the state after clearing.
        H5CacheHelper.clearStaleCommon(getApplicationContext(), key);
        commonVersion = SharePreferencesUtil.getString(getApplicationContext(), key);
        H5CommonApi commonApi = new H5CommonApi();
        // The raw ApiResult type passes straight to handleCommonResult, which casts the data
        // itself.
        commonApi.getCommonInfo(key).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                handleCommonResult(apiResult);
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleCommonError(throwable);
            }
        });
    }

    /**
     * 处理公共结果
     */
    private void handleCommonResult(ApiResult apiResult) {
        // A non-zero code is only logged; no status is broadcast and the plug-in check does not
        // run.
        if (apiResult.getCode() != 0) {
            Logc.e(logTag, "get h5 common error");
        } else {
            H5DeviceSdkBean h5DeviceSdkBean = (H5DeviceSdkBean) apiResult.getData();
            if (h5DeviceSdkBean != null) {
                // Downloads when no version is stored or the server's main version is numerically
                // higher. For example, stored "3" with server "4" downloads, while "4" with "4"
                // does nothing.
                if (TextUtils.isEmpty(commonVersion)) {
                    downloadCommon(h5DeviceSdkBean);
                } else if (Integer.parseInt(h5DeviceSdkBean.getMainVersion()) > Integer.parseInt(commonVersion)) {
                    downloadCommon(h5DeviceSdkBean);
                }
            }
        }
    }

    /**
     * 处理公共出错
     */
    private void handleCommonError(Throwable throwable) {
        // Code 100022707 ends with 1006. Other API errors report 1005 only when no common version
        // is stored, and any other throwable always reports 1005.
        if (throwable != null && throwable instanceof ApiException) {
            ApiException exception = (ApiException) throwable;
            if (exception.getCode() == 100022707) {
                Logc.debug(logTag, exception.toString());
                if (plugBean != null) {
                    plugBean.setStatus(1006);
                    sendStatusBroadcast();
                }
            } else {
                if (TextUtils.isEmpty(commonVersion)) {
                    if (plugBean != null) {
                        plugBean.setStatus(1005);
                        plugBean.setErrId(1003);
                        plugBean.setErrMsg("get h5 path failed " );
                        sendStatusBroadcast();
                    }
                }
            }
        } else {
            Logc.warn(logTag + "get h5 plug error" + (throwable != null ? throwable.getMessage() : ""));
            if (plugBean != null) {
                plugBean.setStatus(1005);
                plugBean.setErrId(1003);
                plugBean.setErrMsg("get h5 path failed " );
                sendStatusBroadcast();
            }
        }
    }


    private void downloadCommon(final H5DeviceSdkBean h5DeviceSdkBean) {
        // The archive is downloaded into the app cache directory before it is unpacked.
        String cachePath = getApplication().getCacheDir().toString();
        String url = h5DeviceSdkBean.getUrl();
        // An empty URL returns without any broadcast.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Api.getInstance().download(url, cachePath, new DownloadProgressListener() {
            @Override
            public void onStart() {
                Logc.debug(logTag, "on start download common zip");
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logc.warn("return url is " + (throwable != null ? throwable.toString() : ""));
                if (plugBean != null) {
                    plugBean.setStatus(1005);
                    plugBean.setErrId(1003);
                    plugBean.setErrMsg("get h5 path failed " );
                    sendStatusBroadcast();
                }
            }

            @Override
            public void onComplete(String s) {
                Logc.debug(logTag, "on finish download common zip");
                try {
                    String md5 = h5DeviceSdkBean.getFileMd5();
                    // Clearing the stored version under the app sign makes the next requestCommon
                    // see no version and download again.
                    if (TextUtils.isEmpty(s) || TextUtils.isEmpty(md5)) {
                        SharePreferencesUtil.putString(getApplicationContext(),
                                h5DeviceSdkBean.getAppSign(), null);
                        if (plugBean != null) {
                            plugBean.setStatus(1005);
                            plugBean.setErrId(1003);
                            plugBean.setErrMsg("get h5 path failed " );
                            sendStatusBroadcast();
                        }
                        return;
                    }
                    // Unpacking is given the expected MD5; an empty result is treated as failure
                    // and also clears the stored version.
                    String commonDir = H5FileUtil.unpackZip(getApplicationContext(), s, md5);
                    if (TextUtils.isEmpty(commonDir)) {
                        SharePreferencesUtil.putString(getApplicationContext(),
                                h5DeviceSdkBean.getAppSign(), null);
                        if (plugBean != null) {
                            plugBean.setStatus(1005);
                            plugBean.setErrId(1003);
                            plugBean.setErrMsg("get h5 path failed " );
                            sendStatusBroadcast();
                        }
                    } else {
                        // The returned directory is relative to the H5 root, so the root is
                        // prefixed before the size is measured.
                        String versionPath = H5FileUtil.getH5RootPath(getApplicationContext()) + commonDir;
                        long size = H5FileUtil.getDirSize(getApplicationContext(), versionPath);
                        // Size and version are recorded only after a successful unpack, then the
                        // chain continues to the plug-in check.
                        SharePreferencesUtil.putLong(getApplicationContext(), "H5_COMMON_SIZE" + h5DeviceSdkBean.getAppSign(), size);
                        SharePreferencesUtil.putString(getApplicationContext(),
                                h5DeviceSdkBean.getAppSign(), h5DeviceSdkBean.getMainVersion());
                        requestPlugVersion();
                    }
                } catch (IOException e) {
                    Logc.warn(logTag + (e != null ? e.getMessage() : ""));
                    if (plugBean != null) {
                        plugBean.setStatus(1005);
                        plugBean.setErrId(1003);
                        plugBean.setErrMsg("get h5 path failed " );
                        sendStatusBroadcast();
                    }
                }
            }
        });
    }


    /**
     * Sends nothing while plugBean is null.
     */
    private void sendStatusBroadcast() {
        if (plugBean != null) {
            Intent intent = new Intent(receiverAction);
            intent.putExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA", plugBean);
            // Writing the intent to a Parcel and reading it back rebuilds the extras from
            // serialized data. Receivers therefore get the bean's values as they were at send
            // time, not the live plugBean this service keeps changing, for example between
            // progress updates.
            Parcel parcel = Parcel.obtain();
            try {
                intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                intent = Intent.CREATOR.createFromParcel(parcel);
            } finally {
                parcel.recycle();
            }
            // The class loader lets the rebuilt extras resolve the bean class when a receiver
            // reads them.
            intent.setExtrasClassLoader(getClassLoader());
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(intent);
        }
    }

    private void downloadPlug(final H5DevicePlugBean h5DevicePlugBean) {
        String cachePath = getApplication().getCacheDir().toString();

        String url = h5DevicePlugBean.getUrl();
        // A missing URL reports error id 1002, the same id used for download failures, whereas
        // unpack failures use 1003.
        if (TextUtils.isEmpty(url)) {
            if (plugBean != null) {
                plugBean.setStatus(1005);
                plugBean.setErrId(1002);
                plugBean.setErrMsg("get h5 path failed " );
                sendStatusBroadcast();
            }
            return;
        }
        Api.getInstance().download(url, cachePath, new DownloadProgressListener() {
            @Override
            public void onStart() {
                Logc.debug(logTag + "download h5 plug", "onStart");
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // A progress update (status 1002) is broadcast only while the download is still
                // running.
                if (!done) {
                    // The percentage of bytes read out of the total, so 500 of 1000 gives 50. An
                    // unknown length of -1 or 0 gives 100; the clamp holds the result at 100.
                    int progress = contentLength > 0 ? (int) ((float) bytesRead * 100 / contentLength) : 100;
                    if (progress > 100) {
                        progress = 100;
                    }
                    if (plugBean != null) {
                        plugBean.setStatus(1002);
                        plugBean.setProgess(progress);
                        sendStatusBroadcast();
                    }
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logc.warn(logTag + "download h5 plug " + (throwable != null ? throwable.toString() : ""));
                if (plugBean != null) {
                    plugBean.setStatus(1005);
                    plugBean.setErrId(1002);
                    plugBean.setErrMsg("get h5 path failed " );
                    sendStatusBroadcast();
                }
            }

            @Override
            public void onComplete(String filePath) {
                // The downloaded file path goes straight to unzipPlug together with the server
                // bean for its MD5 and version.
                unzipPlug(filePath, h5DevicePlugBean);
            }
        });
    }

    private void unzipPlug(String filePath, H5DevicePlugBean h5DevicePlugBean) {
        try {
            String md5 = h5DevicePlugBean.getFileMd5();
            // Both a file path and an expected MD5 are required before unpacking.
            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)) {
                if (plugBean != null) {
                    plugBean.setStatus(1005);
                    plugBean.setErrId(1003);
                    plugBean.setErrMsg("get h5 path failed " );
                    sendStatusBroadcast();
                }
                return;
            }
            String verDir = H5FileUtil.unpackZip(getApplicationContext(), filePath, md5);
            if (TextUtils.isEmpty(verDir)) {
                if (plugBean != null) {
                    plugBean.setStatus(1005);
                    plugBean.setErrId(1003);
                    plugBean.setErrMsg("get h5 path failed " );
                    sendStatusBroadcast();
                }
                return;
            }

            // The unpacked directory is resolved under the H5 root, then renamed by appending the
            // product id and main version, and the user id in debug mode. Without a product id it
            // keeps its unpacked name.
            String versionPath = H5FileUtil.getH5RootPath(getApplicationContext()) + verDir;
            if (!TextUtils.isEmpty(h5DevicePlugBean.getProductId())) {
                if (H5Config.debugEnabled) {
                    versionPath = H5FileUtil.renameDir(versionPath, versionPath + "_" + userBean.getUserId() +
                            "_productId_" + h5DevicePlugBean.getProductId() + "_version_" + h5DevicePlugBean.getMainVersion());
                } else {
                    versionPath = H5FileUtil.renameDir(versionPath, versionPath + "_productId_" +
                            h5DevicePlugBean.getProductId() + "_version_" + h5DevicePlugBean.getMainVersion());
                }
            }
            // Size, version and page path are stored under per-product keys. requestPlugVersion
            // reads the version and URL keys on the next run, so a matching server version then
            // skips the download.
            long size = H5FileUtil.getDirSize(getApplicationContext(), versionPath);
            SharePreferencesUtil.putLong(getApplicationContext(), "H5_PRODUCTID_SIZE" + h5DevicePlugBean.getProductId(), size);
            // The broadcast page path is the bundle directory followed by "/page".
            String path = versionPath + "/page";
            SharePreferencesUtil.putString(getApplicationContext(), "H5_PRODUCTID_VERSION" + h5DevicePlugBean.getProductId(), h5DevicePlugBean.getMainVersion());
            SharePreferencesUtil.putString(getApplicationContext(), "H5_PRODUCTID_URL_DEV" + h5DevicePlugBean.getProductId(), path);
            if (plugBean != null) {
                plugBean.setStatus(1003);
                plugBean.setH5PlugPath(path);
                sendStatusBroadcast();
            }
            // Status 1003 carries the new path, and the delayed 1006 follows it.
            postTimeoutStatus();
        } catch (IOException e) {
            Logc.e(logTag, e.toString());
            if (plugBean != null) {
                plugBean.setStatus(1005);
                plugBean.setErrId(1003);
                plugBean.setErrMsg("get h5 path failed " );
                sendStatusBroadcast();
            }
        }
    }

    /**
     * Posts to the main looper, so status 1006 is set and broadcast 50 ms later on the main
     * thread. Because each broadcast is a copy, the earlier 1003 broadcast keeps its own status.
     */
    private void postTimeoutStatus() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (plugBean != null) {
                    plugBean.setStatus(1006);
                    sendStatusBroadcast();
                }
            }
        }, 50);
    }
}
