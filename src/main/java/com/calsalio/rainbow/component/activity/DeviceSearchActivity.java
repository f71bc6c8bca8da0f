/*
 * Device search screen with a text field and two tabs. The text field opens
 * DeviceSearchResultActivity with the trimmed query. The tabs swap between a RoomFragment and a
 * DeviceTypeFragment placed in the same container. initParams creates or re-finds both fragments
 * and shows the first; the tab listeners set in attachWidget then show one fragment, hide the
 * other and call switchTab to restyle the tab headers. On API 19 and up the title bar is made
 * taller by the status bar height and padded so its content sits below the status bar.
 */
package com.calsalio.rainbow.component.activity;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.base.ZalriViaBaseActivity;
import com.calsalio.rainbow.component.daydata.DeviceTypeFragment;
import com.calsalio.rainbow.component.daydata.RoomFragment;

public class DeviceSearchActivity extends ZalriViaBaseActivity {
    private EditText searchEdit;
    /**
     * The manager and both fragments are assigned in initParams, and the tab click handlers use
     * them, so the handlers need initParams to have run.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private RoomFragment deviceFragment;
    private DeviceTypeFragment categoryFragment;

    private LinearLayout titleLayout;
    private LinearLayout locationLayout;
    private LinearLayout categoryLayout;
    private TextView locationText;
    private TextView categoryText;
    private View locationLine;
    private View categoryLine;
    private ImageView backImage;
    private TextView searchText;
    private int statusBarHeight;
    private int titleHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_search;
    }

    @Override
    protected void attachWidget() {
        removeTitle();
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        locationLayout = (LinearLayout) findViewById(R.id.location_llyt);
        categoryLayout = (LinearLayout) findViewById(R.id.category_llyt);
        locationText = (TextView) findViewById(R.id.location_tv);
        categoryText = (TextView) findViewById(R.id.category_tv);
        locationLine = findViewById(R.id.location_line);
        categoryLine = findViewById(R.id.category_line);
        backImage = (ImageView) findViewById(R.id.iback_iv);
        searchEdit = (EditText)findViewById(R.id.search_edittext);
        searchText = (TextView) findViewById(R.id.search_tv);

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A committed FragmentTransaction cannot be reused, so each tap starts a new one.
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.show(deviceFragment).hide(categoryFragment);
                fragmentTransaction.commit();
                switchTab(0);
            }
        });

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.show(categoryFragment).hide(deviceFragment);
                fragmentTransaction.commit();

                switchTab(1);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input made only of spaces trims to empty and gets the prompt toast instead of a
                // search.
                String edit = searchEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(edit)){
                    DeviceSearchResultActivity.startWithSearch(context, 0, edit);
                }else{
                    ToastUtil.showShortToast(context, "请输入设备名称！");
                }

            }
        });

        // Extend the title bar under the translucent status bar
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            // The height is 50 dp plus the status bar, and the top padding equal to the status bar
            // leaves 50 dp for the title content. Example: a 24 px status bar and 150 px for 50 dp
            // give 174 px.
            titleHeight = DensityUtils.dp2px(context, 50) + statusBarHeight;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
            titleLayout.setLayoutParams(params);
            titleLayout.setClipToPadding(true);
            titleLayout.setPadding(0, statusBarHeight, 0, 0);
        }

    }

    @Override
    protected void initParams() {
        fragmentManager = getSupportFragmentManager();
        // Looking the fragments up by tag first reuses instances the FragmentManager restored
        // after recreation, so they are not added a second time on top of the old ones.
        deviceFragment = (RoomFragment) fragmentManager.findFragmentByTag("1");
        categoryFragment = (DeviceTypeFragment) fragmentManager.findFragmentByTag("2");

        fragmentTransaction = fragmentManager.beginTransaction();
        if (deviceFragment == null) {
            deviceFragment = new RoomFragment();
            fragmentTransaction.add(R.id.frag_content_flyt, deviceFragment, "1");
        }
        if (categoryFragment == null) {
            categoryFragment = new DeviceTypeFragment();
            fragmentTransaction.add(R.id.frag_content_flyt, categoryFragment, "2");
        }
        // Both fragments stay added to the container and the tabs only toggle visibility, so each
        // fragment keeps its state while hidden.
        fragmentTransaction.show(deviceFragment).hide(categoryFragment);
        fragmentTransaction.commit();
        switchTab(0);
    }

    /**
     * Index 0 highlights the location tab and 1 the category tab, by showing the chosen underline
     * and coloring its text. Any other index changes nothing.
     */
    private void switchTab(int index) {
        if (index == 0) {
            locationLine.setVisibility(View.VISIBLE);
            locationText.setTextColor(Color.parseColor("#13d3e0"));

            categoryLine.setVisibility(View.GONE);
            categoryText.setTextColor(Color.parseColor("#ffffff"));
        } else if (index == 1) {
            locationLine.setVisibility(View.GONE);
            locationText.setTextColor(Color.parseColor("#ffffff"));

            categoryLine.setVisibility(View.VISIBLE);
            categoryText.setTextColor(Color.parseColor("#13d3e0"));
        }
    }
}
