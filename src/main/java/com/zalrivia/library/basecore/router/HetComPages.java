/*
 * Opens common SDK screens (login, settings, message list and device binding) from the one
 * Activity given at creation. Each method makes a direct call into the matching SDK launcher with
 * that Activity. That Activity is the only state, and no order of calls is needed. HetRouter keeps
 * one instance and forwards its naviCom methods here.
 */
package com.zalrivia.library.basecore.router;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.calsalio.bind.logic.api.bind.listener.DeviceSdkMgtListener;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.bean.ScanHeadIconConfigBean;
import com.calsalio.bind.ui.BindUiManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetsettingsdk.bean.ShareAppBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingActivity;
import com.calsalio.message.sdk.ui.messageMain.HetMsgMainActivity;

/**
 * description：工程内部的一些公共路由
 **/

@Deprecated
public class HetComPages {
    private Activity mAty;

    private HetComPages(Activity aty) {
        mAty = aty;
    }

    /**
     * Each call returns an instance bound to the given Activity, so every navigation here
     * starts from the Activity passed in; no Activity is held statically.
     */
    public static HetComPages getInstance(Activity aty) {
        return new HetComPages(aty);
    }

    /**
     * @param isResult 是否需要跳转回调
     */
    public void naviLogin(boolean isResult) {
        if (isResult) {
            // Request code 4096 equals HetRouter's REQUEST_CODE (0x1000), so this result reaches
            // mAty under the same code as routed pages; the null and zero arguments are passed as
            // they stand.
            HetLoginActivity.startActivityForResultWithAnim(mAty, null, 4096, null, 0, 0, 0, 0);
        } else {
            HetLoginActivity.launchWithAccount(mAty, null);
        }
    }

    public void naviSetting(ShareAppBean shareAppBean, boolean showTestToolsBtn) {
        HetSettingActivity.start(mAty, shareAppBean, showTestToolsBtn);
    }

    public void naviMsgList() {
        HetMsgMainActivity.start(mAty);
    }

    /**
     * Both DeviceProductBean overloads meet in naviDevBind: this one passes 1 and the qrcode one
     * passes 2 as the int argument of BindUiManager.startBind.
     */
    public void naviDevBindNor(DeviceSdkMgtListener listener, @Nullable DeviceProductBean bean) {
        naviDevBind(1, listener, bean);
    }

    public void naviDevBindQrcode(DeviceSdkMgtListener listener, @Nullable DeviceProductBean bean) {
        naviDevBind(2, listener, bean);
    }

    /**
     * This overload calls startScanBind rather than startBind; a bare null bean matches both
     * naviDevBindQrcode overloads, so callers must cast it.
     */
    public void naviDevBindQrcode(DeviceSdkMgtListener listener, @Nullable ScanHeadIconConfigBean bean) {
        BindUiManager.getInstance().startScanBind(mAty, listener, bean);
    }

    private void naviDevBind(int code, DeviceSdkMgtListener deviceSdkMgtListener, @Nullable DeviceProductBean bean) {
        BindUiManager.getInstance().startBind(mAty, deviceSdkMgtListener, code, bean);
    }

    public enum ComPages {
        LOGIN, BIND, MSG, SET, FRIEND
    }
}
