/*
 * Shows a mattress's sleep report for one night (heart rate, breath rate and turnover charts), its
 * battery level and its link state, and drives data sync and real-time polling through a
 * MattressOperator that reports back to this activity through the MattressBleCallback methods.
 * initParams picks the date, builds the operator, draws the cached report and calls
 * fetchDeviceState(true). That status call decides whether a relay box carries the data (source 2,
 * 4 or 5) or whether syncDevData should run a BLE sync, whose callbacks reload the day and restart
 * polling. A main-looper Handler runs the 5-second real-time poll, the 5-second status heartbeat
 * and the battery redraw. The flags boxConnected, bleConnected, realTimeEnabled and canRefresh are
 * shared by all these paths and gate which one runs.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.base.DevBaseActivity;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.cache.ZalriViaCache;
import com.zalrivia.library.basecore.config.HttpUrl;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.PromptDialog;
import com.calsalio.rainbow.mode.ReportDateModel;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.zalrivia.library.ble.android.util.BleUtils;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshScrollView;
import com.zalrivia.ui.view.ListenerScrollView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.ble.BleMultiplierRomsUpgradeModule;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.hetcsrupgrade1024a06sdk.gaiaotau.GaiaOtauUpgradeModel;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.log.Logc;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.api.MattressApi;
import com.calsalio.mattressdevs.cache.MattressPopupHelper;
import com.calsalio.mattressdevs.cache.MattressPowerCache;
import com.calsalio.mattressdevs.callback.MattressCallback;
import com.calsalio.mattressdevs.model.MatressDataModel;
import com.calsalio.mattressdevs.model.RealTimeDataModel;
import com.calsalio.mattressdevs.operate.MattressBleCallback;
import com.calsalio.mattressdevs.operate.MattressOperator;
import com.calsalio.mattressdevs.weiget.SleepDataReportView;
import com.calsalio.mattressdevs.weiget.SpringProgressView;
import com.calsalio.mattressdevs.weiget.SyncProgressView;
import com.calsalio.mcuota.upgrade.McuUpgradeModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Mattress3AActivity extends DevBaseActivity implements MattressBleCallback {
    /**
     * Ends the pull-to-refresh spinner; initRefresh posts it 300 ms after each pull.
     */
    private static final int REFRESH_DELAY_MSG = 1001;
    private static final int DEFAULT_TIMEOUT_MS = 2 * 60 * 1000;

    /**
     * Handler message codes; they must stay distinct from 0, which handleMessage treats as the
     * battery redraw.
     */
    private static final int REALTIME_POLL_MSG = 2184;
    private static final int HEARTBEAT_MSG = 8888;

    private PullToRefreshScrollView refreshScroll;
    private Button      realTimeBtn;
    private TextView    breathTv;
    private TextView    turnOverTv;
    private TextView    heartTv;
    private SleepDataReportView heartView;
    private SleepDataReportView breathView;
    private SleepDataReportView turnOverView;
    private TextView    dayDateTv;
    private ImageView iconBack;
    private ImageView   iconNext;
    private TextView nameTv;
    private SpringProgressView powerView;
    private TextView powerTv;
    private TextView stateTv;
    private TextView allTimeTv;
    private MattressOperator bleManager;
    /**
     * Report date as a yyyy-MM-dd string; it is parsed by formatWeekday and sent to the server by
     * reloadSelectedDay.
     */
    private String selectedDate;
    private LinearLayout haveDataLayout;
    private SimpleDraweeView logoView;
    private LinearLayout stateLayout;
    private LinearLayout refreshStateLayout;

    /**
     * Latest decoded real-time frame; it is passed to the real-time page and uploaded after each
     * frame.
     */
    private RealTimeDataModel realTimeData = new RealTimeDataModel();
    /**
     * Sent with each detail request; the calendar result resets it to 0.
     */
    private int dayOffset = 0;

    /**
     * Set when the server status reports source 2, 4 or 5; while true, requestRealTimeData only
     * reschedules itself, syncDevData only reloads from the server, and BLE callbacks leave the
     * state label and battery views alone.
     */
    private boolean boxConnected = false;
    /**
     * Lets only one sync run per pull; cleared when a pull starts a sync or reload, and set back
     * by sync success, sync failure and every reload result.
     */
    private boolean canRefresh = true;
    /**
     * False while the device detail or real-time page is open and after onDestroy; onRealTimeData
     * and onRealTimeIdle only schedule the next poll while it is true.
     */
    private boolean realTimeEnabled = true;
    /**
     * Set when the detail screen reports an unbind, so its result callback does not restart
     * polling on a finishing activity.
     */
    private boolean  unbound = false;
    /**
     * Set in onDestroy so a later onBleRelease does not disconnect a second time.
     */
    private boolean released = false;

    /**
     * True only between onBleConnected and the next onBleConnecting or onBleDisconnected; the
     * heartbeat re-queries server status while it is false.
     */
    private boolean bleConnected = false;

    private TextView poweringTv;
    private LinearLayout powerLayout;
    private TextView heartRangeTv;
    private TextView breathRangeTv;


    private ImageView syncIv;
    private TextView syncTv;
    private TextView hintTv;

    private ImageView powerIv;
    private SyncProgressView syncProgressView;
    private RelativeLayout hintLayout;

    private ImageView userIv;


    /**
     * resumed and toastEnabled are true from onStart to onPause, so heartbeat queries and toasts
     * only happen while the screen is shown; destroyed stops syncDevData from reloading after
     * onDestroy.
     */
    private boolean resumed = false;
    private boolean destroyed = false;
    private boolean toastEnabled = true;
    /**
     * When the app's package name equals this value, the title's more button shows a popup menu;
     * otherwise it opens the device detail screen directly.
     */
    private String expectedPackage = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        realTimeEnabled = true;
        resumed = true;
        toastEnabled = true;
        handler.removeMessages(HEARTBEAT_MSG);
        handler.sendEmptyMessageDelayed(HEARTBEAT_MSG, 5 * 1000);
    }



    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        toastEnabled = false;
    }
    /**
     * Bound to the main looper so every message handler below runs on the UI thread; onDestroy
     * clears and nulls it, which is why later callbacks check it for null.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case REALTIME_POLL_MSG:
                    requestRealTimeData();
                    break;
                case REFRESH_DELAY_MSG:
                    refreshScroll.onRefreshComplete();
                    break;
                // Sent by onRealTimeData after a frame is stored; a power code from 101 to 228
                // shows the charging icon, other codes hide it, and both then redraw the level
                // from the power cache through updatePowerDisplay.
                case 0:
                    if((realTimeData.getPower() == -1 && realTimeData.getPower() == 255)){
                        powerLayout.setVisibility(View.GONE);
                        poweringTv.setVisibility(View.VISIBLE);
                        poweringTv.setText("");
                        poweringTv.setTextColor(Color.parseColor(""));
                    }else if(realTimeData.getPower()>100&&realTimeData.getPower()<=228){
                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        powerIv.setVisibility(View.VISIBLE);
                        updatePowerDisplay();
                    }else{
                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        powerIv.setVisibility(View.GONE);
                        updatePowerDisplay();
                    }
                    break;
                case HEARTBEAT_MSG:
                    // The heartbeat reschedules itself before doing anything, so it fires every 5
                    // seconds until onDestroy removes all messages.
                    handler.removeMessages(HEARTBEAT_MSG);
                    handler.sendEmptyMessageDelayed(HEARTBEAT_MSG, 5 * 1000);
                    if (!bleConnected && resumed) {
                        //当界面获取到焦点时，查询设备状态
                        fetchDeviceState(false);
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mattress_layout;
    }

    @Override
    protected void attachWidget() {
        breathView = (SleepDataReportView) findViewById(R.id.breath_view);
        heartView = (SleepDataReportView)findViewById(R.id.heart_view);
        turnOverView = (SleepDataReportView)findViewById(R.id.turnover_view);
        powerView = (SpringProgressView)findViewById(R.id.power_view);
        realTimeBtn = (Button)findViewById(R.id.real_time_btn);
        allTimeTv  = (TextView)findViewById(R.id.all_time_tv);
        heartTv = (TextView)findViewById(R.id.heart_tv);
        breathTv = (TextView)findViewById(R.id.breath_tv);
        turnOverTv = (TextView)findViewById(R.id.turnover_tv);
        nameTv = (TextView)findViewById(R.id.name_tv);
        powerTv = (TextView)findViewById(R.id.power_tv);
        stateTv = (TextView)findViewById(R.id.state_tv);
        dayDateTv = (TextView)findViewById(R.id.day_date);
        iconBack = (ImageView)findViewById(R.id.icon_back);
        iconNext = (ImageView)findViewById(R.id.icon_next);
        haveDataLayout = (LinearLayout)findViewById(R.id.hava_data_layout);
        logoView = (SimpleDraweeView)findViewById(R.id.iv_matress_logo);
        stateLayout = (LinearLayout)findViewById(R.id.state_llyt);
        refreshStateLayout = (LinearLayout)findViewById(R.id.refresh_state_layout);

        poweringTv = (TextView)findViewById(R.id.powering_tv);
        powerLayout = (LinearLayout)findViewById(R.id.power_layout);
        heartRangeTv = (TextView)findViewById(R.id.heart_range_tv);
        breathRangeTv = (TextView)findViewById(R.id.breath_range_tv);
        syncIv = (ImageView)findViewById(R.id.sync_iv);
        syncTv = (TextView)findViewById(R.id.sync_tv);
        hintTv = (TextView)findViewById(R.id.hint_tv);
        powerIv = (ImageView)findViewById(R.id.power_iv);
        syncProgressView = (SyncProgressView)findViewById(R.id.syncprogressview);
        hintLayout = (RelativeLayout)findViewById(R.id.hint_layout);


        userIv = (ImageView)findViewById(R.id.user_iv);

        initRefresh();

        dayDateTv.setOnClickListener(this);
        iconBack.setOnClickListener(this);
        iconNext.setOnClickListener(this);
        realTimeBtn.setOnClickListener(this);
        hintLayout.setOnClickListener(this);
    }



    @Override
    protected void initParams() {
        if (mDeviceBean == null) {
            return;
        }
        mCustomTitle.setTilte(mDeviceBean.getDeviceName());
        mCustomTitle.setBackgroundColor(Color.parseColor(""));
        // The more button either shows a popup whose two entries open the device detail screen and
        // the sleep data page, or opens the detail screen directly.
        mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = BaseCore.helper().appContext().getPackageName();
                Logc.i("========>packageName======>" + packageName);

                if (expectedPackage.equals(packageName)) {
                    MattressPopupHelper.show(Mattress3AActivity.this, mCustomTitle.getRightIv(),new MattressCallback() {
                        @Override
                        public void onStart() {
                            openDeviceDetail();
                        }

                        @Override
                        public void onStop() {
                            openSleepDataPage();
                        }
                    });
                } else {
                    openDeviceDetail();
                }
            }
        });
        loadBrandIcon();
        Log.e("hhhhhhhhh","  "+TimeUtil.getCurHour());
        // A night's report belongs to the day it ends on: at 09:00 getCurHour returns 9 and
        // yesterday is shown, from 12:00 today is shown.
        if(TimeUtil.getCurHour() >= 12){
            selectedDate = TimeUtil.getTodayday();
        }else{
            selectedDate = TimeUtil.getYesterday();
        }
        // This activity is passed as the callback, so every BLE event from the operator arrives in
        // the on* methods below.
        bleManager = new MattressOperator(this, mDeviceBean, this);
        dayDateTv.setText(selectedDate +" "+formatWeekday(selectedDate));
        showEmptyCharts();
        nameTv.setText(mDeviceBean.getDeviceName());
            // With true, the status result also chooses between a BLE sync and a plain server
            // reload, depending on whether a box is connected.
            fetchDeviceState(true);
        // Shared devices hide the connection state row; syncDevData also refuses to sync them.
        if("1".equals(mDeviceBean.getShare())) {
            stateLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pauses polling while the detail screen is open, adds the help column, registers the unbind
     * handler and the MCU and other OTA upgrade modules under the device's module id, then
     * launches the screen; its result resumes polling 5 seconds later and applies a changed device
     * name.
     */
    private void openDeviceDetail() {
        realTimeEnabled = false;
        addDetailColumn();
        DeviceDetailSdkManager.getInstance().setDetailEvent(new IDetailUnBindEvent() {

            @Override
            public void onEvent(Object object) {
                // Set before finishing so that a later onResult from the detail screen does not
                // restart polling.
                unbound = true;
                Intent it = new Intent(BaseCore.helper().getUnBindAction());
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
            }
        });
        // Upgrade modules are registered before launch so the detail screen can find them by
        // module id.
        BleMultiplierRomsUpgradeModule ms = new BleMultiplierRomsUpgradeModule();
        McuUpgradeModel mcuModel = new McuUpgradeModel();
        mcuModel.setEnabled(true);
        ms.registerUpgradeModel(OtaType.MCU, mcuModel);
        ms.registerUpgradeModel(OtaType.OTHER, new GaiaOtauUpgradeModel());
        DeviceUpgradeManager.getInstance().register(mDeviceBean.getModuleId(), ms);
        DeviceDetailSdkManager.getInstance().launch(mContext, mDeviceBean, new IDetailCallback() {
            @Override
            public void onResult(Object object) {
                DeviceBean mDeviceModel = (DeviceBean) object;
                if (!unbound) {
                    realTimeEnabled = true;
                    if (handler != null) {
                        handler.removeMessages(REALTIME_POLL_MSG);
                        handler.sendEmptyMessageDelayed(REALTIME_POLL_MSG, 5 * 1000);
                    }
                    if(mDeviceModel!=null&&mDeviceModel.getDeviceName()!=null){
                        mCustomTitle.setTitle(mDeviceModel.getDeviceName());
                        nameTv.setText(mDeviceModel.getDeviceName());
                    }
                }
            }
        });
    }
    /**
     * The target class is looked up by name at run time; if it is not in the app, the exception is
     * printed and no page opens.
     */
    private void openSleepDataPage() {
        try {
            Intent intent = new Intent(this, Class.forName("com.calsalio.c_sleep.component.activity.SleepDataActivity"));
            intent.putExtra("relateDeviceIds", mDeviceBean.getDeviceId());     //智能床垫ID
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a first row to the device detail screen whose click opens the same help page as the
     * hint bar, built from the H5 host and the product id.
     */
    private void addDetailColumn() {
        DetailColumn columnModel = new DetailColumn();
        columnModel.setColumnName("");
        columnModel.setColumnArrowResId(R.drawable.device_item_arrow);
        columnModel.setProductId(mDeviceBean.getProductId());
        columnModel.setColumnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String urlFormatter = "" +
                        "%s/wifiSetting/clife-open-app/page/bindDevice/bannerShow.html?bindType=1&productId=%s&appId=YOUR_APP_ID";
                String url = String.format(urlFormatter, HttpUrl.H5_SERVER_HOST, mDeviceBean.getProductId());
                UserHelpActivity.start(mContext, url);
            }
        });
        DeviceDetailSdkManager.getInstance().addFirstColumn(columnModel);
    }

    /**
     * With Bluetooth off a pull can only reload the day from the server. With Bluetooth on, a free
     * pull stops polling and forces a BLE sync (auto = true skips the once-a-day check), while a
     * pull during a running sync only reloads; either way the spinner is closed 300 ms later.
     */
    private void initRefresh() {
        refreshScroll = (PullToRefreshScrollView)findViewById(R.id.mattress_scroll);
        refreshScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                if (Ble.helper().isClose()) {
                    if (canRefresh) {
                        canRefresh = false;
                        reloadSelectedDay();
                    }
                } else {
                    Log.e("sssss",""+canRefresh);
                    if (canRefresh) {
                        canRefresh = false;
                        handler.removeMessages(REALTIME_POLL_MSG);
                        syncDevData(true,boxConnected);
                    } else {
                        reloadSelectedDay();
                    }
                    // Removes any pending completion so only one delayed spinner close is queued.
                    handler.removeMessages(REFRESH_DELAY_MSG);
                }

                handler.sendEmptyMessageDelayed(REFRESH_DELAY_MSG, 300);
            }
        });
    }


    /**
     * Turns a yyyy-MM-dd string into the full weekday name in the default locale, such as
     * "Monday", for the date label.
     */
    private static String formatWeekday(String dateTime){
        SimpleDateFormat simpleDateFormat0 = new SimpleDateFormat("yyyy-MM-dd");
        Date l_date = null;
        try {
            l_date = simpleDateFormat0.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");
        return simpleDateFormat.format(l_date);
    }


    /**
     * Loads the brand logo with Fresco and hides the view when loading fails or ends with no
     * image, so no empty placeholder stays on screen.
     */
    private void loadBrandIcon() {
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                if (imageInfo == null) {
                    logoView.setVisibility(View.GONE);
                    return;
                }else{

                    Log.e("onFinalImageSet","onFinalImageSet");
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                Log.e("onIntermediateImageSet","onIntermediateImageSet");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Log.e("loadBrandIcononFailure","onFailure");
                logoView.setVisibility(View.GONE);
            }

        };
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(Uri.parse(buildBrandIconUrl()));
        AbstractDraweeController controller = controllerBuilder.build();
        logoView.setController(controller);
    }

    /**
     * Fills the format with host, brand id, resolution and file name; for brand id 7 the path
     * becomes /v1/device/icon/brand/7/android/1280x720/1.png.
     */
    private String buildBrandIconUrl() {
        final String BRAND_URL_FORMATTER = "%s/v1/device/icon/brand/%s/android/%s/%s.png";
        final String HOST_URL = "https://dp.vendor.example";
        String deviceBrandId = "" + mDeviceBean.getDeviceBrandId();
        final String VERSION = "1280x720";
        final String NAME = "1";
        String url = String.format(BRAND_URL_FORMATTER, HOST_URL, deviceBrandId, VERSION, NAME);
        Log.e("url ",url);
        return url;
    }

    /**
     * Resets all three charts to empty axes (7 x labels, 4 y labels; heart range 50–100, the
     * others 10–20), then draws the last cached report for this device and user so the screen has
     * content before the server answers.
     */
    private void showEmptyCharts() {
        String[] emptyAxixArray = new String[]{"","","","","","",""};
        String[] noticeStringArray = new String[]{"","","",""};
        String[] yAxis = new String[]{"","","",""};
        heartView.setChartData(emptyAxixArray, noticeStringArray, null, null,null, null, 100,50,true);
        turnOverView.setChartData(emptyAxixArray, yAxis,null, null,null, null, 20,10,true);
        breathView.setChartData(emptyAxixArray, yAxis,null, null,null, null, 20,10,true);

        if (mDeviceBean == null || mDeviceBean.getDeviceId() == null){
            showToastIfEnabled(getResources().getString(R.string.local_data_empty));
        }else {


            // Returns null when nothing is cached; a stored object is assumed to be a
            // MatressDataModel.
            Object bedModel2 = loadCachedModel(mDeviceBean.getDeviceId());
            if (bedModel2 != null) {
                MatressDataModel bedModel = (MatressDataModel) bedModel2;
                try {
                    showSleepData(bedModel);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Draws each of the three series independently when its point list is non-empty: point keys
     * become user-zone time strings, the x axis is split into 6 points between the first and last
     * key, and the analysis max and min bound the chart. After that, either the day's header,
     * cache and duration are updated, or everything is reset to empty.
     */
    private void showSleepData(MatressDataModel bedModel) throws ParseException {
        MatressDataModel.SleepDetialEntity breathModel = bedModel.getBreathRate();
        List<MatressDataModel.ListHistoryEntity> list = breathModel != null ? breathModel.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity vo = breathModel != null ? breathModel.getSleepAnalysisVO() : null;
        if (breathModel != null && list != null && list.size() > 0) {
            String beignTime = TimeUtil.getUserZoneDateTimeString(list.get(0).getKey());
            String endTime = TimeUtil.getUserZoneDateTimeString(list.get(list.size() - 1).getKey());
            String[] axixPoint = AxisUtils.getAxisPoints(beignTime, endTime, 6);
            String[] noticeStringArray = new String[]{"", "", "", ""};
            String[] graXList = new String[list.size()];
            String[] graYList = new String[list.size()];
            // Builds parallel x and y arrays so point i of the chart uses the time and value of
            // list entry i.
            for (int i = 0; i < list.size(); i++) {
                graXList[i] = TimeUtil.getUserZoneDateTimeString(list.get(i).getKey());
                graYList[i] = list.get(i).getValue();
            }
            breathTv.setText("" + breathModel.getAvgValue());
            breathView.setChartValues(axixPoint, noticeStringArray, graXList, graYList, beignTime, endTime, vo.getMaxValue(), vo.getMinValue());
            breathRangeTv.setText("正常呼吸率为:" + vo.getMinValue()+"-" + vo.getMaxValue()+"" );

        }

        MatressDataModel.SleepDetialEntity heartModel = bedModel.getHeartRate();
        List<MatressDataModel.ListHistoryEntity> list1 = heartModel != null ? heartModel.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity vo1 = heartModel != null ? heartModel.getSleepAnalysisVO() : null;
        if (heartModel != null && list1 != null && list1.size() > 0) {
            String beginTime = TimeUtil.getUserZoneDateTimeString(list1.get(0).getKey());
            String endTime = TimeUtil.getUserZoneDateTimeString(list1.get(list1.size() - 1).getKey());

            String[] heartAxixPoint = AxisUtils.getAxisPoints(beginTime, endTime, 6);
            String[] noticeStringArray1 = new String[]{"", "", "", ""};
            String[] graXList = new String[list1.size()];
            String[] graYList2 = new String[list1.size()];
            for (int i = 0; i < list1.size(); i++) {
                graXList[i] = TimeUtil.getUserZoneDateTimeString(list1.get(i).getKey());
                graYList2[i] = list1.get(i).getValue();
            }
            heartTv.setText("" + heartModel.getAvgValue());
            heartView.setChartValues(heartAxixPoint, noticeStringArray1, graXList, graYList2, beginTime, endTime, vo1.getMaxValue(), vo1.getMinValue());
            heartRangeTv.setText("" + "" + vo1.getMinValue()+"-" + vo1.getMaxValue()+"");
        }
        MatressDataModel.SleepDetialEntity turnOverModel = bedModel.getTurnOverTimes();
        List<MatressDataModel.ListHistoryEntity> list2 = turnOverModel != null ? turnOverModel.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity vo2 = turnOverModel != null ? turnOverModel.getSleepAnalysisVO() : null;
        if (turnOverModel != null && list2 != null && list2.size() > 0) {
            String beginTime = TimeUtil.getUserZoneDateTimeString(list2.get(0).getKey());
            String endTime = TimeUtil.getUserZoneDateTimeString(list2.get(list2.size() - 1).getKey());
            String[] axixPoint = AxisUtils.getAxisPoints(beginTime, endTime, 6);
            String[] noticeStringArray = new String[]{"", "", "", ""};
            String[] graXList = new String[list2.size()];
            String[] graYList = new String[list2.size()];
            for (int i = 0; i < list2.size(); i++) {
                graXList[i] = TimeUtil.getUserZoneDateTimeString(list2.get(i).getKey());
                graYList[i] = list2.get(i).getValue();
            }
            turnOverTv.setText("" + turnOverModel.getAvgValue());
            // The turnover chart goes through setChartData with the last flag false, unlike the
            // other two series, which use setChartValues.
            turnOverView.setChartData(axixPoint, noticeStringArray, graXList, graYList, beginTime, endTime, vo2.getMaxValue(), vo2.getMinValue(),false);
        }

        // Caching happens only when at least one series has points, so an empty day never replaces
        // the last good report in the cache.
        if ((list2 != null && list2.size() > 0) || (list1 != null && list1.size() > 0) || (list != null && list.size() > 0)) {
            dayDateTv.setText(bedModel.getDateTime()+" "+formatWeekday(bedModel.getDateTime()));
            saveCachedModel(mDeviceBean.getDeviceId(), bedModel);
            allTimeTv.setText(formatDuration(bedModel.getDetectionDuration()));


        } else {
            showToastIfEnabled("");
            String[] emptyAxixArray = new String[]{"","","","","","",""};
            String[] noticeStringArray = new String[]{"","","",""};
            String[] yAxis = new String[]{"","","",""};
            heartView.setChartData(emptyAxixArray, noticeStringArray, null, null,null, null, 100,50,true);
            turnOverView.setChartData(emptyAxixArray, yAxis,null, null,null, null, 20,10,true);
            breathView.setChartData(emptyAxixArray, yAxis,null, null,null, null, 20,10,true);


            breathTv.setText("--");
            turnOverTv.setText("--");
            heartTv.setText("--");

        }

    }
    /**
     * Treats the argument as minutes and returns HH:MM:00 with two-digit padding: 125 gives m = 2,
     * f = 5 and "02:05:00"; 6000 gives "100:00:00".
     */
    public String formatDuration(int momentsAboutSleep){
        int m = momentsAboutSleep/60;
        int f = momentsAboutSleep-m*60;
        return (m > 9 ? m : ("0" +m))+":"+(f > 9 ? f : ("0" +f)) +":00";
    }

    /**
     * Renders from the per-device power cache rather than from realTimeData, so callers store the
     * code first. Codes from 128 to 228 mean charging and hold the percent plus 128: 178 shows 50%
     * with the charging flag set.
     */
    private void updatePowerDisplay() {
        int power = MattressPowerCache.getPower(mDeviceBean.getDeviceId());
        if(power <= 0){
            //last power 未获取到电量
            powerLayout.setVisibility(View.GONE);
            poweringTv.setVisibility(View.VISIBLE);
            poweringTv.setText("未获取到电量");
            poweringTv.setTextColor(Color.parseColor(""));

        }else{
            boolean isPower = false;
            int usablePower = power;
            if(power >=128 && power <=228){
                usablePower = power - 128;
                isPower = true;
            }
            // The prompt date stored per device limits the low-battery dialog to once a day: power
            // 133 gives 5%, and the dialog opens only if the stored date is not today, which is
            // then written.
            if(usablePower<=10&&!TimeUtil.getTodayday().equalsIgnoreCase(MattressPowerCache.getPowerPrompt(mDeviceBean.getDeviceId()))){
                MattressPowerCache.setPowerPrompt(mDeviceBean.getDeviceId() , TimeUtil.getTodayday());
                //低电量提醒每天只弹一次
                PromptDialog.showDailog(mContext , "" , "" , "" ,
                        "",true,false,null,"",null,null);
            }
            Log.e("setpower", "setpower = " + usablePower);
            // Hint priority: low battery (20% or less) wins over Bluetooth being off, which wins
            // over having no connection at all.
            if (usablePower <= 20) {
                updateHint(3);
            } else if(Ble.helper().isClose() && !boxConnected){
                updateHint(1);
            }else if (!bleConnected && !boxConnected) {
                updateHint(2);
            } else {
                updateHint(0);
            }

            if (usablePower > 20){
                powerTv.setTextColor(Color.parseColor(""));
            }else{
                powerTv.setTextColor(Color.RED);

            }
            powerTv.setText(usablePower+"%");
            // The progress bar gets the percent, the charging flag and a fixed 0.2f.
            powerView.updateProgress(usablePower, isPower,0.2f);
        }
    }

    /**
     * Refreshes the date label, then requests the selected day's report; success draws it or
     * resets the charts when the body is null, failure resets them, and both paths hide the
     * loading dialog and reopen pull-to-refresh.
     */
    public void reloadSelectedDay() {
        dayDateTv.setText(selectedDate+" "+formatWeekday(selectedDate));
        MattressApi.getMattressDetailData(mDeviceBean.getDeviceId() , selectedDate,dayOffset, 0,  new BaseSubscriber(mContext ){
            @Override
            public void success(Object response) {
                onDataLoaded((MatressDataModel) response);
            }

            private void onDataLoaded(MatressDataModel bedModel) {
                hideDialog();
                canRefresh = true;
                Log.e("", String.valueOf(bedModel));
                if (bedModel != null) {
                    try {
                        showSleepData(bedModel);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastIfEnabled("");
                    String[] emptyAxixArray = new String[]{"","","","","","",""};
                    String[] noticeStringArray = new String[]{"","","",""};
                    String[] yAxis = new String[]{"","","",""};
                    heartView.setChartData(emptyAxixArray, noticeStringArray, null, null,null, null, 100,50,true);
                    turnOverView.setChartData(emptyAxixArray, yAxis,null, null,null, null, 20,10,true);
                    breathView.setChartData(emptyAxixArray, yAxis,null, null,null, null, 20,10,true);
                    breathTv.setText("--");
                    turnOverTv.setText("--");
                    heartTv.setText("--");
                }
            }
            @Override
            public void failure(Throwable e) {
                Log.e("", String.valueOf(e.getMessage()));
                hideDialog();
                canRefresh = true;
                String[] emptyAxixArray = new String[]{"","","","","","",""};
                String[] noticeStringArray = new String[]{"","","",""};
                String[] yAxis = new String[]{"","","",""};
                heartView.setChartData(emptyAxixArray, noticeStringArray, null, null,null, null, 100,50,true);
                turnOverView.setChartData(emptyAxixArray, yAxis,null, null,null, null, 20,10,true);
                breathView.setChartData(emptyAxixArray, yAxis,null, null,null, null, 20,10,true);
                breathTv.setText("--");
                turnOverTv.setText("--");
                heartTv.setText("--");
            }

        });
    }

    /**
     * Without an operator or while a box relays data, it only reschedules itself in 5 seconds so
     * the loop stays alive with no BLE traffic. Otherwise it starts a BLE read when Bluetooth is
     * on and schedules nothing itself; the next poll comes from onRealTimeData or onRealTimeIdle,
     * so with Bluetooth off the loop stops here.
     */
    public void requestRealTimeData() {
        //获取实时数据
        if (bleManager == null || boxConnected) {
            handler.removeMessages(REALTIME_POLL_MSG);
            handler.sendEmptyMessageDelayed(REALTIME_POLL_MSG, 5 * 1000);
        }else{
            if(!Ble.helper().isClose()){
                Logc.e("Mattress3AActivity","getRealTimeData 获取实时数据");
                bleManager.startRealtime();
            }

        }
    }

    /**
     * Zeroes every reading; used when a frame is missing or too short, so stale values are not
     * passed on.
     */
    private void resetRealTimeData() {
        realTimeData.setHeartBeat((byte) 0);
        realTimeData.setBreathe((byte) 0);
        realTimeData.setSnore((byte) 0);
        realTimeData.setTurnOver((byte) 0);
        realTimeData.setPower(0);
        realTimeData.setIsBed((byte) 0);
        realTimeData.setSleepStatus((byte) 0);
        realTimeData.setErrorCode((byte) 0);
    }
    /**
     * Sends the five readings and the battery level as JSON; any power outside 0–100, including
     * charging codes such as 178, is sent as 255. The response and any failure are ignored.
     */
    public void uploadRealTimeData(RealTimeDataModel data ,String tcpUrl ) {
        JSONObject ja1 = new JSONObject();
        try {
            ja1.put("errorCode",data.getErrorCode());
            ja1.put("heartRate",data.getHeartBeat());
            ja1.put("breathRate",data.getBreathe());
            ja1.put("turnOverTimes",data.getTurnOver());
            ja1.put("hasAnybody",data.getIsBed());
            if(data.getPower() <= 100&&data.getPower() >=0){
                ja1.put("batteryPower",data.getPower());
            }else{
                ja1.put("batteryPower",255);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logc.debug("Mattress3AActivity" + "上传实时数据：" + ja1.toString());
        MattressApi.uploadCommonData(new BaseSubscriber(mContext) {
                                         @Override
                                         public void success(Object response) {
                                             String str = (String) response;
                                             onUploaded(str);
                                         }

                                         private void onUploaded(String str) {

                                         }

                                         @Override
                                         public void failure(Throwable e) {

                                         }

                                     },
                mDeviceBean.getDeviceId(), tcpUrl, ja1.toString()
        );
    }
    /**
     * Reads the device's latest status from the server. "source" defaults to 1 and "batteryPower"
     * to -1 when absent. Sources 2, 4 and 5 mark a relay box, and with needSync call
     * syncDevData(false, true), which only reloads from the server; any other source clears the
     * box flag and with needSync forces a BLE sync. A failed request with needSync falls back to
     * syncDevData(false, false).
     */
    private void fetchDeviceState(final boolean needSync) {
        //获取状态信息
        Logc.debug("调用获取实时数据和状态的新接口");
        MattressApi.getRawDataAndStatus(mDeviceBean.getDeviceId(), new BaseSubscriber(mContext) {
            @Override
            public void success(Object response) {
                String str = (String) response;
                onStatusLoaded(str);
            }

            private void onStatusLoaded(String str) {
                Log.e("", str + "dd");

                try {
                    JSONObject ja = new JSONObject(str);
                    final int powerInt = ja.optInt("batteryPower", -1);
                    int source = ja.optInt("source",1);

                    if(source==2){
                        boxConnected = true;
                        if(needSync){
                            syncDevData(false,true);
                        }
                        stateTv.setTextColor(Color.parseColor(""));;
                        stateTv.setText("已连接智慧盒子");
                    }else if(source==4){
                        boxConnected=true;
                        if(needSync){
                            syncDevData(false,true);
                        }
                        stateTv.setTextColor(Color.parseColor(""));;
                        stateTv.setText("已连接空调盒子");
                    }else if(source==5){
                        boxConnected=true;
                        if(needSync){
                            syncDevData(false,true);
                        }
                        stateTv.setTextColor(Color.parseColor(""));;
                        stateTv.setText("已连接电热毯");
                    }else{


                        boxConnected = false;
                        if(needSync){
                            syncDevData(true,false);
                        }
                        // With no box and Bluetooth off, shows hint type 1 immediately instead of
                        // waiting for a BLE callback.
                        if(Ble.helper().isClose()){
                            updateHint(1);
                        }

                    }
                    Log.e("getRaw", powerInt + "   " + source);
                    // Codes 0–100 show the plain level, 101–228 add the charging icon, and both
                    // are cached before updatePowerDisplay reads them back; 255 and -1 show text
                    // instead, and any other code leaves the battery views unchanged.
                    if(powerInt >= 0 && powerInt <= 100){

                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        powerIv.setVisibility(View.GONE);
                        MattressPowerCache.setPower(mDeviceBean.getDeviceId()  ,""+powerInt);
                        updatePowerDisplay();

                    }else if(powerInt > 100 && powerInt <= 228){
                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        powerIv.setVisibility(View.VISIBLE);
                        MattressPowerCache.setPower(mDeviceBean.getDeviceId()  ,""+powerInt);
                        updatePowerDisplay();

                    }else if(powerInt == 255){

                        powerLayout.setVisibility(View.GONE);
                        poweringTv.setVisibility(View.VISIBLE);
                        poweringTv.setText("");
                        poweringTv.setTextColor(Color.parseColor(""));
                    }else if(powerInt == -1){

                        powerLayout.setVisibility(View.GONE);
                        poweringTv.setVisibility(View.VISIBLE);
                        poweringTv.setText("未获取到电量");
                        poweringTv.setTextColor(Color.parseColor(""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Throwable e) {
                Log.e("", String.valueOf(e.getMessage()));
                if(needSync){
                    syncDevData(false,false);
                }
            }

        });
    }

    @Override
    public void onClick(View v)
    {
        // The date label opens the calendar for request 111, sending the label text, the device id
        // and the month list path.
        if (v.getId()==R.id.day_date) {
            Intent intent = new Intent(mContext, MattressCalendarActivity.class);
            intent.putExtra("time", dayDateTv.getText().toString().trim());
            intent.putExtra("deviceId", mDeviceBean.getDeviceId());
            intent.putExtra("url","v1/app/csleep/mattress/getMonthDateList");
            startActivityForResult(intent, 111);
        }else if (v.getId()==R.id.icon_back) {//时间回退
            // Computes the previous date from the label text, shows the loading dialog and
            // reloads.
            selectedDate = ReportDateModel.lastDate(10,dayDateTv.getText().toString().trim());
            showDialog();
            reloadSelectedDay();
        }else if (v.getId()==R.id.icon_next) {//时间前进。
            // Computes the next date from the label text and refuses it when
            // getComparedDateStringCN returns a negative value for its start date.
            ReportDateModel bean = ReportDateModel.getReportDateModel(10,ReportDateModel.nextDate(10,dayDateTv.getText().toString().trim()));
            long d = ReportDateModel.getComparedDateStringCN( bean.getStartDateString(), "yyyy-MM-dd");
            if (d < 0) {
                showToastIfEnabled(getResources().getString(R.string.no_future_time));
                return;
            } else {
                selectedDate = ReportDateModel.nextDate(10,dayDateTv.getText().toString().trim());
                showDialog();
                reloadSelectedDay();
            }

        }else if (v.getId()==R.id.real_time_btn) {//实时数据流转页面
            // Stops polling here while the real-time page runs; that page gets the latest frame,
            // the device and both connection flags, and its result for request 1002 resumes
            // polling.
            realTimeEnabled = false;
            Intent it = new Intent(mContext, Mattress3ARealTimeActivity.class);
            it.putExtra("mattress_realtime", realTimeData);
            it.putExtra("dev_details", mDeviceBean);
            it.putExtra("isConnectBox", boxConnected);
            it.putExtra("isConnectBle", bleConnected);
            it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(it, 1002);
        }else if(v.getId()==R.id.hint_layout){
            final String urlFormatter = "" +
                    "%s/wifiSetting/clife-open-app/page/bindDevice/bannerShow.html?bindType=1&productId=%s&appId=YOUR_APP_ID";
            String url = String.format(urlFormatter, HttpUrl.H5_SERVER_HOST, mDeviceBean.getProductId());
            UserHelpActivity.start(mContext, url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A calendar result counts only with result code 1 and data; a future date is refused,
        // otherwise the date is taken, dayOffset reset and the day reloaded.
        if(requestCode == 111){
            if (resultCode == 1 && data!=null) {
                String dateString = (String) data.getExtras().get("date");
                long d = ReportDateModel.getComparedDateStringCN(dateString, "yyyy-MM-dd");
                if (d < 0) {
                    showToastIfEnabled(getResources().getString(R.string.no_future_time));
                    return;
                } else {
                    selectedDate = dateString;
                    dayOffset = 0;
                    showDialog();
                    reloadSelectedDay();
                    Log.e("date = ",dateString);

                }

            }
        }else if(requestCode==1002 && resultCode == RESULT_OK){//从实时数据流界面点击回到本界面回调
            //此时绑定的箱子可能断开了或者重新连接上了
            boxConnected = data.getBooleanExtra("isConnectBox",boxConnected);
            // Keeps the previous box flag when the returned intent lacks the extra, then resumes
            // polling 5 seconds later.
            realTimeEnabled = true;
            if (handler != null) {
                handler.removeMessages(REALTIME_POLL_MSG);
                handler.sendEmptyMessageDelayed(REALTIME_POLL_MSG, 5 * 1000);
            }
        }
        else{
            // Other request codes go to the base class; a calendar result with another result code
            // is dropped.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSyncSuccess(byte[] msg) {
        Log.e("ssss","");
        reloadSelectedDay();
        ZalriViaCache.getIntance().setValue("mattress_sync_time"+mDeviceBean.getDeviceId(), TimeUtil.getTodayday());
        canRefresh = true;
        syncIv.setVisibility(View.VISIBLE);
        syncIv.setBackgroundResource(R.drawable.syncsuc);
        syncTv.setText("同步成功，若未更新请刷新试试看哦");
        syncProgressView.setCurrentCount(0);
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRealTimeData();
                    refreshStateLayout.setVisibility(View.GONE);
                }
            }, 3 * 1000);
        }
    }

    @Override
    public void onSyncFailure() {
        Log.e("ssss","syncFial");
        canRefresh = true;
        reloadSelectedDay();
        syncIv.setVisibility(View.VISIBLE);
        syncIv.setBackgroundResource(R.drawable.syncfail);
        syncTv.setText("同步数据超时");
        showToastIfEnabled("尝试先压着带子，唤醒设备后再刷新同步数据");
        syncProgressView.setCurrentCount(0);
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRealTimeData();
                    refreshStateLayout.setVisibility(View.GONE);
                }
            }, 3 * 1000);
        }
    }

    @Override
    public void onSyncStart() {
        syncIv.setVisibility(View.GONE);
        syncTv.setText("");
        syncProgressView.setCurrentCount(0);
        refreshStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSyncProgress(int progress) {
        syncIv.setVisibility(View.GONE);
        syncTv.setText("" + progress + "%");
        syncProgressView.setCurrentCount(progress);
        refreshStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBleConnected() {
        bleConnected = true;
        updateHint(0);
        if (!boxConnected) {

            Log.e("bleM connect state ","onConnected");
            stateTv.setTextColor(Color.parseColor(""));
            stateTv.setText("");
        }
    }

    @Override
    public void onBleConnecting() {
        bleConnected = false;
        if (!boxConnected) {
            Log.e("bleM connect state","onConnecting");
            stateTv.setTextColor(Color.parseColor(""));
            stateTv.setText("");
            powerLayout.setVisibility(View.GONE);
            poweringTv.setVisibility(View.VISIBLE);
            poweringTv.setText("未获取到电量");
            poweringTv.setTextColor(Color.parseColor(""));
        }
        updateHint(2);
    }

    @Override
    public void onBleDisconnected() {
        bleConnected = false;
        Log.e("ble connect state1","");
        if (!boxConnected) {
            Log.e("bleM connect state","");

            stateTv.setTextColor(Color.RED);
            stateTv.setText("");
            powerLayout.setVisibility(View.GONE);
            poweringTv.setVisibility(View.VISIBLE);
            poweringTv.setText("未获取到电量");
            poweringTv.setTextColor(Color.parseColor(""));
        }
        updateHint(2);
    }

    @Override
    public void onBleRelease() {
        Log.e("ble connect state","bleRelease");
        if (!released) {
            if (bleManager != null) {
                bleManager.disconnect();
            }
        }
    }

    @Override
    public void onRealTimeData(byte[] msg) {
        stateTv.setTextColor(Color.parseColor(""));
        stateTv.setText("");
        if (!boxConnected && realTimeEnabled) {
            if (handler != null) {
                handler.removeMessages(REALTIME_POLL_MSG);
                handler.sendEmptyMessageDelayed(REALTIME_POLL_MSG, 5 * 1000);
            }
        }

        if (msg == null || msg.length < 13) {
            resetRealTimeData();
            return;
        }

        realTimeData.setHeartBeat(msg[6]);
        realTimeData.setBreathe(msg[7]);
        realTimeData.setIsBed(msg[8]);
        realTimeData.setSleepStatus((byte) (msg[8] & 0x01));
        realTimeData.setTurnOver(msg[9]);
        // Masking reads the byte as unsigned: byte 0xB2 becomes 178 rather than -78, a charging
        // code that updatePowerDisplay shows as 50%.
        realTimeData.setPower(msg[10] & 0xFF);
        realTimeData.setErrorCode(msg[11]);

        if(realTimeData.getPower() >0&&realTimeData.getPower() <=228) MattressPowerCache.setPower(mDeviceBean.getDeviceId(),""+realTimeData.getPower());

        if (handler != null) {
            // Message 0 redraws the battery views on the UI thread from the cache just written.
            handler.sendEmptyMessage(0);
        }
        uploadRealTimeData(realTimeData, "");
        Log.i("Mattress3AActivity", realTimeData.toString());
    }

    @Override
    public void onRealTimeIdle() {
        if (!boxConnected && realTimeEnabled) {
            handler.removeMessages(REALTIME_POLL_MSG);
            handler.sendEmptyMessageDelayed(REALTIME_POLL_MSG, 5 * 1000);
        }

    }
    @Override
    public void onBoxStateChanged(boolean onLine, int power) {

    }

    @Override
    protected void onDestroy() {
        realTimeEnabled = false;
        released = true;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        resumed = false;
        destroyed = true;
        if (bleManager != null) {
            bleManager.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Decides how to get the day's data: nothing without a device; shared devices ("1") only
     * reload; Bluetooth off on a share "2" device with no box asks the user to enable it; a box
     * only reloads; a non-forced call already synced today reloads and polls; anything else starts
     * a BLE sync. For example auto = false with today's sync date stored only reloads, while auto
     * = true from a pull always syncs.
     */
    private void syncDevData(final boolean auto , final boolean connectedBox) {
        Log.e("syncDevData","syncDevData");
        if (mDeviceBean == null) {
            Log.e("Mattress3AActivity", "syncData----mDeviceModel null");
            return;
        }
        if("1".equals(mDeviceBean.getShare())){
            showToastIfEnabled("");
            reloadSelectedDay();
            return;
        }
        if(Ble.helper().isClose()&&"2".equals(""+mDeviceBean.getShare())&&!connectedBox){
            BleUtils.requestEnable(mContext,new BleUtils.EnableCallback() {
                @Override
                public void onSuc() {

                    Log.e("","");
                    // After Bluetooth is enabled, the whole decision chain runs again from the
                    // top.
                    syncDevData(auto,connectedBox);
                    updateHint(2);

                }
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    Log.e("onFail","onFail");
                    reloadSelectedDay();
                }
            });
            return;
        }
        if (connectedBox) {
            if(!destroyed)
                reloadSelectedDay();
            return;
        }
        if (!auto && TimeUtil.getTodayday().equals(ZalriViaCache.getIntance().getValue("mattress_sync_time"+mDeviceBean.getDeviceId(), ""))) {//非强制同步且当天已同步过时，只刷新数据
            if(!destroyed) {
                Logc.debug("这个获取实时数据什么时候调用");
                reloadSelectedDay();
                requestRealTimeData();
            }
        }else{
            onSyncStart();
            bleManager.startSync();
        }
    }


    /**
     * Type 1 shows a non-clickable hint without the user icon, type 2 a clickable one with it (its
     * click opens help in onClick), type 3 the low-battery hint; types 1 and 2 are skipped while a
     * box is connected, and every other case hides the bar.
     */
    private void updateHint(int type){
        Log.e("HintHintHintHint","type = "+type);
        if(type == 1 && !boxConnected){
            hintLayout.setVisibility(View.VISIBLE);
            hintTv.setText("");
            userIv.setVisibility(View.GONE);
            hintLayout.setClickable(false);
        }else if(type == 2 && !boxConnected){
            hintLayout.setVisibility(View.VISIBLE);
            hintTv.setText("");
            hintLayout.setClickable(true);
            userIv.setVisibility(View.VISIBLE);
        }else if(type == 3){
            hintLayout.setVisibility(View.VISIBLE);
            hintTv.setText("");
            hintLayout.setClickable(false);
            userIv.setVisibility(View.GONE);
        }else{
            hintLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Toasts only between onStart and onPause, so background callbacks stay silent.
     */
    private void showToastIfEnabled(String s){
        if(toastEnabled){
            ToastUtil.showToast(mContext,""+s);
        }
    }




    /**
     * The key adds the user id when someone is logged in, so each account keeps its own report per
     * device: device "A1" and user 42 give "User__dev_A1_Data42". Returns null when nothing is
     * stored under that key.
     */
    public Object loadCachedModel(String deviceSn) {
        Object obj =null;
        String cacheKey =null;

        if (UserManager.getInstance().getUserInfo() == null){
            cacheKey = "User__dev_" + deviceSn + "_Data";
            obj = ACache.get(BaseCore.helper().appContext()).getAsObject(cacheKey);
        }else {
            cacheKey = "User__dev_" + deviceSn + "_Data"+ UserManager.getInstance().getUserInfo().getUserId();
            obj = ACache.get(BaseCore.helper().appContext()).getAsObject(cacheKey);
        }
        return obj;
    }

    /**
     * Must build the same key as loadCachedModel, or cached reports will never be found again.
     */
    public void saveCachedModel(String deviceSn, Serializable obj) {
        String cacheKey =null;

        if (UserManager.getInstance().getUserInfo() == null){
            cacheKey = "User__dev_" + deviceSn + "_Data";
            ACache.get(BaseCore.helper().appContext()).put(cacheKey, obj);
        }else {
            cacheKey = "User__dev_" + deviceSn + "_Data"+UserManager.getInstance().getUserInfo().getUserId();
            ACache.get(BaseCore.helper().appContext()).put(cacheKey, obj);
        }

    }







}
