/*
 * Shows the user's feedback entries in a paged, pull-to-refresh list with swipe delete, and opens
 * the detail or add screen from it. initView wires the list widget, FeedbackRefreshListener for
 * pull and load-more gestures and FeedbackDeleteListener for deletes, then fetches page 1. Every
 * fetch goes through loadFeedbacks, whose result lands in handleListResult (replace on refresh,
 * delayed append on load more) or in handleLoadError. The shared page counter is changed here and
 * by both listeners before each fetch, and a FEEDBACK_UPDATE event on RxManage resets it to 1 and
 * reloads.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.FeedbackListAdapter;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.bean.FeedbackListBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 反馈具体实现类
 */
public class FeedBackActivity extends HetSettingBaseActivity {
    /**
     * 1-based page to request next; set to 1 for refresh, incremented by FeedbackRefreshListener
     * before a load-more and decremented again if that load fails.
     */
    int page = 1;
    /**
     * The listeners pass the literals 1 and 2 instead of these constants, so both sides must keep
     * the same values.
     */
    private final int refreshType = 1;
    private final int loadMoreType = 2;

    /**
     * Despite its name this field holds the list widget, while adapter2 is the adapter bound to
     * it.
     */
    SwipeMenuRecyclerView adapter;
    FeedbackListAdapter adapter2;
    FeedbackListBean feedbackListBean;
    private List<FeedbackBean> feedbacks;

    private LinearLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }


    /**
     * Requests page `page` with 10 items per page; type decides whether handleListResult replaces
     * or appends.
     */
    void loadFeedbacks(final int type) {
        FeedbackApi.getInstance().getFeedbackList(page, 10)
                .subscribe(result -> handleListResult(type, result), throwable -> handleLoadError(type, throwable));
    }

    void handleListResult(int type, ApiResult data) {
        hideLoading();
        adapter.refreshComplete();
        feedbackListBean = (FeedbackListBean) data.getData();

        if (feedbackListBean != null) {
            feedbacks = feedbackListBean.getList();
            if (feedbacks != null) {

                // Refresh replaces the whole list; load more appends after a 750 ms delay through
                // appendItems.
                if (type == refreshType) {
                    adapter2.setListAll(feedbacks);
                    adapter.setLoadingMoreEnabled(feedbackListBean.getPager().isHasNextPage());
                } else if (type == loadMoreType) {
                    new Handler().postDelayed(this::appendItems, 750L);

                }
                // This empty-view check reads the adapter's list at this moment, before any
                // delayed append has run.
                if (adapter2.getList().size() > 0) {

                    emptyView.setVisibility(View.GONE);
                    adapter.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Appends whatever the feedbacks field holds when the delayed call runs, then lets the pager
     * decide whether more pages can load.
     */
    final void appendItems() {
        adapter2.addItemsToLast(feedbacks);
        adapter.setLoadingMoreEnabled(feedbackListBean.getPager().isHasNextPage());
    }

    void handleLoadError(int type, Throwable throwable) {
        hideLoading();
        // Undoes the page++ made by FeedbackRefreshListener so the same page is asked for again
        // next time.
        if (type == loadMoreType) {
            page--;
        }

        adapter.refreshComplete();
        if (throwable instanceof SocketTimeoutException) {

            showRequestTimeout();
        }
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(getString(R.string.common_setting_feedback));
        resetTopBar();
        setTopBarText(getString(R.string.common_setting_add), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳入添加反馈界面
                startActivitySingleTop(FeedbackAddActivity.class);
            }
        });
        emptyView = (LinearLayout) findViewById(R.id.ll_no_record);
        feedbacks = new ArrayList<FeedbackBean>();
        adapter = (SwipeMenuRecyclerView) findViewById(R.id.feedback_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(FeedBackActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter.setLayoutManager(layoutManager);
        adapter.setPullRefreshEnabled(true);
        adapter.setLoadingMoreEnabled(true);

        adapter.setSwipeDirection(1);

        adapter.setLoadingListener(new FeedbackRefreshListener(this));


        adapter2 = new FeedbackListAdapter(this);
        adapter.setAdapter(adapter2);

        // Binds an empty list so the widget has an adapter state before the first response
        // arrives.
        adapter2.setListAll(feedbacks);

        adapter2.setOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                openDetail(view, (FeedbackBean) data, position);
            }

            public void openDetail(View view, FeedbackBean data, int position) {

                Intent intent = new Intent(FeedBackActivity.this, FeedbackDetailActivity.class);

                // FeedbackDetailActivity reads this entry back under the same "feedbackBean" key.
                intent.putExtra("feedbackBean", data);
                startActivity(intent);
            }


        });

        adapter2.setOnDeleteListener(new FeedbackDeleteListener(this));
        View footerDividerView = View.inflate(this, R.layout.item_divider, null);
        adapter.addFooterView(footerDividerView);
        loadFeedbacks(refreshType);
        showLoading(getString(R.string.common_setting_data_getting));
        // FeedbackDetailActivity posts this event after sending a reply, so the list refetches
        // page 1.
        RxManage.getInstance().register("FEEDBACK_UPDATE", this::reload);
    }

    void reload(Object v) {
        page = 1;
        loadFeedbacks(refreshType);
    }


}
