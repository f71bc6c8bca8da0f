/*
 * Shows the signed-in user's sleep summary on the home screen, with action buttons for emergency
 * calling, device control, sleep detail, data analysis and the sleep self-test. A summary cached
 * in shared preferences is drawn first when it belongs to yesterday, and then the presenter is
 * asked for fresh data. Its DeviceDataCallback results (onSummaryLoaded, onDeviceLoaded,
 * onDeviceListLoaded and the error hooks) update the score arc, the texts and the four vital-sign
 * counters. Each button checks login first and otherwise opens the login screen. A pending-request
 * counter, lowered through handler messages, decides when the loading dialog and the
 * pull-to-refresh spinner close.
 */
package com.calsalio.rainbow.rebase.sleepreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.share.ShareManager;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshScrollView;
import com.zalrivia.ui.view.ListenerScrollView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.api.EmergencyPhoneApi;
import com.calsalio.rainbow.base2.ActionCallback;
import com.calsalio.rainbow.component.activity.DataAnalyseActivity;
import com.calsalio.rainbow.component.activity.DeviceNewActivity;
import com.calsalio.rainbow.component.activity.SleepDataActivity;
import com.calsalio.rainbow.component.base.LoadingFragment;
import com.calsalio.rainbow.component.widget.ColorArcProgressBar;
import com.calsalio.rainbow.component.widget.scrollnumber.MultiScrollNumber;
import com.calsalio.rainbow.config.PreferenceKeys;
import com.calsalio.rainbow.mode.DeviceDataModel;
import com.calsalio.rainbow.mode.SummaryDataModel;
import com.calsalio.rainbow.manager.DeviceActionManager;
import com.calsalio.rainbow.rebase.activity.AlarmActivity;
import com.calsalio.rainbow.rebase.popup.DialogManager;
import com.calsalio.rainbow.rebase.sleep.model.SleepRemoteModel;
import com.calsalio.rainbow.rebase.sleep.presenter.DeviceSleepPresenter;
import com.calsalio.rainbow.rebase.callback.DeviceDataCallback;
import com.calsalio.rainbow.rebase.util.DeviceBeanChecker;
import com.calsalio.rainbow.rebase.util.DateUtils;
import com.calsalio.rainbow.utils.DeviceBindHelper;
import com.calsalio.rainbow.utils.ListUtils;
import com.calsalio.rainbow.utils.MessageHandlers;
import com.calsalio.rainbow.utils.MessageHandlers.MessageListener;
import com.calsalio.rainbow.utils.MessageHandlers.WeakHandler;
import com.calsalio.rainbow.utils.PeriodicTimer;
import com.calsalio.rainbow.utils.PopupHelper;
import com.calsalio.selftest.activity.SleepTestActivity;
import com.calsalio.selftest.activity.SleepTestReportActivity;
import com.calsalio.selftest.api.SleepTestApi;
import com.calsalio.selftest.model.TestFlagModel;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.DialogCallbacks;
import com.umeng.analytics.MobclickAgent;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The presenter and remote model types come in through the generic parameters. Every clickable
 * view registers this fragment as its listener, so all clicks land in onClick below.
 */
public class SleepReportFragment extends LoadingFragment<DeviceSleepPresenter, SleepRemoteModel> implements DeviceDataCallback {

    /**
     * Static, so it is shared by every instance. It is the preference key for the cached summary
     * JSON and the prefix of the per-user keys. When the user manager has no user info it keeps
     * its previous value, which is "" after a logged-out onResume.
     */
    public static String userId;
    /**
     * Read from preferences under getDevIdsKey before each load. An empty value is the "no device"
     * case, and the value is passed unchanged to SleepDataActivity, DataAnalyseActivity and
     * PopupHelper.
     */
    public static String deviceId;

    private Button alarmButton;//一键呼救
    private Button deviceControlButton;//设备控制
    private Button sleepButton;


    private ColorArcProgressBar sleepScoreArc;//圆形进度条
    private TextView sleepQualityView;//睡眠质量
    private TextView sleepRelativeView;//超越百分之。。。用户
    private TextView sleepDataView;//"数据监测(参考标准)" 或者 "数据监测"
    private TextView sleepTypeView;//综合型
    private TextView timeView;//xx.xx 生成
    private MultiScrollNumber heartRateView;//心率
    private MultiScrollNumber breathRateView;//呼吸率
    private MultiScrollNumber soberCountView;//清醒
    private MultiScrollNumber overCountView;//翻身
    private TextView sleepType2View;//综合型
    private TextView sleepTypeTipsView;//最后面的描述
    private Button sleepTestButton;//睡眠自测
    private View dataAnalyseView;//分析报告
    private View heartRateContainer;//心率
    private View soberCountContainer;//清醒
    private View breathRateContainer;//呼吸率
    private View overCountContainer;//翻身
    private PullToRefreshScrollView refreshScrollView;

    /**
     * Set from the preference cache in initFragmentParams and nulled on a logged-out resume.
     * onSummaryLoaded compares new data against it, and onSummaryError falls back to it.
     */
    private SummaryDataModel summaryData;
    /**
     * Set from the self-test flag in startSleepTest, and forced to false when that request fails.
     */
    private boolean hasTestReport = false;
    /**
     * Mirrors the preference userId + "isHadDevice". It is written through setHasDevice, decides
     * whether summary callbacks draw anything, and routes the data-analysis click.
     */
    private boolean hasDevice = false;
    private List<DeviceBean> deviceBeans = new ArrayList<>();
    //睡眠类型文案，一并传给DataAnalyseActivity
    private String sleepTypeNames;
    /**
     * Tip text of the sleep type chosen in bindSummaryText. It is passed together with
     * sleepTypeNames to DataAnalyseActivity.
     */
    private String sleepTypeTips;
    /**
     * Created in bindClickListeners and stopped in onStop, so it must exist before the fragment
     * first stops.
     */
    private PeriodicTimer timeoutTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_sleep_report;
    }

    /**
     * bindViews must run first because bindClickListeners dereferences the view fields it assigns.
     */
    @Override
    protected void initFragmentView(View view) {
        bindViews(view);
        initRefreshView(view);
        bindClickListeners();
    }

    private void bindViews(View v) {
        alarmButton = (Button) v.findViewById(R.id.btn_home_alarm);
        deviceControlButton = (Button) v.findViewById(R.id.btn_home_device_control);
        sleepButton = (Button) v.findViewById(R.id.btn_home_sleep);

        sleepScoreArc = (ColorArcProgressBar) v.findViewById(R.id.color_bar);
        sleepQualityView = (TextView) v.findViewById(R.id.tv_sleep_quality);
        sleepRelativeView = (TextView) v.findViewById(R.id.tv_sleep_relative);
        sleepTypeView = (TextView) v.findViewById(R.id.tv_sleep_type);

        timeView = (TextView) v.findViewById(R.id.tv_time);
        sleepDataView = (TextView) v.findViewById(R.id.tv_sleep_data);
        heartRateView = (MultiScrollNumber) v.findViewById(R.id.heart_rate);
        soberCountView = (MultiScrollNumber) v.findViewById(R.id.sober_count);
        breathRateView = (MultiScrollNumber) v.findViewById(R.id.breath_rate);
        overCountView = (MultiScrollNumber) v.findViewById(R.id.over_count);
        sleepType2View = (TextView) v.findViewById(R.id.tv_sleep_type2);
        sleepTypeTipsView = (TextView) v.findViewById(R.id.tv_sleep_type_tips);
        sleepTestButton = (Button) v.findViewById(R.id.btn_sleep_test);
        dataAnalyseView = v.findViewById(R.id.view_data_analyse);
        heartRateContainer = v.findViewById(R.id.view_heart_rate);
        soberCountContainer = v.findViewById(R.id.view_sober_count);
        breathRateContainer = v.findViewById(R.id.view_breath_rate);
        overCountContainer = v.findViewById(R.id.view_over_count);
    }

    private void initRefreshView(View v) {
        //初始化刷新视图
        refreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.scrollView);
        // Only pulling down from the top starts a refresh, so onPullUpToRefresh is expected to do
        // nothing beyond closing the indicator.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListenerScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // When logged out, the refresh is closed at once so the spinner does not stay
                // visible with no request behind it.
                if (TokenManager.getInstance().isLogin()) {
                    // Broadcasts the pull on the RxBus before reloading, so other subscribers to
                    // "main_pull_to_refresh" can refresh in step with this screen.
                    RxBus.getInstance().post("main_pull_to_refresh", "");
                    refreshData();
                } else {
                    refreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                refreshScrollView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The three RxBus subscriptions are registered with this class as their owner.
        RxBus.getInstance().register("unbind", new Action1<Object>() {
            @Override
            public void call(Object o) {
            }
        }, getClass());

        RxBus.getInstance().register("device_bind_suc", new Action1<Object>() {
            @Override
            public void call(Object o) {
            }
        }, getClass());

        RxBus.getInstance().register("change_belt_device", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Passes true as the isUpdate flag, which loadSleepData forwards to
                // fetchSummaryData.
                loadSleepData(true);
            }
        }, getClass());
    }

    private void bindClickListeners() {
        alarmButton.setOnClickListener(this);
        deviceControlButton.setOnClickListener(this);
        sleepButton.setOnClickListener(this);
        sleepTestButton.setOnClickListener(this);
        dataAnalyseView.setOnClickListener(this);
        heartRateContainer.setOnClickListener(this);
        soberCountContainer.setOnClickListener(this);
        breathRateContainer.setOnClickListener(this);
        overCountContainer.setOnClickListener(this);
        // Built together with the click listeners during initFragmentView. onStop later stops it
        // and removes its queued callbacks.
        timeoutTimer = new PeriodicTimer(15000);
        timeoutTimer.setTickListener(new PeriodicTimer.TickListener() {
            @Override
            public void onTick() {
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every action except the four vital tiles requires a login, and each falls back to
        // HetLoginActivity when the user is logged out.
        switch (v.getId()) {
            case R.id.btn_home_alarm:// 一键救助
                if (TokenManager.getInstance().isLogin()) {
                    // A locally saved alarm number skips the network. Only an empty one triggers
                    // fetchAlarmData, whose callbacks dismiss the loading dialog shown here.
                    String alarmPhone = SharePreferencesUtil.getString(mContext, PreferenceKeys.getAlarmPhoneKey());
                    if (StringUtils.isEmpty(alarmPhone)) {
                        showLoading();
                        fetchAlarmData();
                    } else {
                        showCallDialog(alarmPhone);
                    }
                } else {
                    HetLoginActivity.launchWithAccount(mContext, null);
                }
                break;
            case R.id.btn_home_device_control:// 设备控制
                if (TokenManager.getInstance().isLogin()) {
                    // onDeviceListLoaded and onRefreshError are the callbacks in this class that
                    // dismiss this dialog directly, without going through the pending counter.
                    showLoading();
                    requestDeviceControl();
                } else {
                    HetLoginActivity.launchWithAccount(mContext, null);
                }
                break;
            case R.id.btn_home_sleep:// 数据监测
                /**
                 * 判断在线化登陆
                 */
                if (TokenManager.getInstance().isLogin()) {
                    showLoading();
                    if (TokenManager.getInstance().isLogin()) {
                        // Passes "6", where requestDeviceControl passes "33". The presenter
                        // interprets the value, and the list comes back through the callbacks
                        // below.
                        mPresenter.loadDeviceList("6");
                    }
                } else {
                    HetLoginActivity.launchWithAccount(mContext, null);
                }
                break;

            case R.id.view_data_analyse:// 数据分析
                if (TokenManager.getInstance().isLogin()) {
                    if (hasDevice) {
                        // Uses yesterday's date and the names and tips collected by
                        // bindSummaryText. These stay null if no summary with sleep types has been
                        // bound yet.
                        DataAnalyseActivity.start(mContext, deviceId,sleepTypeNames,sleepTypeTips,DateUtils.getYesterdayDate());
                    } else {
                        // Without a device, the data-analysis area opens the binding flow, tagged
                        // with the home-screen source, and records an analytics event.
                        DeviceBindHelper.bindDevice(mContext, "new_main_activity"); // 首页绑定设备
                        MobclickAgent.onEvent(mContext, "enterAddDeviceList");
                    }
                } else
                    HetLoginActivity.launchWithAccount(mContext, null);
                break;
            // All four vital tiles open the same detail page. bindVitals and onResume toggle their
            // clickability, so tiles with no value do not react.
            case R.id.view_heart_rate:
                openSleepDetail();
                break;
            case R.id.view_sober_count:
                openSleepDetail();
                break;
            case R.id.view_breath_rate:
                openSleepDetail();
                break;
            case R.id.view_over_count:
                openSleepDetail();
                break;
            case R.id.btn_sleep_test://睡眠自测
                if (TokenManager.getInstance().isLogin()) {
                    showLoading();
                    // Both callbacks of the subscriber in startSleepTest dismiss the loading
                    // dialog shown just above.
                    startSleepTest(mContext);
                    MobclickAgent.onEvent(mContext, "enterSelfTest");
                } else {
                    HetLoginActivity.launchWithAccount(mContext, null);
                }
                break;
        }
    }

    private void requestDeviceControl() {
        // Repeats the login check so the method also stands on its own when called from elsewhere.
        if (!TokenManager.getInstance().isLogin())
            return;
        mPresenter.loadDeviceList("33");
    }

    /**
     * Asks the server for the emergency number. An empty reply opens the alarm setup page, a
     * non-empty one opens the call dialog, and a failure shows a toast. Each path first dismisses
     * the loading dialog from onClick.
     */
    private void fetchAlarmData() {
        EmergencyPhoneApi.getEmergencyPhones(new BaseSubscriber<String>(mContext) {
            @Override
            public void success(String phone) {
                handlePhones(phone);
            }

            public void handlePhones(String phone) {
                SleepReportFragment.this.dismissLoadingDialog();
                if (TextUtils.isEmpty(phone)) {
                    openAlarmPage();
                    return;
                }
                showCallDialog(phone);
            }

            @Override
            public void failure(Throwable error) {
                SleepReportFragment.this.dismissLoadingDialog();
                ToastUtil.showShortToast(SleepReportFragment.this.mContext, "获取数据失败");
            }
        });
    }

    private void openAlarmPage() {
        Bundle bundle = new Bundle();
        // The boolean extra "alarm_from_main" is what AlarmActivity receives from this entry
        // point. mContext is cast to Activity, so the fragment must be hosted by an Activity.
        bundle.putBoolean("alarm_from_main", true);
        AppTools.startForwardActivity((Activity) mContext, AlarmActivity.class, bundle, false);
    }

    private void showCallDialog(final String phone) {
        // The number itself is the dialog's content. Cancel takes no further action here, and
        // confirm dials the number.
        DialogManager.getInstance().init(mContext)
                .setContentText(phone)
                .setCancelText(getString(R.string.cancel))
                .setConfirmText(getString(R.string.make_phone_call))
                .setDialogType(CommonDialog.DialogType.OnlyMes)
                .show(new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onCancelClick() {
                    }

                    @Override
                    public void onConfirmClick(String... args) {
                        // Builds a tel: URI by prefixing the raw number, so the number string is
                        // used as given.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        try {
                            startActivity(intent);
                        } catch (SecurityException e) {
                            // Without the permission the dialer is opened with the number instead.
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                        }
                    }
                });
    }

    private void openSleepDetail() {
        // Passes the current static deviceId, which can be empty when the user has no device.
        SleepDataActivity.start(mContext, deviceId);
    }

    @Override
    protected void initFragmentParams() {
        // userId has to be resolved first, because the cache key on the next lines is userId
        // itself.
        HetUserInfoBean userInfoBean = UserManager.getInstance().getUserInfo();
        if (userInfoBean != null && userInfoBean.getUserId() != null) {
            userId = userInfoBean.getUserId();
        }
        String json = SharePreferencesUtil.getString(mContext, userId);
        // Parsing yields null when nothing is cached, which the null check below handles.
        summaryData = GsonUtil.getInstance().toObject(json, SummaryDataModel.class);
        if (summaryData != null && DateUtils.getYesterdayDate().equals(summaryData.getDataTime())) {//缓存的是最新一天的数据时直接显示
            showSummary(summaryData);
        }
        // The key is the user id with a suffix. For example, userId "42" reads the boolean stored
        // under "42isHadDevice".
        hasDevice = SharePreferencesUtil.getBoolean(mContext, userId + "isHadDevice");
        // The network load only runs when logged in. A logged-out start shows only the cached
        // summary, if it is current.
        if (TokenManager.getInstance().isLogin()) {
            //已登录时获取最新的数据
            loadSleepData(false);
        }
    }

    /**
     * Shared by pull-to-refresh and loginSuccess. It re-reads the user id, the device flag and the
     * device id before deciding between default data and a summary request. When offline, it only
     * closes the spinner and shows a toast.
     */
    private void refreshData() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            HetUserInfoBean userInfoBean = UserManager.getInstance().getUserInfo();
            if (userInfoBean != null && userInfoBean.getUserId() != null) {
                userId = userInfoBean.getUserId();
            }

            hasDevice = SharePreferencesUtil.getBoolean(mContext, userId + "isHadDevice");
            Logc.debug("刷新或者登陆成功时候获取一下isHadDevice = " + hasDevice);

            deviceId = SharePreferencesUtil.getString(mContext, PreferenceKeys.getDevIdsKey());
            // With no device id there is nothing to fetch, so the defaults are drawn and the
            // spinner is closed directly on this path.
            if (TextUtils.isEmpty(deviceId)) {
                pendingRequests = 1;
                dataAnalyseView.setClickable(false);
                showDefaultData();
                refreshScrollView.onRefreshComplete();
            } else {
                // One summary request is outstanding. Its onSummaryLoaded or onSummaryError sends
                // MSG_PENDING_DONE, which takes the counter from 1 to 0 and closes the dialog and
                // spinner.
                pendingRequests = 1;
                Logc.e("", "首页获取睡眠数据");
                mPresenter.fetchSummaryData(false);
            }
        } else {
            refreshScrollView.onRefreshComplete();
            ToastUtil.showShortToast(mContext, "网络不可用，请检查网络");
        }
    }

    /**
     * Lowered only inside messageHandler, one step per MSG_PENDING_DONE. The dialog and spinner
     * close only when it reaches exactly 0. For example, from 1 a single message closes them,
     * while a later extra message takes it to -1 and closes nothing.
     */
    private int pendingRequests;
    private static final int MSG_PENDING_DONE = 1;

    // 未完成的请求数归零时，关闭加载框并结束下拉刷新
    private MessageHandlers.MessageListener messageHandler = new MessageListener() {
        @Override
        public void onMessage(Message msg) {
            if (msg.what == MSG_PENDING_DONE) {
                pendingRequests--;
                if (pendingRequests == 0) {
                    dismissLoadingDialog();
                    refreshScrollView.onRefreshComplete();
                }
            }
        }
    };
    /**
     * Callbacks post MSG_PENDING_DONE through this handler instead of changing the counter
     * themselves, so the decrement happens when the handler delivers the message to
     * messageHandler.
     */
    private WeakHandler delayedHandler = new WeakHandler(messageHandler);

    @Override
    protected boolean isNeedRegisterLogin() {
        // Returns true for the base class's login-registration check. loginSuccess below is the
        // override that reacts once a login completes.
        return true;
    }

    @Override
    protected void loginSuccess(Object data) {
        // The base handling runs before refreshData, so the data for the newly logged-in user is
        // fetched after it.
        super.loginSuccess(data);
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged out, the vital tiles are disabled and the ids and cached summary are
        // dropped, so no previous user's data can be opened or redrawn.
        if (!TokenManager.getInstance().isLogin()) {
            heartRateContainer.setClickable(false);
            soberCountContainer.setClickable(false);
            breathRateContainer.setClickable(false);
            overCountContainer.setClickable(false);

            userId = "";
            deviceId = "";
            summaryData = null;
            // The heading text that showDefaultData sets serves as the marker that the defaults
            // are already on screen, which avoids redrawing them on every resume.
            if (!"数据监测(参考标准)".equals(sleepDataView.getText())) {
                showDefaultData();
            }
        }
    }


    /**
     * isUpdate is only forwarded to fetchSummaryData. The device id is read from preferences on
     * each call, so a change saved elsewhere is picked up here.
     */
    private void loadSleepData(boolean isUpdate) {
        HetUserInfoBean userInfoBean = UserManager.getInstance().getUserInfo();
        if (userInfoBean != null && userInfoBean.getUserId() != null) {
            userId = userInfoBean.getUserId();
        }

        deviceId = SharePreferencesUtil.getString(mContext, PreferenceKeys.getDevIdsKey());

        if (NetworkUtil.isNetworkAvailable(mContext)) {
            if (TextUtils.isEmpty(deviceId)) {
                if (!"数据监测(参考标准)".equals(sleepDataView.getText())) {
                    Logc.debug("没有带子，显示默认数据");
                    showDefaultData();
                }
            } else {
                Logc.e("", "首页获取睡眠数据");
                mPresenter.fetchSummaryData(isUpdate);
            }
        } else {
            // When offline, the defaults replace whatever was shown, even if a device id exists.
            showDefaultData();
            ToastUtil.showToast(mContext, "网络不可用，请联网后再刷新数据");
        }

        // Runs whether or not the network is up. With no device id, the five per-user device-id
        // preferences are set to null.
        if (TextUtils.isEmpty(deviceId)) {
            /**
             * 没有设备时清空各类设备id
             */
            SharePreferencesUtil.putString(mContext, userId + "JianceDevId", null);
            SharePreferencesUtil.putString(mContext, userId + "JiluDevId", null);
            SharePreferencesUtil.putString(mContext, userId + "ZhihanDevId", null);
            SharePreferencesUtil.putString(mContext, userId + "SmartZhenDevId", null);
            SharePreferencesUtil.putString(mContext, userId + "SmartTanDevId", null);
        }
    }

    /**
     * showDefaultData(显示默认数据)
     * (在没有数据或者没有登陆的时候显示这个数据吧)
     *
     */

    private void showDefaultData() {
        // Resets the device flag and persists false through setHasDevice before drawing the sample
        // values.
        hasDevice = false;
        setHasDevice(hasDevice);
        dataAnalyseView.setClickable(false);
        sleepScoreArc.setLabels(null, false);
        // This heading text is the marker that onResume and loadSleepData compare against.
        // onComplete replaces it after real data arrives.
        sleepDataView.setText("数据监测(参考标准)");
        timeView.setText("生成时间:暂无");
        sleepQualityView.setText("优秀");
        sleepTypeView.setText("健康型睡眠");
        sleepRelativeView.setText("绑定我的睡眠监测设备");
        sleepType2View.setText("健康型");
        // The tips string is read through mContext only while the fragment is attached. Otherwise
        // the previous tips text stays in place.
        if (isAdded()) {
            sleepTypeTipsView.setText(mContext.getString(R.string.sleep_type_tips));
        }
        //心率
        heartRateView.setNumber(68);
        //呼吸
        breathRateView.setNumber(16);
        //清醒
        soberCountView.setNumber(1);
        //翻身
        overCountView.setNumber(5);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the timer and removes its queued callbacks, passing the timer itself as the token.
        timeoutTimer.stop();
        timeoutTimer.removeCallbacksAndMessages(timeoutTimer);
    }

    /**
     * Text first, then the chart, then the vitals. Each part null-checks its own fields, so a
     * partly filled summary draws what it has and shows placeholders for the rest.
     */
    private void showSummary(SummaryDataModel data) {
        bindSummaryText(data);
        drawSleepChart(data);
        bindVitals(data);
    }

    private void bindSummaryText(SummaryDataModel data) {
        // Becomes true if quality, sleep types or beat percent are present. It alone decides
        // whether the data-analysis area is clickable at the end.
        boolean hasSleepData = false;

        String updateTime = data.getUpdateTime();
        if (updateTime != null) {
            try {
                updateTime = com.calsalio.rainbow.utils.DateUtils.formatUpdateTime(updateTime);
                // The characters at indices 5 and 6 go before the dot and everything from index 8
                // goes after it. A ParseException leaves the previous time text in place.
                timeView.setText(updateTime.substring(5, 7) + "." + updateTime.substring(8) + " 生成");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            timeView.setText("——:——:——生成");
        }

        String sleepQuality = data.getSleepQuality();
        if (sleepQuality != null) {
            sleepQualityView.setText(sleepQuality);
            hasSleepData = true;
        } else {
            sleepQualityView.setText("——");
        }

        // 多个睡眠
        List<SummaryDataModel.SleepType> sleepTypeList = data.getSleepTypeList();
        // An empty list or a null first entry falls to the dash placeholders, and then the names
        // and tips fields keep their earlier values.
        if (sleepTypeList != null && sleepTypeList.size() > 0 && sleepTypeList.get(0) != null) {
            if (sleepTypeList.size() > 1) {
                sleepTypeView.setText("综合型睡眠");
                sleepType2View.setText("综合型");
                // Math.random() is below 1, so the index lies in [0, size-1). For example, with
                // three types it is 0 or 1.
                int variate = (int) (Math.random() * (sleepTypeList.size() - 1));
                sleepTypeTips = sleepTypeList.get(variate).sleepTypeTips;
            } else {
                sleepTypeView.setText(sleepTypeList.get(0).sleepTypeName + "睡眠");
                sleepType2View.setText(sleepTypeList.get(0).sleepTypeName);
                sleepTypeTips = sleepTypeList.get(0).sleepTypeTips;
            }
            sleepTypeTipsView.setText(sleepTypeTips);
            StringBuilder sleepTypeNamesBuilder = new StringBuilder();
            for (SummaryDataModel.SleepType sleepType : sleepTypeList) {
                sleepTypeNamesBuilder.append(sleepType.sleepTypeName).append("、");
            }
            // Each name is appended with the separator and the final separator is cut off. For
            // example, names A and B become "A、B".
            sleepTypeNames = sleepTypeNamesBuilder.toString().substring(0,sleepTypeNamesBuilder.toString().length()-1);
            hasSleepData = true;
        } else {
            sleepTypeView.setText("——型睡眠");
            sleepType2View.setText("——型");
            sleepTypeTipsView.setText("");
        }

        String relativePercent = data.getBeatPercent();
        if (relativePercent != null) {
            // A non-numeric value throws NumberFormatException, which is not caught here. The "0"
            // pattern prints a whole number with DecimalFormat's default half-even rounding, so
            // "87.6" becomes 88.
            float relativePercentFloat = Float.valueOf(relativePercent);
            DecimalFormat df = new DecimalFormat("0");
            sleepRelativeView.setText("超过" + df.format(relativePercentFloat) + "%用户");
            hasSleepData = true;
        } else {
            sleepRelativeView.setText("超过——%用户");
        }
        dataAnalyseView.setClickable(hasSleepData);

    }

    /**
     * Each duration is divided by 60 and labelled in hours with one decimal place, rounded
     * half-up. For example, "95" gives 1.583 and the label "1.6h". Segments are added in the order
     * deep, light, wake, and each is skipped when missing or not positive.
     */
    private void drawSleepChart(SummaryDataModel data) {
        List<String> labels = new ArrayList<>();
        List<String> colors = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("0.0");
        df.setRoundingMode(RoundingMode.HALF_UP);
        String deepSleepDuration = data.getDeepSleepDuration();
        if (deepSleepDuration != null) {
            float deep = Integer.parseInt(deepSleepDuration) / 60f;
            if (deep > 0) {
                labels.add(df.format(deep) + "h");
                // Each segment adds its color twice. With the extra final color, the chart gets 2
                // × labels + 1 colors, for example 5 colors for deep and light.
                colors.add("#c52ff0");
                colors.add("#c52ff0");
            }
        }
        String lightSleepDuration = data.getLightSleepDuration();
        if (lightSleepDuration != null) {
            float light = Integer.parseInt(lightSleepDuration) / 60f;
            if (light > 0) {
                labels.add(df.format(light) + "h");
                colors.add("#3e55ff");
                colors.add("#3e55ff");
            }
        }
        String wakeDuration = data.getWakeDuration();
        if (wakeDuration != null) {
            float wake = Integer.parseInt(wakeDuration) / 60f;
            if (wake > 0) {
                labels.add(df.format(wake) + "h");
                colors.add("#30d2b9");
                colors.add("#30d2b9");
            }
        }

        if (labels.size() > 0) {
            colors.add(colors.get(colors.size() - 1)); // 末尾再补一次最后一种颜色
            int[] colorInts = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                colorInts[i] = Color.parseColor(colors.get(i));
            }
            sleepScoreArc.setLabelsAndColors(labels.toArray(new String[labels.size()]), colorInts, true);
        } else {
            // When no duration is positive, the arc is drawn without labels.
            sleepScoreArc.setLabels(null, true);
        }

    }

    private void bindVitals(SummaryDataModel data) {
        String heartRate = data.getHeartRate();
        if (heartRate != null) {
            // A present value sets the counter and enables its tile. A null value resets the
            // counter and disables the tile, and a non-numeric value throws.
            heartRateView.setNumber(Integer.valueOf(heartRate));
            heartRateContainer.setClickable(true);
        } else {
            heartRateView.reset();
            heartRateContainer.setClickable(false);
        }

        String breathRate = data.getBreathRate();
        if (breathRate != null) {
            breathRateView.setNumber(Integer.valueOf(breathRate));
            breathRateContainer.setClickable(true);
        } else {
            breathRateView.reset();
            breathRateContainer.setClickable(false);
        }

        int lightWakeCount = 0;
        int deepWakeCount = 0;

        String lightWakeTimes = data.getLightWakeTimes();
        if (lightWakeTimes != null) {
            lightWakeCount = Integer.parseInt(lightWakeTimes);
        }

        String deepWakeTimes = data.getDeepWakeTimes();
        if (deepWakeTimes != null) {
            deepWakeCount = Integer.parseInt(deepWakeTimes);
        }

        // A missing half counts as 0. For example, light "2" with deep null shows 2, light "2"
        // with deep "1" shows 3, and only both null resets the counter.
        if (data.getLightWakeTimes() == null && data.getDeepWakeTimes() == null) {
            soberCountView.reset();
            soberCountContainer.setClickable(false);
        } else {
            soberCountView.setNumber(lightWakeCount + deepWakeCount);
            soberCountContainer.setClickable(true);
        }

        String turnOverTimes = data.getTurnOverTimes();
        if (turnOverTimes != null) {
            overCountView.setNumber(Integer.valueOf(turnOverTimes));
            overCountContainer.setClickable(true);
        } else {
            overCountView.reset();
            overCountContainer.setClickable(false);
        }
    }

    /**
     * Draws the same dash placeholders as the missing-field branches of bindSummaryText. It leaves
     * tile clickability and the device flag unchanged.
     */
    private void clearSleepData() {
        sleepScoreArc.setLabels(null, false);
        dataAnalyseView.setClickable(false);
        timeView.setText("——:——:——生成");
        sleepQualityView.setText("——");
        sleepTypeView.setText("——型睡眠");
        sleepRelativeView.setText("超过——%用户");
        sleepType2View.setText("——型");
        sleepTypeTipsView.setText("");
        heartRateView.reset();
        breathRateView.reset();
        soberCountView.reset();
        overCountView.reset();
    }

    /**
     * 开始睡眠自测，已有报告时直接打开报告
     */
    private void startSleepTest(Context context) {
        // A flag equal to 1 opens the existing report. A null result, any other flag or a failed
        // request opens the self-test start page. Every path dismisses the loading dialog shown by
        // onClick.
        SleepTestApi.getTestFlag(new BaseSubscriber<TestFlagModel>(context) {
            @Override
            public void success(TestFlagModel data) {
                handleTestFlag(data);
            }

            public void handleTestFlag(TestFlagModel data) {
                SleepReportFragment.this.dismissLoadingDialog();
                hasTestReport = data != null && data.getTestFlag() == 1;
                if (hasTestReport) {
                    Intent intent = new Intent(SleepReportFragment.this.mContext, SleepTestReportActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SleepReportFragment.this.mContext, SleepTestActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void failure(Throwable error) {
                SleepReportFragment.this.dismissLoadingDialog();
                hasTestReport = false;
                Intent intent = new Intent(SleepReportFragment.this.mContext, SleepTestActivity.class);
                startActivity(intent);
            }
        });

    }

    public void shareScreen(){
        // mContext is cast to Activity for ShareManager, and the refreshable inner scroll view is
        // passed as the view to share.
        ShareManager share = new ShareManager(((Activity) mContext));
        //分享截屏图片，注意是ScrollView
        share.Share(refreshScrollView.getRefreshableView());
    }

    public void openDataAnalyse(Context context, View shareView,boolean isAdviceSubtle){
        if (TokenManager.getInstance().isLogin()) {
            // mContext is cast to ActionCallback, so the host activity must implement it or this
            // throws ClassCastException.
            PopupHelper.show(context, shareView,deviceId,hasDevice,isAdviceSubtle,(ActionCallback) mContext);
        } else
            HetLoginActivity.launchWithAccount(context, null);
    }

    @Override
    public void onDeviceTypeSelected(int id, String type, int count) {

    }

    @Override
    public void onDeviceLoaded(List<DeviceDataModel> deviceModels) {
        // The completion message is sent before any checks, so the counter drops even when the
        // list is null or empty.
        delayedHandler.sendEmptyMessage(MSG_PENDING_DONE);
        if (deviceModels != null && deviceModels.size() > 0) {
            List<DeviceBean> deviceBeans = new ArrayList<>();
            // Flattens the devices of every model into a local list that shadows the field of the
            // same name. Models with a null or empty device list are skipped.
            for (int i = 0; i < deviceModels.size(); i++) {
                if (deviceModels.get(i).getDevices() != null && deviceModels.get(i).getDevices().size() > 0) {
                    deviceBeans.addAll(deviceModels.get(i).getDevices());
                }
            }

            if (deviceBeans != null && deviceBeans.size() > 0) {
                // The presenter decides the flag from the flattened list, and the result is
                // persisted through setHasDevice.
                hasDevice = mPresenter.hasSharedSleepDevice(deviceBeans);
                mPresenter.classifyDevices(deviceBeans);
                setHasDevice(hasDevice);
            } else {
                hasDevice = false;
                setHasDevice(hasDevice);

                // When the server reports no devices but an id is still stored, the id is blanked
                // in memory first, one summary fetch is made with it empty, and then the stored id
                // is cleared.
                if (!TextUtils.isEmpty(deviceId)) {
                    deviceId = "";
                    Logc.e("", "首页获取睡眠数据");
                    mPresenter.fetchSummaryData(false);
                    SharePreferencesUtil.putString(mContext, PreferenceKeys.getDevIdsKey(), "");
                }
            }
        }
    }

    @Override
    public void onDeviceError(Throwable error) {
        // A failed device load counts as having no device, and it still lowers the pending
        // counter.
        hasDevice = false;
        setHasDevice(hasDevice);
        delayedHandler.sendEmptyMessage(MSG_PENDING_DONE);
    }

    @Override
    public void onSummaryError(Throwable error) {
        delayedHandler.sendEmptyMessage(MSG_PENDING_DONE);
        // With a device, the cached summary is redrawn when present; otherwise the placeholders
        // are drawn. Without a device, only a log line is written.
        if (hasDevice) {
            //请求失败时显示缓存数据
            if (summaryData != null) {
                showSummary(summaryData);
            } else {
                clearSleepData();
            }
        } else {
            Logc.debug("带子被别人绑走啦。。。你这没有了！！！！");
        }
    }

    /**
     * Public entry for device-change notices. It updates the field and persists the flag under
     * userId + "isHadDevice", skipping the write while mContext is null.
     */
    public void setHasDevice(boolean bindFlag){
        Logc.debug("收到设备变更通知isHadDevice = " + bindFlag);
        hasDevice = bindFlag;
        if (mContext != null)
            SharePreferencesUtil.putBoolean(mContext, userId + "isHadDevice", bindFlag);
    }

    @Override
    public void onComplete() {
        // Replaces the default-data marker heading, so later onResume and loadSleepData checks no
        // longer treat the screen as showing defaults.
        sleepDataView.setText("数据监测");
    }

    @Override
    public void onSummaryLoaded(SummaryDataModel data) {
        delayedHandler.sendEmptyMessage(MSG_PENDING_DONE);
        Logc.debug("是否有带子isHadDevice = " + hasDevice);
        // Nothing is drawn without a device, but the pending message above has already been sent.
        if (hasDevice) {
            if (data != null) {
                // Redrawing is skipped when both update time and breath rate equal the cached
                // values. Because of the + "", a null cached field becomes the text "null" and
                // matches only that text.
                if (summaryData != null && (summaryData.getUpdateTime() + "").equals(data.getUpdateTime()) && (summaryData.getBreathRate() + "").equals(data.getBreathRate())) {
                    Log.d("getSummaryDayData", "与缓存一致");
                } else {
                    showSummary(data);
                    String json = GsonUtil.getInstance().toJson(data);
                    // The new summary is cached as JSON under the bare userId, the same key
                    // initFragmentParams reads at start.
                    SharePreferencesUtil.putString(mContext, userId, json);
                }
            } else {
                clearSleepData();
            }
        } else {
            Logc.debug("带子被别人绑走啦。。。你这没有了！！！！");
        }
    }

    @Override
    public void onDeviceListLoaded(List<DeviceBean> deviceBeans) {
        dismissLoadingDialog();
        if (ListUtils.isNotEmpty(deviceBeans)) {
            // More than one device opens the device list page. Exactly one device is opened
            // directly if DeviceBeanChecker accepts it. An empty or null list opens the binding
            // flow.
            if (deviceBeans.size() > 1) {
                Intent intent = new Intent(getContext(), DeviceNewActivity.class);
                startActivity(intent);
            } else {
                DeviceBean deviceBean = deviceBeans.get(0);
                // mContext is restored from the host activity when it is null, because openDevice
                // needs an Activity.
                if (mContext == null)
                    mContext = getActivity();
                if (!DeviceBeanChecker.isInvalid(deviceBean))
                    DeviceActionManager.getInstance().openDevice(deviceBean, (Activity) mContext);
            }
        } else {
            DeviceBindHelper.bindDevice(mContext, "new_main_activity"); // 跳转绑定管理
        }
    }

    @Override
    public void onRefreshError(Throwable error) {
        // Dismisses the dialog directly instead of through the pending counter, then shows a
        // toast.
        dismissLoadingDialog();
        ToastUtil.showToast(mContext, "请求失败");
    }
}
