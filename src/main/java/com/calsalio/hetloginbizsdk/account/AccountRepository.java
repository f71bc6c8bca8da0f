/*
 * Turns account and third-party binding operations into ready Observables by filling the inherited
 * AccountApi with a fixed path and a parameter map. Each public method follows one order: fix the
 * path, call setProgressMessage with the activity, the caller's message and that path, build a
 * fresh HetParamsMerge through buildParams with per-endpoint flags, add the endpoint's fields,
 * then call the matching api method with the same path and compose it with RxSchedulers. Because
 * every call creates its own merge, no parameter state is shared between requests. Passwords are
 * MD5-hashed here for checkPassword, updatePassword and setAccount before they reach the map.
 */
package com.calsalio.hetloginbizsdk.account;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.thirdlogin.model.QueryResult;

import java.io.File;
import java.util.List;

import rx.Observable;

public class AccountRepository extends BaseRetrofit<AccountApi> {

    /**
     * Kept for the setProgressMessage calls; the constructor also passes it to setContext so the
     * base class holds the same context.
     */
    private Activity activity;

    public AccountRepository(Activity activity) {
        this.activity = activity;
        setContext(activity);

    }


    /**
     * All four flags are on, so the request is signed, time-stamped and carries the access token;
     * the message only goes to setProgressMessage and is never sent as a field.
     */
    public Observable<ApiResult<List<AccountsBindedBean>>> listBindings(String message) {
        String path = "/v1/user/third/listBind";
        setProgressMessage(activity, message, path);
        HetParamsMerge merge = buildParams(path, true, true, true, true);

        return api.postListBindings(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<List<AccountsBindedBean>>>apply_io_main());
    }



    public Observable<ApiResult<QueryResult>> queryThird(@NonNull String thirdId, @NonNull String type, String message) {
        String path = "/v1/user/third/query";
        setProgressMessage(activity, message, path);
        // Signed and time-stamped but built without the access token, since the third flag is
        // false; thirdId and type are added on top of the base parameters.
        HetParamsMerge merge = buildParams(path, true, true, false, true)
                .add("thirdId", thirdId)
                .add("type", type);

        return api.postQuery(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<QueryResult>>apply_io_main());
    }

    public Observable<ApiResult<AuthModel>> bindThird(@NonNull HetUserInfoBean userInfoBean, String message) {
        String path = "/v1/user/third/bind";
        setProgressMessage(activity, message, path);
        HetParamsMerge merge = buildParams(path, true, true, false, true);

        // thirdId and type are always sent and sync is fixed to "0"; each profile field below is
        // added only when non-empty, so a bean holding just thirdId and type yields only those
        // three extra keys.
        merge.add("thirdId", userInfoBean.getThirdId())
                .add("type", userInfoBean.getType())
                .add("sync", "0");
        if (!TextUtils.isEmpty(userInfoBean.getUserName())) {
            merge.add("userName", userInfoBean.getUserName());
        }
        if (!TextUtils.isEmpty(userInfoBean.getAvatar())) {
            merge.add("avatar", userInfoBean.getAvatar());
        }
        if (!TextUtils.isEmpty(userInfoBean.getSex())) {
            merge.add("sex", userInfoBean.getSex());
        }
        if (!TextUtils.isEmpty(userInfoBean.getBirthday())) {
            merge.add("birthday", userInfoBean.getBirthday());
        }
        if (!TextUtils.isEmpty(userInfoBean.getWeight())) {
            merge.add("weight", userInfoBean.getWeight());
        }
        if (!TextUtils.isEmpty(userInfoBean.getHeight())) {
            merge.add("height", userInfoBean.getHeight());
        }
        if (!TextUtils.isEmpty(userInfoBean.getCity())) {
            merge.add("city", userInfoBean.getCity());
        }

        return api.postBind(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());
    }

    public Observable<ApiResult<String>> relateThird(String thirdId, String type, String account, String password, String message) {
        String path = "/v1/user/third/relate";
        setProgressMessage(activity, message, path);
        // Account and password are passed through unchanged, unlike checkPassword, updatePassword
        // and setAccount, which MD5 the password first.
        HetParamsMerge merge = buildParams(path, true, true, false, true)
                .add("thirdId", thirdId)
                .add("type", type)
                .add("account", account)
                .add("password", password);

        return api.postRelate(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }


    public Observable<ApiResult<String>> relateAccount(@NonNull HetUserInfoBean userInfoBean, String message) {
        String path = "/v1/user/third/account/relate";
        setProgressMessage(activity, message, path);
        // Unlike bindThird, every profile field is added without an emptiness check, and the
        // access token is included because the third flag is true.
        HetParamsMerge merge = buildParams(path, true, true, true, true)
                .add("thirdId", userInfoBean.getThirdId())
                .add("type", userInfoBean.getType())
                .add("userName", userInfoBean.getUserName())
                .add("avatar", userInfoBean.getAvatar())
                .add("sex", userInfoBean.getSex())
                .add("birthday", userInfoBean.getBirthday())
                .add("weight", userInfoBean.getWeight())
                .add("height", userInfoBean.getHeight())
                .add("city", userInfoBean.getCity());
        return api.postRelateAccount(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    public Observable<ApiResult<String>> unbindThird(String type, String message) {
        String path = "/v1/user/third/unbind";
        setProgressMessage(activity, message, path);
        // Only type is added on top of the signed, token-carrying base parameters; no thirdId is
        // sent.
        HetParamsMerge merge = buildParams(path, true, true, true, true).add("type", type);

        return api.postUnbind(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    public Observable<ApiResult<HetUserInfoBean>> getUser(String url) {
        String path = "/v1/user/get";


        // No progress message is registered for this call, and it goes out as GET, so the base
        // parameters travel in the query string.
        HetParamsMerge merge = buildParams(path, true, true, true, true);
        return api.getUserInfo(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<HetUserInfoBean>>apply_io_main());
    }

    public Observable<ApiResult<String>> updateUser(HetUserInfoBean entity, String message) {
        // Fails before any progress message or parameters are set up; the avatar is not part of
        // this update, uploadAvatar sends it separately.
        if (entity == null) {
            throw new NullPointerException("the HetUserInfoBean cannot be null.");
        }

        String path = "/v1/user/update";
        setProgressMessage(activity, message, path);
        HetParamsMerge merge = buildParams(path, true, true, true, true)
                .add("userName" , entity.getUserName())
                .add("sex" , entity.getSex())
                .add("birthday" , entity.getBirthday())
                .add("weight" , entity.getWeight())
                .add("height" , entity.getHeight())
                .add("city" , entity.getCity());

        return api.postUpdateUser(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }
    
    public Observable<ApiResult<String>> uploadAvatar(File file, String message) {
        String path = "/v1/user/uploadAvatar";
        setProgressMessage(activity, message, path);

        HetParamsMerge merge = buildParams(path, true, true, true, true);
        // The file is added under "avatar" with a null third argument, and buildParts then turns
        // the whole merge, base parameters included, into the multipart list.
        merge.addFile("avatar", file, null);
        // Composed with io_main rather than apply_io_main, the only call in this class that
        // differs.
        return api.uploadMultipart(path, merge.buildParts())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    public Observable<ApiResult<String>> checkPassword(String password, String message) {
        String path = "/v1/account/bind/checkPassword";
        setProgressMessage(activity, message, path);
        HetParamsMerge merge = buildParams(path, true, true, true, true);
        // Only the MD5 digest of the password is put in the map.
        merge.add("password", MD5.encrypt(password));

        return api.postCheckPassword(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    public Observable<ApiResult<String>> updatePassword(String currentPassword, String newPassword, String message) {
        String path = "/v1/account/password/update";
        setProgressMessage(activity, message, path);
        // buildDefaultParams is the same as buildParams with all four flags true.
        HetParamsMerge merge = buildDefaultParams(path);
        // Both the current and the new password are MD5-hashed before they enter the map.
        merge.add("oldPassword", MD5.encrypt(currentPassword))
                .add("password", MD5.encrypt(newPassword));

        return api.postUpdatePassword(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    public Observable<ApiResult<String>> getVeriCode(String userAccount, String message) {
        String path = "/v1/account/bind/getVeriCode";
        setProgressMessage(activity, message, path);
        // Signing is turned off here while token and timestamp stay on; as a GET call the account
        // goes into the query string.
        HetParamsMerge merge = buildParams(path, true, false, true, true);
        merge.add("account", userAccount);

        return api.getVeriCode(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    public Observable<ApiResult<String>> setAccount(String userAccount, String password, String verifyCode, String message) {
        String path = "/v1/account/bind/setAccount";
        setProgressMessage(activity, message, path);
        HetParamsMerge merge = buildDefaultParams(path);
        merge.add("account", userAccount);
        // The password is optional: when null or empty it is left out, otherwise its MD5 digest is
        // sent; account and code are always added.
        if (!TextUtils.isEmpty(password)) {
            merge.add("password", MD5.encrypt(password));
        }
        merge.add("code", verifyCode);

        return api.postSetAccount(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }


    /**
     * 推送帐号绑定
     *
     * @deviceId 	    用户手机机身码
     * @channelId 	    推送通道id
     * @pushPattern    离线消息推送形式
     */
    public Observable<ApiResult<String>> bindPush(String deviceId, String channelId, String pushPattern) {
        String path = "/v1/push/bind";


        // Not signed and no progress message; deviceType and keyVersion are fixed literals while
        // the other three values come from the caller.
        HetParamsMerge merge = buildParams(path, true, false, true, true);
        merge.add("deviceId", deviceId)
                .add("channelId", channelId)
                .add("deviceType", "3")
                .add("pushPattern", pushPattern)
                .add("keyVersion", "0");

        return api.postPushBind(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }


    /**
     * 推送帐号解绑
     * @deviceId	            用户手机机身码
     */
    public Observable<ApiResult<String>> unbindPush(String deviceId) {
        String path = "/v1/push/unbind";
        // Same flags as bindPush, with deviceId as the only added field and no progress message.
        HetParamsMerge merge = buildParams(path, true, false, true, true);
        merge.add("deviceId", deviceId);
        return api.postPushUnbind(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }



    /**
     * @desc 构建接口请求参数
     */
    private HetParamsMerge buildParams(@NonNull String path, boolean isHttp, boolean isSign, boolean isAccessToken, boolean isTime) {
        // The flags map in order to isHttps, sign, accessToken and timeStamp; for example
        // buildParams(path, true, false, true, true), as getVeriCode and the push calls use, gives
        // https with token and timestamp but no signature.
        HetParamsMerge merge = new HetParamsMerge();
        merge.setPath(path)
                .isHttps(isHttp)
                .sign(isSign)
                .accessToken(isAccessToken)
                .timeStamp(isTime);

        return merge;
    }

    private HetParamsMerge buildDefaultParams(@NonNull String path) {
        return buildParams(path, true, true, true, true);
    }
}
