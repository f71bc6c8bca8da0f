/*
 * Lists the users the device is shared with. initView builds the list and wires the swipe delete,
 * and onResume fetches the users every time the screen comes back, so a share added in
 * DeviceShareActivity appears on return. A delete calls DetailApi.unsharebind, and the row is
 * removed only after the server succeeds.
 */
package com.calsalio.device.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.adpter.DevicePermissionAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.detail.DetailApi;

import java.util.List;

import rx.functions.Action1;

/**
 * The users the device is shared with: swipe a row to end that user's share; the share button
 * opens DeviceShareActivity for a new one.
 */
public class DevicePermissionListActivity extends BaseDeviceActivity {
    private DevicePermissionAdapter adapter;
    private DeviceBean deviceBean;

    @Override
    public int getLayoutId() {
        return R.layout.device_permission_list_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.device_detail_ctrl));
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        RecyclerView list = (RecyclerView) findViewById(R.id.device_permission_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DevicePermissionAdapter(this);
        adapter.setISwipeMenuClickListener(new DevicePermissionAdapter.ISwipeMenuClickListener() {
            @Override
            public void onDeleteBtnCilck(final DeviceAuthUserBean item, int position) {
                // On failure the list is left exactly as it was and only a tip is shown.
                DetailApi.getApi().unsharebind(deviceBean.getDeviceId(), item.getUserId()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        adapter.remove(item);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        tips(getString(R.string.device_permission_delete_failed));
                    }
                });
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a device there is nothing to query, and the list keeps its current rows.
        if (deviceBean == null) {
            return;
        }
        DetailApi.getApi().getAuthUsers(deviceBean.getDeviceId()).subscribe(new Action1<List<DeviceAuthUserBean>>() {
            @Override
            public void call(List<DeviceAuthUserBean> users) {
                // Each resume fetches the full user list again and hands it to the adapter in one
                // call.
                adapter.setListAll(users);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                tips(getString(R.string.device_permission_load_failed));
            }
        });
    }

    public void onShareClick(View view) {
        // Forwards the device under the same "DeviceBean" key that this screen was started with.
        Bundle bundle = new Bundle();
        bundle.putSerializable("DeviceBean", deviceBean);
        jumpToTarget(DeviceShareActivity.class, bundle);
    }
}
