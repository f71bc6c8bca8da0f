/*
 * Shows a vertical list of switchable entries, filled with twenty generated items named with a
 * running index, and toggles an item's checked state when it is tapped. The items live in
 * deviceList and are given to the adapter once. Each tap flips that model and passes it back
 * through alterObj at the same position.
 */
package com.calsalio.rainbow.rebase.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.calsalio.rainbow.R;
import com.calsalio.rainbow.base.ZalriViaBaseActivity;
import com.calsalio.rainbow.mode.DeviceSwitchModel;
import com.calsalio.rainbow.rebase.adapter.DeviceSwitchAdapter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SwitchBlanketActivity extends ZalriViaBaseActivity {

    private XRecyclerView recyclerView;
    private DeviceSwitchAdapter adapter;
    private List<DeviceSwitchModel> deviceList = new ArrayList<>();


    public static void start(Context context) {
        Intent intent = new Intent(context, SwitchBlanketActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_blanket;
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.device_switch_act_bg));
        mCustomTitle.setTilte(getResources().getString(R.string.device_blanket_switch));

        recyclerView = (XRecyclerView) findViewById(R.id.rv_switch);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Auto-measure lets the list size itself inside its layout; the list has no paging, so
        // pull-to-refresh and load-more are switched off below.
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        adapter = new DeviceSwitchAdapter(this);
        recyclerView.setAdapter(adapter);


        // 模拟数据
        for (int i = 0; i < 20; i++) {
            // Each generated model starts unchecked, with names running from index 0 to 19.
            DeviceSwitchModel model = new DeviceSwitchModel();
            model.checked = false;
            model.setDeviceName("电热毯" + i);
            deviceList.add(model);

        }

        // The whole list is handed over in one call after it is built.
        adapter.setListAll(deviceList);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {

            @Override
            public void onItemClick(View itemView, Object obj, int position) {

                // The click object is cast to DeviceSwitchModel, so the adapter must hold only
                // that type; only the tapped item flips, and all others keep their state.
                DeviceSwitchModel model = (DeviceSwitchModel) obj;

                if (model.isChecked()) {
                    model.setChecked(false);
                } else {
                    model.setChecked(true);
                }

                adapter.alterObj(position, model);
            }
        });


    }

    @Override
    protected void initParams() {

    }
}
