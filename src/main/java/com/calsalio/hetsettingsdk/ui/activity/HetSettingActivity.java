/*
 * Settings screen with links to account safety, about, FAQ, feedback and app sharing, plus a
 * logout button. start() packs a ShareAppBean and a show-feedback flag into the launch extras.
 * onCreate reads the share text and binds the shared share manager, picker dialog and result
 * handler to this activity. initView wires the rows, hides login-only items for guests and fires a
 * feedback-list request. That request's outcome arrives through ApiResultAction or ErrorAction and
 * sets hasFeedback, which later decides which feedback screen a tap opens; share callbacks hop to
 * the UI thread to close the picker and show the message.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.hetloginbizsdk.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackListBean;
import com.calsalio.hetsettingsdk.bean.ShareAppBean;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedBackActivity;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedbackAddActivity;
import com.calsalio.log.Logc;
import com.calsalio.share.dialog.ShareDialog;
import com.calsalio.share.handler.ActivityResultHandler;
import com.calsalio.share.listener.ShareStateListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.ShareActivityHolder;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.ui.sdk.DialogCallbacks;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.version.lib.ui.activity.HetAboutActivity;

/**
 * 设置界面
 *
 */
public class HetSettingActivity extends HetSettingBaseActivity implements View.OnClickListener, ShareStateListener {
    /**
     * 帐号安全
     */
    ItemView accountSafeView;

    /**
     * 关于应用
     */
    ItemView aboutView;

    /**
     * 常见问题
     */
    ItemView commonProblemView;

    /**
     * 意见反馈
     */
    ItemView feedbackView;

    /**
     * 推荐给朋友
     */
    ItemView recommendView;

    /**
     * 退出
     */
    Button logoutButton;
    /**
     * Process-wide share manager from ShareManager2.getInstance(); it is bound to this activity in
     * initShareData and released in onDestroy.
     */
    private ShareManager2 sharePresenter;
    /**
     * Share platform picker; dismissShareDialog nulls it after a share outcome, so showShareDialog
     * builds a new one on the next tap.
     */
    private ShareDialog shareDialog;
    /**
     * Receives the activity results that onActivityResult forwards.
     */
    private ActivityResultHandler shareActivityHelper;
    /**
     * Share text and addresses copied from the ShareAppBean extra; they stay null when no bean was
     * passed, and onStartShare forwards them unchanged.
     */
    private String shareTitle;
    private String shareDescription;
    private String shareImgUrl;
    private String shareTargetUrl;
    private String shareWebpageUrl;
    /**
     * Becomes true once a feedback-list reply holds at least one entry. A later error resets it to
     * false, while an empty reply leaves it unchanged. onClick uses it to choose between the
     * feedback list and the add-feedback form.
     */
    private boolean hasFeedback = false;

    /**
     * 跳转方法
     *
     * @param activity
     */
    public static void start(Activity activity, ShareAppBean shareAppBean, boolean isShowFeedBack) {
        // Both keys are read back by name, in initShareData and initView, so they must match
        // there.
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareAppBean", shareAppBean);
        bundle.putBoolean("isShowFeedBack", isShowFeedBack);
        AppTools.startForwardActivity(activity, HetSettingActivity.class, bundle, false);
    }


    @Override
    public int getLayoutId() {
        return R.layout.het_setting_activity_setting;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including recreation. It reads only the launch intent;
        // savedInstanceState is passed in but not used.
        initShareData(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(getString(R.string.common_setting_title));
        // resetTopBar and setTitleText only act if super.initView found a top bar in the layout.
        resetTopBar();
        accountSafeView = (ItemView) findViewById(R.id.iv_account_safe);
        aboutView = (ItemView) findViewById(R.id.iv_about_app);
        commonProblemView = (ItemView) findViewById(R.id.iv_common_problem);
        feedbackView = (ItemView) findViewById(R.id.iv_suggestion_feedback);
        recommendView = (ItemView) findViewById(R.id.iv_recommend_to_friends);
        logoutButton = (Button) findViewById(R.id.btn_logout);
        accountSafeView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        commonProblemView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        recommendView.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        //是否登录
        if (!LoginModelImpl.isLoggedIn()) {
            accountSafeView.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
        }

        //是否显示反馈
        if (getIntent().getExtras().getBoolean("isShowFeedBack")) {
            feedbackView.setVisibility(View.VISIBLE);
        } else {
            feedbackView.setVisibility(View.GONE);
        }

        // The reply only sets hasFeedback, so a feedback tap made before the reply arrives opens
        // the add-feedback form.
        loadFeedback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share result handler once initShareData has
        // created it.
        if (shareActivityHelper != null) {
            shareActivityHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release() pairs with the init() call in initShareData on the shared manager.
        if (sharePresenter != null) {
            sharePresenter.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Lets the base class record the click time before the row checks below.
        super.onClick(v);
        //帐户安全
        if (v.getId() == R.id.iv_account_safe) {
            HetAccountSafeActivity.start(this);
        }
        //关于应用
        if (v.getId() == R.id.iv_about_app) {
            HetAboutActivity.start(this);
        }
        //常见问题
        if (v.getId() == R.id.iv_common_problem) {
            HetSettingBaseWebViewActivity.start(this, R.string.common_problem, HetSettingBaseWebViewActivity.faqUrl);
        }
        //意见反馈
        if (v.getId() == R.id.iv_suggestion_feedback) {
            Intent intent = new Intent(this, FeedbackAddActivity.class);
            // The feedback list opens when earlier feedback exists, otherwise the add-feedback
            // form.
            if (hasFeedback) {
                intent = new Intent(this, FeedBackActivity.class);
            } else {
                intent = new Intent(this, FeedbackAddActivity.class);
            }
            // CLEAR_TOP brings an existing instance of the target forward and closes the screens
            // above it, instead of stacking a duplicate.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        //推荐给朋友
        if (v.getId() == R.id.iv_recommend_to_friends) {
            showShareDialog();
        }
        //退出登录
        if (v.getId() == R.id.btn_logout) {
            // Confirm logs out, closes the dialog and finishes this screen; cancel only closes the
            // dialog.
            showConfirmDialog(getString(R.string.common_setting_logout),
                    getString(R.string.common_setting_logout_tips),
                    getString(R.string.common_setting_sure), new DialogCallbacks.DialogClickListener() {
                        @Override
                        public void onCancelClick() {
                            dismissConfirmDialog();
                        }

                        @Override
                        public void onConfirmClick(String... params) {
                            LoginModelImpl.logout(HetSettingActivity.this);
                            dismissConfirmDialog();
                            finish();
                        }
                    });

        }
    }

    private void initShareData(Bundle savedInstanceState) {
        // A missing bean leaves all five share fields null; the manager, dialog and handler are
        // created either way.
        ShareAppBean shareAppBean = (ShareAppBean) getIntent().getExtras().getSerializable("shareAppBean");
        if (shareAppBean != null) {
            shareTitle = shareAppBean.getShareAppTitle();
            shareDescription = shareAppBean.getShareAppDescription();
            shareImgUrl = shareAppBean.getShareImgUrl();
            shareTargetUrl = shareAppBean.getShareTargetUrl();
            shareWebpageUrl = shareAppBean.getShareWebpageUrl();
        }


        sharePresenter = ShareManager2.getInstance();
        // ShareActivityHolder binds the shared manager to this activity until onDestroy releases
        // it.
        sharePresenter.init(new ShareActivityHolder(this));
        shareDialog = new ShareDialog(this, this);
        shareActivityHelper = new ActivityResultHandler(this);
    }

    public void showShareDialog() {
        // Rebuilt here because dismissShareDialog nulls the field after each share outcome.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, this);
        }
        // The manager is set on every show, which covers dialogs rebuilt after a dismissal.
        shareDialog.setShareManager(sharePresenter);
        // Repeated taps while the picker is open do not show it a second time.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    private void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            // The field is nulled only when the dialog was showing; a hidden dialog keeps its
            // reference and showShareDialog reuses it.
            shareDialog = null;
        }
    }

    @Override
    public void onStartShare(CommonSharePlatform platform) {
        // Builds a web-page share from the saved share fields for the chosen platform, with this
        // activity set as its UI listener.
        CommonShareWebpage shareModel = new CommonShareWebpage(platform);
        shareModel.setUiListener(this);
        shareModel.setTitle(shareTitle);
        shareModel.setDescription(shareDescription);
        // The app name comes from this app's resources, not from the bean.
        shareModel.setAppName(getString(R.string.app_name));
        shareModel.setTargetUrl(shareTargetUrl);
        shareModel.setWebpageUrl(shareWebpageUrl);
        shareModel.setSharePlatform(platform);
        shareModel.setImgUrl(shareImgUrl);
        this.sharePresenter.shareWebpage(shareModel);
    }

    @Override
    public void onShareSuccess(CommonSharePlatform platform, final String message) {
        // The callback may arrive off the main thread, and both the dialog and the tip touch
        // views, so the work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logc.e("qq:", "onShareSuccess");
                dismissShareDialog();
                tips(message);
            }
        });
    }

    @Override
    public void onShareFialure(CommonSharePlatform platform, final String message) {
        // Same UI-thread handoff as onShareSuccess; a failure also closes the picker and shows the
        // returned message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissShareDialog();
                tips(message);
            }
        });
    }

    @Override
    public void onShareCancel(CommonSharePlatform platform, final String message) {
        // Cancel follows the same path: close the picker on the UI thread and show the message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logc.e("qq:", "onShareCancel");
                dismissShareDialog();
                tips(message);
            }
        });
    }


    /**
     * 加载反馈列表
     */
    public void loadFeedback() {
        // Subscribes with a success action and an error action, and both call back into this
        // activity. No scheduler is chosen here, so they run on whatever thread the returned
        // observable delivers on.
        FeedbackApi.getInstance().getFeedbackList(0, 10).subscribe(ApiResultAction.create(this), ErrorAction.create(this));
    }

    /**
     * 反馈数据请求结果
     *
     * @param result
     */
    void handleFeedbackResult(ApiResult result) {

        // Counts as feedback only when the data is a FeedbackListBean with a non-empty list: a
        // list of 3 sets the flag, while a list of 0 leaves it as it was.
        if (result != null && result.getData() != null && ((FeedbackListBean) result.getData()).getList().size() > 0) {
            hasFeedback = true;
        }
    }

    /**
     * 反馈数据请求失败
     *
     * @param e
     */
    void handleFeedbackError(Throwable e) {
        // Any request error clears the flag, so the next tap opens the add-feedback form.
        hasFeedback = false;
    }
}
