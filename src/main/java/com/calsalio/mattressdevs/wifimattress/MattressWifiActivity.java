/*
 * Shows a Wi-Fi mattress device's daily report: breath, heart and turnover charts for a chosen
 * date, plus live battery state and one shared banner for offline, network and low-battery
 * messages. attachWidget binds every view, and initParams uses those views to pick the starting
 * date, draw placeholder charts and request that date's data, so it needs attachWidget to have run
 * first. Pull-to-refresh, the previous/next arrows and the calendar result each change
 * selectedDate and call loadData again, whose response goes through showData. Run-state pushes
 * arrive through the OnUpdateInView callback, which stores battery state in MattressPowerCache and
 * calls updatePower to draw it.
 */
package com.calsalio.mattressdevs.wifimattress;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.base.WifiBaseActivity;
import com.zalrivia.library.basecore.config.HttpUrl;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.PromptDialog;
import com.calsalio.rainbow.mode.ReportDateModel;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshScrollView;
import com.zalrivia.ui.view.ListenerScrollView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.device.logic.control.callback.IDataConver;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.log.Logc;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.callback.MattressCallback;
import com.calsalio.mattressdevs.blemattress.MattressCalendarActivity;
import com.calsalio.mattressdevs.blemattress.UserHelpActivity;
import com.calsalio.mattressdevs.cache.MattressPowerCache;
import com.calsalio.mattressdevs.cache.MattressPopupHelper;
import com.calsalio.mattressdevs.model.wifimatress.MatressWifiDataModel;
import com.calsalio.mattressdevs.model.wifimatress.WifiMatressRunData;
import com.calsalio.mattressdevs.weiget.SleepDataReportView;
import com.calsalio.mattressdevs.weiget.SpringProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Members such as mDeviceBean, mContext, api, mCustomTitle and the dialog helpers come from
 * WifiBaseActivity. Only initParams and loadData check mDeviceBean for null; the click handlers,
 * the run callback and updatePower use it directly.
 */
public class MattressWifiActivity extends WifiBaseActivity {


    private static final String TAG = "MattressWifiActivity";

    private SleepDataReportView breathView;
    private SleepDataReportView heartView;
    private SleepDataReportView turnoverView;
    private SpringProgressView powerView;
    private Button realTimeButton;
    private TextView breathText;
    private TextView heartText;
    private TextView turnoverText;
    private TextView allTimeText;
    private TextView nameText;
    private TextView stateText;
    private TextView powerText;
    private TextView dateText;
    private ImageView backIcon;
    private ImageView nextIcon;
    /**
     * Date in yyyy-MM-dd form sent as the date parameter of every request. It is set in
     * initParams, by the arrows and by the calendar result, and is also used to restore the date
     * label after failures or empty data.
     */
    private String selectedDate;
    private LinearLayout havaDataLayout;
    private LinearLayout stateLayout;
    private LinearLayout refreshStateLayout;
    private LinearLayout powerLayout;
    private SimpleDraweeView logoView;
    private TextView poweringText;
    private TextView heartRangeText;
    private TextView breathRangeText;
    private PullToRefreshScrollView scrollView;
    private ImageView deviceIcon;
    private TextView errorText;
    /**
     * One banner reused for offline, network-error and low-battery messages. It is made clickable,
     * opening the help page through onClick, only for the offline message, and userIcon is shown
     * only in that case.
     */
    private RelativeLayout disconnectLayout;
    private ImageView syncIcon;
    private TextView syncText;
    /**
     * Compared with the running app's package name to decide whether the title menu shows a popup
     * that also offers the sleep-data page, or goes straight to device details.
     */
    private String sleepPackageName = "com.calsalio.c_sleep";
    private ImageView userIcon;
    /**
     * Outer battery area; it is hidden with INVISIBLE rather than GONE, so its space stays when
     * the device reports it is not charging.
     */
    private LinearLayout powerLayout1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected OnUpdateInView getOnUpdateInView() {
        // Only run-data, error and device-status events change the screen; the config, warning,
        // online, offline and device-error callbacks are left empty.
        return new OnUpdateInView() {
            @Override
            protected void onUpdateConfig(String moudle) {

            }

            @Override
            protected void onUpdateRun(String moudle) {
                // Parses the run JSON. A null result is treated like a network failure and shows
                // the non-clickable banner.
                WifiMatressRunData mDataBean= GsonUtil.getInstance().toObject(moudle,WifiMatressRunData.class);

                if(mDataBean!=null){

                    // Any parsed run data clears the banner first; the percentage branch may show
                    // it again for a low battery through updatePower.
                    disconnectLayout.setVisibility(View.GONE);
                    int power= mDataBean.getP3BatteryPower();

                    // 0xff or -1 takes the charging branch, 0xfe the not-charging branch, and any
                    // other value is a battery percentage. The ispower flag stored in each branch
                    // ("1" or "0") is read back in initParams, so the next opening shows or hides
                    // powerLayout1 before any run data arrives.
                    if(power==0xff||power==-1){
                       /* 充电状态 */
                        powerLayout.setVisibility(View.GONE);
                        poweringText.setVisibility(View.VISIBLE);
                        poweringText.setText("充电中");
                        poweringText.setTextColor(Color.parseColor("#7cb362"));
                        powerLayout1.setVisibility(View.VISIBLE);

                        MattressPowerCache.setPowerPrompt(mDeviceBean.getDeviceId()+"ispower","1");

                    }else if (power==0xfe){
                        /* 无充电状态 */
                        MattressPowerCache.setPowerPrompt(mDeviceBean.getDeviceId()+"ispower","0");
                        powerLayout1.setVisibility(View.INVISIBLE);

                    }else {
                      /* 显示电池电量 */
                       MattressPowerCache.setPower(mDeviceBean.getDeviceId(),power+"");
                        MattressPowerCache.setPowerPrompt(mDeviceBean.getDeviceId()+"ispower","1");
                        poweringText.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        powerLayout1.setVisibility(View.VISIBLE);
                        updatePower(false);
                    }

                }else {
                    disconnectLayout.setVisibility(View.VISIBLE);
                    errorText.setText("网络访问异常");
                    userIcon.setVisibility(View.GONE);
                    disconnectLayout.setClickable(false);
                }
            }

            @Override
            protected void onUpdateWarm(String moudle) {

            }

            @Override
            protected void onDeviceOffline() {

            }

            @Override
            protected void onDeviceOnline() {

            }

            @Override
            protected void onDeviceError(String errorCode) {

            }

            // Both branches show the same non-clickable banner and hide userIcon; only the message
            // differs, depending on whether NetworkUtil reports a connection.
            @Override
            protected void onError(Throwable ex) {
                super.onError(ex);


                Log.e("onError","onError");
                disconnectLayout.setVisibility(View.VISIBLE);
                disconnectLayout.setClickable(false);
                if(!NetworkUtil.isConnected(mContext)){
                    errorText.setText("网络连接不可用");
                    userIcon.setVisibility(View.GONE);
                }else {
                    errorText.setText("网络访问异常");
                   userIcon.setVisibility(View.GONE);
                }

            }


            // OFFLINE shows a clickable banner with userIcon, which leads to the help page through
            // onClick. Any other status hides the banner, which also removes a low-battery message
            // that updatePower set earlier.
            @Override
            public void updateDeviceStatus(DeviceStatusEnum deviceStatusEnum) {
                super.updateDeviceStatus(deviceStatusEnum);
                if(deviceStatusEnum== DeviceStatusEnum.OFFLINE){
                    disconnectLayout.setVisibility(View.VISIBLE);
                    errorText.setText("设备不在线,原因:未开机、电量过低、网络异常、服务器异常");
                    userIcon.setVisibility(View.VISIBLE);
                    disconnectLayout.setClickable(true);
                }else {
                    disconnectLayout.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    protected IDataConver getIDataConver() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_matress_wifi;
    }

    /**
     * Binds every view field; initParams, showDefaultCharts and the callbacks all use these
     * fields, so they depend on this method having run.
     */
    @Override
    protected void attachWidget() {
        breathView=(SleepDataReportView)findViewById(R.id.breath_view);
        heartView=(SleepDataReportView)findViewById(R.id.heart_view);
        turnoverView=(SleepDataReportView)findViewById(R.id.turnover_view);
        powerView=(SpringProgressView)findViewById(R.id.power_view);
        realTimeButton=(Button)findViewById(R.id.real_time_btn);

        allTimeText=(TextView) findViewById(R.id.all_time_tv);
        heartText=(TextView) findViewById(R.id.heart_tv);
        breathText=(TextView) findViewById(R.id.breath_tv);
        turnoverText=(TextView) findViewById(R.id.turnover_tv);
        nameText=(TextView) findViewById(R.id.name_tv);
        powerText=(TextView) findViewById(R.id.power_tv);
        stateText=(TextView) findViewById(R.id.state_tv);
        dateText=(TextView) findViewById(R.id.day_date);
        backIcon=(ImageView) findViewById(R.id.icon_back);
        nextIcon=(ImageView) findViewById(R.id.icon_next);
        havaDataLayout=(LinearLayout) findViewById(R.id.hava_data_layout);
        logoView=(SimpleDraweeView) findViewById(R.id.iv_matress_logo);
        stateLayout=(LinearLayout) findViewById(R.id.state_llyt);
        refreshStateLayout=(LinearLayout) findViewById(R.id.refresh_state_layout);
        poweringText=(TextView) findViewById(R.id.powering_tv);
        powerLayout=(LinearLayout) findViewById(R.id.power_layout);
        heartRangeText=(TextView) findViewById(R.id.heart_range_tv);
        breathRangeText=(TextView) findViewById(R.id.breath_range_tv);
        deviceIcon=(ImageView) findViewById(R.id.device_icon);
        syncIcon=(ImageView) findViewById(R.id.sync_iv);
        syncText=(TextView) findViewById(R.id.sync_tv);
        disconnectLayout=(RelativeLayout)findViewById(R.id.disconnect_layout);
        errorText=(TextView)findViewById(R.id.error_tv);
        userIcon=(ImageView)findViewById(R.id.user_iv);
        powerLayout1=(LinearLayout)findViewById(R.id.power_layout1);
        /** 初始化刷新 */
        initRefresh();

        dateText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        realTimeButton.setOnClickListener(this);
        disconnectLayout.setOnClickListener(this);



        // Sets a detail-unbind handler that opens the app's unbind action with
        // FLAG_ACTIVITY_CLEAR_TOP. launchDeviceDetail sets another one that also finishes this
        // activity.
        DeviceDetailSdkManager.getInstance().setDetailEvent(new IDetailUnBindEvent() {
            @Override
            public void onEvent(Object o) {

                Intent intent = new Intent(BaseCore.helper().getUnBindAction());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    /**
     * Does nothing when mDeviceBean is null, leaving the date label, the charts and the data
     * request unset.
     */
    @Override
    protected void initParams() {

        if(mDeviceBean!=null){
            mDeviceControlDelegate.setSupportUdp(false);
            mCustomTitle.setTilte(mDeviceBean.getDeviceName());
            mCustomTitle.setBackgroundColor(Color.parseColor("#211b34"));

            // The title's right icon opens a popup only when the app package matches
            // sleepPackageName: its start choice opens device details and its stop choice opens
            // the sleep-data page. In any other app it opens device details directly.
            mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = BaseCore.helper().appContext().getPackageName();
                    Logc.i("========>packageName======>" + packageName);
                    if (sleepPackageName.equals(packageName)) {


                        MattressPopupHelper.show(MattressWifiActivity.this, mCustomTitle.getRightIv(), new MattressCallback() {
                            @Override
                            public void onStart() {
                                launchDeviceDetail();
                            }

                            @Override
                            public void onStop() {
                                openSleepDataActivity();
                            }
                        });
                    } else {
                        launchDeviceDetail();
                    }
                }
            });

            // Before noon the previous day is selected, from noon on the current day; for example
            // at 09:30 on the 15th the screen opens on the 14th.
            if(TimeUtil.getCurHour()<12){
                selectedDate=TimeUtil.getYesterday();
            }else {
                selectedDate=TimeUtil.getTodayday();
            }
            dateText.setText(selectedDate+" "+formatWeekday(selectedDate));
            nameText.setText(mDeviceBean.getDeviceName());
            deviceIcon.setImageResource(R.drawable.wifi_mattress_icon);

            // Placeholder charts are drawn first so the screen is filled while loadData's request
            // is pending.
            showDefaultCharts();
            loadData();

            // An online status of 2 shows the clickable offline banner before any status callback
            // arrives.
            if(mDeviceBean.getOnlineStatus()==2){
                disconnectLayout.setVisibility(View.VISIBLE);
                errorText.setText("设备不在线,原因:未开机、电量过低、网络异常、服务器异常");
                userIcon.setVisibility(View.VISIBLE);
                disconnectLayout.setClickable(true);
            }

            // "0" means the last run data reported not charging; any other value, including
            // nothing cached, shows powerLayout1.
            if("0".equalsIgnoreCase(MattressPowerCache.getPowerPrompt(mDeviceBean.getDeviceId()+"ispower"))){
                powerLayout1.setVisibility(View.INVISIBLE);
            }else {
                powerLayout1.setVisibility(View.VISIBLE);
            }

        }
    }

    /** 进入APP内部设置界面*/
    private void launchDeviceDetail() {

        // Adds the help entry before launching so the detail screen includes it. The result
        // callback updates the title only when it returns a device with a non-empty name.
        addHelpColumn();

        // Unlike the handler set in attachWidget, this one also finishes this activity after
        // starting the unbind action.
        DeviceDetailSdkManager.getInstance().setDetailEvent(new IDetailUnBindEvent() {
            @Override
            public void onEvent(Object o) {

                Intent intent = new Intent(BaseCore.helper().getUnBindAction());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        DeviceDetailSdkManager.getInstance().launch(mContext, mDeviceBean, new IDetailCallback() {
            @Override
            public void onResult(Object o) {
                applyDeviceName((DeviceBean) o);
            }


            public void applyDeviceName(DeviceBean deviceBean) {
                if (null != deviceBean && !TextUtils.isEmpty(deviceBean.getDeviceName())) {
                    mCustomTitle.setTitle(deviceBean.getDeviceName());
                }
            }
        });
    }


    /**
     * Loads the target activity by class name at runtime; if that class is not present, the
     * exception is printed and nothing starts.
     */
    private void openSleepDataActivity() {
        Class<?> reportDataResult = null;
        try {
            reportDataResult = Class.forName("com.calsalio.c_sleep.component.activity.SleepDataActivity");
            Intent i = new Intent(this, reportDataResult);

            i.putExtra("relateDeviceIds", mDeviceBean.getDeviceId());
            i.putExtra("isNewDayDataReport", true);
            startActivity(i);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


    }


    /**  添加使用帮助 */
    private void addHelpColumn() {
        // Builds a detail-screen entry whose click opens the help page for this product, the same
        // page the clickable offline banner opens in onClick.
        DetailColumn helpColumn = new DetailColumn();
        helpColumn.setColumnName("使用帮助");
        helpColumn.setColumnArrowResId(R.drawable.device_item_arrow);
        helpColumn.setProductId(mDeviceBean.getProductId());
        helpColumn.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = HttpUrl.H5_SERVER_HOST+"/wifiSetting/clife-open-app/page/bindDevice/bannerShow.html?bindType=2" +
                        "&productId=" + mDeviceBean.getProductId() + "&appId=YOUR_APP_ID";
                UserHelpActivity.start(mContext,url);
            }
        });
        DeviceDetailSdkManager.getInstance().addFirstColumn(helpColumn);
    }



    /**
     * Allows pulling from the top only. Each pull reruns loadData, whose success and failure paths
     * both call onRefreshComplete to end the spinner.
     */
    private void initRefresh(){
        scrollView=(PullToRefreshScrollView)findViewById(R.id.mattress_scroll);
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                loadData();
            }
        });
    }

    /**
     * Draws axes with fixed labels and no samples, and sets each average to "--". It is called on
     * opening, on empty or failed responses, and when showData finds no samples in any metric;
     * turnover and breath share the same 0 to 30 y labels.
     */
    private void showDefaultCharts(){
        String xPoint[]={"2016-01-26 22:00:00","2016-01-26 00:00:00","2016-01-26 02:00:00","2016-01-26 04:00:00",
                "2016-01-26 06:00:00","2016-01-26 08:00:00","2016-01-26 10:00:00"};
        String yHeartPoint[]={"150","100","50","0"};
        String yBreathPoint[]={"30","20","10","0"};

        heartView.setChartData(xPoint,yHeartPoint,null,null,null,null,100,50,true);
        turnoverView.setChartData(xPoint,yBreathPoint,null,null,null,null,20,10,true);
        breathView.setChartData(xPoint,yBreathPoint,null,null,null,null,20,10,true);

        breathText.setText("--");
        turnoverText.setText("--");
        heartText.setText("--");

    }

    /**
     * Dispatches on view id; the date label, both arrows, the real-time button and the banner all
     * use this activity as their listener.
     */
    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.day_date){
            /** 日历*/
            Intent calendarIntent=new Intent(mContext, MattressCalendarActivity.class);
            calendarIntent.putExtra("time",this.selectedDate);
            calendarIntent.putExtra("deviceId",mDeviceBean.getDeviceId());
            calendarIntent.putExtra("url","v1/app/csleep/sleepDevice/getMonthDateList");
            // Request code 111 is matched in onActivityResult, which reads the picked date back.
            startActivityForResult(calendarIntent,111);
        }else if(v.getId()==R.id.icon_back){
            /*  前一天数据 */
            String preDate = dateText.getText().toString().trim();
            // Only the forward arrow checks for a future date; going back has no lower limit here.
            preDate = ReportDateModel.lastDate(10, preDate);
            selectedDate=preDate;
            dateText.setText(preDate+" "+formatWeekday(preDate));
            showDialog();
            loadData();
        }else if(v.getId()==R.id.icon_next){
            /*  后一天数据 */
            String nextDate = dateText.getText().toString().trim();
            ReportDateModel rdm = null;
            nextDate = ReportDateModel.nextDate(10, nextDate);
            rdm = ReportDateModel.getReportDateModel(10,nextDate);
            // A negative comparison result means the next date's start lies in the future, so the
            // date stays unchanged and a toast is shown instead of a request.
            long comparedTime = ReportDateModel.getComparedDateStringCN(rdm.getStartDateString(), "yyyy-MM-dd");
            if (comparedTime < 0) {
                ToastUtil.showToast(mContext, getResources().getString(R.string.no_future_time));
            } else {
                selectedDate=nextDate;
                dateText.setText(nextDate+" "+formatWeekday(nextDate));
                showDialog();
                loadData();
            }
        } else if(v.getId()==R.id.real_time_btn){
            /** 实时数据界面*/
            Intent mattressIntent=new Intent(mContext,MattressWifiRealTimeActivity.class);
            // Passes the whole device bean under the "devicebean" key.
            mattressIntent.putExtra("devicebean",mDeviceBean);
            mattressIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(mattressIntent);
        }else if(v.getId()==R.id.disconnect_layout){
            // This click only has an effect while the banner is clickable, which is only after the
            // offline message has been shown.
            String url = HttpUrl.H5_SERVER_HOST+"/wifiSetting/clife-open-app/page/bindDevice/bannerShow.html?bindType=2" +
                    "&productId=" + mDeviceBean.getProductId() + "&appId=YOUR_APP_ID";
            UserHelpActivity.start(mContext,url);
        }
    }





    private void loadData(){
        // Without a device id the method returns early with a failure toast, but it still ends the
        // refresh and the dialog so neither stays on screen.
        if(mDeviceBean==null||mDeviceBean.getDeviceId()==null){
            hideDialog();
            scrollView.onRefreshComplete();
            ToastUtil.showToast(mContext,getResources().getString(R.string.data_update_failure));
            return;
        }
        // Requests detail data for selectedDate, with signing, a timestamp and the access token
        // added by HetParamsMerge; queryFlag and paramId are both sent as "0".
        api.get("v1/app/csleep/sleepDevice/getDetailData",
                new HetParamsMerge().setPath("/v1/app/csleep/sleepDevice/getDetailData")
                        .add("deviceId", mDeviceBean.getDeviceId())
                        .add("date", selectedDate)
                        .add("queryFlag", "0")
                        .add("paramId", "0")
                        .sign(true).timeStamp(true).accessToken(true).getParams(),
                MatressWifiDataModel.class, new BaseSubscriber(mContext){
                            @Override
                            public void success(Object o) {
                                handleResponse((MatressWifiDataModel) o);
                            }

                            // Ends the refresh and the dialog before handling, so both close on
                            // every success. A non-empty dataMattress list goes to showData, and
                            // anything else gets placeholders and a no-data toast. A
                            // ParseException from showData is only printed, leaving whatever
                            // charts were already drawn.
                            public void handleResponse(MatressWifiDataModel model){
                                scrollView.onRefreshComplete();
                                hideDialog();
                                if(model!=null){
                                    try {
                                        if(model.getDataMattress().size()>0) {
                                            showData(model);
                                        } else {
                                            showDefaultCharts();
                                            ToastUtil.showToast(mContext, "该日期无数据！");
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    ToastUtil.showToast(mContext, "该日期无数据！");
                                    showDefaultCharts();
                                }
                            }

                            // Resets the charts and restores the label from selectedDate, so a
                            // failed request does not leave data from an earlier date on screen.
                            @Override
                            public void failure(Throwable e) {

                                scrollView.onRefreshComplete();
                                hideDialog();
                                ToastUtil.showToast(mContext, getResources().getString(R.string.data_update_failure));
                                showDefaultCharts();
                                dateText.setText(selectedDate+" "+formatWeekday(selectedDate));
                            }
                        }
        );

    }


    /**
     * Only the first dataMattress entry is used. Each of the three metrics is handled on its own:
     * a missing entity or an empty sample list skips that chart, which keeps whatever it showed
     * before.
     */
    private void showData(MatressWifiDataModel model) throws ParseException {
        MatressWifiDataModel.DataMattressEntity mat=model.getDataMattress().get(0);
        MatressWifiDataModel.DataDitailEntity breath=mat.getBreathRate();
        List<MatressWifiDataModel.ListHistoryEntity> breathList=breath!=null?breath.getList():null;
        MatressWifiDataModel.SleepAnalysisVOEntity breathVoInfo=breath!=null?breath.getSleepAnalysisVO():null;

        if(breath!=null&&breathList!=null&&breathList.size()>0) {
            String startTime = TimeUtil.getUserZoneDateTimeString(breathList.get(0).getKey());
            String endtime = TimeUtil.getUserZoneDateTimeString(breathList.get(breathList.size() - 1).getKey());
            // The axis labels are spread by AxisUtils from the first to the last sample time with
            // a count of 6, while xPoint1 and yPoint1 hold every sample's converted time and value
            // in list order.
            String xPoint[] = AxisUtils.getAxisPoints(startTime, endtime, 6);
            String yPoint[] = {"30", "20", "10", "0"};
            String xPoint1[] = new String[breathList.size()];
            String yPoint1[] = new String[breathList.size()];
            for (int i = 0; i < breathList.size(); i++) {
                xPoint1[i] = TimeUtil.getUserZoneDateTimeString(breathList.get(i).getKey());
                yPoint1[i] = breathList.get(i).getValue();
            }
            // The label shows the server's average, not one computed from the samples.
            breathText.setText(breath.getAvgValue() + "");
            // setChartValues takes the normal range as max first, then min. The range text below
            // prints it min first.
            breathView.setChartValues(xPoint, yPoint, xPoint1, yPoint1, startTime, endtime, breathVoInfo.getMaxValue(), breathVoInfo.getMinValue());
            breathRangeText.setText("正常呼吸率为:" + breathVoInfo.getMinValue() + "-" + breathVoInfo.getMaxValue() + "次/分");
        }

        MatressWifiDataModel.DataDitailEntity heart=mat.getHeartRate();
        List<MatressWifiDataModel.ListHistoryEntity> heartList=heart!=null?heart.getList():null;
        MatressWifiDataModel.SleepAnalysisVOEntity heartVoInfo=heart!=null?heart.getSleepAnalysisVO():null;



        if(heart!=null&&heartList!=null&&heartList.size()>0){

            String startTime=TimeUtil.getUserZoneDateTimeString(heartList.get(0).getKey());
            String endtime=TimeUtil.getUserZoneDateTimeString(heartList.get(heartList.size()-1).getKey());
            String xPoint[] = AxisUtils.getAxisPoints(startTime, endtime, 6);
            String yPoint[]={"150","100","50","0"};
            String xPoint1[]=new String[heartList.size()];
            String yPoint1[]=new String[heartList.size()];
            for(int i=0;i<heartList.size();i++){

                xPoint1[i]=TimeUtil.getUserZoneDateTimeString(heartList.get(i).getKey());
                yPoint1[i]=heartList.get(i).getValue();
            }
            heartText.setText(heart.getAvgValue()+"");
            // Heart uses the same pattern as breath, with a 0 to 150 y scale and its own normal
            // range in the range text.
            heartView.setChartValues(xPoint,yPoint,xPoint1,yPoint1,startTime,endtime,heartVoInfo.getMaxValue(),heartVoInfo.getMinValue());
           heartRangeText.setText("正常心率为:"+heartVoInfo.getMinValue()+"-"+heartVoInfo.getMaxValue()+"次/分");

        }


        MatressWifiDataModel.DataDitailEntity turn=mat.getTurnOverTimes();
        List<MatressWifiDataModel.ListHistoryEntity> turnList=turn!=null?turn.getList():null;
        MatressWifiDataModel.SleepAnalysisVOEntity turnVoInfo=turn!=null?turn.getSleepAnalysisVO():null;

        if(turn!=null&&turnList!=null&&turnList.size()>0){

            String startTime=TimeUtil.getUserZoneDateTimeString(turnList.get(0).getKey());
            String endtime=TimeUtil.getUserZoneDateTimeString(turnList.get(turnList.size()-1).getKey());
            String xPoint[] = AxisUtils.getAxisPoints(startTime, endtime, 6);
            String yPoint[]={"30","20","10","0"};
            String xPoint1[]=new String[turnList.size()];
            String yPoint1[]=new String[turnList.size()];
            for(int i=0;i<turnList.size();i++){

                xPoint1[i]=TimeUtil.getUserZoneDateTimeString(turnList.get(i).getKey());
                yPoint1[i]=turnList.get(i).getValue();
            }
            turnoverText.setText(turn.getAvgValue() + "");
            // Turnover uses setChartData with a final false and shows no range text.
            turnoverView.setChartData(xPoint,yPoint,xPoint1,yPoint1,startTime,endtime,turnVoInfo.getMaxValue(),turnVoInfo.getMinValue(),false);

        }

        // If any of the three lists had samples, the label takes the response's dataTime rather
        // than selectedDate. Only when all three are empty are the placeholders drawn and the
        // label reset.
        if((turnList!=null&&turnList.size()>0)||(heartList!=null&&heartList.size()>0)||
                (breathList!=null&&breathList.size()>0)){

            dateText.setText(model.getDataTime() + " " + formatWeekday(model.getDataTime()));

        }else {
            ToastUtil.showToast(mContext, "该日期无数据！");
            showDefaultCharts();
            dateText.setText(selectedDate + " " + formatWeekday(selectedDate));
        }
    }



  /**
   * Parses a yyyy-MM-dd date and returns the full weekday name in the default locale. Parsing
   * stops after the date, so text that follows it is ignored.
   */
  private static String  formatWeekday(String strDate){

      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      Date date=null;
      try {
          date = format.parse(strDate);

      } catch (ParseException e) {
          e.printStackTrace();
      }
      SimpleDateFormat format1 = new SimpleDateFormat("EEEE");

      return format1.format(date);
    }



    private void updatePower(boolean startWithAnim) {
        // A negative cached level is drawn as 30.
        int level= MattressPowerCache.getPower(mDeviceBean.getDeviceId());
        if(level<0){
            level=30;
        }

        if(level<=20){
            // The bare device-id key holds the date the low-battery dialog was last shown, so it
            // appears at most once per day; the id plus "ispower" key holds the charging flag. For
            // example, a level of 15 shows the dialog on the first call of a day and not on later
            // calls that day.
            if(!TimeUtil.getTodayday().equalsIgnoreCase(MattressPowerCache.getPowerPrompt(mDeviceBean.getDeviceId()))){
                MattressPowerCache.setPowerPrompt(mDeviceBean.getDeviceId(),TimeUtil.getTodayday());
                PromptDialog.showDailog(mContext, "", "电池电量低，请及时充电！", "", "确定", true, true, null);
            }
        }

        // At 30 or below the non-clickable low-battery banner shows and the text turns red; at 31
        // or above the banner is hidden and the text is purple. A level of 25 therefore gets the
        // banner and red text but no dialog.
        if(level<=30){
            disconnectLayout.setVisibility(View.VISIBLE);
            errorText.setText("电池电量低，请及时充电");
            userIcon.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        }else {
            disconnectLayout.setVisibility(View.GONE);
        }

        if(level>30){
            powerText.setTextColor(Color.parseColor("#967cc0"));
        }else {
            powerText.setTextColor(Color.RED);
        }

        powerText.setText(level+"%");

        // The progress view receives the same level printed in powerText.
        powerView.updateProgress(level,startWithAnim);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 111 with result code 0x01 and a non-null intent is handled here; other
        // request codes go to the superclass.
        switch (requestCode) {
            case 111:
                // 接收时间
                if (resultCode == 0x01) {
                    if (data != null) {
                        String date = (String) data.getExtras().get("date");
                        // A future date is refused with a toast. Otherwise the date label is
                        // updated and data is reloaded, without the loading dialog that the arrows
                        // show.
                        long comparedTime = ReportDateModel.getComparedDateStringCN(date, "yyyy-MM-dd");
                        if (comparedTime < 0) {
                            ToastUtil.showToast(mContext, getResources().getString(R.string.no_future_time));
                        } else {
                            selectedDate=date;
                            dateText.setText(selectedDate+" "+formatWeekday(selectedDate));
                            loadData();
                        }
                    }
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
