/*
 * Shows a paged list of friend-request messages in a pull-to-refresh, swipe-menu list, with a
 * presenter doing the requests and reporting back through showMessages and showStatus. The list
 * view calls onRefresh and onLoadMore, the adapter calls onDelete and onAccept, and each of these
 * only forwards to the presenter. Results come back as numeric what codes, and each code picks one
 * branch. Accepting a request takes two round trips: the presenter reports code 1007, this
 * activity then asks it to update the message, and code 1009 changes the row's status locally. The
 * adapter is the only store of rows, so a position sent with a request is used again to find the
 * row when the answer arrives.
 */
package com.calsalio.message.sdk.ui.messageTypeList.friends;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.FriendMessageAdapter;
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

public class HetMsgFriendActivity extends BaseHetMessageActivity<MessageListPresenterImpl, MessageListModelImpl>
        implements FriendMessageAdapter.OnFriendDeleteListener, FriendMessageAdapter.OnFriendAcceptListener,
        MessageListContract.MessageListView, XRecyclerView.LoadingListener {
    /**
     * Sent as a string with every list request, so the first page and each later page ask for ten
     * messages.
     */
    private final int pageSize = 10;
    private SwipeMenuRecyclerView recyclerView;
    private LinearLayout noMsgLayout;
    private FriendMessageAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_list;
    }

    @Override
    public void initView() {
        super.initView();
        // Set before the adapter is built, because the adapter and the toasts below take mContext.
        mContext = this;

        noMsgLayout = (LinearLayout) findViewById(R.id.ll_nomsg);

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);

        // Header and footer come from the shared RecyclerViewConfigManager singleton, and each is
        // applied only when that manager returns one.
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
        // Pull-down now calls onRefresh and reaching the end of the list calls onLoadMore.
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);
        setTopBarTitle(getString(R.string.common_msg_title_friend));
        showBackButton();

        adapter = new FriendMessageAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // Both listeners are this activity, so the delete action goes to onDelete and the accept
        // action goes to onAccept.
        adapter.setDeleteListener(this);
        adapter.setAcceptListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after initView, so coming back to this
        // screen always reloads the first page while the refresh header is shown.
        mPresenter.refreshList("", "1", String.valueOf(pageSize));
        recyclerView.setRefreshing(true);
    }

    @Override
    public void showMessages(int what, MessageListByPageBean messageListByPageBean, int position) {
        // These defaults cover a null result: the row list stays empty, so a null first-page
        // result clears every row.
        List<MessageBean> beans = new ArrayList<>();
        MessagePageBean pageBean = new MessagePageBean();
        if (messageListByPageBean != null) {
            beans = messageListByPageBean.getList();
            pageBean = messageListByPageBean.getPage();
        }
        switch (what) {
            case 1001: // first page loaded
                recyclerView.refreshComplete();
                adapter.setListAll(beans);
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
                // Appends after the current rows, and the new last row becomes the anchor for the
                // next onLoadMore.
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
                    // The bean is looked up at the position that was sent with the delete request,
                    // then removed.
                    adapter.remove(adapter.getData(position));
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
                }

                if (adapter.getItemCount() == 0) {//如果item的数量是零，再次刷列
                    // Example: deleting the only row left makes the count 0, so the first page is
                    // requested again; until that answer arrives, updateEmptyView below shows the
                    // empty layout.
                    mPresenter.refreshList("", "1", String.valueOf(pageSize));
                }

                updateEmptyView();
                break;
            case 1007: // friend request accepted
                // Second step of accepting: the row's message id is sent for an update, along with
                // the position, so the 1009 answer can find the same row.
                mPresenter.updateMessage(String.valueOf(adapter.getData(position).getMessageId()), position);
                break;
            case 1009:
                //将状态改为2
                adapter.getData(position).setStatus(2);
                // Only a field of one bean changed, so the whole list is redrawn rather than any
                // row being added or removed.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void showStatus(int what, String msg) {
        // Codes 1002 and 1004 only stop the refresh and load-more indicators so they do not keep
        // spinning, while 1006, 1008 and 1010 show a failure text through tips; msg is not used.
        if (what == 1002) {
            recyclerView.refreshComplete();
        } else if (what == 1004) {
            recyclerView.loadMoreComplete();
        } else if (what == 1006) {
            tips(getString(R.string.common_msg_delete_fail));
        } else if (what == 1008) {
            tips(getString(R.string.common_msg_agree_friend_fail));
        } else if (what == 1010) {
            tips(getString(R.string.common_msg_update_fail));
        }

    }

    @Override
    public void onRefresh() {
        mPresenter.refreshList("", "1", String.valueOf(pageSize));
    }

    @Override
    public void onLoadMore() {
        // Passes the last row's message id as the first argument, where a refresh passes an empty
        // string, so the next page follows the rows already shown.
        mPresenter.loadList(String.valueOf(adapter.getData(adapter.getItemCount() - 1).getMessageId()), "1", String.valueOf(pageSize));
    }

    @Override
    public void onDelete(MessageBean bean, int position) {
        mPresenter.deleteMessage(String.valueOf(bean.getMessageId()), position);
    }

    @Override
    public void onAccept(MessageBean bean, int position) {
        // Accepting sends the row's business param, not its message id; the presenter's reply with
        // code 1007 starts the follow-up in showMessages.
        mPresenter.agreeFriend(bean.getBusinessParam(), position);
    }

    /**
     * Called after every change to the rows, so that exactly one of the list and the empty-state
     * layout is visible.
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
