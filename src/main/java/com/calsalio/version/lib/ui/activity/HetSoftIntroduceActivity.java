/*
 * Static software-introduction screen that sets its layout, its title and up navigation on the
 * shared base activity.
 */
package com.calsalio.version.lib.ui.activity;

import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.version.lib.R;

public class HetSoftIntroduceActivity extends HetVersionBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.het_version_activity_soft_introduce;
    }

    @Override
    public void initViews() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        // The top bar is set before super.initViews() applies the status bar style, in the same
        // order the other screens use.
        topBar.setTitle(R.string.common_version_soft_introduce);
        topBar.setUpNavigation();
        super.initViews();
    }
}
