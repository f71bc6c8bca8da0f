/*
 * Activity that, as soon as it is created, requests the permission names passed in its intent's
 * EXTRA_PERMISSIONS array, then hands the names and grant results to the shared RxPermissions
 * instance and finishes itself.
 */
package com.calsalio.basic.utils.permissions;

import android.app.Activity;
import android.os.Bundle;

/**
 * An invisible screen that asks for the permissions RxPermissions passes it and hands the answer
 * back.
 */
public class ShadowActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // The request code 42 is not checked when the answer comes back; every result is
        // forwarded.
        requestPermissions(permissions, 42);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RxPermissions.getInstance(this).onRequestPermissionsResult(permissions, grantResults);
        finish();
    }
}
