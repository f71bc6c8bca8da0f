/*
 * Screen where the user enters an email address or mobile number to share a device with. The
 * DeviceBean comes in through the intent extra "DeviceBean", read once in initView. onInvisitClick
 * validates the input and looks the account up with DeviceApi.getUserByAccount. On success it
 * passes the device, the returned user and the typed account to DeviceShareUserInfoActivity under
 * keys that screen reads back. Failures only dismiss the loading dialog, except for one server
 * error code whose message is shown.
 */
package com.calsalio.device.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.dlg.HetProgressDlg;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.Validator;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.control.DeviceApi;

import rx.functions.Action1;

public class DeviceShareActivity extends BaseDeviceActivity {

    private EditText device_share_edittext;
    private DeviceBean deviceBean;

    @Override
    public int getLayoutId() {
        return R.layout.device_share_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.device_permission_share_title));
        // Null when the extra is missing; onInvisitClick then stops at its device check.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        device_share_edittext = (EditText) findViewById(R.id.device_share_edittext);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideLoadingDialog();
    }

    public void onInvisitClick(View view) {
        //校验
        final String account = device_share_edittext.getText().toString();
        if (TextUtils.isEmpty(account)) {
            tips(getResources().getString(R.string.device_permission_shared_validate_account1));
            return;
        }
        // Input passes if it is either a valid email or a valid mobile number.
        if (!Validator.isEmail(account) && !Validator.isMobile(account)) {
            tips(getResources().getString(R.string.device_permission_shared_validate_account2));
            return;
        }
        // Returns with no message and no dialog when the device or its id is missing.
        if (deviceBean == null || TextUtils.isEmpty(deviceBean.getDeviceId())) return;
        //查询用户网络请求
        showLoadingDialog(getResources().getString(R.string.device_permission_invisit_ing));
        DeviceApi.getApi().getUserByAccount(account, deviceBean.getDeviceId()).subscribe(new Action1<ApiResult<DeviceShareUserBean>>() {
            @Override
            public void call(ApiResult<DeviceShareUserBean> deviceShareUserBeanApiResult) {
                // Hides both the shared HetProgressDlg singleton and the activity's loading dialog
                // before and after navigating.
                HetProgressDlg.getProgressDlg().hide();
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceBean", deviceBean);
                // getData() may be null; the next screen then leaves the avatar, name and button
                // untouched.
                bundle.putSerializable("DeviceShareUserBean", deviceShareUserBeanApiResult.getData());
                bundle.putString("Account", account);
                jumpToTarget(DeviceShareUserInfoActivity.class, bundle);
                hideLoadingDialog();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideLoadingDialog();
                if (throwable != null) {
                    throwable.printStackTrace();
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                    }
                    if (throwable instanceof ApiException) {
                        ApiException exceptio = (ApiException) throwable;
                        // Only an ApiException with this exact code shows its message. Every other
                        // failure just prints the stack trace.
                        if (exceptio.getCode() == 100021001) {
                            tips(exceptio.getMessage());
                        }
                    }
                }
            }
        });
    }
}
