/*
 * Shows the device share messages as a paged, swipe-to-delete list. The activity asks
 * MessageListPresenterImpl for pages, passing "2" as the second argument and a size of 10. The
 * answers come back through showMessages with a type code: 1001 replaces the rows after a refresh,
 * 1003 appends a page and 1005 removes a deleted row. showStatus stops the spinner for 1002 and
 * 1004 and shows a delete failure for 1006. Tapping a row asks for the device detail and opens the
 * invite screen.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.DeviceMessageAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MessageListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MessageListModelImpl;
import com.calsalio.message.sdk.ui.messageTypeList.MessageListPresenterImpl;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.RefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.config.RecyclerViewConfigManager;
import com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HetMsgDeviceActivity extends
        BaseHetMessageActivity<MessageListPresenterImpl, MessageListModelImpl>
        implements DeviceMessageAdapter.OnDeviceDeleteListener, MessageListContract.MessageListView, XRecyclerView.LoadingListener, OnRecyclerItemClickListener {

    private LinearLayout      emptyView;
    private SwipeMenuRecyclerView recyclerView;
    private DeviceMessageAdapter adapter;

    /**
     * Sent with every refresh and load request; whether another page follows is decided by the
     * page's hasNextPage flag, not by this number.
     */
    private final int pageSize = 10;

    @Override
    public void onItemClick(View itemView, Object item, int position) {
        // The adapter hands each row over as an Object, and the cast expects every row to be a
        // MessageBean.
        MessageBean data = (MessageBean) item;
        openInvite(itemView, data, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_list;
    }

    @Override
    public void initView() {
        super.initView();
        // Set before the adapter is built, because the adapter and the toasts below take mContext.
        mContext = this;
        emptyView = (LinearLayout) findViewById(R.id.ll_nomsg);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
        //使用全局配置的刷新头和加载尾
        if (null != RecyclerViewConfigManager.getInstance().getRefreshHeader(this))
            recyclerView.setRefreshHeader((RefreshHeader) RecyclerViewConfigManager.getInstance().getRefreshHeader(this));
        // As with the header, the footer is replaced only when the global config supplies one;
        // otherwise the view keeps its own.
        if (null != RecyclerViewConfigManager.getInstance().getLoadingMoreFooter(this))
            recyclerView.setLoadingMoreFooter((LoadingMoreFooter) RecyclerViewConfigManager.getInstance().getLoadingMoreFooter(this));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPullRefreshEnabled(true);
        // This activity gets onRefresh and onLoadMore from the list.
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);
        setTopBarTitle(getString(R.string.common_msg_title_device));
        showBackButton();

        adapter = new DeviceMessageAdapter(mContext);
        // Registered both as the delete listener and as the click listener, so onDelete and
        // onItemClick come back to this activity.
        adapter.setListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen, the first show included, shows the spinner and reloads the
        // first page; showMessages 1001 or showStatus 1002 clears the spinner.
        recyclerView.setRefreshing(true);
        // The first argument is empty here, while onLoadMore passes the message id of the last
        // row.
        mPresenter.refreshList("", "2", String.valueOf(pageSize));
    }

    @Override
    public void onRefresh() {
        mPresenter.refreshList("", "2", String.valueOf(pageSize));
    }

    @Override
    public void onLoadMore() {
        // The next page is anchored on the message id of the last row, so at least one row must
        // exist: with an empty adapter the index would be -1.
        mPresenter.loadList(String.valueOf(adapter.getData(adapter.getItemCount() - 1).getMessageId()), "2", String.valueOf(pageSize));
    }

    /**
     * 删除列表信息
     */
    @Override
    public void onDelete(MessageBean data, int adapterPosition) {
        // The adapter position travels with the request, so the row can be found again when the
        // delete result arrives.
        mPresenter.deleteMessage(String.valueOf(data.getMessageId()), adapterPosition);
    }

    public void openInvite(View itemView, MessageBean data, int adapterPosition) {
        // A null business parameter becomes an empty device id instead of null.
        String deviceId = data.getBusinessParam() == null ? "" : data.getBusinessParam();
        // The detail is not awaited here; the invite screen opens at once.
        mPresenter.getDeviceDetail(deviceId);

        Bundle bundle = new Bundle();
        // The whole MessageBean goes to HetMsgDeviceInviteActivity under the key "deviceMsg", and
        // that screen reads it back in initView.
        bundle.putSerializable("deviceMsg", data);
        jumpToTarget(HetMsgDeviceInviteActivity.class, bundle);

    }

    @Override
    public void showMessages(int type, MessageListByPageBean listBean, int position) {

        // These defaults mean a null listBean gives an empty list instead of a failure.
        List<MessageBean> list = new ArrayList<>();
        MessagePageBean page = new MessagePageBean();

        if (null != listBean) {
            list = listBean.getList();
            page = listBean.getPage();
        }
        switch (type) {
            //加载更多
            case 1003:
                recyclerView.loadMoreComplete();
                // Appends after the existing rows, while a refresh (1001) replaces them.
                adapter.addItemsToLast(list);
                // Load-more stays enabled only while the page reports another page.
                if (page.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyState();
                break;
            //刷新列表
            case 1001:
                recyclerView.refreshComplete();
                adapter.setListAll(list);
                if (page.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyState();
                break;
            //删除消息
            case 1005:

                // The guard keeps remove off an empty adapter; position is the adapter position
                // given in onDelete.
                if (adapter.getItemCount() != 0) {
                    adapter.remove(adapter.getData(position));
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
                }
                // When the delete empties the list, a new first page is requested; the empty view
                // still shows until that refresh answers, because updateEmptyState runs right
                // after.
                if (adapter.getItemCount() == 0) {
                    mPresenter.refreshList("", "2", String.valueOf(pageSize));
                }
                updateEmptyState();
                break;
        }
    }

    @Override
    public void showStatus(int type, String tips) {
        // Codes 1002 and 1004 only stop the matching spinner, and the rows stay as they were.
        if (type == 1002) {
            recyclerView.refreshComplete();
        } else if (type == 1004) {
            recyclerView.loadMoreComplete();
        } else if (type == 1006) {
            Toast.makeText(mContext, getString(R.string.common_msg_delete_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新空列表的提示
     */
    private void updateEmptyState() {
        // Runs after every list change in showMessages, so the list and the empty view are never
        // visible at once.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
