/*
 * Binds operation messages into swipeable rows with a picture, a truncated title, a plain-text
 * summary and a creation time. HelperBindData delegates to bindMessage, which attaches an
 * OperateDeleteClickListener to the delete button. That listener calls back onDeleteClicked, which
 * forwards the bean and position to the OnOperateListener given through setListener.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.utils.MessageStringUtils;
import com.calsalio.recyclerview.recycler.HelperViewHolder;
import com.calsalio.recyclerview.recycler.SwipeHelperRecyclerAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import java.util.Date;

public class OperateMessageAdapter extends SwipeHelperRecyclerAdapter<MessageBean> {


    private OnOperateListener listener;

    public OperateMessageAdapter(Context context) {
        super(context, R.layout.het_message_item_operate_msg);
    }

    @Override
    protected void HelperBindData(HelperViewHolder viewHelper, int position, final MessageBean bean) {
        bindMessage(viewHelper, position, bean);
    }

    protected void bindMessage(HelperViewHolder helper, final int position, final MessageBean bean) {
        ((SwipeMenuLayout) helper.itemView).setSwipeEnable(true);
        SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.iv_icon);
        // An empty or null picture URL sets a null URI, so a reused row does not keep the previous
        // item's picture.
        if (!TextUtils.isEmpty(bean.getPictureUrl()))
            draweeView.setImageURI(Uri.parse(bean.getPictureUrl()));
        else
            draweeView.setImageURI((Uri) null);
        helper.setText(R.id.tv_title, MessageStringUtils.truncate(bean.getTitle(), 16));
        helper.setOnClickListener(R.id.btDelete, OperateDeleteClickListener.create(this, bean, position));


        TextView tvDesc = (TextView) helper.getView(R.id.tv_description);

        // The summary is parsed as HTML and converted to a String, so tags are dropped and only
        // their text shows. An empty summary clears the field, for the same reuse reason as the
        // picture.
        if (!TextUtils.isEmpty(bean.getSummary()))
            tvDesc.setText(Html.fromHtml(bean.getSummary()).toString());
        else
            tvDesc.setText("");
        // If formatDate throws, the current time is shown instead; the Long conversion before the
        // try is not covered by it.
        Date date = new Date(Long.valueOf(bean.getCreateTime()));
        try {
            helper.setText(R.id.tv_createtime, MessageStringUtils.formatDate(mContext, date));
        } catch (Exception e) {
            helper.setText(R.id.tv_createtime, MessageStringUtils.formatDate(mContext, new Date(System.currentTimeMillis())));
        }
    }

    /**
     * The clicked view is received but not passed on, so the listener gets only the bean and
     * position.
     */
    void onDeleteClicked(MessageBean bean, int position, View v) {
        listener.onOperate(bean, position);
    }

    public void setListener(OnOperateListener listener) {
        this.listener = listener;
    }

    public interface OnOperateListener {
        void onOperate(MessageBean bean, int position);
    }
}
