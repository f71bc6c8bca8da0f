/*
 * Shows one sleep-pillow device's breath, heart-rate and turnover charts for a chosen date, plus
 * its battery level and link state, drawing on three sources: the server's per-date history, the
 * server's last raw report from the device, and live BLE frames. A main-looper handler runs a
 * five-second heartbeat that re-queries the raw report while the screen is visible and Bluetooth
 * is unlinked, and a delayed poll message that asks the base activity for a real-time frame. Each
 * decoded frame lands in one shared RealTimeDataModel, refreshes the battery view and is uploaded.
 * The boolean fields below are shared by all callbacks and decide which requests may start.
 * initParams reads the views bound in attachWidget, so those must be bound before it runs.
 */
package com.calsalio.mattressdevs.blemattress;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.base.BleBaseActivity;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.calsalio.rainbow.mode.ReportDateModel;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshScrollView;
import com.zalrivia.ui.view.ListenerScrollView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.cache.MattressPowerCache;
import com.calsalio.mattressdevs.model.MatressDataModel;
import com.calsalio.mattressdevs.model.RealTimeDataModel;
import com.calsalio.mattressdevs.model.wifimatress.MatressWifiDataModel;
import com.calsalio.mattressdevs.weiget.SleepDataReportView;
import com.calsalio.mattressdevs.weiget.SpringProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PillowMattressActivity extends BleBaseActivity {
    private static final String TAG = "MattressActivity";
    private static final int SYNC_TIMEOUT_MS = 120000;
    /**
     * Handler message codes. MSG_PULL_REFRESH closes the pull-to-refresh spinner,
     * MSG_REALTIME_POLL requests a real-time frame, and MSG_HEARTBEAT re-queries the raw device
     * state. The plain code 0, sent by realTimeDateFeedback, refreshes the battery area.
     */
    private static final int MSG_PULL_REFRESH = 1001;
    private static final int MSG_REALTIME_POLL = 2184;
    private static final int MSG_HEARTBEAT = 8888;
    private SleepDataReportView breathChart;
    private SleepDataReportView heartChart;
    private SleepDataReportView turnoverChart;
    private SpringProgressView powerProgress;
    private Button realTimeButton;
    private TextView breathText;
    private TextView heartText;
    private TextView turnoverText;
    private TextView nameText;
    private TextView powerText;
    private TextView stateText;
    private TextView dayDateText;
    private ImageView backIcon;
    private ImageView nextIcon;
    private LinearLayout haveDataLayout;
    private SimpleDraweeView logoView;
    private LinearLayout stateLayout;
    private LinearLayout refreshStateLayout;
    private TextView allTimeText;
    private TextView poweringText;
    private LinearLayout powerLayout;
    private PullToRefreshScrollView refreshScrollView;
    /**
     * Last decoded real-time frame. The handler's code 0 and bleConnected read its power, and
     * onClick passes it to the real-time screen.
     */
    private RealTimeDataModel realTimeData = new RealTimeDataModel();
    private int historyIndex = 0;
    /**
     * Set when the server reports online state 1 or 3. While it is true, the BLE state callbacks
     * leave the state text alone and realTimeDateFeedback stops scheduling polls.
     */
    private boolean boxConnected = false;
    /**
     * Cleared when a pull starts a device sync or a history load. Set back to true by syncSuc,
     * syncFial and both history callbacks, so a second pull does nothing until one of these runs.
     */
    private boolean syncAllowed = true;// ture 可以同步，false 不能同步
    /**
     * False while the device detail page or the real-time screen is open, and after onDestroy. It
     * is checked only when a real-time frame arrives.
     */
    private boolean pollEnabled = true;
    /**
     * Set by the unbind event, so returning from the detail page does not restart polling on a
     * device that is gone.
     */
    private boolean unbound = false;
    /**
     * Set in onDestroy so that bleRelease stops re-registering the connect-state listener.
     */
    private boolean released = false;
    /**
     * The heartbeat queries the server only when bleConnected is false and visible is true.
     */
    private boolean bleConnected = false;
    private boolean visible = false;
    private TextView heartRangeText;
    private TextView breathRangeText;
    private TextView syncText;
    private ImageView syncIcon;
    private ImageView deviceIcon;
    /**
     * Date in yyyy-MM-dd form (the pattern getWeekDay parses). getHistoryData requests the history
     * for this date.
     */
    private String currentDate;
    /**
     * Bound to the main looper, so every message and posted runnable may touch views directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HEARTBEAT:
                    // The heartbeat reschedules itself before checking the flags, so it keeps
                    // ticking every 5 s even while queries are skipped. Removing first keeps at
                    // most one heartbeat pending.
                    handler.removeMessages(MSG_HEARTBEAT);
                    handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 5000);
                    // Queries without starting a sync, only while Bluetooth is unlinked and the
                    // screen is shown.
                    if (!bleConnected && visible) {
                        queryDeviceState(false);
                    }
                    break;
                case MSG_PULL_REFRESH:
                    refreshScrollView.onRefreshComplete();
                    break;

                case MSG_REALTIME_POLL: {
                    getRealTimeData();
                }
                break;
                default:
                    break;
            }

            // Code 0 arrives after a real-time frame. A power of -1 means charging: for example, a
            // power byte of 0xFF sign-extends to -1 when stored, and the view then shows the green
            // "charging" text instead of the gauge.
            if (msg.what == 0) {
                if (realTimeData.getPower() == -1) {
                    powerLayout.setVisibility(View.GONE);
                    poweringText.setVisibility(View.VISIBLE);
                    poweringText.setText("充电中");
                    poweringText.setTextColor(Color.parseColor("#7cb362"));


                } else {
                    poweringText.setVisibility(View.GONE);
                    powerLayout.setVisibility(View.VISIBLE);
                    updatePower();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enables polling that the detail page or the real-time screen turned off, and marks
        // the screen visible for the heartbeat.
        pollEnabled = true;
        visible = true;
        // Poll the device state periodically while visible
        handler.removeMessages(MSG_HEARTBEAT);
        handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the visible flag changes here. The heartbeat keeps rescheduling but stops querying
        // until onStart.
        visible = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mattress_layout;
    }

    @Override
    protected void attachWidget() {
        breathChart = (SleepDataReportView) findViewById(R.id.breath_view);
        heartChart = (SleepDataReportView) findViewById(R.id.heart_view);
        turnoverChart = (SleepDataReportView) findViewById(R.id.turnover_view);
        powerProgress = (SpringProgressView) findViewById(R.id.power_view);

        realTimeButton = (Button) findViewById(R.id.real_time_btn);

        allTimeText = (TextView) findViewById(R.id.all_time_tv);
        heartText = (TextView) findViewById(R.id.heart_tv);
        breathText = (TextView) findViewById(R.id.breath_tv);
        turnoverText = (TextView) findViewById(R.id.turnover_tv);

        nameText = (TextView) findViewById(R.id.name_tv);
        powerText = (TextView) findViewById(R.id.power_tv);
        stateText = (TextView) findViewById(R.id.state_tv);
        dayDateText = (TextView) findViewById(R.id.day_date);
        backIcon = (ImageView) findViewById(R.id.icon_back);
        nextIcon = (ImageView) findViewById(R.id.icon_next);
        haveDataLayout = (LinearLayout) findViewById(R.id.hava_data_layout);
        logoView = (SimpleDraweeView
                ) findViewById(R.id.iv_matress_logo);
        stateLayout = (LinearLayout)

                findViewById(R.id.state_llyt);
        refreshStateLayout = (LinearLayout)

                findViewById(R.id.refresh_state_layout);
        poweringText = (TextView)

                findViewById(R.id.powering_tv);
        powerLayout = (LinearLayout)
                findViewById(R.id.power_layout);
        heartRangeText = (TextView) findViewById(R.id.heart_range_tv);
        breathRangeText = (TextView) findViewById(R.id.breath_range_tv);
        syncIcon = (ImageView) findViewById(R.id.sync_iv);
        syncText = (TextView) findViewById(R.id.sync_tv);
        deviceIcon = (ImageView) findViewById(R.id.device_icon);
        // setupRefresh binds the scroll view itself, so it must run before anything uses
        // refreshScrollView.
        setupRefresh();
        // Clicks on all four views go to this activity's onClick, which tells them apart by view
        // id.
        dayDateText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        realTimeButton.setOnClickListener(this);
    }

    @Override
    protected void initParams() {
        // Every step below needs the device bean. Without one, the title, charts and state queries
        // are never set up.
        if (mDeviceBean != null) {
            mCustomTitle.setTilte(mDeviceBean.getDeviceName());
            mCustomTitle.setBackgroundColor(Color.parseColor("#211b34"));
            mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Real-time polling is paused while the detail page is open. refreshDeviceName
                    // turns it back on when that page returns a result.
                    pollEnabled = false;
                    //0.注册升级模块
                    DeviceUpgradeManager.getInstance().register(mDeviceBean.getModuleId(), new MattressUpgrader());
                    //1.注册解绑事件
                    DeviceDetailSdkManager.getInstance().setDetailEvent(new IDetailUnBindEvent() {
                        @Override
                        public void onEvent(Object msgContent) {
                            // Marks the device as unbound before leaving, so the detail callback
                            // below skips restarting polling.
                            unbound = true;
                            Intent i = new Intent(BaseCore.helper().getUnBindAction());
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//启动一个新的页面，并销毁之前的页面
                            startActivity(i);
                        }
                    });
                    //2.启动详情页
                    DeviceDetailSdkManager.getInstance().launch(mContext, mDeviceBean, new IDetailCallback() {
                        @Override
                        public void onResult(Object object) {
                            refreshDeviceName((DeviceBean) object);
                        }

                        public void refreshDeviceName(DeviceBean deviceBean) {
                            // Restarts the real-time poll after 5 s and copies a new device name
                            // into the title and the name label. A null bean or a null name leaves
                            // both unchanged.
                            if (!unbound) {
                                pollEnabled = true;
                                handler.removeMessages(MSG_REALTIME_POLL);
                                handler.sendEmptyMessageDelayed(MSG_REALTIME_POLL, 5000);
                                if (deviceBean != null && deviceBean.getDeviceName() != null) {
                                    mCustomTitle.setTitle(deviceBean.getDeviceName());
                                    nameText.setText(deviceBean.getDeviceName());
                                }
                            }
                        }
                    });
                }
            });

            deviceIcon.setImageResource(R.drawable.sleep_pillow);
            loadLogo();
            Log.e("hhhhhhhhh", "  " + TimeUtil.getCurHour());
            // Before noon the night still in progress began yesterday, so yesterday's report is
            // the default. For example, at 09:00 currentDate is yesterday, and at 13:00 it is
            // today.
            if (TimeUtil.getCurHour() >= 12) {
                currentDate = TimeUtil.getTodayday();
            } else {
                currentDate = TimeUtil.getYesterday();
            }
            dayDateText.setText(currentDate + " " + getWeekDay(currentDate));
            // Draws empty axes first, then any cached report for this device.
            initCharts();
            nameText.setText(mDeviceBean.getDeviceName());
            addConnectStateListener();
            // The first query passes true, so whichever online state the server reports (or a
            // failed request), it starts one device sync.
            queryDeviceState(true);
            // A device whose share field is "1" hides its connection-state row but keeps its space
            // in the layout.
            if ("1".equals(mDeviceBean.getShare())) {
                stateLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setupRefresh() {
        //建立刷新
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.mattress_scroll);
        // Only a pull from the top starts a refresh.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // With Bluetooth on, a pull syncs from the device; otherwise it loads the server
                // history. syncAllowed blocks a second request until syncSuc, syncFial or the
                // history callbacks set it back to true.
                if (!Ble.helper().isClose()) {
                    if (syncAllowed) {
                        syncAllowed = false;
                        handler.removeMessages(MSG_REALTIME_POLL);
                        syncDevData(true, boxConnected);
                    }
                    // Drops any earlier close message, so only the one sent below is pending.
                    handler.removeMessages(MSG_PULL_REFRESH);
                } else {
                    if (syncAllowed) {
                        syncAllowed = false;
                        getHistoryData();
                    }
                }
                // The spinner closes 300 ms after each pull, whether or not a request was started.
                // The sync banner and the history dialog report the progress instead.
                handler.sendEmptyMessageDelayed(MSG_PULL_REFRESH, 300);
            }
        });
    }

    /**
     * Parses a yyyy-MM-dd string and formats the full weekday name in the default locale. For
     * example, "2016-01-26" gives "Tuesday" in an English locale.
     */
    private static String getWeekDay(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
        return formatter.format(date);
    }

    /**
     * Loads the brand logo through Fresco. The view is hidden when the final image arrives without
     * image info or the load fails, so no empty logo box remains.
     */
    private void loadLogo() {
        BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                ImageInfo imageInfos = (ImageInfo) imageInfo;
                if (imageInfos == null) {
                    logoView.setVisibility(View.GONE);
                } else {
                    Log.e("onFinalImageSet", "onFinalImageSet");
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                ImageInfo imageInfos = (ImageInfo) imageInfo;
                Log.e("onIntermediateImageSet", "onIntermediateImageSet");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Log.e("loadBrandIcononFailure", "onFailure");
                logoView.setVisibility(View.GONE);
            }
        };
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener)
                .setUri(Uri.parse(buildLogoUrl()))
                .build();
        logoView.setController(controller);
    }

    /**
     * Builds the logo image address from the device's brand id, using a fixed android/1280x720
     * path and file name.
     */
    private String buildLogoUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://api.devicecloud.example").append("/v1/device/icon/brand/").append(mDeviceBean.getDeviceBrandId()).append("/android/1280x720/").append("1.png");
        String iconUrl = stringBuilder.toString();
        Log.e("url ", iconUrl);
        return iconUrl;
    }

    /**
     * Gives all three charts placeholder time and value axes. The last two numbers sit where
     * showHistory passes the analysis max and min. Cached data, when present, then replaces the
     * placeholders.
     */
    private void initCharts() {
        String[] AxisX = new String[]{"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00",
                "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
        String[] leftAxisBreath = new String[]{"30", "20", "10", "0"};
        String[] leftAxisHeart = new String[]{"150", "100", "50", "0"};
        String[] leftAxisTurnover = new String[]{"30", "20", "10", "0"};
        heartChart.setChartData(AxisX, leftAxisHeart, null, null, null, null, 100, 50, true);
        turnoverChart.setChartData(AxisX, leftAxisTurnover, null, null, null, null, 20, 10, true);
        breathChart.setChartData(AxisX, leftAxisBreath, null, null, null, null, 20, 10, true);

        if (mDeviceBean != null && mDeviceBean.getDeviceId() != null) {
            // The cache is keyed by device id and written only by showHistory when at least one
            // metric had samples, so a cached report always has data to draw.
            MatressDataModel info = (MatressDataModel) getBleCacheData(mDeviceBean.getDeviceId());
            if (info != null) {
                try {
                    showHistory(info);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without a device id there is no cache key, so the user is told that no local data
            // exists.
            ToastUtil.showToast(mContext, getResources().getString(R.string.local_data_empty));
        }
    }

    /**
     * Draws breath rate, heart rate and turnovers from one report in the same way. X ticks come
     * from AxisUtils between the first and last sample times, Y ticks are fixed, and each sample
     * key is converted to the user's time zone. A metric whose list is empty is skipped, so its
     * chart and average keep whatever they showed before.
     */
    private void showHistory(MatressDataModel mohisModel) throws ParseException {
        MatressDataModel.SleepDetialEntity breathRate = mohisModel.getBreathRate();
        List<MatressDataModel.ListHistoryEntity> breathList = breathRate != null ? breathRate.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity matressBreathRateVO = breathRate != null ? breathRate.getSleepAnalysisVO() : null;
        // Inside this block the analysis object is read for the normal range, which the text below
        // shows as "min-max per minute".
        if (breathRate != null && breathList != null && breathList.size() > 0) {
            String start = TimeUtil.getUserZoneDateTimeString(breathList.get(0).getKey());
            String end = TimeUtil.getUserZoneDateTimeString(breathList.get(breathList.size() - 1).getKey());
            String[] axisPoints = AxisUtils.getAxisPoints(start, end, 6);
            String[] axisYs = new String[]{"30", "20", "10", "0"};
            String[] axisXs = new String[breathList.size()];
            String[] breathRates = new String[breathList.size()];
            for (int i = 0; i < breathList.size(); i++) {
                axisXs[i] = TimeUtil.getUserZoneDateTimeString(breathList.get(i).getKey());
                breathRates[i] = breathList.get(i).getValue();
            }

            breathText.setText(breathRate.getAvgValue() + "");
            // Breath and heart go through setChartValues. Turnover below uses setChartData with
            // false as its last argument.
            breathChart.setChartValues(axisPoints, axisYs, axisXs, breathRates, start, end, matressBreathRateVO.getMaxValue(), matressBreathRateVO.getMinValue());
            breathRangeText.setText("正常呼吸率为:" + matressBreathRateVO.getMinValue() + "-" + matressBreathRateVO.getMaxValue() + "次/分");
        }

        MatressDataModel.SleepDetialEntity heartRate = mohisModel.getHeartRate();
        List<MatressDataModel.ListHistoryEntity> heartList = heartRate != null ? heartRate.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity matressHeartRateVO = heartRate != null ? heartRate.getSleepAnalysisVO() : null;
        if (heartRate != null && heartList != null && heartList.size() > 0) {
            String start = TimeUtil.getUserZoneDateTimeString(heartList.get(0).getKey());
            String end = TimeUtil.getUserZoneDateTimeString(heartList.get(heartList.size() - 1).getKey());
            String[] axisPoints = AxisUtils.getAxisPoints(start, end, 6);
            String[] axisYs = new String[]{"150", "100", "50", "0"};
            String[] axisXs = new String[heartList.size()];
            String[] heartRates = new String[heartList.size()];
            for (int i = 0; i < heartList.size(); i++) {
                axisXs[i] = TimeUtil.getUserZoneDateTimeString(heartList.get(i).getKey());
                heartRates[i] = heartList.get(i).getValue();
            }

            heartText.setText(heartRate.getAvgValue() + "");
            heartChart.setChartValues(axisPoints, axisYs, axisXs, heartRates, start, end, matressHeartRateVO.getMaxValue(), matressHeartRateVO.getMinValue());
            heartRangeText.setText("正常心率为:" + matressHeartRateVO.getMinValue() + "-" + matressHeartRateVO.getMaxValue() + "次/分");
        }

        MatressDataModel.SleepDetialEntity turnOverTimes = mohisModel.getTurnOverTimes();
        List<MatressDataModel.ListHistoryEntity> turnOverList = turnOverTimes != null ? turnOverTimes.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity matressturnOverTimesVO = turnOverTimes != null ? turnOverTimes.getSleepAnalysisVO() : null;
        if (turnOverTimes != null && turnOverList != null && turnOverList.size() > 0) {
            String start = TimeUtil.getUserZoneDateTimeString(turnOverList.get(0).getKey());
            String end = TimeUtil.getUserZoneDateTimeString(turnOverList.get(turnOverList.size() - 1).getKey());
            String[] axisPoints = AxisUtils.getAxisPoints(start, end, 6);
            String[] axisYs = new String[]{"30", "20", "10", "0"};
            String[] axisXs = new String[turnOverList.size()];
            String[] turnOverTimesRates = new String[turnOverList.size()];
            for (int i = 0; i < turnOverList.size(); i++) {
                axisXs[i] = TimeUtil.getUserZoneDateTimeString(turnOverList.get(i).getKey());
                turnOverTimesRates[i] = turnOverList.get(i).getValue();
            }
            turnoverText.setText(turnOverTimes.getAvgValue() + "");
            turnoverChart.setChartData(axisPoints, axisYs, axisXs, turnOverTimesRates, start, end, matressturnOverTimesVO.getMaxValue(), matressturnOverTimesVO.getMinValue(), false);
        }
        // A report with no samples in all three metrics resets the charts to placeholders and
        // shows "--" with a no-data toast. Otherwise the date label takes the report's own date,
        // the report is cached, and the detection time is shown.
        if ((turnOverList == null || turnOverList.size() <= 0) && (heartList == null || heartList.size() <= 0) && (breathList == null || breathList.size() <= 0)) {
            ToastUtil.showToast(mContext, "暂无数据！");
            String[] AxisX = new String[]{"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00",
                    "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
            String[] leftAxisBreath = new String[]{"30", "20", "10", "0"};
            String[] leftAxisHeart = new String[]{"150", "100", "50", "0"};
            String[] leftAxisTurnover = new String[]{"30", "20", "10", "0"};
            heartChart.setChartData(AxisX, leftAxisHeart, null, null, null, null, 100, 50, true);
            turnoverChart.setChartData(AxisX, leftAxisTurnover, null, null, null, null, 20, 10, true);
            breathChart.setChartData(AxisX, leftAxisBreath, null, null, null, null, 20, 10, true);
            breathText.setText("--");
            turnoverText.setText("--");
            heartText.setText("--");
        } else {
            dayDateText.setText(mohisModel.getDateTime() + " " + getWeekDay(mohisModel.getDateTime()));
            // Caching here lets initCharts show this report instantly on the next launch, before
            // any request returns.
            setBleCacheData(mDeviceBean.getDeviceId(), mohisModel);
            allTimeText.setText(formatDuration(mohisModel.getDetectionDuration()));
        }
    }

    /**
     * Splits seconds into whole minutes and leftover seconds, pads each to two digits and appends
     * ":00". For example, 3725 gives m=62 and s=5, so the result is "62:05:00".
     */
    public String formatDuration(int seconds) {
        int m = seconds / 60;
        int s = seconds - 60 * m;
        return new StringBuilder().append(m > 9 ? m : "0" + m).append(":")
                .append(s > 9 ? s : "0" + s).append(":00").toString();
    }

    private void updatePower() {
        // A negative cached power (none stored yet) is shown as 20 %. For example, a cache of -1
        // puts "20%" in the label and 20 on the gauge.
        int pw = MattressPowerCache.getPower(mDeviceBean.getDeviceId());
        if (pw < 0) {
            pw = 20;
        }
        // Below 20 %, today's UTC date is stored as the last prompt date for this device.
        if (pw < 20) {
            String powerPrpmpt = MattressPowerCache.getPowerPrompt(mDeviceBean.getDeviceId());
            if (!TimeUtil.getCurUtcDateString().equals(powerPrpmpt)) {
            }
            MattressPowerCache.setPowerPrompt(mDeviceBean.getDeviceId(), TimeUtil.getCurUtcDateString());
        }
        powerText.setText(pw + "%");
        powerProgress.setCurrentCount(pw);
    }


    @Override
    public void getHistoryData() {
        // The date label changes before the request, so it shows the requested day even if the
        // request fails.
        dayDateText.setText(currentDate + " " + getWeekDay(currentDate));
        HetParamsMerge het = new HetParamsMerge();
        String pilotPath = "v1/app/csleep/sleepDevice/getDetailData";
        het.add("deviceId", mDeviceBean.getDeviceId()).add("date", currentDate).add("queryFlag", "0").add("paramId", "0").setPath("/v1/app/csleep/sleepDevice/getDetailData").sign(true).timeStamp(true).accessToken(true);
        api.get(pilotPath, het.getParams(), MatressDataModel.class, new BaseSubscriber<MatressDataModel>(mContext) {
            @Override
            public void success(MatressDataModel matressDataModel) {
                onHistoryLoaded(matressDataModel);
            }

            public void onHistoryLoaded(MatressDataModel moHisModel) {
                hideDialog();
                syncAllowed = true;
                Log.e("aaaagetHistory", String.valueOf(moHisModel));
                if (moHisModel != null) {
                    try {
                        showHistory(moHisModel);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null body is treated like a report with no samples: placeholder charts,
                    // "--" values and a no-data toast.
                    ToastUtil.showToast(mContext, "暂无数据！");
                    String[] AxisX = new String[]{"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00",
                            "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
                    String[] leftAxisBreath = new String[]{"30", "20", "10", "0"};
                    String[] leftAxisHeart = new String[]{"150", "100", "50", "0"};
                    String[] leftAxisTurnover = new String[]{"30", "20", "10", "0"};
                    heartChart.setChartData(AxisX, leftAxisHeart, null, null, null, null, 100, 50, true);
                    turnoverChart.setChartData(AxisX, leftAxisTurnover, null, null, null, null, 20, 10, true);
                    breathChart.setChartData(AxisX, leftAxisBreath, null, null, null, null, 20, 10, true);
                    breathText.setText("--");
                    turnoverText.setText("--");
                    heartText.setText("--");
                }
            }

            @Override
            public void failure(Throwable e) {
                // A failed request leaves the date label on the requested day but resets the
                // charts and values to placeholders.
                Log.e("aaaaaagetHistory", String.valueOf(e.getMessage()));
                hideDialog();
                syncAllowed = true;
                String[] AxisX = new String[]{"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00",
                        "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
                String[] leftAxisBreath = new String[]{"30", "20", "10", "0"};
                String[] leftAxisHeart = new String[]{"150", "100", "50", "0"};
                String[] leftAxisTurnover = new String[]{"30", "20", "10", "0"};
                heartChart.setChartData(AxisX, leftAxisHeart, null, null, null, null, 100, 50, true);
                turnoverChart.setChartData(AxisX, leftAxisTurnover, null, null, null, null, 20, 10, true);
                breathChart.setChartData(AxisX, leftAxisBreath, null, null, null, null, 20, 10, true);
                breathText.setText("--");
                turnoverText.setText("--");
                heartText.setText("--");
            }
        });
    }

    /**
     * Power is reset to 0 and not -1, so a short frame is never shown as charging.
     */
    private void resetRealTimeData() {
        realTimeData.setHeartBeat((byte) 0);
        realTimeData.setBreathe((byte) 0);
        realTimeData.setSnore((byte) 0);
        realTimeData.setTurnOver((byte) 0);
        realTimeData.setPower(0);
        realTimeData.setIsBed((byte) 0);
        realTimeData.setSleepStatus((byte) 0);
    }

    @Override
    public void realTimeDateFeedback(byte[] features) {
        if (!boxConnected && pollEnabled) {
            //若盒子没有链接且开启轮询,延时刷新
            handler.removeMessages(MSG_REALTIME_POLL);
            handler.sendEmptyMessageDelayed(MSG_REALTIME_POLL, 5000);
        }
        // A frame needs at least 5 bytes. A shorter or null frame clears the model and is neither
        // shown nor uploaded.
        if (features == null || features.length < 5) {
            resetRealTimeData();
        } else {
            realTimeData.setHeartBeat(features[0]);
            realTimeData.setBreathe(features[1]);
            // Byte 2 packs flags: bit 0 is snoring, bit 1 is in bed, and the high nibble is the
            // sleep status. For example, 0x33 gives snore 1, in bed 1 and status 3.
            realTimeData.setSnore((byte) (features[2] & 0x01));
            realTimeData.setIsBed((byte) ((features[2] & 0x02) >> 1));
            // Masking with 0xFF before shifting avoids sign extension. 0xF3 gives status 15 this
            // way, while a plain byte shift would give -1.
            realTimeData.setSleepStatus((byte) ((features[2] & 0xFF) >> 4));

            realTimeData.setTurnOver(features[3]);
            realTimeData.setPower(features[4]);
            // Only 1 to 100 is cached. The charging value -1 and an empty 0 leave the last good
            // level in place.
            if (realTimeData.getPower() > 0 && realTimeData.getPower() <= 100) {
                MattressPowerCache.setPower(mDeviceBean.getDeviceId(), "" + realTimeData.getPower());
            }
            // Code 0 makes the handler switch between the charging text and the gauge.
            handler.sendEmptyMessage(0);
            uploadRealTime(realTimeData, bleProtocolVersion + "");
            Log.i(TAG, realTimeData.toString());
        }

    }

    /**
     * Uploads one frame as a JSON body with the time zone and the current UTC time. The server's
     * reply and any failure are ignored.
     */
    public void uploadRealTime(RealTimeDataModel rtModel, String version) {
        // 构建请求数据包
        JSONObject params = new JSONObject();
        try {
            params.put("timeZone", TimeUtil.getTimeZone());
            params.put("heartRate", rtModel.getHeartBeat());
            params.put("breathRate", rtModel.getBreathe());
            params.put("turnOverTimes", rtModel.getTurnOver());
            params.put("snoreTimes", rtModel.getSnore());
            params.put("hasAnybody", rtModel.getIsBed());
            params.put("sleepStatus", rtModel.getSleepStatus());
            // Power outside 0 to 100 is sent as 255, the value queryDeviceState reads back as
            // charging. For example, a stored -1 is uploaded as 255.
            if (rtModel.getPower() > 100 || rtModel.getPower() < 0) {
                params.put("batteryPower", 255);//充电
            } else {
                params.put("batteryPower", rtModel.getPower());
            }
            params.put("dataTime", TimeUtil.getCurUtcDateTimeString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        com.calsalio.mattressdevs.api.MattressApi.uploadRawData(new BaseSubscriber(mContext) {
            @Override
            public void success(Object o) {
                String merlogMsg = (String) o;
            }

            @Override
            public void failure(Throwable e) {

            }
        }, mDeviceBean.getDeviceId(), version, params.toString());
    }

    /**
     * Fetches the device's last raw report. A missing batteryPower is read as -1 and a missing
     * online field as 2. When isSync is true, each online branch and the failure callback start
     * one device sync, passing the box flag.
     */
    private void queryDeviceState(final boolean isSync) {
        com.calsalio.mattressdevs.api.MattressApi.getRawData(mDeviceBean.getDeviceId(), new BaseSubscriber<String>(mContext) {
            @Override
            public void success(String str) {
                handleRawState(str);
            }

            public void handleRawState(String dataString) {
                Log.e("aaaagetRaw", dataString + "dd");
                try {
                    JSONObject body = new JSONObject(dataString);
                    int pw = body.optInt("batteryPower", -1);
                    int onlineState = body.optInt("online", 2);
                    // 0 to 100 shows and caches the level, 255 shows charging, and -1 shows that
                    // no level was received. Any other value leaves the battery view unchanged.
                    if (pw >= 0 && pw <= 100) {
                        poweringText.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        MattressPowerCache.setPower(mDeviceBean.getDeviceId(), pw + "");
                        updatePower();
                    } else if (pw == 255) {
                        powerLayout.setVisibility(View.GONE);
                        poweringText.setVisibility(View.VISIBLE);
                        poweringText.setText("充电中");
                        poweringText.setTextColor(Color.parseColor("#7cb362"));
                    } else if (pw == -1) {

                        powerLayout.setVisibility(View.GONE);
                        poweringText.setVisibility(View.VISIBLE);
                        poweringText.setText("未获取到电量");
                        poweringText.setTextColor(Color.parseColor("#ffffff"));
                    }
                    Log.e("getRaw", pw + "   " + onlineState);
                    // States 1 and 3 both count as a box link and differ only in the label:
                    // "connected to smart box" or "connected to air-conditioner box".
                    if (onlineState == 1) {
                        boxConnected = true;
                        if (isSync) {
                            syncDevData(false, boxConnected);
                        }
                        stateText.setTextColor(Color.parseColor("#43c173"));
                        stateText.setText("已连接智慧盒子");
                    } else if (onlineState == 3) {

                        boxConnected = true;
                        if (isSync) {
                            syncDevData(false, boxConnected);
                        }
                        stateText.setTextColor(Color.parseColor("#43c173"));
                        stateText.setText("已连接空调盒子");

                    } else {
                        // Without a box, the state text is left to the BLE connection callbacks.
                        boxConnected = false;
                        if (isSync) {
                            syncDevData(false, boxConnected);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void failure(Throwable throwable) {
                Log.e("aaaaaagetRaw", String.valueOf(throwable.getMessage()));
                if (isSync) {
                    syncDevData(false, false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Opens the month calendar with request code 111, passing the label text, which also
        // carries the weekday.
        if (v.getId() == R.id.day_date) {
            Intent intent = new Intent(mContext, MattressCalendarActivity.class);
            intent.putExtra("time", dayDateText.getText().toString().trim());
            intent.putExtra("deviceId", mDeviceBean.getDeviceId());
            intent.putExtra("url", "v1/app/csleep/mattress/getMonthDateList");
            startActivityForResult(intent, 111);
        } else if (v.getId() == R.id.icon_back) {
            // Steps back one date from the label and reloads the history behind a dialog.
            currentDate = ReportDateModel.lastDate(10, (dayDateText.getText().toString().trim()));
            showDialog();
            getHistoryData();
        } else if (v.getId() == R.id.icon_next) {
            ReportDateModel reportDateModel = ReportDateModel.getReportDateModel(10, ReportDateModel.nextDate(10, dayDateText.getText().toString().trim()));
            // A negative comparison result is treated as a future date and refused with a toast,
            // so the view never moves past the current report.
            long res = ReportDateModel.getComparedDateStringCN(reportDateModel.getStartDateString(), "yyyy-MM-dd");
            if (res < 0) {
                ToastUtil.showToast(mContext, getResources().getString(R.string.no_future_time));
            } else {
                currentDate = ReportDateModel.nextDate(10, dayDateText.getText().toString().trim());
                showDialog();
                getHistoryData();
            }
        } else if (v.getId() == R.id.real_time_btn) {
            // Polling pauses while the real-time screen owns the device. The frame, the device and
            // the box flag go with it, and request code 1002 brings the box flag back.
            pollEnabled = false;
            Intent intent = new Intent(mContext, MattressRealTimeActivity.class);
            intent.putExtra("mattress_realtime", realTimeData);
            intent.putExtra("dev_details", mDeviceBean);
            intent.putExtra("isConnectBox", boxConnected);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A calendar pick returns result code 1 and a "date" extra. A future date is refused the
        // same way as the next arrow; any other date becomes currentDate and is loaded.
        if (requestCode == 111) {
            if (resultCode == 1) {
                if (data != null) {
                    Bundle b = data.getExtras();
                    String date = (String) b.get("date");
                    long res = ReportDateModel.getComparedDateStringCN(date, "yyyy-MM-dd");
                    if (res < 0) {
                        ToastUtil.showToast(mContext, getResources().getString(R.string.no_future_time));
                    } else {
                        currentDate = date;
                        historyIndex = 0;
                        showDialog();
                        getHistoryData();
                        Log.e("date = ", date);
                    }
                }
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            // The real-time screen may have changed the box link, so its flag replaces ours.
            // Polling then resumes after 5 s.
            boxConnected = data.getBooleanExtra("isConnectBox", boxConnected);
            pollEnabled = true;
            handler.removeMessages(MSG_REALTIME_POLL);
            handler.sendEmptyMessageDelayed(MSG_REALTIME_POLL, 5000);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void syncSuc() {
        super.syncSuc();
        syncAllowed = true;
        syncIcon.setVisibility(View.VISIBLE);
        syncIcon.setBackgroundResource(R.drawable.syncsuc);
        syncText.setText("同步数据成功");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshStateLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    protected void syncFial() {
        super.syncFial();
        syncAllowed = true;
        syncIcon.setVisibility(View.VISIBLE);
        syncIcon.setBackgroundResource(R.drawable.syncfail);
        syncText.setText("同步数据超时");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshStateLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    protected void syncing() {
        super.syncing();
        syncIcon.setVisibility(View.GONE);
        syncText.setText("同步数据中...");
        refreshStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void syncProgress(int progress) {
        super.syncProgress(progress);
        syncIcon.setVisibility(View.GONE);
        syncText.setText("同步数据 " + progress + "%");
        refreshStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bleConnected() {
        super.bleConnected();
        bleConnected = true;
        if (!boxConnected) {
            Log.e("bleM connect state ", "onConnected");
            stateText.setTextColor(Color.parseColor("#43c173"));
            stateText.setText("已连接手机");

            if (realTimeData.getPower() == -1) {
                powerLayout.setVisibility(View.GONE);
                poweringText.setVisibility(View.VISIBLE);
                poweringText.setText("充电中");
                poweringText.setTextColor(Color.parseColor("#7cb362"));
            } else {
                poweringText.setVisibility(View.GONE);
                powerLayout.setVisibility(View.VISIBLE);
                updatePower();
            }

        }
    }

    @Override
    protected void bleUnunited() {
        super.bleUnunited();
        bleConnected = false;
        if (!boxConnected) {
            Log.e("bleM connect state", "onDisConnect");
            stateText.setTextColor(Color.RED);
            stateText.setText("未连接");
            powerLayout.setVisibility(View.GONE);
            poweringText.setVisibility(View.VISIBLE);
            poweringText.setText("未获取到电量");
            poweringText.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    protected void bleConnecting() {
        super.bleConnecting();
        bleConnected = false;
        if (!boxConnected) {
            Log.e("bleM connect state", "onConnecting");
            stateText.setTextColor(Color.parseColor("#967cc0"));
            stateText.setText("连接中");
            powerLayout.setVisibility(View.GONE);
            poweringText.setVisibility(View.VISIBLE);
            poweringText.setText("未获取到电量");
            poweringText.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    protected void bleDisConnect() {
        super.bleDisConnect();
        bleConnected = false;
        Log.e("ble connect state", "bleDisConnect");
        bleUnunited();
    }

    @Override
    protected void bleRelease() {
        super.bleRelease();

        Log.e("ble connect state", "bleRelease");
        if (!released) {
            addConnectStateListener();
        }
    }

    @Override
    protected void onDestroy() {
        pollEnabled = false;
        released = true;
        handler.removeCallbacksAndMessages(null);
        visible = false;
        super.onDestroy();
    }
}
