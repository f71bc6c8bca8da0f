/*
 * Shows a paged list of invitation messages with pull-to-refresh, load-more and swipe delete,
 * while a presenter does the requests and answers through showMessages or showStatus with a
 * numeric what code. Every request from this screen passes "3" as its second argument, so refresh,
 * paging and the re-fetch after a delete all read the same list. The adapter is the only store of
 * rows: a delete is sent with a row position, and the reply removes the row found at that
 * position. There is no accept step, so only paging and delete codes are handled.
 */
package com.calsalio.message.sdk.ui.messageTypeList.invitation;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.InvitationMessageAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MessageListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MessageListModelImpl;
import com.calsalio.message.sdk.ui.messageTypeList.MessageListPresenterImpl;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.RefreshHeader;
import com.calsalio.recyclerview.config.RecyclerViewConfigManager;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HetMsgInvitationActivity extends BaseHetMessageActivity<MessageListPresenterImpl, MessageListModelImpl>
        implements InvitationMessageAdapter.OnInvitationDeleteListener, MessageListContract.MessageListView,
        XRecyclerView.LoadingListener {
    /**
     * Sent as a string with each list request, so every page asks for ten messages.
     */
    private final int pageSize = 10;
    private SwipeMenuRecyclerView recyclerView;
    private LinearLayout noMsgLayout;
    private InvitationMessageAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_list;
    }

    @Override
    public void initView() {
        super.initView();
        // Assigned before the adapter is created, because the adapter and the toasts take
        // mContext.
        mContext = this;

        noMsgLayout = (LinearLayout) findViewById(R.id.ll_nomsg);

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);

        // Header and footer come from the shared RecyclerViewConfigManager singleton and are set
        // only when that manager returns them.
        if (RecyclerViewConfigManager.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((RefreshHeader) RecyclerViewConfigManager.getInstance().getRefreshHeader(this));
        }
        if (RecyclerViewConfigManager.getInstance().getLoadingMoreFooter(this) != null) {
            recyclerView.setLoadingMoreFooter((LoadingMoreFooter) RecyclerViewConfigManager.getInstance()
                    .getLoadingMoreFooter(this));
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setPullRefreshEnabled(true);
        // Pull-down now calls onRefresh and scrolling to the end calls onLoadMore.
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);
        setTopBarTitle(getString(R.string.common_msg_title_invitation));
        showBackButton();

        adapter = new InvitationMessageAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // The adapter's delete action reaches this activity through onDeleteClick.
        adapter.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen always reloads the first page while
        // the refresh header is shown.
        mPresenter.refreshList("", "3", String.valueOf(pageSize));
        recyclerView.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        mPresenter.refreshList("", "3", String.valueOf(pageSize));
    }

    @Override
    public void onLoadMore() {
        // The last row's message id goes as the first argument where a refresh passes an empty
        // string, so the request continues after the rows already shown.
        mPresenter.loadList(String.valueOf(adapter.getData(adapter.getItemCount() - 1).getMessageId()), "3", String.valueOf(pageSize));
    }

    /*点击删除*/
    @Override
    public void onDeleteClick(View v, int position) {
        // The row is looked up by position at click time, and the same position comes back with
        // code 1005.
        mPresenter.deleteMessage(String.valueOf(adapter.getData(position).getMessageId()), position);
    }

    @Override
    public void showMessages(int what, MessageListByPageBean messageListByPageBean, int position) {
        // When the result is null, these defaults leave an empty row list, so a null first-page
        // result empties the screen.
        List<MessageBean> beans = new ArrayList<>();
        MessagePageBean pageBean = new MessagePageBean();
        if (messageListByPageBean != null) {
            beans = messageListByPageBean.getList();
            pageBean = messageListByPageBean.getPage();
        }
        switch (what) {
            case 1001: // first page loaded
                // Here the rows are replaced before recyclerView.refreshComplete() runs; the friend list does
                // the same two steps in the opposite order.
                adapter.setListAll(beans);
                recyclerView.refreshComplete();
                // Load-more is enabled only while the returned page bean reports another page.
                if (pageBean.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyView();
                break;
            case 1003: // next page loaded
                recyclerView.loadMoreComplete();
                // New rows go after the existing ones, and the new last row anchors the next
                // onLoadMore.
                adapter.addItemsToLast(beans);
                if (pageBean.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyView();
                break;
            case 1005: // message deleted
                if (adapter.getItemCount() != 0) {//如果item的数量不是零，就继续删除
                    // Removes the bean found at the position that was sent with the delete
                    // request.
                    adapter.remove(adapter.getData(position));
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
                }

                if (adapter.getItemCount() == 0) {//如果item的数量是零，再次刷列
                    // Example: deleting the only remaining row makes the count 0, so the first
                    // page is asked for again to pick up any rows that were never loaded.
                    mPresenter.refreshList("", "3", String.valueOf(pageSize));
                }

                // Runs before any re-fetch answers, so an emptied list shows the no-message layout
                // in the meantime.
                updateEmptyView();
                break;
        }
    }

    @Override
    public void showStatus(int what, String msg) {
        // Codes 1002 and 1004 only stop the indicators so they do not keep spinning, and 1006
        // shows a delete-failure toast; msg is not used.
        if (what == 1002) {
            recyclerView.refreshComplete();
        } else if (what == 1004) {
            recyclerView.loadMoreComplete();
        } else if (what == 1006) {
            Toast.makeText(mContext, getString(R.string.common_msg_delete_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called after each change to the rows, so the list and the empty-state layout are never shown
     * together.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            noMsgLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noMsgLayout.setVisibility(View.GONE);
        }
    }
}
