/*
 * Has no layout of its own: onCreate passes the intent that started it to the shared WxLoginHelper
 * instance and then finishes, so the activity closes as soon as it is created.
 */
package com.calsalio.rainbow.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.thirdlogin.WxLoginHelper;

/**
 * The screen WeChat starts with its answer to the app's request (the WeChat SDK's entry,
 * package.wxapi.WXEntryActivity): it hands the answer to WxLoginHelper and closes.
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxLoginHelper.getInstance().handleIntent(getIntent());
        finish();
    }
}
