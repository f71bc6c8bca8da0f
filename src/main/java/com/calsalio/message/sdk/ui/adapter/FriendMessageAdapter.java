/*
 * Binds friend-invitation messages into swipeable rows with a delete action and, for some
 * messages, an accept button. HelperBindData hands each row to bindMessage, which fills the title,
 * description, icon and creation time. It then sets the accept button from the message's readonly
 * and status values. Delete taps go to the listener set with setDeleteListener, and accept taps go
 * to the one set with setAcceptListener. Each callback gets the bean and position captured when
 * the row was bound.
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

import java.util.Date;

/**
 * 好友邀请消息Adapter
 */
public class FriendMessageAdapter extends SwipeHelperRecyclerAdapter<MessageBean> {

    private OnFriendDeleteListener deleteListener;

    private OnFriendAcceptListener acceptListener;

    public FriendMessageAdapter(Context context) {
        super(context, R.layout.het_message_item_message_friend);
    }

    @Override
    protected void HelperBindData(HelperViewHolder viewHelper, int position, final MessageBean bean) {
        bindMessage(viewHelper, position, bean);
    }

    protected void bindMessage(HelperViewHolder helper, final int position, final MessageBean bean) {

        ((SwipeMenuLayout) helper.itemView).setSwipeEnable(true);

        helper.setText(R.id.tv_title, MessageStringUtils.truncate(bean.getTitle(), 16));
        // The title and description use different truncate limits, 16 and 14. The delete listener
        // is attached through the value returned by setText.
        helper.setText(R.id.tv_description, MessageStringUtils.truncate(bean.getDescription(), 14)).setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDelete(bean, position);
            }
        });
        SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.sv_msg_item);
        draweeView.setImageURI(Uri.parse(bean.getIcon()));

        // Only formatDate sits inside the try, and if it throws the row shows the current time
        // instead. The conversion of createTime to a Long happens before the try, so a failure
        // there is not caught here.
        Date date = new Date(Long.valueOf(bean.getCreateTime()));
        try {
            helper.setText(R.id.tv_createtime, MessageStringUtils.formatDate(mContext, date));
        } catch (Exception e) {
            helper.setText(R.id.tv_createtime, MessageStringUtils.formatDate(mContext, new Date(System.currentTimeMillis())));
        }
        // Readonly 0 hides the accept button entirely; any other value shows it and lets status
        // decide how it looks.
        if (bean.getReadonly() == 0) {
            helper.setVisible(R.id.tv_accept, false);
        } else {
            helper.setVisible(R.id.tv_accept, true);

            // Status 1 gives an enabled accept button that reports taps, and status 2 gives a
            // disabled already-accepted label. Any other status changes neither the text nor the
            // enabled state.
            if (bean.getStatus() == 1) {
                helper.getView(R.id.tv_accept).setEnabled(true);
                helper.setText(R.id.tv_accept, mContext.getString(R.string.common_msg_accept)).setOnClickListener(R.id.tv_accept, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        acceptListener.onAccept(bean, position);
                    }
                });
            } else if (bean.getStatus() == 2) {
                helper.getView(R.id.tv_accept).setEnabled(false);
                helper.setText(R.id.tv_accept, mContext.getString(R.string.common_msg_already_accept));
            }
        }

    }

    public void setDeleteListener(OnFriendDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setAcceptListener(OnFriendAcceptListener acceptListener) {
        this.acceptListener = acceptListener;
    }


    /**
     * 删除邀请如好友信息
     */
    public interface OnFriendDeleteListener {
        void onDelete(MessageBean bean, int position);
    }

    /**
     * 接收添加好友邀请信息事件
     */
    public interface OnFriendAcceptListener {
        void onAccept(MessageBean bean, int position);
    }

}
