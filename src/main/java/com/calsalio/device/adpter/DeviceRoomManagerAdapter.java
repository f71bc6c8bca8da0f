/*
 * Recycler adapter for managing rooms. Each row shows the translated room name and a
 * swipe-revealed delete button that passes the room and its bind-time position to the listener
 * registered through setISwipeMenuClickListener.
 */
package com.calsalio.device.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.device.ui.R;

public class DeviceRoomManagerAdapter extends com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter<RoomsEntity> {

    private ISwipeMenuClickListener mIDeleteBtnClickListener;

    public DeviceRoomManagerAdapter(Context mContext) {
        super(mContext, R.layout.deivce_room_manager_item);
    }

    @Override
    protected void HelperBindData(com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder holder, int position, final RoomsEntity item) {
        ((com.calsalio.recyclerview.swipemenu.SwipeMenuLayout) holder.itemView).setSwipeEnable(true);
        String devname = item.getRoomName();
        String name = com.calsalio.device.language.HeTDeviceLanguageSDK.getInstance().transDevName(devname);
        // When the translation is null or empty, the adapter falls back to the room's own name, so
        // rows are never left blank for untranslated names.
        if (TextUtils.isEmpty(name)) {
            name = devname;
        }
        holder.setText(R.id.deivce_room_name, name).setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read only when the button is clicked, so it must be set before
                // any delete tap, or the click throws.
                mIDeleteBtnClickListener.onDeleteBtnCilck(item, position);
            }
        });
    }

    public void setISwipeMenuClickListener(ISwipeMenuClickListener iSwipeMenuClickListener) {
        this.mIDeleteBtnClickListener = iSwipeMenuClickListener;
    }

    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(RoomsEntity item, int position);
    }

}
