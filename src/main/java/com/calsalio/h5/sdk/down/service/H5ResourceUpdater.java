/*
 * Fetches, caches and reports H5 plugin packages for each device product, plus one shared common
 * package per app sign, sending every outcome through an Action1<H5StatusBean> callback. The three
 * request methods read the cached page path and stored version from shared preferences, keyed by
 * product id. They ask H5PlugApi for plugin info, then use the result codes and a version
 * comparison to report the cache, report a status, or call downloadPlug. downloadPlug saves the
 * zip into the app cache directory and reports percent progress; unpackPlug then unpacks it,
 * renames the folder and writes size, version and page path back to preferences, which the next
 * request reads. requestCommonZip and downloadCommonZip follow the same path for the common
 * package, keyed by app sign.
 */
package com.calsalio.h5.sdk.down.service;

import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.down.bean.H5StatusBean;
import com.calsalio.h5.sdk.net.api.H5CommonApi;
import com.calsalio.h5.sdk.net.api.H5PlugApi;
import com.calsalio.h5.sdk.utils.H5CacheHelper;
import com.calsalio.h5.sdk.utils.H5Config;
import com.calsalio.h5.sdk.utils.H5FileUtil;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.IOException;

import rx.functions.Action1;

public class H5ResourceUpdater {

    private final String TAG = H5SdkManager.logPrefix + H5ResourceUpdater.class.getSimpleName();
    /**
     * Source of the application context, cache directory and current user for every method. It is
     * dereferenced without a null check, so the constructor argument must not be null.
     */
    private H5PlugDownloadIntentService intentService = null;

    public H5ResourceUpdater(H5PlugDownloadIntentService intentService) {
        this.intentService = intentService;
    }

    /**
     * 请求设备详情数据,如果本地缓存有h5,直接通知业务层,本地无版本时再启动下载
     */
    public void requestPlug(final DeviceBean deviceBean, final Action1<H5StatusBean> callback) {

        // The product id becomes the suffix of every plugin preference key, so product 1024 reads
        // "H5_PRODUCTID_URL_DEV1024" and "H5_PRODUCTID_VERSION1024", the same keys unpackPlug
        // writes.
        final String productId = String.valueOf(deviceBean.getProductId());
        final String deviceId = String.valueOf(deviceBean.getDeviceId());
        String h5Url = null;
        // The cached page path is read only while H5CacheHelper calls the product cache valid.
        // Otherwise h5Url stays null, and the callbacks below treat that as having no local copy.
        boolean validFlag = H5CacheHelper.isProductCacheValid(intentService.getApplicationContext(), productId);
        if (validFlag) {
            //缓存有效，获取本地缓存  url
            h5Url = SharePreferencesUtil.getString(intentService.getApplication(), "H5_PRODUCTID_URL_DEV" + productId);
            // The caller can get status (100002, 200001) from the cache before the network
            // answers, and then a second status later. The bean may be null if buildDownBean
            // cannot read page info at that path.
            if (!TextUtils.isEmpty(h5Url) && null != callback) {
                //先通知业务侧存在,再去下载替换
                callback.call(new H5StatusBean(100002, 200001
                        , buildDownBean(h5Url, deviceBean)));
            }
        }

        H5PlugApi api = new H5PlugApi();
        // The query always carries a version string: when nothing is stored, "0" is sent.
        String localVersion = SharePreferencesUtil.getString(intentService.getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);

        if (TextUtils.isEmpty(localVersion))
            localVersion = "0";

        // The anonymous actions below can capture only an effectively final local, so the nullable
        // path is copied here.
        final String finalH5Url = h5Url;

        // subscribe takes two actions: the first handles an ApiResult of any code, and the second
        // handles a thrown error. Each branch below sends at most one status, except where two are
        // sent in a row.
        api.getPlugInfo(productId, deviceId, localVersion)
                .subscribe(new Action1<ApiResult<H5DevicePlugBean>>() {
                    @Override
                    public void call(ApiResult<H5DevicePlugBean> apiResult) {
                        // Codes 100022707 and 100022700 are answered with 200003 only when a
                        // cached path exists. Without one, they fall to the next branch and are
                        // reported as a failure with sub-code 300001.
                        if (null != apiResult && !TextUtils.isEmpty(finalH5Url) && (apiResult.getCode() == 100022707
                                || apiResult.getCode() == 100022700)) {
                            //如果 获取版本口没有返回插件 路径（该版本没有插件）
                            if (null != callback)
                                callback.call(new H5StatusBean(100002, 200003));
                        } else if (apiResult.getCode() != 0) {
                            if (null != callback)
                                callback.call(new H5StatusBean(100002, 200002, apiResult.getMsg() + "," + apiResult.getCode(), 300001));
                        } else {
                            // The device bean is attached to the plugin info so that a download
                            // started from here carries it on to unpackPlug.
                            H5DevicePlugBean entity = apiResult.getData();
                            if (null != entity)
                                entity.setDeviceBean(deviceBean);

                            // The stored version is read again without the "0" default. This
                            // method downloads only when no version was ever stored; any stored
                            // version, even one older than the server's, just yields 200003.
                            String localVersion = SharePreferencesUtil.getString(intentService.getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);
                            if (TextUtils.isEmpty(localVersion)) {
                                //直接走下载之
                                downloadPlug(entity, deviceBean, callback);
                            } else {
                                if (null != callback) {
                                    callback.call(new H5StatusBean(100002, 200003));
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only ApiException carries a server code. Every other throwable goes to
                        // the final else branch.
                        if (null != throwable && throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            int code = exception.getCode();
                            // Code 100022707 is answered with 200003 whether or not a cache
                            // exists, so the inner test below can only match 100022700.
                            if (((ApiException) throwable).getCode() == 100022707) {
                                Logc.debug(TAG, exception.toString());
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200003));
                            } else {
                                //本地缓存，通知刷新 h5
                                if ((code == 100022707 || code == 100022700)
                                        && !TextUtils.isEmpty(finalH5Url)) {
                                    if (null != callback) {
                                        callback.call(new H5StatusBean(100002, 200003));
                                    }
                                } else {
                                    //设备获取异常
                                    if (null != callback) {
                                        // Any other API error is reported as a failure with
                                        // 300002, even if a cached path was already sent at the
                                        // start.
                                        callback.call(new H5StatusBean(100002, 200002, "get h5 path failed" + exception.getMessage(), 300002));
                                    }
                                }
                            }
                        } else {
                            //获取环境异常，请检查手机环境

                            Logc.i(TAG + "get h5 plug error" + (throwable != null ? throwable.toString() : ""));
                            // Errors that are not API errors are reported only when there is no
                            // cached path. With a cache, the caller keeps the earlier 200001 and
                            // gets no further status.
                            if (TextUtils.isEmpty(finalH5Url)) {
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200002, "get h5 path failed:" + (throwable != null ? throwable.getMessage() : ""), 300003));

                            }

                        }
                    }
                });
    }

    /**
     * 请求设备详情数据,如果本地缓存有h5,直接通知业务层,再启动下载
     * 对比版本号查询
     */
    public void requestPlugWithVersionCheck(final DeviceBean deviceBean, final Action1<H5StatusBean> callback) {

        // Same start as requestPlug: the cached path may be sent to the caller first, then the
        // server is asked with the stored version or "0".
        final String productId = String.valueOf(deviceBean.getProductId());
        final String deviceId = String.valueOf(deviceBean.getDeviceId());
        String h5Url = null;
        boolean validFlag = H5CacheHelper.isProductCacheValid(intentService.getApplicationContext(), productId);
        if (validFlag) {
            //缓存有效，获取本地缓存  url
            h5Url = SharePreferencesUtil.getString(intentService.getApplication(), "H5_PRODUCTID_URL_DEV" + productId);
            if (!TextUtils.isEmpty(h5Url) && null != callback)
                //先通知业务侧存在,再去下载替换
                callback.call(new H5StatusBean(100002, 200001,
                        buildDownBean(h5Url, deviceBean)));
        }

        H5PlugApi api = new H5PlugApi();
        String localVersion = SharePreferencesUtil.getString(intentService.getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);

        if (TextUtils.isEmpty(localVersion))
            localVersion = "0";

        final String finalH5Url = h5Url;
        api.getPlugInfo(productId, deviceId, localVersion)
                .subscribe(new Action1<ApiResult<H5DevicePlugBean>>() {
                    @Override
                    public void call(ApiResult<H5DevicePlugBean> apiResult) {
                        // Unlike requestPlug, the no-plugin codes with a cached path send no
                        // status at all here.
                        if (null != apiResult && !TextUtils.isEmpty(finalH5Url) && (apiResult.getCode() == 100022707
                                || apiResult.getCode() == 100022700)) {
                            //如果 获取版本口没有返回插件 路径（该版本没有插件）
                        } else if (apiResult.getCode() != 0) {
                            if (null != callback)
                                callback.call(new H5StatusBean(100002, 200002, apiResult.getMsg() + "," + apiResult.getCode(), 300001));
                        } else {
                            // From this point, entity, newVersion and the parsed status are used
                            // without null checks, so a success code must come with data that has
                            // a main version and a numeric status.
                            H5DevicePlugBean entity = apiResult.getData();
                            if (null != entity)
                                entity.setDeviceBean(deviceBean);

                            // Versions are compared case-insensitively as strings, so "1.0.4"
                            // against a stored "1.0.4" sends no status on the success path.
                            String newVersion = entity.getMainVersion();
                            String localVersion = SharePreferencesUtil.getString(intentService.getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);
                            // When no version is stored, the download starts at once and the
                            // plugin status is not checked.
                            if (TextUtils.isEmpty(localVersion)) {
                                //直接走下载之
                                downloadPlug(entity, deviceBean, callback);
                            } else if (!newVersion.equalsIgnoreCase(localVersion)) {
                                //如果远端版本号与本地版本不一致，检查插件状态
                                int currentStatus = Integer.parseInt(entity.getStatus());
                                // Only status 2 starts a download. For example, with stored
                                // "1.0.3", server "1.0.4" and status "1", the caller gets 200005
                                // with the plugin info, then 200003, and nothing is downloaded.
                                if (currentStatus == 2) {
                                    //远端插件可用
                                    downloadPlug(entity, deviceBean, callback);
                                } else {
                                    //通知需要更新插件（状态非2），不下载
                                    if (null != callback)
                                    {
                                        // The plugin info goes out as the status payload so the
                                        // caller can see the newer version it is not getting.
                                        callback.call(new H5StatusBean(100002, 200005, entity));
                                    }

                                    // This second status follows the 200005 in the same branch, so
                                    // the caller always receives both, in this order.
                                    if (null != callback) {
                                        //可能有缓存
                                        callback.call(new H5StatusBean(100002, 200003));
                                    }
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error handling is the same as in requestPlug: 100022707 always sends
                        // 200003, and 100022700 does so only with a cached path.
                        if (null != throwable && throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            int code = exception.getCode();
                            if (((ApiException) throwable).getCode() == 100022707) {
                                Logc.debug(TAG, exception.toString());
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200003));
                            } else {
                                //本地缓存，通知刷新 h5
                                if ((code == 100022707 || code == 100022700)
                                        && !TextUtils.isEmpty(finalH5Url)) {
                                    if (null != callback)
                                        callback.call(new H5StatusBean(100002, 200003));
                                } else {
                                    //设备获取异常
                                    if (null != callback)
                                        callback.call(new H5StatusBean(100002, 200002, "get h5 path failed" + exception.getMessage(), 300002));
                                }
                            }
                        } else {
                            //获取环境异常，请检查手机环境

                            Logc.i(TAG + "get h5 plug error" + (throwable != null ? throwable.toString() : ""));
                            // Errors that are not API errors reach the callback only when there is
                            // no cached path.
                            if (TextUtils.isEmpty(finalH5Url))
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200002, "get h5 path failed:" + (throwable != null ? throwable.getMessage() : ""), 300003));


                        }
                    }
                });
    }

    /**
     * 请求设备详情数据,不先通知本地缓存,版本不一致时按插件状态下载或通知
     */
    public void requestPlugIgnoringCache(final DeviceBean deviceBean, final Action1<H5StatusBean> callback) {

        final String productId = String.valueOf(deviceBean.getProductId());
        final String deviceId = String.valueOf(deviceBean.getDeviceId());
        H5PlugApi api = new H5PlugApi();

        // The cached path is never sent to the caller up front here. It only decides whether the
        // no-plugin codes and network errors stay silent.
        String h5Url = null;
        boolean validFlag = H5CacheHelper.isProductCacheValid(intentService.getApplicationContext(), productId);
        if (validFlag) {
            //缓存有效，获取本地缓存  url
            h5Url = SharePreferencesUtil.getString(intentService.getApplication(), "H5_PRODUCTID_URL_DEV" + productId);
        }


        // As in the other request methods, the server sees "0" when nothing is stored.
        String localVersion = SharePreferencesUtil.getString(intentService.getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);
        if (TextUtils.isEmpty(localVersion))
            localVersion = "0";

        final String  finalH5Url = h5Url;
        api.getPlugInfo(productId, deviceId, localVersion)
                .subscribe(new Action1<ApiResult<H5DevicePlugBean>>() {
                    @Override
                    public void call(ApiResult<H5DevicePlugBean> apiResult) {
                        // With a cached path, the no-plugin codes send no status.
                        if (null != apiResult && !TextUtils.isEmpty(finalH5Url) && (apiResult.getCode() == 100022707
                                || apiResult.getCode() == 100022700)) {
                            //如果 获取版本口没有返回插件 路径（该版本没有插件）
                        } else if (apiResult.getCode() != 0) {
                            if (null != callback)
                                callback.call(new H5StatusBean(100002, 200002, apiResult.getMsg() + "," + apiResult.getCode(), 300001));
                        } else {
                            H5DevicePlugBean entity = apiResult.getData();
                            if (null != entity)
                                entity.setDeviceBean(deviceBean);

                            String newVersion = entity.getMainVersion();
                            String localVersion = SharePreferencesUtil.getString(intentService.getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);
                            // A download or notice happens when the stored version is empty, the
                            // server version is empty, or the two differ ignoring case. Unlike
                            // requestPlugWithVersionCheck, a first install also needs status 2
                            // before it downloads.
                            if (TextUtils.isEmpty(localVersion) || TextUtils.isEmpty(newVersion) || !newVersion.equalsIgnoreCase(localVersion)) {
                                //如果远端版本号与本地版本不一致，检查插件状态
                                int currentStatus = Integer.parseInt(entity.getStatus());
                                // Status 2 downloads; any other value sends 200005 and then
                                // 200003, as in requestPlugWithVersionCheck.
                                if (currentStatus == 2) {
                                    //远端插件可用
                                    downloadPlug(entity, deviceBean, callback);
                                } else {
                                    //通知需要更新插件（状态非2），不下载
                                    if(null != callback) {
                                        callback.call(new H5StatusBean(100002, 200005, entity));
                                    }

                                    if (null != callback) {
                                        //可能有缓存
                                        callback.call(new H5StatusBean(100002, 200003));
                                    }
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Same ApiException handling as the other request methods.
                        if (null != throwable && throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            int code = exception.getCode();
                            if (((ApiException) throwable).getCode() == 100022707) {
                                Logc.debug(TAG, exception.toString());
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200003));
                            } else {
                                //本地缓存，通知刷新 h5
                                if ((code == 100022707 || code == 100022700)
                                        && !TextUtils.isEmpty(finalH5Url)) {
                                    if (null != callback)
                                        callback.call(new H5StatusBean(100002, 200003));
                                } else {
                                    //设备获取异常
                                    if (null != callback)
                                        callback.call(new H5StatusBean(100002, 200002, "get h5 path failed" + exception.getMessage(), 300002));
                                }
                            }
                        } else {
                            //获取环境异常，请检查手机环境
                            Logc.i(TAG + "get h5 plug error" + (throwable != null ? throwable.toString() : ""));
                            // A network-level error is reported only when no cached path exists.
                            if (TextUtils.isEmpty(finalH5Url))
                                if (null != callback)
                                    callback.call(new H5StatusBean(100002, 200002, "get h5 path failed:" + (throwable != null ? throwable.getMessage() : ""), 300003));


                        }
                    }
                });
    }

    public void downloadPlug(final H5DevicePlugBean bean, final DeviceBean deviceBean, final Action1<H5StatusBean> callback) {

        // The zip is saved into the app cache directory; unpackPlug later unpacks its content
        // under the H5 root path.
        final String dirPath = intentService.getApplication().getCacheDir().toString();
        String url = bean.getUrl();
        // An empty download URL sends failure 300004 without any network call.
        if (!TextUtils.isEmpty(url)) {
            Api.getInstance().download(url, dirPath, new DownloadProgressListener() {
                @Override
                public void onStart() {
                    Logc.debug(TAG + "download h5 plug", "onStart");
                }

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    // Progress is reported only before completion and only when both sizes are
                    // non-negative and the bytes read do not exceed the length. For example, 512
                    // of 2048 bytes gives 25.0.
                    if (!done) {
                        if (bytesRead >= 0 && contentLength >= 0 && contentLength >= bytesRead) {
                            float percent = (float) bytesRead / contentLength * 100;
                            if (null != callback)
                                callback.call(new H5StatusBean(100002, 200004, percent));

                        }
                    }

                }

                @Override
                public void onFailed(Throwable e) {
                    // A failed download sends sub-code 300006, and no preference is changed.
                    Logc.warn(TAG + "download h5 plug " + (e != null ? e.toString() : ""));
                    if (null != callback)
                        callback.call(new H5StatusBean(100002, 200002, "get h5 path failed：" + (e != null ? e.toString() : ""), 300006));

                }

                @Override
                public void onComplete(String zipPath) {
                    // The same plugin info, device bean and callback are passed on, so unpackPlug
                    // can key its writes by the plugin's product id.
                    unpackPlug(zipPath, bean, deviceBean, callback);
                }
            });
        } else {
            //h5path为空
            if (null != callback)
            callback.call(new H5StatusBean(100002, 200002, "get h5 path failed", 300004));
        }

    }

    private void unpackPlug(String fileName, H5DevicePlugBean bean, DeviceBean deviceBean, Action1<H5StatusBean> callback) {
        try {
            String zipMd5 = bean.getFileMd5();
            String result = null;
            // A missing zip path or a missing expected MD5 stops here with 300004, before anything
            // is unpacked or stored.
            if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(zipMd5)) {
                //h5path为空
                if (null != callback)
                    callback.call(new H5StatusBean(100002, 200002, "get h5 path failed", 300004));

                return;
            }
            // unpackZip gets the expected MD5 and returns the unpacked folder name relative to the
            // H5 root. An empty result is treated as an unpack failure.
            result = H5FileUtil.unpackZip(intentService.getApplicationContext(), fileName, zipMd5);
            String h5Path = null;
            if (!TextUtils.isEmpty(result)) {

                String newDirPath = H5FileUtil.getH5RootPath(intentService.getApplicationContext()) + result;

                //增加产品id 和 版本号 到插件路径名称后面
                if (!TextUtils.isEmpty(bean.getProductId())) {
                    // The folder is renamed only when the plugin has a product id. With the
                    // user-id option, folder "abc" for user 42, product 7 and version 1.2 becomes
                    // "abc_42_productId_7_version_1.2", and "0" stands in when there is no user
                    // bean. Without the option it becomes "abc_productId_7_version_1.2".
                    if (H5Config.pathWithUserId) {
                        newDirPath = H5FileUtil.renameDir(newDirPath, newDirPath + "_" + (intentService.getUserBean() == null ? "0" : intentService.getUserBean().getUserId())
                                + "_productId_" + bean.getProductId() + "_version_" + bean.getMainVersion());
                    } else {
                        // renameDir returns the path that is used from here on, so size and page
                        // path follow the renamed folder.
                        newDirPath = H5FileUtil.renameDir(newDirPath, newDirPath +
                                 "_productId_" + bean.getProductId() + "_version_" + bean.getMainVersion());
                    }
                }

                //获取插件大小
                long size = H5FileUtil.getDirSize(intentService.getApplicationContext(), newDirPath);

                // The folder size is stored under "H5_PRODUCTID_SIZE" plus the product id, before
                // the version and path are written.
                SharePreferencesUtil.putLong(intentService.getApplicationContext(), "H5_PRODUCTID_SIZE" + bean.getProductId(), size);
                // The page entry lives in the "page" subfolder, which buildDownBean reads page
                // info from.
                h5Path = newDirPath + "/page";
                //保存到共享配置
                SharePreferencesUtil.putString(intentService.getApplicationContext(), "H5_PRODUCTID_VERSION" + bean.getProductId(), bean.getMainVersion());
                // These two writes are what the request methods read next time: a stored version
                // stops requestPlug from downloading again, and the path is sent up front while
                // the cache is valid.
                SharePreferencesUtil.putString(intentService.getApplicationContext(), "H5_PRODUCTID_URL_DEV" + bean.getProductId(), h5Path);

                // On success the caller gets two statuses in order: 200001 with the bean built
                // from the new page path, then 200003.
                if (null != callback)
                    callback.call(new H5StatusBean(100002, 200001
                            , buildDownBean(h5Path, deviceBean)));
                //下载成功的结论
                if (null != callback)
                    callback.call(new H5StatusBean(100002, 200003));
            } else {
                //解压文件失败
                if (null != callback)
                    callback.call(new H5StatusBean(100002, 200002, "get h5 path failed", 300004));

            }


        } catch (IOException e) {
            // An IOException from unpacking, sizing or renaming sends sub-code 300005. Preferences
            // written before the exception stay as they are.
            Logc.warn(TAG + (e != null ? e.getMessage() : ""));
            //解压文件失败
            if (null != callback)
                callback.call(new H5StatusBean(100002, 200002, "get h5 path failed" + (e != null ? e.getMessage() : ""), 300005));

        }

    }

    /**
     * 请求公共Zip 包
     */
    public void requestCommonZip(final Action1<H5StatusBean> callback) {

        // The app sign is read from "CURRENT_APP_SIGN" and is itself used as the key that holds
        // the common package version.
        String appSign = SharePreferencesUtil.getString(intentService.getApplicationContext(), "CURRENT_APP_SIGN");
        // Stale common data for this app sign is cleared before the local version is read, so that
        // read sees the state after the cleanup.
        H5CacheHelper.clearStaleCommon(intentService.getApplicationContext(), appSign);
        // An empty local version means the common package is downloaded whatever version the
        // server offers.
        final String localVersion = SharePreferencesUtil.getString(intentService.getApplicationContext(), appSign);

        H5CommonApi api = new H5CommonApi();
        api.getCommonInfo(appSign)
                .subscribe(new Action1<ApiResult<H5DeviceSdkBean>>() {
                    @Override
                    public void call(ApiResult<H5DeviceSdkBean> apiResult) {
                        // Common package statuses use module code 100001, which keeps them apart
                        // from the plugin statuses sent under 100002.
                        if (apiResult.getCode() != 0) {
                            Logc.e(TAG,"get h5 common error:" + apiResult.getMsg());
                            if (null != callback)
                                callback.call(new H5StatusBean(100001, 200002, apiResult.getMsg() + "," + apiResult.getCode(), 300001));
                        } else {
                            H5DeviceSdkBean entity = apiResult.getData();
                            if (null != entity) {
                                // Versions are compared as decimal integers, so "12" beats "9",
                                // while an equal or lower server version sends no status. Both
                                // values must parse as int.
                                if (TextUtils.isEmpty(localVersion)) {
                                    //如果本地版本空 下载
                                    downloadCommonZip(entity, callback);
                                } else {
                                    //获取最新版本号和 本地 SharePerference 中比较各app 不同
                                    // 如果大于本地版本口 下载文件

                                    if (Integer.parseInt(entity.getMainVersion()) > Integer.parseInt(localVersion)) {
                                        //本地版本口小于最新版,需要下载
                                        downloadCommonZip(entity, callback);
                                    }

                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (null != throwable && throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            // Code 100022707 sends 200003 whatever the local version.
                            if (((ApiException) throwable).getCode() == 100022707) {
                                Logc.debug(TAG, exception.toString());
                                if (null != callback)
                                    callback.call(new H5StatusBean(100001, 200003));
                            } else {
                                // Other API errors are reported only when no local version is
                                // stored; with one, the caller hears nothing.
                                if (TextUtils.isEmpty(localVersion)) {
                                    if (null != callback)
                                        callback.call(new H5StatusBean(100001, 200002, "get h5 path failed,code:" + exception.getCode(), 300002));
                                }
                            }
                        } else {
                            //获取环境异常，请检查手机环境
                            Logc.warn(TAG + "get h5 plug error" + (throwable != null ? throwable.toString() : ""));

                            // Unlike the plugin methods, errors that are not API errors are always
                            // reported, with 300003.
                            if (null != callback)
                                callback.call(new H5StatusBean(100001, 200002, "get h5 path failed" + (throwable != null ? throwable.getMessage() : ""), 300003));

                        }
                    }
                });
    }

    private void downloadCommonZip(final H5DeviceSdkBean entity, final Action1<H5StatusBean> callback) {


        String dirPath = intentService.getApplication().getCacheDir().toString();
        String url = entity.getUrl();
        // With an empty download URL, no status is sent and nothing is downloaded.
        if (!TextUtils.isEmpty(url)) {
            Api.getInstance().download(url, dirPath, new DownloadProgressListener() {
                @Override
                public void onStart() {
                    Logc.i(TAG + "on start download common zip");
                }

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    if (!done) {
                        // The same progress guard as downloadPlug applies, sent under module
                        // 100001.
                        if (bytesRead >= 0 && contentLength >= 0 && contentLength >= bytesRead) {
                            //下载中
                            float percent = (float) bytesRead / contentLength * 100;
                            if (null != callback)
                                callback.call(new H5StatusBean(100001, 200004, percent));

                        }
                    }

                }

                @Override
                public void onFailed(Throwable e) {
                    // The failure is logged, and sub-code 300006 is sent; the stored version is
                    // left unchanged.
                    Logc.warn("return url is " + (e != null ? e.toString() : ""));

                    if (null != callback)
                        callback.call(new H5StatusBean(100001, 200002, "get h5 path failed" + (e != null ? e.toString() : ""), 300006));
                }

                @Override
                public void onComplete(String zipPath) {

                    Logc.i(TAG + "on finish download common zip");
                    try {
                        String zipMd5 = entity.getFileMd5();
                        String result = null;
                        String newDirPath;
                        // A missing zip path or MD5 writes null as the stored version, so that a
                        // later requestCommonZip can see it as empty and download again, then
                        // sends 300004.
                        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(zipMd5)) {
                            //解压失败
                            SharePreferencesUtil.putString(intentService.getApplicationContext(), entity.getAppSign(), null);
                            if (null != callback)
                                callback.call(new H5StatusBean(100001, 200002, "get h5 path failed", 300004));

                            return;
                        } else {
                            // unpackZip checks the archive against the expected MD5 and returns
                            // the folder name relative to the H5 root.
                            result = H5FileUtil.unpackZip(intentService.getApplicationContext(), zipPath, zipMd5);
                        }
                        if (!TextUtils.isEmpty(result)) {
                            // Unlike plugins, the common folder is not renamed, so its path is the
                            // H5 root plus the unpacked name.
                            newDirPath = H5FileUtil.getH5RootPath(intentService.getApplicationContext()) + result;
                            //获取插件大小
                            long size = H5FileUtil.getDirSize(intentService.getApplicationContext(), newDirPath);
                            //保存到共享配置
                            SharePreferencesUtil.putLong(intentService.getApplicationContext(), "H5_COMMON_SIZE" + entity.getAppSign(), size);
                            // The version is stored only after a successful unpack, so an
                            // interrupted run does not suppress the next download.
                            SharePreferencesUtil.putString(intentService.getApplicationContext(), entity.getAppSign(), entity.getMainVersion());
                            //解压成功发通知
                            if (null != callback)
                                callback.call(new H5StatusBean(100001, 200001, (Object) newDirPath));

                        } else {
                            //解压失败
                            SharePreferencesUtil.putString(intentService.getApplicationContext(), entity.getAppSign(), null);
                            // An empty unpack result also writes null as the stored version before
                            // sending 300004.
                            if (null != callback)
                                callback.call(new H5StatusBean(100001, 200002, "get h5 path failed", 300004));

                        }
                    } catch (IOException e) {
                        // IOException sends 300005, and the stored version is left as it was.
                        Logc.warn(TAG + (e != null ? e.toString() : ""));
                        if (null != callback)
                            callback.call(new H5StatusBean(100001, 200002, "get h5 path failed" + (e != null ? e.getMessage() : ""), 300005));

                    }
                }
            });
        }
    }

    /**
     * 共用的构造data
     */
    private H5DownBean buildDownBean(String h5Url, DeviceBean deviceBean) {
        H5DownBean bean = null;
        // Page info is read from the given page path. When it cannot be read, the method returns
        // null, and callers still send 200001 with that null payload.
        H5DevicePageMessBean devicePageMessBean = H5FileUtil.readPageMess(h5Url);
        if (null == devicePageMessBean) {
            bean = null;
        } else {
            bean = new H5DownBean();
            bean.setDevicePageMessBean(devicePageMessBean);
            String path = devicePageMessBean.getH5LocalPathUrl();
            Uri uri = Uri.fromFile(new File(path));
            String opentUrl = uri.toString() + "/index.html";
            // The pack parameters hold the device bean and the open URL, and the same URL is set
            // on the returned bean.
            H5PackParamBean app = new H5PackParamBean();
            app.setDeviceBean(deviceBean);
            app.setH5OpenUrl(opentUrl);

            bean.setPackParamBean(app);
            bean.setUrl(opentUrl);

            // The JSON is built only for the verbose log and is not returned.
            String json = GsonUtil.getInstance().toJson(app);
            Logc.verbose("dev.json:" + json);
        }

        return bean;
    }

}
