package com.calsalio.newbind.ui.activity;

import com.calsalio.newbind.ui.third.ui.BindInputWiFiActivity;

/**
 * Choosing the router again after a failed bind: the Wi-Fi input screen of the guided bind.
 */
public class BindChooseWiFiActivity extends BindInputWiFiActivity {
}
