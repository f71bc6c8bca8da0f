/*
 * Keeps the signed-in user's profile and push registration as a lazily built singleton. Each
 * network call builds a fresh AccountRepository from the given Activity and reports back through
 * ResultCallback; errors always arrive as code -1 and type -1. saveUserInfo writes the profile to
 * three places together: the cachedUser field, an ACache entry under "userModel" and the
 * HetUserInfoBean table. Each non-null save then posts an update event. savePushInfo caches the
 * push values and sets the "push_available" flag, which gates registerPush and unregisterPush, so
 * those two do nothing until it has succeeded.
 */
package com.calsalio.hetloginbizsdk.web;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.ContextHolder;
import com.calsalio.hetloginbizsdk.account.AccountRepository;
import com.calsalio.hetloginbizsdk.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.message.UiMessage;
import com.calsalio.log.Logc;

import java.io.File;

public class UserManager {
    private static UserManager instance = null;

    private String PREFS_NAME = "SP_CLife";

    private String USER_NAME_KEY = "userName";

    private static final String USER_MODEL_KEY = "userModel";

    private ACache cache;

    /**
     * This initializer runs before the constructor body, so the null check there sees whatever
     * ContextHolder held when the singleton was first built.
     */
    private Context context = ContextHolder.getInstance().getContext();

    /**
     * In-memory copy of the profile. saveUserInfo sets it, and each getUserInfo call reloads it
     * from ACache or the database.
     */
    private HetUserInfoBean cachedUser;

    private UserManager() {
        if (context == null) {
            throw new NullPointerException("make sure you have invoked the HetLoginSDKDelegate.init() in your application!");
        }
        cache = ACache.get(context);
    }

    /**
     * The lock is taken only while instance is null. The inner check stops two threads that both
     * saw null from building two managers.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }


    /************************
     *  用户相关操作
     **********************/

    /**
     * 获取用户信息
     */
    public void fetchUserInfo(Activity activity, final ResultCallback<HetUserInfoBean> resultCallback) {
        // The second lambda turns any stream error into onFailure on the callback.
        new AccountRepository(activity).getUser("")
                .subscribe(o -> onFetchSuccess(resultCallback, (ApiResult) o), o -> onFetchError(resultCallback, o));
    }

    /**
     * Passes only the data payload to the callback, with type 0, when the ApiResult code is 0.
     */
    static void onFetchSuccess(ResultCallback resultCallback, ApiResult result) {
        if (result.getCode() == 0) {
            resultCallback.onSuccess(result.getData(), 0);
        }
    }

    /**
     * The message comes from the throwable and may be null.
     */
    static void onFetchError(ResultCallback resultCallback, Throwable e) {
        resultCallback.onFailure(-1, e.getMessage(), -1);
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(Activity activity, final ResultCallback resultCallback, final HetUserInfoBean userInfoBean, int type) {
        new AccountRepository(activity).updateUser(userInfoBean, "")
                .subscribe(o -> handleUpdateResult(userInfoBean, resultCallback, (ApiResult) o), o -> onUpdateError(resultCallback, o));
    }

    /**
     * Once the server reports code 0, this saves the bean that was sent rather than any server
     * data. It then passes the whole ApiResult to the callback, so the update event from
     * saveUserInfo is posted before onSuccess runs.
     */
    private void handleUpdateResult(HetUserInfoBean userInfoBean, ResultCallback resultCallback, ApiResult result) {
        if (result.getCode() == 0) {
            saveUserInfo(userInfoBean);
            resultCallback.onSuccess(result, 0);
        }
    }

    static void onUpdateError(ResultCallback resultCallback, Throwable e) {
        resultCallback.onFailure(-1, e.getMessage(), -1);
    }

    public void uploadAvatar(Activity activity, final ResultCallback resultCallback, File file, int type) {
        new AccountRepository(activity).uploadAvatar(file, "")
                .subscribe(o -> onAvatarUploaded(resultCallback, (ApiResult) o), o -> onUploadError(resultCallback, o));

    }

    /**
     * The returned data is cast to String and stored as the avatar on the current user, and the
     * user is then saved again. The callback's type is result.getCode(), which is 0 on this path.
     */
    final void onAvatarUploaded(ResultCallback resultCallback, ApiResult result) {
        if (result.getCode() == 0) {
            HetUserInfoBean userInfoBean = getUserInfo();
            userInfoBean.setAvatar((String) result.getData());
            saveUserInfo(userInfoBean);
            resultCallback.onSuccess(result.getData(), result.getCode());
        }
    }

    static void onUploadError(ResultCallback resultCallback, Throwable e) {
        resultCallback.onFailure(-1, e.getMessage(), -1);
    }

    /**
     * 登陆后，是否记住
     */
    public void setLoginRemembered(boolean isRemembered) {
        // Mode 0 is Context.MODE_PRIVATE. apply writes the change to disk in the background, while
        // later reads in this process see it at once.
        android.content.SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(USER_NAME_KEY, isRemembered);
        editor.apply();
    }

    public boolean isLoginRemembered() {
        return context.getSharedPreferences(PREFS_NAME, 0).getBoolean(USER_NAME_KEY, false);
    }


    /**********************
     * 用户记录信息
     *************************/

    @Nullable
    public HetUserInfoBean getUserInfo() {
        // Returns null unless LoginModelImpl reports a login. Otherwise ACache wins, and the
        // database is read only when the cache entry is missing, taking the first HetUserInfoBean
        // row.
        HetUserInfoBean item = null;
        if (LoginModelImpl.isLoggedIn()) {
            cachedUser = (HetUserInfoBean) cache.getAsObject(USER_MODEL_KEY);
            if (null == cachedUser) {
                cachedUser = (HetUserInfoBean) new Select().from(HetUserInfoBean.class).executeSingle();
            }
            item = cachedUser;
        }
        return item;
    }

    @Nullable
    public HetUserInfoBean getCachedUserInfo() {
        HetUserInfoBean item = null;
        if (LoginModelImpl.isLoggedIn()) {
            cachedUser = (HetUserInfoBean) cache.getAsObject(USER_MODEL_KEY);
            if (null == cachedUser) {
                cachedUser = (HetUserInfoBean) new Select().from(HetUserInfoBean.class).executeSingle();
            }
            item = cachedUser;
        }
        return item;
    }

    /**
     * Stamps the bean with the current time in milliseconds as a string, then writes it to the
     * field, ACache and the database before posting the update. A null bean is ignored and no
     * event is posted.
     */
    public void saveUserInfo(HetUserInfoBean userModel) {
        if (userModel != null) {
            userModel.setLoginTime(String.valueOf(System.currentTimeMillis()));
            cachedUser = userModel;
            cache.put(USER_MODEL_KEY, cachedUser);
            cachedUser.save();
            notifyUserUpdated();
        }
    }

    /**
     * Removes the ACache entry and every HetUserInfoBean row. A failure is only logged, so callers
     * get no signal.
     */
    public void clearUserInfo() {
        try {
            cache.remove(USER_MODEL_KEY);
            new Delete().from(HetUserInfoBean.class).execute();
        } catch (Exception e) {
            Logc.log(e.getMessage(), false);
        }
    }


    /*********************************************************
     *  push推送相关
     * ****************************************************/
    //注册推送
    public void registerPush(Activity activity) {
        // The three values sent are the ones that savePushInfo cached. A success is ignored and an
        // error is only logged.
        if (SharePreferencesUtil.getBoolean(context, "push_available")) {
            new AccountRepository(activity).bindPush(cache.getAsString("push_deviceId"),
                    cache.getAsString("push_channel_id"),
                    cache.getAsString("push_pattern"))
                    .subscribe(o -> onRegisterPushSuccess((ApiResult) o), o -> logRegisterPushError(o));
        }
    }

    private static void onRegisterPushSuccess(ApiResult o) {
    }

    private static void logRegisterPushError(Throwable o) {
        Logc.logMessage(o.getMessage());
    }

    //注销推送
    public void unregisterPush(Activity activity) {
        // Call this before clearPushInfo, which resets push_available to false and would turn this
        // call into a no-op.
        if (SharePreferencesUtil.getBoolean(context, "push_available")) {
            new AccountRepository(activity).unbindPush(cache.getAsString("push_deviceId"))
                    .subscribe(o -> onUnregisterPushSuccess((ApiResult) o), o -> logUnregisterPushError(o));
        }
    }

    private static void onUnregisterPushSuccess(ApiResult o) {
    }

    private static void logUnregisterPushError(Throwable o) {
        Logc.logMessage(o.getMessage());
    }

    //存储推送
    public void savePushInfo(String type, String deviceId, String channelId) {
        // Both deviceId and type must be non-empty, and channelId may be empty only when type is
        // "2". For example, type "1" with an empty channelId logs an error and stores nothing,
        // while type "2" is stored whatever channelId holds.
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(type)) {
            if (type.equals("2") || !TextUtils.isEmpty(channelId)) {
                cache.put("push_pattern", type);
                cache.put("push_deviceId", deviceId);
                cache.put("push_channel_id", channelId);
                SharePreferencesUtil.putBoolean(context, "push_available", true);
            } else
                Logc.log("百度推送 或者apns推送 channelId 不能为空 !!!", false);
        } else
            Logc.log(" pushDeviceId or  pushType is null !!!", false);
    }

    //清除推送
    public void clearPushInfo() {
        // Removes the three cached push values and clears the flag that gates registerPush and
        // unregisterPush.
        cache.remove("push_deviceId");
        cache.remove("push_pattern");
        cache.remove("push_channel_id");
        SharePreferencesUtil.putBoolean(context, "push_available", false);
    }

    private void notifyUserUpdated() {
        // getUserInfo is read again here, so subscribers receive null when LoginModelImpl reports
        // no login, even though the bean was just saved.
        RxManage.getInstance().post(UiMessage.UpdateMessage.UPDATE_SUCCESS, getUserInfo());
    }
}
