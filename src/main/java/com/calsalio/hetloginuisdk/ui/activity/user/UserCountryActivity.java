/*
 * Lets the user pick a country from a list the caller supplies, and returns the choice as an
 * activity result. start puts the list into the intent and starts this screen for a result under
 * the caller's request code. initTopBar builds the RecyclerView, adapter and index sidebar, and
 * initData reads the list back, loads it into the adapter and passes the adapter's sections to the
 * sidebar. Touching the sidebar scrolls the list to the first item of a section, and tapping an
 * item returns that UserCountryBean and closes the screen.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.adapter.UserCountryAdapter;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.picker.AddressPickerDialog;
import com.calsalio.hetloginuisdk.ui.sections.EasyImageSection;
import com.calsalio.hetloginuisdk.ui.sections.Section;
import com.calsalio.hetloginuisdk.ui.widget.EasyRecyclerViewSidebar;
import com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserCountryActivity extends GeneralBaseActivity implements EasyRecyclerViewSidebar.OnTouchSectionListener {

    private final String adapterClassName = AddressPickerDialog.class.getName();


    RecyclerView recyclerView;
    EasyRecyclerViewSidebar sidebar;
    TextView floatingSectionText;
    UserCountryAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Replaced in initData by the list carried in the intent.
     */
    private List<UserCountryBean> countryList = new ArrayList<>();

    public static void start(Activity context, int id, List<UserCountryBean> countryList) {
        Intent intent = new Intent(context, UserCountryActivity.class);
        // The cast requires a list type that implements Serializable, such as ArrayList; any other
        // type throws ClassCastException here.
        intent.putExtra("country_list", (Serializable) countryList);
        // id is the request code, so the caller receives the chosen country in its
        // onActivityResult under that code.
        context.startActivityForResult(intent, id);

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_country_list;
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        setTopBarTitle(getString(R.string.user_info_location_state));
        resetTopBar();

        recyclerView = (RecyclerView) findViewById(R.id.rv_country_list);
        sidebar = (EasyRecyclerViewSidebar) findViewById(R.id.sidebar_country);
        floatingSectionText = (TextView) findViewById(R.id.tv_section_floating);
        RelativeLayout floatingSectionLayout = (RelativeLayout)findViewById(R.id.rl_country);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        adapter = new UserCountryAdapter(this);
        recyclerView.setAdapter(adapter);
        sidebar.setFloatView(floatingSectionLayout);
        sidebar.setOnTouchSectionListener(this);

        adapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, Object data, int position) {
                returnCountry(v, (UserCountryBean) data, position);

            }

            public void returnCountry(View v, UserCountryBean bean, int position) {
                Intent intent = new Intent();
                // The caller reads the picked country from the "UserCountryBean" extra.
                intent.putExtra("UserCountryBean", bean);
                // Result code 0 has the same value as Activity.RESULT_CANCELED, so the caller has
                // to check for the extra rather than for RESULT_OK.
                setResult(0, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        // getSerializableExtra returns null when the activity was started without the
        // "country_list" extra.
        countryList = (List<UserCountryBean>) getIntent().getSerializableExtra("country_list");
        adapter.setListAll(countryList);
        // Sections are read from the adapter only after it holds the list, so the sidebar index
        // matches the loaded items.
        sidebar.setSections(adapter.getSections());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onSectionSelected(int index, EasyImageSection section) {
        // Final selection: the floating section label is hidden and the list jumps to the section.
        floatingSectionText.setVisibility(View.INVISIBLE);
        scrollToPosition(adapter.getPositionForSection(index));
    }

    @Override
    public void onSectionChanged(int index, Section section) {
        // While the finger moves over the sidebar, the floating label shows the current section
        // title as the list follows.
        floatingSectionText.setVisibility(View.VISIBLE);
        floatingSectionText.setText(section.title);
        scrollToPosition(adapter.getPositionForSection(index));

    }

    private void scrollToPosition(int position) {
        // An offset of 0 puts the section's first item at the top of the list, whereas a plain
        // scrollToPosition only makes it visible.
        layoutManager.scrollToPositionWithOffset(position,0);
    }
}
