/*
 * Binds system messages without swipe support, using one of two layouts picked by each message's
 * readonly value. checkLayout returns readonly as the layout type, and bindMessage switches on
 * that same value. Value 0 fills the check layout with the full description. Value 1 fills the
 * operation layout with a shortened description and an optional operation label. The constructor
 * lists the two layouts in that order, check first.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.utils.MessageStringUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerAdapter;
import com.calsalio.recyclerview.recycler.HelperViewHolder;

import java.util.Date;

/**
 * 系统消息适配器
 */
public class SystemMessageAdapter extends HelperRecyclerAdapter<MessageBean> {


    public SystemMessageAdapter(Context context) {
        super(context, R.layout.het_message_item_message_sys_check, R.layout.het_message_item_message_sys_operation);
    }

    @Override
    protected void HelperBindData(HelperViewHolder viewHelper, int position, MessageBean item) {
        bindMessage(viewHelper, position, item);
    }


    protected void bindMessage(HelperViewHolder helper, int position, final MessageBean item) {
        String title = MessageStringUtils.truncate(item.getTitle(), 20);
        // The title and date are prepared once before the switch because both cases use them. The
        // Long conversion runs here, outside either case's try.
        Date date = new Date(Long.valueOf(item.getCreateTime()));
        // A readonly value other than 0 or 1 matches no case, so nothing on the row is set.
        switch (item.getReadonly()) {
            case 0: //checkLayout
                helper.setText(R.id.tv_title, title);
                try {
                    helper.setText(R.id.tv_datatime, MessageStringUtils.formatDate(mContext, date));
                } catch (Exception e) {
                    helper.setText(R.id.tv_datatime, MessageStringUtils.formatDate(mContext, new Date(System.currentTimeMillis())));
                }
                helper.setText(R.id.tv_content, item.getDescription());
                break;

            case 1: //operationLayout
                helper.setText(R.id.tv_title, title);
                try {
                    helper.setText(R.id.tv_datatime, MessageStringUtils.formatDate(mContext, date));
                } catch (Exception e) {
                    helper.setText(R.id.tv_datatime, MessageStringUtils.formatDate(mContext, new Date(System.currentTimeMillis())));
                }
                // The operation layout truncates the description with a limit of 10, while the
                // check layout shows it whole.
                helper.setText(R.id.tv_content, MessageStringUtils.truncate(item.getDescription(), 10));

                //设置操作文字
                if (!StringUtils.isBlank(SharePreferencesUtil.getString(mContext, "sys_msg_operation_text"))) {
                    helper.setText(R.id.tv_operation, SharePreferencesUtil.getString(mContext, "sys_msg_operation_text"));
                }
                break;

        }

    }

    @Override
    public int checkLayout(MessageBean date, int position) {
        return getLayoutType(date, position);
    }

    /**
     * The message's readonly value is used directly as the layout type, so 0 and 1 are the only
     * values that match a case in bindMessage.
     */
    public int getLayoutType(MessageBean type, int position) {
        return type.getReadonly();
    }
}
