/*
 * Main-screen presenter that ties push registration to login events, loads popup device lists and
 * handles exit on a double back press. onCreate registers three RxBus subscriptions keyed to the
 * activity's class. The login and logout actions call the static onLoginSuccess and
 * onLogoutSuccess with this presenter. Those methods use its activity to bind or unbind the push
 * user and report the cached registration id to PushApi.
 */
package com.calsalio.rainbow.rebase.sleep.presenter;

import android.os.Process;

import com.zalrivia.library.basecore.cache.ZalriViaCache;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.log.Logc;
import com.calsalio.rainbow.api.DeviceApi2;
import com.calsalio.rainbow.api.PushApi;
import com.calsalio.rainbow.manager.JPushManager;
import com.calsalio.rainbow.mode.PopupListModel;
import com.calsalio.rainbow.rebase.sleep.model.SleepModel;
import com.calsalio.rainbow.rebase.callback.PopupListCallback;
import com.calsalio.rainbow.utils.ClickThrottle;

import java.util.List;

public class MainPresenter extends BasePresenter<SleepModel, PopupListCallback> {

    /**
     * Time of the previous back press in ms. It starts at 0, so the first press always gives an
     * interval over 2000 and shows the toast.
     */
    private long lastBackPressTime = 0L;

    @Override
    public void onCreate() {
        registerRxBusEvents();
    }

    public void registerRxBusEvents() {
        // Each event name is bound to its own Action1. The third event gets the shared NoOpAction,
        // so it is received but does nothing.
        RxBus.getInstance().register("login_success ", JPushRegisterAction.create(this), activity.getClass());
        RxBus.getInstance().register("logout_success", JPushUnregisterAction.create(this), activity.getClass());
        RxBus.getInstance().register("JIGUANG-Example", NoOpAction.getInstance(), activity.getClass());
    }

    // Binds the push channel to the logged-in user
    static void onLoginSuccess(MainPresenter presenter, Object event) {
        HetUserInfoBean userinfo = UserManager.getInstance().getUserInfo();
        if(userinfo!=null){
            JPushManager.getInstance(presenter.activity).bindUser(userinfo.getUserId());
        }
        // Runs even when no user info is present. It reports the registration id cached under
        // jpush_registration_id, with "" given as the default.
        PushApi.bindPush(presenter.activity, ZalriViaCache.getIntance().getValue("jpush_registration_id",""));
    }

    // Unbinds the push channel when a logged-in user logs out
    static void onLogoutSuccess(MainPresenter presenter, Object event) {
        // Unbinding happens only while TokenManager still reports a login; otherwise the event has
        // no effect.
        if (TokenManager.getInstance().isLogin()) {
            JPushManager.getInstance(presenter.activity).unbindUser();
            Logc.e("", "极光推送解绑");
            PushApi.unbindPush(presenter.activity, ZalriViaCache.getIntance().getValue("jpush_registration_id",""));
        }
    }

    public void queryPopupList(String type) {
        // While ClickThrottle refuses the tap, the request is dropped and the view gets no
        // callback.
        if (ClickThrottle.isTapAllowed()){
            DeviceApi2.getPopupDevicesByType(type, new BaseSubscriber(activity) {
                @Override
                public void success(Object o) {
                    deliverPopupList((List<PopupListModel>) o);
                }

                public void deliverPopupList(List<PopupListModel> list) {
                    mView.onPopupListLoaded(list);
                }

                @Override
                public void failure(Throwable e) {
                    mView.onError(e);
                }
            });
        }
    }

    public void exitApp(){
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastBackPressTime;
        lastBackPressTime = currentTime;
        // Every press updates lastBackPressTime, and two presses within 2000 ms exit. For example,
        // presses at 10,000 and 11,500 ms give an interval of 1,500, so the process is killed; a
        // second press at 12,500 instead gives 2,500 and only shows the toast again.
        if (interval > 2000) {
            ToastUtil.showShortToast(activity, "再按一次退出程序!");
        } else {
            int pid = Process.myPid();
            Process.killProcess(pid);
        }
    }
}
