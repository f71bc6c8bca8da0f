/*
 * Message center screen that lists message categories and opens the list screen for the one
 * tapped. initView sets up a vertical RecyclerView with a MessageTypeAdapter and the top bar. Each
 * onResume asks the presenter for the categories, and the presenter answers through
 * showMessageTypes or showError. Both answers end in updateEmptyView, which swaps the list for the
 * empty layout when the adapter holds no items.
 */
package com.calsalio.message.sdk.ui.messageMain;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.ui.adapter.MessageTypeAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.device.HetMsgDeviceActivity;
import com.calsalio.message.sdk.ui.messageTypeList.friends.HetMsgFriendActivity;
import com.calsalio.message.sdk.ui.messageTypeList.invitation.HetMsgInvitationActivity;
import com.calsalio.message.sdk.ui.messageTypeList.operation.HetOperateMsgActivity;
import com.calsalio.message.sdk.ui.messageTypeList.system.HetMsgSysActivity;
import com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息主页面
 */

public class HetMsgMainActivity extends BaseHetMessageActivity<MessageMainPresenterImpl, MessageMainModelImpl> implements MessageMainContract.MessageMainView {

    /**
     * Set to this activity in initView and handed to the adapter.
     */
    private Context         context;
    private RecyclerView    recyclerView;
    private LinearLayout    llEmpty;
    private MessageTypeAdapter adapter;
    private List<MessageTypeBean> messageTypes = new ArrayList<>();
    private CommonDialog dialog;

    private String TAG = "MessageTypeActivity";

    /**
     * 跳转到本界面
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HetMsgMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_main;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        llEmpty = (LinearLayout) findViewById(R.id.ll_nomsg);
        recyclerView = (RecyclerView) findViewById(R.id.rv_message_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //标题栏
        setTopBarTitle(getString(R.string.common_msg_title_msg_center));
        //显示返回键
        showBackButton();
        adapter = new MessageTypeAdapter(context);
        recyclerView.setAdapter(adapter);
        // The click handler picks the target screen from the item's numeric message type.
        adapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, Object itemData, int position) {
                MessageTypeBean typeBean = (MessageTypeBean) itemData;
                // Types 0, 1, 2, 3 and 5 each open their own list screen. Type 4, or any other
                // value, falls to default, so the tap does nothing.
                switch (typeBean.getMessageType()) {
                    case 0://系统消息
                        jumpToTarget(HetMsgSysActivity.class);
                        break;
                    case 1://好友消息
                        jumpToTarget(HetMsgFriendActivity.class);
                        break;
                    case 2://设备消息
                        jumpToTarget(HetMsgDeviceActivity.class);
                        break;
                    case 3://邀请消息
                        jumpToTarget(HetMsgInvitationActivity.class);
                        break;
                    case 5://运营消息
                        jumpToTarget(HetOperateMsgActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched on every resume rather than once in initView, so returning from a
        // child screen loads the categories again.
        mPresenter.loadMessageTypes();
    }

    @Override
    public void showMessageTypes(List<MessageTypeBean> messageTypes) {
        // Replaces the adapter's whole list with the server result before the empty check reads
        // its count.
        adapter.setListAll(messageTypes);
        updateEmptyView();
    }

    @Override
    public void showError(String msg) {
        // The error text is not shown. The screen only re-checks what the adapter already holds,
        // so an earlier list stays visible, while a failure on the first load shows the empty
        // layout.
        updateEmptyView();
    }

    //无数据时显示空页面
    private void updateEmptyView() {
        // Example: an empty list gives a count of 0, so the RecyclerView is hidden and ll_nomsg is
        // shown; a list of three items does the reverse.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }
    }

}
