/*
 * Shows a paged list of operation messages: tapping a row marks it read through the presenter and
 * opens its content in MsgWebViewActivity, and the swipe menu deletes it. The isLoaded flag turns
 * the automatic first-page load on resume into a one-time step, because any call to showMessages
 * sets it and only onDestroy clears it. Paging, deletion and the empty-state view are driven by
 * the presenter's numeric what codes, and every list request passes "5" as its second argument.
 * Row positions sent with a delete are used again to find the row when the answer arrives.
 */
package com.calsalio.message.sdk.ui.messageTypeList.operation;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.OperateMessageAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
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

public class HetOperateMsgActivity extends BaseHetMessageActivity<MessageListPresenterImpl, MessageListModelImpl>
        implements OperateMessageAdapter.OnOperateListener, MessageListContract.MessageListView, XRecyclerView.LoadingListener,
        com.calsalio.recyclerview.recycler.callback.OnRecyclerItemClickListener {
    private final int pageSize = 10;
    private SwipeMenuRecyclerView recyclerView;
    private LinearLayout noMsgLayout;
    private OperateMessageAdapter adapter;
    /**
     * Starts false, so the first onResume loads the first page; later resumes skip the load once
     * any result has arrived.
     */
    private boolean isLoaded = false;

    @Override
    public void onItemClick(View view, Object bean, int position) {
        // The adapter hands the row's bean as Object, so the cast assumes every row holds a
        // MessageBean.
        openMessageDetail(view, (MessageBean) bean, position);
    }


    /**
     * Opens the message in a web view, using the business param as URL or the description if it is empty.
     */
    public void openMessageDetail(View view, MessageBean bean, int position) {
        String url = bean.getBusinessParam();
        // Example: a bean with an empty business param and a description opens with the
        // description passed as the url.
        if (TextUtils.isEmpty(url)) {
            url = bean.getDescription();
        }

        // The read mark is sent before the web view starts; nothing in this method updates the
        // adapter row.
        mPresenter.markAsRead(String.valueOf(bean.getMessageId()));
        // The message title becomes the web view's title.
        MsgWebViewActivity.start(HetOperateMsgActivity.this, bean.getTitle(), url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_list;
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;

        noMsgLayout = (LinearLayout) findViewById(R.id.ll_nomsg);

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);

        // Here the layout manager is set before the header and footer; those two steps do not
        // depend on each other.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setPullRefreshEnabled(true);

        // Header and footer come from the shared RecyclerViewConfigManager singleton and are
        // applied only when that manager returns one.
        if (RecyclerViewConfigManager.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((RefreshHeader) RecyclerViewConfigManager.getInstance().getRefreshHeader(this));
        }
        if (RecyclerViewConfigManager.getInstance().getLoadingMoreFooter(this) != null) {
            recyclerView.setLoadingMoreFooter((LoadingMoreFooter) RecyclerViewConfigManager.getInstance()
                    .getLoadingMoreFooter(this));
        }

        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);
        setTopBarTitle(getString(R.string.common_msg_title_operate));
        showBackButton();

        adapter = new OperateMessageAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // Swipe-menu delete goes to onOperate.
        adapter.setListener(this);
        // Row taps go to onItemClick.
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isLoaded) {//只有没有获取数据，才会去请求数据
            mPresenter.refreshList("", "5", String.valueOf(pageSize));
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag here means a new load runs only through onResume of a later instance,
        // or through pull-to-refresh.
        if (isLoaded) {
            isLoaded = false;
        }
    }

    @Override
    public void showMessages(int what, MessageListByPageBean messageListByPageBean, int position) {
        // Set for every what code, including a delete reply, so any presenter answer counts as
        // loaded and onResume no longer reloads.
        isLoaded = true;
        // A null result leaves these defaults, so a first-page reply with null clears the list.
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
                // Appends the new page, and the new last row becomes the anchor for the next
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
                    // page is fetched again; updateEmptyView below shows the empty layout until
                    // the reply arrives.
                    mPresenter.refreshList("", "5", String.valueOf(pageSize));
                }

                updateEmptyView();
                break;
        }
    }

    @Override
    public void showStatus(int what, String msg) {
        // Codes 1002 and 1004 only stop the refresh and load-more indicators, and 1006 shows a
        // delete failure through tips; msg is not used.
        if (what == 1002) {
            recyclerView.refreshComplete();
        } else if (what == 1004) {
            recyclerView.loadMoreComplete();
        } else if (what == 1006) {
            tips(getString(R.string.common_msg_delete_fail));
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh still reloads after isLoaded is set, because this path does not check
        // the flag.
        mPresenter.refreshList("", "5", String.valueOf(pageSize));
    }

    @Override
    public void onLoadMore() {
        // Sends the last row's message id as the first argument, where a refresh passes an empty
        // string, so the next page follows the rows already shown.
        mPresenter.loadList(String.valueOf(adapter.getData(adapter.getItemCount() - 1).getMessageId()), "5", String.valueOf(pageSize));
    }

    /*点击删除*/
    @Override
    public void onOperate(MessageBean bean, int position) {
        // The bean comes straight from the adapter, and the position is kept so the 1005 reply
        // removes the same row.
        mPresenter.deleteMessage(String.valueOf(bean.getMessageId()), position);
    }


    /**
     * Runs after every change to the rows, so the list and the empty-state layout are never
     * visible at the same time.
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
