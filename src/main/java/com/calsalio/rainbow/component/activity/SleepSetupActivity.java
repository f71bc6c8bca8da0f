/*
 * Builds the settings screen: account, about, FAQ, feedback, app recommendation, alarm, logout
 * and, in debug builds, a switch between server environments. Every button goes through onClick;
 * account, feedback, recommendation and alarm first check TokenManager and open the login screen
 * when no one is logged in. The logout button and its two divider lines follow the login state in
 * initParams, loginSuccess and the logout dialog. onResume fetches the first page of feedback to
 * set isFeedback, which onClick reads to choose the feedback screen, and showShareInfo stores the
 * text used when recommending the app.
 */
package com.calsalio.rainbow.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.callback.ICallback;
import com.zalrivia.library.basecore.config.HttpUrl;
import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.utils.PromptDialog;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackListBean;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedBackActivity;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedbackAddActivity;
import com.calsalio.log.Logc;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.api.ArticleShareModel;
import com.calsalio.rainbow.api.PushApi;
import com.calsalio.rainbow.base.ZalriViaBaseActivity;
import com.calsalio.rainbow.config.ApiPaths;
import com.calsalio.rainbow.component.sharing.AppSharePresenter;
import com.calsalio.rainbow.mode.AppShareModel;
import com.zalrivia.library.basecore.cache.ZalriViaCache;
import com.calsalio.rainbow.rebase.activity.AlarmActivity;
import com.calsalio.rainbow.utils.CloudEnvHelper;

import rx.functions.Action1;

/**
 * 描述：系统设置
 * <p>
 */
public class SleepSetupActivity extends ZalriViaBaseActivity<AppSharePresenter, ArticleShareModel>  implements AppSharePresenter.ShareView {

    @BindView(id = R.id.btn_setup_logout, onclick = true)
    private Button button_logout;
    @BindView(id = R.id.loginout_top_line)
    private View loginout_top_line;
    @BindView(id = R.id.loginout_bottom_line)
    private View loginout_bottom_line;


    /**
     * True when the last feedback query returned at least one entry; false on an empty or failed
     * answer, and before any answer arrives.
     */
    private boolean isFeedback = false;
    /**
     * Profile text from the share presenter; null until showShareInfo runs, and passed as is to
     * shareWebPager.
     */
    private String shareProfile;
    private String shareSource;


    @Override
    protected int getLayoutId() {
        return R.layout.sleep_setup_activity;
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle("设置");


        Button accountSafe = (Button) findViewById(R.id.btn_account_safe);
        Button appAbout = (Button) findViewById(R.id.btn_app_about);
        Button quest = (Button) findViewById(R.id.btn_setup_quest);
        Button suggest = (Button) findViewById(R.id.btn_setup_suggest);
        Button recommend = (Button) findViewById(R.id.btn_setup_recommend);
        Button alarm = (Button) findViewById(R.id.btn_setup_alarm);

        accountSafe.setOnClickListener(this);
        appAbout.setOnClickListener(this);
        quest.setOnClickListener(this);
        suggest.setOnClickListener(this);
        recommend.setOnClickListener(this);
        alarm.setOnClickListener(this);
        button_logout.setOnClickListener(this);

        // Runs in every build type: non-debug builds hide the switch layout but still attach its
        // listener.
        initNetworkSwitch();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only logged-in users query feedback, so after a logout isFeedback keeps its last value
        // until the next logged-in resume.
        if (TokenManager.getInstance().isLogin()) {
            loadFeedbackList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_account_safe:
                if (TokenManager.getInstance().isLogin()) {
                    HetAccountSafeActivity.start(this);
                } else {
                    HetLoginActivity.launchWithAccount(context, null);
                }
                break;
            case R.id.btn_app_about:
                SleepAboutActivity.start2(context);
                break;
            case R.id.btn_setup_quest:

                // Opens the FAQ page with sharing turned off; context is cast to Activity, so it
                // must be an activity context.
                WebViewActivity.startWithShare((Activity) context, "常见问题", "/manages/mobile/zalriVia/clifeFAQ/page/index.html", false);
                break;
            case R.id.btn_setup_suggest:
                if (TokenManager.getInstance().isLogin()) {
                    Intent intent = null;
                    // With earlier feedback the user lands on the list, otherwise directly on the
                    // form for a new entry; CLEAR_TOP brings an existing instance of that screen
                    // forward and drops the activities above it.
                    if (isFeedback) {
                        intent = new Intent(this, FeedBackActivity.class);
                    } else {
                        intent = new Intent(this, FeedbackAddActivity.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(intent);
                } else {
                    HetLoginActivity.launchWithAccount(context, null);
                }
                break;
            case R.id.btn_setup_recommend:
                if (TokenManager.getInstance().isLogin()) {
                    // Shares the download page on the H5 host with shareProfile as its text; the
                    // profile may still be null if the presenter has not answered yet.
                    shareManager.shareWebPager(shareProfile, HttpUrl.H5_SERVER_HOST + ApiPaths.DOWNLOAD_PAGE_URL);
                } else {
                    HetLoginActivity.launchWithAccount(context, null);
                }
                break;

            case R.id.btn_setup_alarm:
                if (TokenManager.getInstance().isLogin()) {
                    AlarmActivity.start(context);
                } else {
                    HetLoginActivity.launchWithAccount(context, null);
                }
                break;
            case R.id.btn_setup_logout:

                showLogoutDialog();
                break;
            default:
                break;
        }
    }


    private void showLogoutDialog() {
        PromptDialog.showDailog(context, getResources().getString(R.string.logout), getResources().getString(R.string.set_sure2LoginoutTip),
                getResources().getString(R.string.cancel), getResources().getString(R.string.set_sure2Loginout), false, false, new ICallback() {
                    @Override
                    public void onSuccess(Object o, int tag) {

                        // Push is unbound with the registration id cached under
                        // "jpush_registration_id", falling back to an empty string when none is
                        // stored; the views are hidden and the logout done only after this, then
                        // the screen closes.
                        PushApi.unbindPush(SleepSetupActivity.this, ZalriViaCache.getIntance().getValue("jpush_registration_id", ""));

                        hideLoggedInViews();
                        LoginModelImpl.logout(SleepSetupActivity.this);

                        finish();
                    }

                    // Cancelling the dialog leaves the login and the views unchanged.
                    @Override
                    public void onFailure(int code, String msg, int tag) {

                    }
                });
    }

    /**
     * 测试用，切换正式与测试
     */
    private void initNetworkSwitch() {
        LinearLayout hostLayout = (LinearLayout) findViewById(R.id.network_layout);
        RadioGroup network = (RadioGroup) findViewById(R.id.network_raidogroup);

        // Radio buttons are matched by position, 0 test, 1 pre-release, 2 release and 3 develop,
        // so the layout's child order must stay in step with these branches.
        if (CloudEnvHelper.getBuildType() == CloudEnvHelper.AppBuildType.DEBUG) {//只有测试版本才有切换功能

            if (CloudEnvHelper.getCurrentEnv() == CloudEnvHelper.CloudEnv.TEST) { //测试服
                RadioButton child = (RadioButton) network.getChildAt(0);
                child.setChecked(true);
            } else if (CloudEnvHelper.getCurrentEnv() == CloudEnvHelper.CloudEnv.PRERELEASE) {//预发布
                RadioButton child = (RadioButton) network.getChildAt(1);
                child.setChecked(true);
            } else if (CloudEnvHelper.getCurrentEnv() == CloudEnvHelper.CloudEnv.RELEASE) { //正式服
                RadioButton child = (RadioButton) network.getChildAt(2);
                child.setChecked(true);
            } else if (CloudEnvHelper.getCurrentEnv() == CloudEnvHelper.CloudEnv.DEVELOP) { //开发服
                RadioButton child = (RadioButton) network.getChildAt(3);
                child.setChecked(true);

            }
        } else {
            hostLayout.setVisibility(View.GONE);
        }


        // Attached after the initial setChecked, so showing the current environment does not
        // itself trigger a switch and a logout.
        network.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Any checked change, even to an id not matched below, logs out, rebuilds Retrofit on
            // AppGlobalHost's host when a builder exists, releases BaseApi and opens the login
            // screen.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.test_radiobt) { //测试服
                    CloudEnvHelper.applyCloudEnv(CloudEnvHelper.CloudEnv.TEST);
                } else if (checkedId == R.id.out_test_radiobt) { //预发布
                    CloudEnvHelper.applyCloudEnv(CloudEnvHelper.CloudEnv.PRERELEASE);
                } else if (checkedId == R.id.out_radiobt) { //正式服
                    CloudEnvHelper.applyCloudEnv(CloudEnvHelper.CloudEnv.RELEASE);
                } else if (checkedId == R.id.develop_radiobt) { //开发服
                    CloudEnvHelper.applyCloudEnv(CloudEnvHelper.CloudEnv.DEVELOP);
                }

                //切换host后，重新登陆
                LoginModelImpl.logout((Activity) context);
                if (RetrofitManager.getBuilder() != null) {
                    RetrofitManager.getBuilder()
                            .baseUrl(AppGlobalHost.getHost())
                            .build();
                }
                BaseApi.release();

                Logc.debug("hostUrl===" + BaseCore.helper().getHostUrl());
                HetLoginActivity.launchWithAccount(context, null);
            }
        });
    }

    @Override
    protected void initParams() {
        // Sets the logout controls from the login state when the screen first opens.
        if (TokenManager.getInstance().isLogin()) {
            showLoggedInViews();
        } else {
            hideLoggedInViews();
        }
    }

    /**
     * Answers true to the base class's question of whether this screen registers for login events.
     */
    @Override
    protected boolean isNeedRegisterLogin() {
        return true;
    }

    @Override
    protected void loginSuccess(Object tag) {
        // The token is checked again rather than assumed, and the logout controls follow the
        // result.
        super.loginSuccess(tag);
        if (TokenManager.getInstance().isLogin()) {
            showLoggedInViews();
        } else {
            hideLoggedInViews();
        }
    }

    /**
     * 是否需要分享框
     *
     * @return
     */
    @Override
    protected boolean isNeedShare() {
        return true;
    }

    /**
     * 是否需要微信朋友圈分享
     *
     * @return
     */
    @Override
    protected boolean isNeedWechatMomentsShare() {
        return true;
    }

    /**
     * 是否需要新浪微博分享
     *
     * @return
     */
    @Override
    protected boolean isNeedWeiboShare() {
        return true;
    }

    /**
     * 是否需要qq分享
     *
     * @return
     */
    @Override
    protected boolean isNeedQQShare() {
        return true;
    }

    /**
     * 是否需要qQ空间分享
     *
     * @return
     */
    @Override
    protected boolean isNeedQQZoneShare() {
        return true;
    }

    /**
     * Presenter callback; shareProfile becomes the text for the recommend button.
     */
    @Override
    public void showShareInfo(AppShareModel model) {
        this.shareProfile = model.profile;
        this.shareSource = model.source;
    }


    /**
     * Shows the logout button together with its two divider lines, keeping all three in one state.
     */
    private void showLoggedInViews() {
        button_logout.setVisibility(View.VISIBLE);
        loginout_top_line.setVisibility(View.VISIBLE);
        loginout_bottom_line.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the same three views; used when logged out and right before logging out.
     */
    private void hideLoggedInViews() {
        button_logout.setVisibility(View.GONE);
        loginout_top_line.setVisibility(View.GONE);
        loginout_bottom_line.setVisibility(View.GONE);
    }


    public void loadFeedbackList() {
        // Asks for page 0 with 10 entries; only whether the returned list is non-empty matters.
        FeedbackApi.getInstance().getFeedbackList(0, 10).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                applyFeedbackResult((ApiResult<FeedbackListBean>) o);
            }

            void applyFeedbackResult(ApiResult<FeedbackListBean> result) {
                // Result, its data and its list must all be non-null and the list non-empty for
                // isFeedback to become true.
                if (result != null && result.getData() != null
                        && result.getData().getList() != null && result.getData().getList().size() > 0) {
                    isFeedback = true;
                } else {
                    isFeedback = false;
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onFeedbackError((Throwable) o);
            }

            void onFeedbackError(Throwable throwable) {
                // An error counts as no feedback, so the suggest button opens the form for a new
                // entry.
                isFeedback = false;
            }
        });
    }
}
