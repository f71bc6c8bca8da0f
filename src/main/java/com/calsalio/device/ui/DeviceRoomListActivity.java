/*
 * Room picker. initView fetches all rooms, checks the one whose id equals the device's current
 * room and shows the list. A tap calls DetailApi.updateDeviceRoom and closes the screen once the
 * server accepts. The current room comes from the detail copy when present, else from the passed
 * device.
 */
package com.calsalio.device.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.adpter.DeviceRoomListAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener;

import java.util.List;

import rx.functions.Action1;

/**
 * The user's rooms with the device's room checked; tapping a room moves the device there.
 */
public class DeviceRoomListActivity extends BaseDeviceActivity {
    private DeviceRoomListAdapter adapter;
    private DeviceBean deviceBean;
    /**
     * Read once in initView; it is null when no device bean was passed.
     */
    private String currentRoomId;

    @Override
    public int getLayoutId() {
        return R.layout.device_room_list_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.device_room_title));
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        DeviceBean detail = (DeviceBean) getIntent().getSerializableExtra("DeviceDetailBean");
        DeviceBean shown = detail != null ? detail : deviceBean;
        currentRoomId = shown == null ? null : shown.getRoomId();
        RecyclerView list = (RecyclerView) findViewById(R.id.device_room_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceRoomListAdapter(this);
        adapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                moveTo((RoomsEntity) data);
            }
        });
        list.setAdapter(adapter);
        DetailApi.getApi().getRooms().subscribe(new Action1<List<RoomsEntity>>() {
            @Override
            public void call(List<RoomsEntity> rooms) {
                for (RoomsEntity room : rooms) {
                    // Every room's flag is set, so stale true values are cleared. TextUtils.equals
                    // treats two nulls as equal, so when currentRoomId is null a room with a null
                    // id would be checked.
                    room.setChooseRoom(TextUtils.equals(room.getRoomId(), currentRoomId));
                }
                adapter.setListAll(rooms);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                tips(getString(R.string.device_room_load_failed));
            }
        });
    }

    private void moveTo(final RoomsEntity room) {
        // Taps without a device or a room are ignored, and no request is made.
        if (deviceBean == null || room == null) {
            return;
        }
        DetailApi.getApi().updateDeviceRoom(deviceBean.getDeviceId(), room.getRoomId()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // Closes only on success; a failed move keeps the list open with a tip, so the
                // user can pick again.
                closeActivity();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                tips(getString(R.string.device_room_save_failed));
            }
        });
    }
}
