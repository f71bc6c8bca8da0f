/*
 * Rename screen. initView fills the edit box from the detail copy when present, else from the
 * passed device. onSaveClick trims the input, rejects an empty name and sends the new name through
 * DetailApi. Success closes the screen; failure keeps it open and shows the error's message or a
 * generic text.
 */
package com.calsalio.device.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DetailApi;

import rx.functions.Action1;

/**
 * Renames the device handed under "DeviceBean" (its latest copy under "DeviceDetailBean" gives
 * the current name).
 */
public class DeviceNameActivity extends BaseDeviceActivity {
    private EditText nameEdit;
    private DeviceBean deviceBean;

    @Override
    public int getLayoutId() {
        return R.layout.device_name_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.device_name_title));
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        DeviceBean detail = (DeviceBean) getIntent().getSerializableExtra("DeviceDetailBean");
        nameEdit = (EditText) findViewById(R.id.device_name_edit);
        // Display prefers the detail copy, but saving still uses deviceBean's id, so without a
        // "DeviceBean" extra a name can be shown yet the save does nothing.
        DeviceBean shown = detail != null ? detail : deviceBean;
        if (shown != null && shown.getDeviceName() != null) {
            nameEdit.setText(shown.getDeviceName());
        }
    }

    public void onSaveClick(View view) {
        // Trimmed first, so an input of only spaces such as "   " becomes "" and gets the
        // empty-name tip.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            tips(getString(R.string.device_name_empty));
            return;
        }
        if (deviceBean == null) {
            return;
        }
        showLoadingDialog(getString(R.string.device_name_saving));
        DetailApi.getApi().updateDeviceName(deviceBean.getDeviceId(), name).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                hideLoadingDialog();
                tips(getString(R.string.device_name_saved));
                closeActivity();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideLoadingDialog();
                // Falls back to the generic text when the error's message is null or empty.
                tips(TextUtils.isEmpty(throwable.getMessage()) ? getString(R.string.device_name_save_failed) : throwable.getMessage());
            }
        });
    }
}
