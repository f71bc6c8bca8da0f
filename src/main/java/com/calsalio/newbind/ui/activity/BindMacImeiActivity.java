/*
 * Reads the typed code on confirm and stores it on the device passed from the previous screen, as
 * its IMEI or as a normalised MAC. It then sets the QR-code bind mode, opens the scan screen with
 * that device and closes itself. initView must run before onConfirm, because it finds the input
 * field that onConfirm reads.
 */
package com.calsalio.newbind.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.ui.ui.DeviceScanActivity;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.base.NewBindBaseActivity;
import com.calsalio.newbind.ui.utils.BindTypeUtils;

/**
 * Binding a device by the MAC or IMEI the user enters (printed on the device): the device then
 * binds as from its QR code, on the scan screen.
 */
public class BindMacImeiActivity extends NewBindBaseActivity {
    private EditText input;

    @Override
    public int getLayoutId() {
        return R.layout.bind_mac_imei_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.add_devices));
        input = (EditText) findViewById(R.id.bind_mac_imei_input);
    }

    /**
     * Called with the confirm button's view. deviceProductBean is used here without a null check,
     * so this screen needs the device extra.
     */
    public void onConfirm(View view) {
        String text = input.getText().toString().trim();
        // Input that is empty or only spaces is trimmed to nothing, shows a tip and stops here.
        if (TextUtils.isEmpty(text)) {
            tips(getString(R.string.bind_mac_imei_empty));
            return;
        }
        // An IMEI is 15 digits; anything else is taken as the MAC.
        if (BindTypeUtils.isMacImeiBindType(deviceProductBean.getBindType()) && text.matches("\\d{15}")) {
            deviceProductBean.setImei(text);
        } else {
            // A MAC is stored without colons and in upper case, so "aa:bb:cc:dd:ee:ff" becomes
            // "AABBCCDDEEFF". A 15-digit code for a non-MAC/IMEI bind type also takes this path.
            deviceProductBean.setDeviceMacAddr(text.replace(":", "").toUpperCase());
        }
        deviceProductBean.setBindMode(BindMode.QRCODE);
        startNextActivity(deviceProductBean, DeviceScanActivity.class);
        // Closing after the next screen starts means that going back from the scan screen skips
        // this entry screen.
        closeActivity();
    }
}
