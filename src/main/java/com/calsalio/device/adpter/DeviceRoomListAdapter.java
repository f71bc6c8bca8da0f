/*
 * Recycler adapter for choosing a room. Each row shows a check mark when its entity is the chosen
 * room, plus the room name translated through HeTDeviceLanguageSDK, and swiping is disabled.
 */
package com.calsalio.device.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.device.ui.R;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public class DeviceRoomListAdapter extends com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter<RoomsEntity> {

    public DeviceRoomListAdapter(Context mContext) {
        super(mContext, R.layout.deivce_room_list_item);
    }

    @Override
    protected void HelperBindData(com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder holder, int position, RoomsEntity item) {
        SwipeMenuLayout menuView = (SwipeMenuLayout) holder.itemView;
        // The row root is a SwipeMenuLayout, as in the room manager list, but swiping is turned
        // off, so no delete menu can be revealed here.
        menuView.setSwipeEnable(false);
        ImageView tagIv = null;
        TextView tv = null;
        tagIv = (ImageView) menuView.findViewById(R.id.device_room_item_check);
        tv = (TextView) menuView.findViewById(R.id.deivce_room_name);
        // A null item leaves the recycled row showing whatever was last bound to it.
        if (item != null) {
            // tagIv is not null-checked, unlike tv, so the layout must contain
            // device_room_item_check.
            if (item.isChooseRoom()) {
                tagIv.setVisibility(View.VISIBLE);
            } else {
                tagIv.setVisibility(View.GONE);
            }
            if (tv != null) {
                String devname = item.getRoomName();
                String name = com.calsalio.device.language.HeTDeviceLanguageSDK.getInstance().transDevName(devname);
                // When the translation comes back null or empty, the raw room name is shown
                // instead, so untranslated names still appear.
                if (TextUtils.isEmpty(name)) {
                    name = devname;
                }
                tv.setText(name);
            }

        }

    }


}
