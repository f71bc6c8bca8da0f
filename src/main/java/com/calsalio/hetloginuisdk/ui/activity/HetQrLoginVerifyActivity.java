/*
 * Confirms a scanned QR login from the signed-in side. initData reads the code's session id and
 * wires two buttons, and a confirm click sends that id with the stored access token through
 * ScanLoginModelImpl. onVerifyResult and onVerifyError hold the handling of the answer.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.scanlogin.ScanLoginModelImpl;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

/**
 * After a scanned login code was accepted: asks the user to confirm, then signs the code's
 * session (the "uuid" extra) in with this user's token.
 */
public class HetQrLoginVerifyActivity extends GeneralBaseActivity {
    private String uuid;

    public static void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, HetQrLoginVerifyActivity.class);
        // The caller's bundle must hold the uuid extra that initData reads.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_verify_login;
    }

    @Override
    public void initData() {
        setTopBarTitle(getString(R.string.het_qr_scan_login));
        // Null when the bundle has no uuid; it is sent as it is.
        uuid = getIntent().getStringExtra("uuid");
        Button confirm = (Button) findViewById(R.id.btn_qr_login_confirm);
        Button cancel = (Button) findViewById(R.id.btn_qr_login_cancel);
        setClickListeners(confirm, cancel);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first.
        super.onClick(v);
        if (v.getId() == R.id.btn_qr_login_confirm) {
            // The first login argument is always empty here, and the token is read at click time,
            // from the current session.
            new ScanLoginModelImpl(this)
                    .login("", uuid, TokenManager.getInstance().getAuthModel().getAccessToken())
                    .subscribe(VerifyResultAction.create(this), VerifyErrorAction.create(this));
        } else if (v.getId() == R.id.btn_qr_login_cancel) {
            finish();
        }
    }

    void onVerifyResult(ApiResult result) {
        // Code 0 shows the success toast and closes the screen. Any other code shows the server's
        // message and keeps the screen open for another try.
        if (result.getCode() == 0) {
            showToastRes(R.string.het_qr_login_success);
            finish();
        } else {
            showToast(result.getMsg());
        }
    }

    void onVerifyError(Throwable e) {
        // A failure without a server answer shows its message and leaves the screen open.
        showToast(e.getMessage());
    }
}
