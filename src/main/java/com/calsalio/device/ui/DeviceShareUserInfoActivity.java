/*
 * Shows the user found by DeviceShareActivity (avatar, name) and sends the share invitation for
 * the device. The three intent extras must use the same keys DeviceShareActivity writes. The share
 * value of the user bean decides the button's text and whether it is enabled. onAuthClick calls
 * DeviceApi.invite and reports the outcome through tips. The HetProgressDlg singleton is shown
 * before the request and hidden in both callbacks. Server and exception messages are passed
 * through HeTDeviceLanguageSDK.transDevName, and the untranslated text is kept when that returns
 * empty.
 */
package com.calsalio.device.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.dlg.HetProgressDlg;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.control.DeviceApi;

import rx.functions.Action1;

/**
 * @desc: 分享主页
 */
public class DeviceShareUserInfoActivity extends BaseDeviceActivity {
    private DeviceShareUserBean deviceShareUserBean;
    private DeviceBean deviceBean;
    private SimpleDraweeView header;
    private TextView nickname;
    private Button authorizationBtn;
    private String mAccount;

    @Override
    public int getLayoutId() {
        return R.layout.device_share_user_info_activity;
    }

    @Override
    public void initView() {
        super.initView();
        deviceShareUserBean = (DeviceShareUserBean) getIntent().getSerializableExtra("DeviceShareUserBean");
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        mAccount = getIntent().getStringExtra("Account");
        setTopTitle(getResources().getString(R.string.device_permission_shared_user_info));
        header = (SimpleDraweeView) findViewById(R.id.device_share_header);
        nickname = (TextView) findViewById(R.id.device_share_user);
        authorizationBtn = (Button) findViewById(R.id.button_authorization);

        if (deviceShareUserBean != null) {
            Uri uri = Uri.parse(deviceShareUserBean.getAvatar());
            header.setImageURI(uri);
            nickname.setText(deviceShareUserBean.getUserName());
            // share 1 enables sharing and 2 disables the button with the already-shared label. Any
            // other value leaves the button as the layout defines it.
            if (deviceShareUserBean.getShare() == 1) {//可分享
                authorizationBtn.setText(getString(R.string.device_permission_share_title));
                authorizationBtn.setEnabled(true);
            } else if (deviceShareUserBean.getShare() == 2) {//已分享
                authorizationBtn.setText(getString(R.string.device_permission_alreadly_share_title));
                authorizationBtn.setEnabled(false);
            }
        }
    }

    public void onAuthClick(View view) {
        //分享设备的网络请求
        if (deviceShareUserBean == null || deviceBean == null || mAccount == null) return;
        HetProgressDlg.getProgressDlg().show(this, getResources().getString(R.string.device_permission_share_ing));
        DeviceApi.getApi().invite(mAccount, deviceBean.getDeviceId()).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> deviceShareUserBeanApiResult) {
                HetProgressDlg.getProgressDlg().hide();
                // Code 0 is success. Both branches fall back to a local string when the server
                // message is empty, then try translation. For example, an empty msg on failure
                // becomes the local share-failed string.
                if (deviceShareUserBeanApiResult.getCode() == 0) {
                    String msg;
                    if (TextUtils.isEmpty(deviceShareUserBeanApiResult.getMsg())) {
                        msg = getResources().getString(R.string.device_permission_share_sucess);
                    } else {
                        msg = deviceShareUserBeanApiResult.getMsg();
                    }
                    String tranMsg = HeTDeviceLanguageSDK.getInstance().transDevName(msg);
                    msg = TextUtils.isEmpty(tranMsg) ? msg : tranMsg;
                    tips(msg);
                } else {
                    String msg;
                    if (TextUtils.isEmpty(deviceShareUserBeanApiResult.getMsg())) {
                        msg = getResources().getString(R.string.device_permission_share_failed);
                    } else {
                        msg = deviceShareUserBeanApiResult.getMsg();
                    }
                    String tranMsg = HeTDeviceLanguageSDK.getInstance().transDevName(msg);
                    msg = TextUtils.isEmpty(tranMsg) ? msg : tranMsg;
                    tips(msg);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A throwable without a message shows nothing, but the dialog below is still
                // hidden.
                if (throwable != null) {
                    throwable.printStackTrace();
                    String msg;
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        msg = throwable.getMessage();
                        String tranMsg = HeTDeviceLanguageSDK.getInstance().transDevName(msg);
                        msg = TextUtils.isEmpty(tranMsg) ? msg : tranMsg;
                        tips(msg);
                    }
                }
                HetProgressDlg.getProgressDlg().hide();
            }
        });
    }
}
