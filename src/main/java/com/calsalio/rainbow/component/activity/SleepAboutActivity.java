/*
 * Reuses HetAboutActivity's about screen. After the parent has built it, fills in the launcher
 * icon as the logo, the app name with a fixed version "1.0.2" underneath, and two info texts taken
 * from resources.
 */
package com.calsalio.rainbow.component.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.rainbow.R;
import com.calsalio.version.lib.ui.activity.HetAboutActivity;

public class SleepAboutActivity extends HetAboutActivity {
    private TextView appNameView;
    private SimpleDraweeView logoView;
    private TextView appInfo1View;
    private TextView appInfo2View;

    public static void start2(Context context) {
        context.startActivity(new Intent(context, SleepAboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up only after the parent's onCreate, which provides the layout
        // holding them.
        super.onCreate(savedInstanceState);

        appNameView = (TextView) findViewById(R.id.tv_appname);
        logoView = (SimpleDraweeView) findViewById(R.id.simpleDraweeView);
        appInfo1View = (TextView) findViewById(R.id.tv_app_info_1);
        appInfo2View = (TextView) findViewById(R.id.tv_app_info_2);

        logoView.setImageURI(Uri.parse("res://com.calsalio.rainbow/" + R.mipmap.ic_launcher));
        appNameView.setText(getResources().getString(R.string.app_name) + "\n1.0.2");
        appInfo1View.setText(getResources().getString(R.string.about_app_info1));
        appInfo2View.setText(getResources().getString(R.string.about_app_info2));
    }
}
