/*
 * Hosts a three-tab report screen whose day, week and month pages are fragments in a ViewPager,
 * and routes the title bar's share icon to the page on screen. start passes the device ids as an
 * extra; initParams reads them back and getRelateDeviceIds exposes them. The fragment list, the
 * title list and the tabs are built in the same order, so page indexes 0, 1 and 2 mean day, week
 * and month everywhere, including in shareCurrentPage.
 */
package com.calsalio.rainbow.component.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalrivia.library.basecore.base.BaseFragment;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.base.ZalriViaBaseActivity;
import com.calsalio.rainbow.component.adapter.TabPagerAdapter;
import com.calsalio.rainbow.component.daydata.DayDataFragment;
import com.calsalio.rainbow.component.daydata.MonthDataFragment;
import com.calsalio.rainbow.component.daydata.WeekReportFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：睡眠数据
 * <p>
 */

public class SleepDataActivity extends ZalriViaBaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String relateDeviceIds;

    private DayDataFragment dayFragment;
    private WeekReportFragment weekFragment;
    private MonthDataFragment monthFragment;

    /**
     * Opens this screen with the device ids its pages work on, passed under the "relateDeviceIds"
     * key that initParams reads.
     */
    public static void start(Context context, String relateDeviceIds) {
        Intent starter = new Intent(context, SleepDataActivity.class);
        starter.putExtra("relateDeviceIds", relateDeviceIds);
        context.startActivity(starter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.sleep_data_activity;
    }

    @Override
    protected void attachWidget() {
        tabLayout = (TabLayout) findViewById(R.id.tab_title);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initParams() {
        mCustomTitle.setBackgroundColor(Color.parseColor("#130D27"));
        mCustomTitle.setTitle("数据报表");

        mCustomTitle.setRightImage(R.drawable.icon_buckle_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {shareCurrentPage();
            }
        });


        Intent intent = getIntent();
        // Without an intent relateDeviceIds stays null, and getRelateDeviceIds then returns null.
        if (intent != null) {
            relateDeviceIds = intent.getStringExtra("relateDeviceIds");
        }

        dayFragment = new DayDataFragment();
        weekFragment = new WeekReportFragment();
        monthFragment = new MonthDataFragment();

        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(dayFragment);
        fragments.add(weekFragment);
        fragments.add(monthFragment);

        // 添加页卡标题
        List<String> mTitle = new ArrayList<>();
        mTitle.add("日");
        mTitle.add("周");
        mTitle.add("月");

        // tab模式，默认是fixed模式
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(mTitle.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(mTitle.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(mTitle.get(2)));

        // 设置ViewPager
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager(),
                fragments,
                mTitle);
        viewPager.setAdapter(pagerAdapter);

        // With three pages, a limit of 2 keeps every page alive whichever one is shown, so the
        // fragments held in the fields keep their views while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);

        // 将TabLayout和ViewPager绑定起来
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    protected String[] getRunPermissions() {
        return super.getRunPermissions();
    }

    public void shareCurrentPage() {

        // The case numbers follow the order the fragments were added; a page added without a case
        // here makes the share icon do nothing on it.
        switch (viewPager.getCurrentItem()) {
            case 0:

                dayFragment.share();

                break;

            case 1:

                weekFragment.shareReport();

                break;

            case 2:

                // Page 2 calls the month fragment's bindPresenter rather than a method named for
                // sharing.
                monthFragment.bindPresenter();

                break;

            default:
                break;

        }
    }

    public String getRelateDeviceIds() {
        return relateDeviceIds;
    }

}
