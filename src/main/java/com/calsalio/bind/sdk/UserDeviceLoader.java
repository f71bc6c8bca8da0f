/*
 * Loads the current user's device catalogue (types, brands and products) and mirrors it into local
 * ActiveAndroid tables. loadDevices first fetches the user info, stores the user id in shared
 * preferences and emits any cached catalogue for that id. It then fetches the catalogue from the
 * network, replaces the tables and emits again. When the user-info request fails it falls back to
 * the cached catalogue of the last stored user id. Server-reported failures arrive through
 * onSuccess as an ApiResult with a non-zero code, while thrown errors go to onError.
 */
package com.calsalio.bind.sdk;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.bind.api.BindApi;
import com.calsalio.bind.bean.UserInfoBean;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevBrandBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.module.log.ModuleLog;

import java.util.List;

import rx.functions.Action1;

/**
 * 获取用户设备列表
 **/
public class UserDeviceLoader {

    private static UserDeviceLoader instance = null;

    private UserDeviceLoader() {
    }

    public static UserDeviceLoader getInstance() {
        if (instance == null) {
            synchronized (UserDeviceLoader.class) {
                if (instance == null) {
                    instance = new UserDeviceLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 1. 获取userInfo
     * 2. 获取用户的所有产品列表
     * 3. 并存入数据库
     */
    public void loadDevices(final Action1<ApiResult<DevAllBean>> onSuccess, final Action1<Throwable> onError) {
        BindApi.getInstance().getUserInfo().subscribe(new Action1<ApiResult<UserInfoBean>>() {
            @Override
            public void call(ApiResult<UserInfoBean> userInfoBean) {
                // A null response is passed on as a null result rather than as an error.
                if (userInfoBean == null) {
                    onSuccess.call(null);
                } else {
                    if (userInfoBean.getCode() == 0) {
                        final String userId = userInfoBean.getData().getUserId();
                        // Stored before the device request so the error path below can find the
                        // cache on a later run.
                        SharePreferencesUtil.putString(AppNetDelegate.getAppContext(), USER_KEY, userId);
                        // The cached copy is emitted first so callers can show data before the
                        // network answers; nothing is emitted here when no cache exists.
                        DevAllBean devAllBean = DevAllBean.getData(userId);
                        if (devAllBean != null) {
                            ApiResult<DevAllBean> apiResult = new ApiResult<>();
                            apiResult.setData(devAllBean);
                            apiResult.setCode(0);
                            onSuccess.call(apiResult);
                        }

                        BindApi.getInstance().getAllDeviceDataV2(userId).subscribe(new Action1<ApiResult<DevAllBean>>() {
                            @Override
                            public void call(ApiResult<DevAllBean> devAllBeanApiResult) {
                                if (devAllBeanApiResult == null) {
                                    onSuccess.call(null);
                                } else {
                                    if (devAllBeanApiResult.getCode() == 0) {
                                        DevAllBean devAllBean = devAllBeanApiResult.getData();
                                        try {
                                            if (devAllBean != null) {
                                                devAllBean.setUserId(userId);
                                                // Old rows are deleted on this thread before saving
                                                // starts on its own thread, so the previous
                                                // catalogue's rows are gone before the new ones are
                                                // written.
                                                clearDeviceTables();
                                                ModuleLog.info("========从网络获取");
                                                // Saving is asynchronous, so the onSuccess call
                                                // below can run before the rows are in the database.
                                                saveDevices(devAllBean);
                                                devAllBeanApiResult.setData(devAllBean);
                                            } else {
                                                // Success with no data keeps the existing tables and
                                                // passes the result on unchanged.
                                                ModuleLog.info("========从数据库获取");
                                            }
                                        } catch (Exception e) {
                                            // 忽略异常，结果在 finally 中回调
                                        } finally {
                                            // In finally so the caller gets the network result
                                            // even if clearing or saving throws; the exception
                                            // itself is dropped.
                                            onSuccess.call(devAllBeanApiResult);
                                        }
                                    } else {
                                        // The server error code and message are copied into a new
                                        // result with no data, so callers tell failures apart by
                                        // code.
                                        ApiResult<DevAllBean> apiResult = new ApiResult<>();
                                        apiResult.setCode(devAllBeanApiResult.getCode());
                                        apiResult.setMsg(devAllBeanApiResult.getMsg());
                                        apiResult.setData(null);
                                        onSuccess.call(apiResult);
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A thrown error here goes to onError even when cached data was
                                // already emitted above.
                                onError.call(throwable);
                            }
                        });
                    } else {
                        ApiResult<DevAllBean> apiResult = new ApiResult<>();
                        apiResult.setCode(userInfoBean.getCode());
                        apiResult.setMsg(userInfoBean.getMsg());
                        apiResult.setData(null);
                        onSuccess.call(apiResult);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Offline fallback: uses the user id saved by an earlier run; with none stored, or
                // no cached catalogue for it, the original error is reported.
                String userId = SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), USER_KEY);
                if (!TextUtils.isEmpty(userId)) {
                    DevAllBean devAllBean = DevAllBean.getData(userId);
                    if (devAllBean != null) {
                        ApiResult<DevAllBean> apiResult = new ApiResult<>();
                        apiResult.setData(devAllBean);
                        apiResult.setCode(0);
                        onSuccess.call(apiResult);
                        return;
                    }
                }
                onError.call(throwable);
            }
        });
    }

    private void clearDeviceTables() {
        new Delete().from(DevProductBean.class).execute();
        new Delete().from(DevBrandBean.class).execute(); //品牌
        new Delete().from(DevTypeIdBean.class).execute();
        new Delete().from(DevAllBean.class).execute();
        // Resets the static DevAllBean.data field as well as the deleted rows.
        DevAllBean.data = null;
    }

    private void saveDevices(Object object) {
        // Anything other than a DevAllBean, including null, is ignored.
        if (object == null || !(object instanceof DevAllBean)) {
            return;
        }
        final DevAllBean allBean = (DevAllBean) object;
        allBean.setAppId(AppConstant.APPID);
        Thread saveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // All rows are written in one transaction on a new thread; endTransaction in
                // finally closes it whether or not the loop completes.
                ActiveAndroid.beginTransaction();
                try {
                    // The parent is saved first so each child can be linked to a stored row.
                    allBean.save();
                    List<DevTypeIdBean> deviceTypeVos = allBean.getDeviceTypeVos();
                    if (deviceTypeVos == null) {
                        // With no type list the method leaves before setTransactionSuccessful, so
                        // the transaction ends without being marked successful.
                        return;
                    }
                    for (DevTypeIdBean deviceType : deviceTypeVos) {
                        deviceType.setDevAllBean(allBean);
                        deviceType.save();
                        List<DevProductBean> product = deviceType.getProduct();
                        if (product != null) {
                            for (DevProductBean productBean : product) {
                                // Products listed directly under a type link only to that type;
                                // those under a brand below link to both the brand and the type.
                                productBean.setDevTypeIdBean(deviceType);
                                productBean.save();
                            }
                        }
                        List<DevBrandBean> brand = deviceType.getBrand();
                        if (brand != null) {
                            for (DevBrandBean devBrandBean : brand) {
                                devBrandBean.setDevTypeIdBean(deviceType);
                                devBrandBean.save();
                                List<DevProductBean> product1 = devBrandBean.getProduct();
                                if (product1 != null) {
                                    for (DevProductBean productBean : product1) {
                                        productBean.setDevBrandBean(devBrandBean);
                                        productBean.setDevTypeIdBean(deviceType);
                                        productBean.save();
                                    }
                                }
                            }
                        }
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                    ModuleLog.info("========数据入库完毕");
                }
            }
        });
        saveThread.start();
    }

    /**
     * Preference key under which the last user id is kept for the offline fallback.
     */
    private static final String USER_KEY = "user_bean_key";
}
