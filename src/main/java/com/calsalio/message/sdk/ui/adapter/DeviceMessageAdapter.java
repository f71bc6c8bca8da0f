/*
 * Binds device-control invitation messages into swipeable rows and reports delete taps to a single
 * registered listener. HelperBindData hands each row to bindMessage, which fills the title and
 * icon and wires the delete button to the listener given through setListener. That listener must
 * be set before a row's delete button is tapped.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.utils.MessageStringUtils;
import com.calsalio.recyclerview.recycler.HelperViewHolder;
import com.calsalio.recyclerview.recycler.SwipeHelperRecyclerAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

/**
 * 设备消息控制权Adapter
 */
public class DeviceMessageAdapter extends SwipeHelperRecyclerAdapter<MessageBean> {

    private OnDeviceDeleteListener listener;

    public DeviceMessageAdapter(Context context) {
        super(context, R.layout.het_message_item_message_device);
    }

    @Override
    protected void HelperBindData(HelperViewHolder viewHelper, int position, final MessageBean bean) {
        bindMessage(viewHelper, position, bean);
    }

    /**
     * The item layout's root view must be a SwipeMenuLayout, because it is cast to one to turn
     * swiping on each time a row is bound.
     */
    protected void bindMessage(HelperViewHolder helper, final int position, final MessageBean bean) {

        ((SwipeMenuLayout) helper.itemView).setSwipeEnable(true);
        // Only the item's own title goes through truncate, with a limit of 8; the invite-control
        // text is appended after it. The delete callback holds the bean and position captured when
        // this row was bound.
        helper.setText(R.id.tv_title, MessageStringUtils.truncate(bean.getTitle(), 8) + mContext.getString(R.string.common_msg_invite_control_device)).setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(bean, position);
            }
        });


        SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.sv_msg_item);
        draweeView.setImageURI(Uri.parse(bean.getIcon()));
    }

    public void setListener(OnDeviceDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * 删除设备消息权限点击事件
     */
    public interface OnDeviceDeleteListener {
        void onDelete(MessageBean bean, int position);
    }
}
