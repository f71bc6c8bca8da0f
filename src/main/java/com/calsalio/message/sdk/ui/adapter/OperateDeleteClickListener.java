/*
 * Click listener for the delete button of OperateMessageAdapter rows. create builds an instance
 * that holds the adapter and the bean and position of the bound row. onClick passes them, with the
 * tapped view, to the adapter's package-private onDeleteClicked.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.view.View;

import com.calsalio.message.sdk.bean.MessageBean;

final class OperateDeleteClickListener implements View.OnClickListener {
    private final OperateMessageAdapter adapter;
    private final MessageBean bean;
    private final int position;

    private OperateDeleteClickListener(OperateMessageAdapter adapter, MessageBean bean, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }

    public static View.OnClickListener create(OperateMessageAdapter adapter, MessageBean bean, int position) {
        return new OperateDeleteClickListener(adapter, bean,position);
    }

    @Override
    public void onClick(View v) {
        adapter.onDeleteClicked(bean,position,v);
    }
}
