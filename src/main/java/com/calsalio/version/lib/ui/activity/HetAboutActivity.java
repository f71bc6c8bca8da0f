/*
 * About screen that shows whether an update exists and routes to the introduction or update
 * screens. Each onResume shows a loading dialog and asks VersionManager for version info. The
 * callback sets hasNewVersion and versionBean, and toggles the update row between a red-dot
 * indicator and a "beta version" label. onClick relies on that state: the update row forwards the
 * cached bean and the optional authority name to HetVersionUpdateActivity only after a successful
 * callback.
 */
package com.calsalio.version.lib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.manager.VersionManager;
import com.calsalio.version.lib.bean.AppVersionBean;

public class HetAboutActivity extends HetVersionBaseActivity implements View.OnClickListener {

    private ItemView updateItem;
    private ItemView introduceItem;
    /**
     * Stays false until the success callback runs, so taps on the update row are ignored before a
     * result arrives or after an error.
     */
    private boolean hasNewVersion = false;
    private AppVersionBean versionBean;
    /**
     * Null when the screen was opened with start() or with an empty authority.
     */
    private String authorityName;

    public static void start(Context context) {
        Intent intent = new Intent(context, HetAboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * The "authorityName" extra is added only for a non-empty value, so initViews then reads null.
     */
    public static void startWithAuthority(Context context, String authorityName) {
        Intent intent = new Intent(context, HetAboutActivity.class);
        if (!TextUtils.isEmpty(authorityName)) {
            intent.putExtra("authorityName", authorityName);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_version_activity_about;
    }

    @Override
    public void initViews() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        // The title is the "about" string directly followed by the app name, with no separator
        // added.
        topBar.setTitle(context.getString(R.string.common_version_about) + context.getString(R.string.app_name));
        topBar.setUpNavigation();
        // super.initViews() sets the status bar style after the top bar is configured.
        super.initViews();
        updateItem = (ItemView) findViewById(R.id.iv_update_version);
        introduceItem = (ItemView) findViewById(R.id.iv_introduce);
        updateItem.setOnClickListener(this);
        introduceItem.setOnClickListener(this);

        // The intent is read here because initViews runs from the base onCreate, before onResume
        // starts the version request.
        Intent intent = getIntent();
        if (intent != null) {
            authorityName = intent.getStringExtra("authorityName");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoading("");
        // This runs on every resume, so returning from the update screen refreshes the row state.
        VersionManager.getInstance().requestVersion(this, new VersionManager.VersionCallback() {

            @Override
            public void onSuccess(AppVersionBean versionBean) {
                dismissLoading();
                HetAboutActivity.this.versionBean = versionBean;
                // Any bean delivered to onSuccess is treated as a new version, and the row becomes
                // clickable.
                hasNewVersion = true;
                updateItem.setItem_showRightImage(true);
                updateItem.setItem_showRightText(false);
                updateItem.setClickable(true);
                updateUpdateIcon();
            }

            @Override
            public void onError(int code, String errorMsg) {
                dismissLoading();
                hasNewVersion = false;
                updateItem.setItem_showRightText(true);
                updateItem.setRightText(getString(R.string.common_version_about_beta_version));
                updateItem.setItem_showRightImage(false);
                // Making the row unclickable on error keeps onClick from forwarding a stale or
                // null bean.
                updateItem.setClickable(false);
            }
        });
    }

    /**
     * Shrinks the right-hand image to 35×35 in raw layout pixels, not dp, and swaps in the red
     * circle drawable as the new-version marker.
     */
    private void updateUpdateIcon() {
        ImageView imageView = (ImageView) updateItem.findViewById(R.id.item_view_right_image);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = 35;
        params.height = 35;
        imageView.setLayoutParams(params);
        updateItem.setRightDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_red, null));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_introduce) {
            jumpToTarget(HetSoftIntroduceActivity.class);
        } else if (v.getId() == R.id.iv_update_version && hasNewVersion) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("AppVersionBean", versionBean);
            bundle.putSerializable("authorityName", authorityName);
            jumpToTarget(HetVersionUpdateActivity.class, bundle);
        }
    }
}
