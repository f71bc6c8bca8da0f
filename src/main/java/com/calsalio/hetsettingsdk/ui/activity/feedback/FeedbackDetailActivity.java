/*
 * Shows one feedback entry as a conversation and lets the user post replies to it. initView takes
 * the FeedbackBean passed as the "feedbackBean" extra, builds the reply list and loads the first
 * page. Each page is reversed before display, and the original feedback is shown as a synthetic
 * first item. Pulling down through FeedbackReplyLoadingListener fetches the next page and inserts
 * it just after that item. A sent reply is appended locally, and FEEDBACK_UPDATE is posted so the
 * list screen reloads.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyListBean;
import com.calsalio.hetsettingsdk.utils.DateUtil;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseHelperAdapter;
import com.calsalio.recyclerview.recycler.HelperViewHolder;
import com.calsalio.ui.sdk.ToastUtil2;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FeedbackDetailActivity extends HetSettingBaseActivity {
    private final String TAG = FeedbackDetailActivity.class.getSimpleName();
    /**
     * Backing list for the adapter; after a refresh, index 0 is the synthetic item built from the
     * feedback itself.
     */
    private List<FeedbackReplyBean> replies = new ArrayList<FeedbackReplyBean>();

    private LinearLayout topLayout;
    private LinearLayout feedbackLayout;
    private EditText contentEdit;

    private HetUserInfoBean currentUser;
    /**
     * Label array indexed by questionType - 1 in ReplyAdapter.
     */
    String[] questionTypes;
    private FeedbackReplyBean firstReply;
    private ReplyAdapter adapter;
    XRecyclerView replyList;
    /**
     * Shared with FeedbackReplyLoadingListener, which increments it before asking for the next
     * page.
     */
    int page = 1;//默认第一页
    FeedbackReplyListBean replyListBean;
    private final int refreshType = 1;
    private final int loadMoreType = 2;

    /*具体反馈内容*/
    private FeedbackBean feedback;
    private int feedbackId;
    /**
     * 1-based type value as stored on the feedback, matching the questionType + 1 sent by
     * FeedbackAddActivity.
     */
    int questionType;

    private void hideKeyboard() {
        /*隐藏软键盘*/
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);//强制隐藏键盘
    }

    /**
     * Requests page `page` with 10 replies per page; type 1 rebuilds the list, type 2 inserts the
     * page as older replies.
     */
    void loadReplies(int type) {
        FeedbackApi.getInstance().getReplyList(feedbackId, page, 10)
                .subscribe(result -> handleReplies(type, result), this::handleLoadError);
    }

    void handleReplies(int type, ApiResult data) {
        hideLoading();
        replyList.refreshComplete();
        replyListBean = (FeedbackReplyListBean) data.getData();
        if (replyListBean != null) {
            List<FeedbackReplyBean> dataList = replyListBean.getList();
            if (dataList != null) {

                // A refresh starts from scratch with a synthetic item carrying the feedback's own
                // content, user and time.
                if (type == refreshType) {
                    replies.clear();
                    firstReply = new FeedbackReplyBean();
                    firstReply.setReplyContent(feedback.getContent());
                    firstReply.setReplyUser(feedback.getUser());
                    firstReply.setReplyTime(feedback.getFeedbackTime());
                    replies.add(firstReply);
                }

                if (type == refreshType) {

                    // Example: page [c, b, a] becomes [feedback, a, b, c] after the reverse and
                    // append.
                    Collections.reverse(dataList);
                    replies.addAll(dataList);
                    adapter.setListAll(replies);
                } else if (type == loadMoreType) {

                    Collections.reverse(dataList);
                    // Inserted right after the synthetic item: [f, d, e] plus page [b, a] becomes
                    // [f, a, b, d, e].
                    replies.addAll(1, dataList);
                    adapter.setListAll(replies);
                }

                // The header layout is shown only when nothing but the synthetic item is in the
                // list.
                if (adapter.getList().size() > 1) {//设置只有第一项才显示的标题
                    feedbackLayout.setVisibility(View.GONE);

                } else {
                    feedbackLayout.setVisibility(View.VISIBLE);
                }
                // Scrolls to the end of the list so the latest replies are in view.
                replyList.scrollToPosition(adapter.getItemCount() + 1);

            }
        }
    }

    void handleLoadError(Throwable throwable) {
        hideLoading();
        // Rolls back the page++ made by FeedbackReplyLoadingListener so the same page is requested
        // again.
        page--;
        replyList.refreshComplete();
        if (throwable instanceof SocketTimeoutException) {
            showRequestTimeout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_detail;
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(getString(R.string.common_setting_feedback_detail));
        resetTopBar();
        currentUser = UserManager.getInstance().getUserInfo();
        // Put there by FeedBackActivity's item click; the whole screen depends on this entry.
        feedback = (FeedbackBean) getIntent().getSerializableExtra("feedbackBean");
        feedbackId = feedback.getFeedbackId();
        String[] typeArray = new String[]{getString(R.string.common_setting_suggestion_desc),
                getString(R.string.common_setting_hardware_device),
                getString(R.string.common_setting_network_rel),
                getString(R.string.common_setting_suggestion_),
                "     " + getString(R.string.common_setting_others)
        };
        questionType = feedback.getFeedbackType();
        questionTypes = typeArray;

        contentEdit = (EditText) findViewById(R.id.et_content);
        TextView sendBtn = (TextView) findViewById(R.id.tv_send);
        sendBtn.setOnClickListener(this);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        // Tapping the top area only hides the keyboard.
        topLayout.setOnClickListener(this::onTopLayoutClick);


        replyList = (XRecyclerView) findViewById(R.id.feedback_detail_list);
        //首先初始化xRecyclerview的布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        replyList.setLayoutManager(layoutManager);

        replyList.setRefreshProgressStyle(0);
        replyList.setLoadingMoreProgressStyle(0);
        //然后设置xRecyclerview的item的adpater的初始化
        adapter = new ReplyAdapter(FeedbackDetailActivity.this);
        replyList.setAdapter(adapter);
        adapter.setListAll(replies);
        //最后设置 xRecyclerview的监听器
        replyList.setLoadingListener(new FeedbackReplyLoadingListener(this));


        // Tapping a reply also only hides the keyboard.
        adapter.setOnItemClickListener(this::onReplyItemClick);
        View footerDividerView = View.inflate(this, R.layout.item_divider, null);
        replyList.addFooterView(footerDividerView);

        loadReplies(refreshType);
    }

    void onTopLayoutClick(View v) {
        hideKeyboard();
    }

    final void onReplyItemClick(View view, Object data, int position) {
        FeedbackDetailActivity.this.hideKeyboard();
    }

    /**
     * Only the send button registers this activity as its click listener; trimmed content means
     * whitespace-only input is rejected.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
            /*发送*/
        final String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil2.showShortToast(FeedbackDetailActivity.this, getString(R.string.common_setting_content_empty));
            return;
        }
        hideKeyboard();
        FeedbackApi.getInstance().sendReply(feedbackId, content)
                .subscribe(result -> onReplySent(content, result), this::onSendError);

    }

    /**
     * Appends the sent reply locally with the current user and time instead of reloading, then
     * notifies the list screen.
     */
    void onReplySent(String content, ApiResult data) {
        contentEdit.setText("");
        FeedbackReplyBean reply = new FeedbackReplyBean();
        reply.setReplyContent(content);
        reply.setReplyUser(currentUser);
        reply.setReplyTime(System.currentTimeMillis());
        replies.add(reply);
        adapter.setListAll(replies);
        replyList.scrollToPosition(adapter.getItemCount() + 1);
        RxManage.getInstance().post("FEEDBACK_UPDATE", data);
    }

    void onSendError(Throwable throwable) {
        // Only ApiException failures are logged; the typed text was not cleared, so it can be sent
        // again.
        if (throwable instanceof ApiException) {
            Logc.e(TAG, throwable.getMessage());
        }
    }


    /**
     * Inner adapter that reads the activity's currentUser, feedback, questionType and
     * questionTypes for every row.
     */
    class ReplyAdapter extends BaseHelperAdapter {

        @Override
        protected void HelperBindData(HelperViewHolder viewHelper, int position, Object itemData) {
            bindReply(viewHelper, position, (FeedbackReplyBean) itemData);
        }

        public ReplyAdapter(Context mContext) {
            super(mContext, R.layout.item_feedback_detail);
        }


        protected void bindReply(HelperViewHolder viewHelper, int position, FeedbackReplyBean data) {


            List list = getList();
            if (list == null || list.size() == 0) return;

            String uid = data.getReplyUser().getUserId();


            if (uid != null) {
                // Own messages are labelled with the type name, but questionType 2 (picker index
                // 1, the device type) shows the product name; e.g. questionType 3 shows
                // questionTypes[2].
                if (uid.equals(currentUser.getUserId())) {
                    viewHelper.setText(R.id.name, questionType != 2 ? questionTypes[questionType - 1] : feedback.getProduct().getProductName())
                            .setText(R.id.desc, data.getReplyContent().trim())
                            .setImageUrl(R.id.icon, currentUser.getAvatar());
                } else {
                    // Replies by anyone else show their user name and a fixed drawable instead of
                    // an avatar.
                    viewHelper.setText(R.id.name, data.getReplyUser().getUserName())
                            .setText(R.id.desc, data.getReplyContent().trim())
                            .setImageResource(R.id.icon, R.drawable.xiaoc);
                }
                // Formatting to minutes first drops the seconds; the text is then parsed, passed
                // through DateUtil.toLocalDate and formatted again.
                String timeFormat = DateUtil.formatDate(new Date(data.getReplyTime()), "yyyy-MM-dd HH:mm");
                timeFormat = DateUtil.formatDate(DateUtil.toLocalDate(DateUtil.parseDate(timeFormat, "yyyy-MM-dd HH:mm")), "yyyy-MM-dd HH:mm");
                viewHelper.setText(R.id.time, timeFormat);
            }
        }


    }

}
