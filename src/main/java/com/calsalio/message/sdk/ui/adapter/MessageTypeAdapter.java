/*
 * Binds one non-swipeable row per message type, showing a title, icon, truncated description,
 * unread badge and creation time. HelperBindData hands off to bindMessageType, which prefers the
 * title and icon returned by MessageStringUtils.getMessageTypeValue for the type. When that value
 * is blank, it falls back to the bean's own title and icon. All binding runs inside one try, so
 * any exception is logged and printed, and the rest of that row is skipped.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.utils.MessageStringUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerAdapter;
import com.calsalio.recyclerview.recycler.HelperViewHolder;

import java.util.Date;

/**
 * 消息类型适配器
 */
public class MessageTypeAdapter extends HelperRecyclerAdapter<MessageTypeBean> {

    public MessageTypeAdapter(Context context) {
        super(context, R.layout.het_message_item_message_main);
    }


    @Override
    protected void HelperBindData(HelperViewHolder viewHelper, int position, MessageTypeBean item) {
        bindMessageType(viewHelper, position, item);
    }

    protected void bindMessageType(HelperViewHolder helper, int position, MessageTypeBean bean) {


        try {
            // getMessageTypeValue is called with 1 for the title and with 2 for the icon URL. Each
            // is called twice: once for the blank check and once for the value that is used.
            String title = StringUtils.isBlank(MessageStringUtils.getMessageTypeValue(mContext, bean.getMessageType(), 1)) ? bean.getTitle() : MessageStringUtils.getMessageTypeValue(mContext, bean.getMessageType(), 1);
            String iconUrl = (StringUtils.isBlank(MessageStringUtils.getMessageTypeValue(mContext, bean.getMessageType(), 2)) ? bean.getIcon() : MessageStringUtils.getMessageTypeValue(mContext, bean.getMessageType(), 2));

            helper.setText(R.id.tv_title, title);
            helper.setText(R.id.tv_description, MessageStringUtils.truncate(bean.getDescription(), 16));

            SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.sv_msg_item);
            draweeView.setImageURI(Uri.parse(iconUrl));

            // A count of 0 hides the badge. Otherwise the count is shown, turned into a String by
            // concatenating it with an empty string, so 3 becomes "3".
            if (bean.getUnreadCount() == 0) {
                helper.setVisible(R.id.tv_unread, false);
            } else {
                helper.setVisible(R.id.tv_unread, true);
                helper.setText(R.id.tv_unread, "" + bean.getUnreadCount());
            }

            // Only formatDate failures fall back to the current time. A failure converting
            // createTime reaches the outer catch instead, and that ends the binding for this row.
            Date date = new Date(Long.valueOf(bean.getCreateTime()));
            try {
                helper.setText(R.id.tv_createtime, MessageStringUtils.formatDate(mContext, date));
            } catch (Exception e) {
                helper.setText(R.id.tv_createtime, MessageStringUtils.formatDate(mContext, new Date(System.currentTimeMillis())));
            }
        } catch (Exception e) {
            Logc.debug(e.getMessage());
            e.printStackTrace();
        }
    }

}
