/*
 * Binds friend-request messages into swipeable rows that show a truncated title, a truncated
 * description and an icon, with a delete button in the swipe menu. HelperBindData delegates to
 * bindMessage, and delete taps go to the listener registered through setListener.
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
 * 请求添加好友列表Adapter
 */
public class InvitationMessageAdapter extends SwipeHelperRecyclerAdapter<MessageBean> {

    private OnInvitationDeleteListener listener;


    public InvitationMessageAdapter(Context context) {
        super(context, R.layout.het_message_item_message_invitation);
    }

    @Override
    protected void HelperBindData(HelperViewHolder viewHelper, int position, MessageBean bean) {
        bindMessage(viewHelper, position, bean);
    }

    protected void bindMessage(HelperViewHolder helper, final int position, MessageBean bean) {

        ((SwipeMenuLayout) helper.itemView).setSwipeEnable(true);
        // The title and description use separate truncate limits, 10 and 16.
        helper.setText(R.id.tv_title, MessageStringUtils.truncate(bean.getTitle(), 10));

        helper.setText(R.id.tv_description, MessageStringUtils.truncate(bean.getDescription(), 16));

        SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.sv_msg_item);
        draweeView.setImageURI(Uri.parse(bean.getIcon()));
        // Unlike the other swipe adapters, this delete callback receives the tapped view and the
        // bound position but not the bean. The listener has to find the item by position itself.
        helper.setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除的点击事件
                listener.onDeleteClick(v, position);
            }
        });
    }


    public void setListener(OnInvitationDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * 删除邀请点击事件
     */
    public interface OnInvitationDeleteListener {
        void onDeleteClick(View v, int position);
    }
}
