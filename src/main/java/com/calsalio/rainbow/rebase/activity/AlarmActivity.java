/*
 * Lets the user view and set one emergency phone number. attachWidget fills the input from the
 * locally stored number. When no number is stored and the screen was not opened from the main
 * page, it fetches the number from the server through initFields instead. The title's right button
 * runs hideProgress, which validates the input and hands it to savePhone. A successful save stores
 * the number locally and closes the screen, so the next visit fills from storage without a network
 * call.
 */
package com.calsalio.rainbow.rebase.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.util.AccountTypeUtil;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.api.EmergencyPhoneApi;
import com.calsalio.rainbow.base.ZalriViaBaseActivity;
import com.calsalio.rainbow.config.PreferenceKeys;
import com.calsalio.ui.sdk.ToastUtil2;

public class AlarmActivity extends ZalriViaBaseActivity {

    private EditText phoneInput;
    /**
     * True only when the launching intent carries alarm_from_main; start() does not put this
     * extra, so launches through it read false.
     */
    private boolean fromMain;

    public static void start(Context context) {
        Intent intent = new Intent(context, AlarmActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm;
    }

    @Override
    protected void attachWidget() {
        fromMain = getIntent().getBooleanExtra("alarm_from_main", false);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.alarm_bg));
        mCustomTitle.setTilte(getResources().getString(R.string.alarm_title));
        mCustomTitle.getRightTv().setTextSize(18);
        mCustomTitle.setRightText(getResources().getString(R.string.alarm_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgress();
            }
        });

        phoneInput = (EditText) findViewById(R.id.et_alarm_phone);

        // 取本地的
        String localePhone = SharePreferencesUtil.getString(context, PreferenceKeys.getAlarmPhoneKey());
        // Three cases: a stored number fills the field at once; no stored number and not opened
        // from main fetches it from the server behind a loading indicator; no stored number and
        // opened from main leaves the field empty for the user to type.
        if (StringUtils.isEmpty(localePhone)) {
            if (!fromMain) {
                showLoading();
                initFields();
            }
        } else {
            fillPhone(localePhone);
        }
    }

    /**
     * Runs on the title's confirm tap. An empty trimmed input shows a toast and stops, and so does
     * a number AccountTypeUtil rejects. Only a valid number shows loading and is sent to
     * savePhone, so nothing is saved until validation passes.
     */
    private void hideProgress() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil2.show(context, getResources().getString(R.string.login_phone_nonnull));
        } else if (!AccountTypeUtil.isPhoneNumber(phone)) {
            ToastUtil2.show(context, getResources().getString(R.string.login_phone_format_error));
        } else {
            showLoading();
            savePhone(phone);
        }
    }


    private void initFields() {
        // Both outcomes hide the loading indicator started in attachWidget; on failure the field
        // stays empty and only a toast is shown.
        EmergencyPhoneApi.getEmergencyPhones(new BaseSubscriber<String>(context) {

            @Override
            public void success(String data) {
                onPhoneLoaded(data);
            }

            public void onPhoneLoaded(String data) {
                AlarmActivity.this.hideLoading();
                fillPhone(data);
            }

            @Override
            public void failure(Throwable e) {
                AlarmActivity.this.hideLoading();
                ToastUtil.showShortToast(AlarmActivity.this.context, "获取数据失败");
            }
        });
    }

    /**
     * Sets the text and moves the cursor to its end; data must be non-null because its length is
     * read.
     */
    private void fillPhone(String data) {
        phoneInput.setText(data);
        phoneInput.setSelection(data.length());
    }

    /**
     * Posts the number with timestamp, access token and signature. Only on success is it written
     * under the alarm-phone preference key and the screen finished, so a failed request leaves
     * both the stored number and the open screen unchanged.
     */
    private void savePhone(final String phone) {
        String url = "/v4/app/sleep/hotel/customization/emergencyPhones/set";
        Api sleepApi = new Api();
        HetParamsMerge merge = new HetParamsMerge()
                .setPath(url)
                .add("phone", phone)
                .isHttps(true)
                .timeStamp(true)
                .accessToken(true)
                .sign(true);
        sleepApi.post(url, merge.getParams(), String.class, new BaseSubscriber<String>(this){

            @Override
            public void success(String data) {
                onPhoneSaved(data);
            }

            public void onPhoneSaved(String data) {
                AlarmActivity.this.hideLoading();
                PreferenceKeys.getAlarmPhoneKey();
                SharePreferencesUtil.putString(AlarmActivity.this.context, PreferenceKeys.getAlarmPhoneKey(), phone);
                ToastUtil.showShortToast(AlarmActivity.this.context, "保存成功");
                AlarmActivity.this.finish();
            }

            @Override
            public void failure(Throwable e) {
                AlarmActivity.this.hideLoading();
                ToastUtil.showShortToast(AlarmActivity.this.context, "保存失败");
            }
        });

    }

    @Override
    protected void initParams() {

    }
}
