/*
 * Runs WeChat sign-in as one process-wide instance. login checks that WeChat is installed, stores
 * the activity, listener and bind flag in fields, and sends an auth request. WeChat's answer comes
 * back through handleIntent, which the SDK turns into an onResp call on this same instance. onResp
 * passes a Callable to deliver, which exchanges the code, stores the token set and fetches the
 * profile on an io thread, then routes the result on the main thread. Because the state lives in
 * fields, a second login before the first answer replaces the listener that answer will reach.
 * deliver and isInstalled are package-private so other classes of this package can reuse them.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calsalio.hetloginbizsdk.account.AccountRepository;
import com.calsalio.share.model.ShareConfig;
import com.calsalio.thirdlogin.api.WXAuthApi;
import com.calsalio.thirdlogin.callback.ApiSubscriber;
import com.calsalio.thirdlogin.callback.LoginListener;
import com.calsalio.thirdlogin.manager.WXAuthManager;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.WXAuthModel;
import com.calsalio.thirdlogin.model.exception.ApiException;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * WeChat sign-in through the WeChat SDK: the WeChat app is asked for an auth code, its answer comes
 * back through the app's wxapi.WXEntryActivity to handleIntent, and the code is exchanged through
 * WXAuthApi for a token and the user's profile (type "1"). Where WeChat is not installed the
 * listener gets onLoginFailure at once.
 */
public class WxLoginHelper implements IWXAPIEventHandler {
    /**
     * Written into each WeChat profile; queryThird and onAuthSuccess receive it together with the
     * user id.
     */
    public static final String TYPE_WEIXIN = "1";
    /**
     * Created lazily in getInstance; the synchronized method keeps two threads from creating two
     * instances.
     */
    private static WxLoginHelper instance;
    /**
     * Replaced on every login. It stays null until the first login, and handleIntent does nothing
     * until then.
     */
    private IWXAPI api;
    /**
     * Kept from login for onResp, which the SDK calls later without login's arguments.
     */
    private Activity activity;
    private LoginListener listener;
    private boolean bind;

    public static synchronized WxLoginHelper getInstance() {
        if (instance == null) {
            instance = new WxLoginHelper();
        }
        return instance;
    }

    public void login(Activity activity, LoginListener listener) {
        login(activity, listener, false);
    }

    /** With bind, the WeChat user's id goes to onAuthSuccess instead of signing in. */
    public void login(Activity activity, LoginListener listener, boolean bind) {
        String appId = ShareConfig.getInstance().getWxAppId();
        api = WXAPIFactory.createWXAPI(activity, appId, false);
        // This returns before any field is written, so a failed check leaves the previous login's
        // activity, listener and bind flag in place.
        if (!api.isWXAppInstalled()) {
            listener.onLoginFailure(-1, "WeChat is not installed");
            return;
        }
        this.activity = activity;
        this.listener = listener;
        this.bind = bind;
        // Registers the app id with WeChat before the request is sent.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // This scope lets the token obtained later fetch the profile in requestUserInfo.
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds, as text.
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    /** WXEntryActivity hands over the intent WeChat started it with; its answer goes to onResp. */
    public void handleIntent(Intent intent) {
        // api is null before the first login, so an intent that arrives earlier is ignored.
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    /**
     * Requests that WeChat starts on its own are ignored; only the answer to sendReq matters.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any code other than ERR_OK, including cancel and denial, ends the flow and passes on
        // WeChat's own code.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            listener.onLoginFailure(resp.errCode, "WeChat sign-in not granted");
            return;
        }
        // The cast holds because the only request this helper sends is a SendAuth.Req.
        final String code = ((SendAuth.Resp) resp).code;
        // The callable runs on an io thread inside deliver, so the blocking execute calls are
        // allowed there; an exception they throw goes to the subscriber's error path.
        deliver(activity, () -> {
            WXAuthModel auth = WXAuthApi.getInstance().requestAuthModel(code, null).execute().body();
            // The token set is stored before the profile call, so a later requestAuthModel with a
            // null refresh token finds it.
            WXAuthManager.getInstance().saveAuthModel(auth);
            HetThirdLoginInfo info = WXAuthApi.getInstance().requestUserInfo(auth).execute().body();
            // The type is set on the profile so that deliver and the listener can tell which
            // platform it came from.
            info.setType(TYPE_WEIXIN);
            return info;
        }, bind, listener);
    }

    /**
     * Gets the platform's user off the main thread, then on it: with bind, hands the user's id to
     * onAuthSuccess; otherwise asks the app's server whether that id has a user: a known one goes to
     * onUserInfo (signed straight in), a new one to onLoginSuccess (the screen asks for a profile).
     */
    static void deliver(Activity activity, Callable<HetThirdLoginInfo> platformUser, boolean bind, LoginListener listener) {
        // A new repository is made for each call, bound to the activity passed in.
        AccountRepository repository = new AccountRepository(activity);
        // fromCallable defers the callable until subscription. subscribeOn runs it on io, and
        // observeOn brings onNext and errors back to the main thread, where the listener is
        // called.
        Observable.fromCallable(platformUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<HetThirdLoginInfo>() {
                    @Override
                    public void onNext(HetThirdLoginInfo info) {
                        // Binding skips the server query; only the id and type are handed on.
                        if (bind) {
                            listener.onAuthSuccess(info.getUnionid(), info.getType());
                            return;
                        }
                        // queryThird's result is subscribed without a scheduler, so the listener
                        // is called on whatever thread that observable emits on.
                        repository.queryThird(info.getUnionid(), info.getType(), "").subscribe(result -> {
                            // isBind true means the id already has a user.
                            if (result.getData().isBind()) {
                                listener.onUserInfo(info);
                            } else {
                                listener.onLoginSuccess(info);
                            }
                        }, e -> listener.onLoginFailure(-1, e.getMessage()));
                    }

                    // ApiSubscriber hands failures here; their code and display text go to
                    // onLoginFailure.
                    @Override
                    protected void onApiError(ApiException e) {
                        listener.onLoginFailure(e.getCode(), e.getDisplayMessage());
                    }
                });
    }

    /**
     * Asks the package manager for the package; NameNotFoundException means it is absent. Any
     * other failure propagates.
     */
    static boolean isInstalled(Activity activity, String pkg) {
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
