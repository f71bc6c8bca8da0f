/*
 * Recycler adapter that lists the users authorized on a device. Each row shows the user's name,
 * authorization time and avatar, and its swipe-revealed delete button reports the row's bean and
 * position to the listener set through setISwipeMenuClickListener.
 */
package com.calsalio.device.adpter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.ui.R;

public class DevicePermissionAdapter extends com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter<DeviceAuthUserBean> {

    private ISwipeMenuClickListener mIDeleteBtnClickListener;

    public DevicePermissionAdapter(Context mContext) {
        super(mContext, R.layout.device_permission_list_item);
    }

    @Override
    protected void HelperBindData(com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder holder, int position, final DeviceAuthUserBean item) {
        ((com.calsalio.recyclerview.swipemenu.SwipeMenuLayout) holder.itemView).setSwipeEnable(true);
        holder.setText(R.id.device_permission_name, item.getUserName()).
                setText(R.id.device_permission_date, item.getAuthTime()).
                setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, not at bind time, so it must be set
                        // before a user taps delete; a null listener throws here. The position is
                        // the one captured when the row was bound.
                        mIDeleteBtnClickListener.onDeleteBtnCilck(item, position);
                    }
                });
        SimpleDraweeView userAvatar = holder.getView(R.id.device_permission_header);
        // The avatar string is parsed into a URI for the SimpleDraweeView, which loads the image
        // from it.
        userAvatar.setImageURI(Uri.parse(item.getAvatar()));
    }


    public void setISwipeMenuClickListener(ISwipeMenuClickListener iSwipeMenuClickListener) {
        this.mIDeleteBtnClickListener = iSwipeMenuClickListener;
    }

    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(DeviceAuthUserBean item, int position);
    }

}
