/*
 * Shows a live monitoring screen for a Wi-Fi mattress device. It polls a device-data endpoint
 * every five seconds, feeds the heart rate, breath rate and turn-over count into a scrolling
 * chart, and steps the floating label through five groups of readings one second apart. A single
 * Handler drives three loops: message 0 repaints the chart, 1234 ticks an elapsed-time counter
 * each second, and 1 starts the next poll. initParams starts both the poll and the timer, and
 * onDestroy clears every pending message so none of the loops outlives the screen. A failed poll
 * zeroes the readings and shows a disconnect banner whose text depends on network state and error
 * code.
 */
package com.calsalio.mattressdevs.wifimattress;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.base.BaseActivity;
import com.zalrivia.library.basecore.config.HttpUrl;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.StringUtil;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.blemattress.UserHelpActivity;
import com.calsalio.mattressdevs.model.SleepStatus;
import com.calsalio.mattressdevs.model.wifimatress.WifiMatressRunData;
import com.calsalio.mattressdevs.weiget.SleepLabelView;
import com.calsalio.mattressdevs.weiget.SleepRealTimeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MattressWifiRealTimeActivity extends BaseActivity {

    private static final String TAG = "MattressWifiRealTimeActivity";
    /**
     * Read from the "devicebean" intent extra in initParams; loadRunData, the offline check and
     * the banner link all dereference it, so it must be present before the first poll.
     */
    private DeviceBean deviceBean;

    private TextView timingText;//计时
    private TextView stateText;//状态
    private RelativeLayout disconnectLayout;
    private TextView errorText;
    private ImageView userImage;

    private SleepRealTimeView realTimeView;//心率呼吸的柱状图
    private SleepLabelView labelView;//心率呼吸的悬浮图

    /**
     * Together with breathRate and turnOverTimes, written by the poll callbacks and read when
     * message 0 repaints the chart; a failed poll resets all three to zero.
     */
    private int heartRate = 0; // 心率
    private int breathRate = 0;// 呼吸
    private int turnOverTimes = 0; //翻身
    /**
     * Running sum of the non-negative move values reported by the chart; it is never reset while
     * this screen is alive.
     */
    private int moveTotal = 0;
    /**
     * Seconds since the timer started, advanced only by message 1234.
     */
    private int elapsedSeconds = 0;

    /**
     * Created without an explicit Looper, so it is bound to the thread that builds the activity,
     * and every callback below touches views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    realTimeView.setValues(heartRate, breathRate, turnOverTimes);
                    break;
                // Each 1234 message queues the next one 1000 ms later, so the timer runs until
                // onDestroy removes it; sending 1234 a second time would make it tick twice per
                // second.
                case 1234://计时
                    elapsedSeconds = elapsedSeconds + 1;
                    timingText.setText(formatElapsed(elapsedSeconds));
                    handler.sendEmptyMessageDelayed(1234, 1000);
                    break;
                // loadRunData queues message 1 after every response, success or failure, which
                // closes the five-second poll loop.
                case 1:
                    loadRunData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mattress_real_time_layout;
    }

    @Override
    protected void onStart() {
        super.onStart();
        realTimeView.startRefresh(24, 5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        realTimeView.stop();
    }

    @Override
    protected void attachWidget() {
        timingText = findViewById(R.id.timing_tv);
        stateText = findViewById(R.id.sleep_state_tv);
        disconnectLayout = findViewById(R.id.disconnect_layout);
        errorText = findViewById(R.id.error_tv);
        userImage = findViewById(R.id.user_iv);
        realTimeView = findViewById(R.id.sleepRealTimeView);
        labelView = findViewById(R.id.sleepLabelView);
        // A negative value means that reading is skipped. Moves accumulate, so reported moves of 2
        // and then 3 show 2 and then 5.
        realTimeView.setOnChartChangeEvent(new SleepRealTimeView.OnChartChangeListener() {
            @Override
            public void onChartChanged(int heart, int breathe, int move) {
                Log.e("setOnChartChangeEvent", "heart = " + heart + "  breathe = " + breathe
                        + "  move = " + move);
                if (heart >= 0) {
                    labelView.setHrValue(String.valueOf(heart));
                }
                if (breathe >= 0)
                    labelView.setBrValue(String.valueOf(breathe));
                if (move >= 0) {
                    moveTotal += move;
                    labelView.setTdValue(String.valueOf(moveTotal));
                }
            }
        });

        disconnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the help-page link from the device's product id; the listener is always
                // attached, but the failure paths switch clickability on only for the
                // device-offline case.
                String url = HttpUrl.H5_SERVER_HOST +
                        "/wifiSetting/clife-open-app/page/bindDevice/bannerShow.html"
                        + "?bindType=2&productId=" + deviceBean.getProductId()
                        + "&appId=YOUR_APP_ID";
                UserHelpActivity.start(mContext,url);
            }
        });
    }

    @Override
    protected void initParams() {
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("devicebean");

        mCustomTitle.setTitle("实时监测");
        mCustomTitle.setBackgroundColor(Color.parseColor("#474069"));
        // The first poll is made directly; each later poll comes from message 1.
        loadRunData();
        handler.sendEmptyMessage(1234);

        // An online status of 2 shows the offline banner at once, before any poll answers; a
        // successful poll hides it again.
        if (deviceBean.getOnlineStatus() == 2) {
            disconnectLayout.setVisibility(View.VISIBLE);
            errorText.setText("设备不在线,原因:未开机、电量过低、网络异常、服务器异常");
            disconnectLayout.setClickable(true);
            userImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新数据
     */
    private void refreshChart() {
        handler.sendEmptyMessage(0);
    }

    /**
     * 页面销毁
     */
    @Override
    protected void onDestroy() {
        // Passing null removes every message and posted Runnable, which stops the poll loop, the
        // timer and any pending showRunData steps.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 设置状态
     *
     * @param status
     */
    private void updateStateText(int status) {
        // Status codes in this first set read as present and 7, 9 or 11 as absent; any other code
        // blanks the text. Device type "42" with subtype "2" uses pillow wording, so status 9 on
        // that device shows "离枕".
        if(1==status||2==status||3==status||4==status||5==status||6==status||8==status||14==status||
                12==status||13==status){
            if("42".equals(deviceBean.getDeviceTypeId())&&"2".equals(deviceBean.getDeviceSubtypeId())){
                stateText.setText("上枕");
            }else {
                stateText.setText("在床");
            }
        }else if(7==status||9==status||11==status){
            if("42".equals(deviceBean.getDeviceTypeId())&&"2".equals(deviceBean.getDeviceSubtypeId())){
                stateText.setText("离枕");
            }else {
                stateText.setText("离床");
            }
        }else {
            stateText.setText("");
        }
    }

    /**
     * Maps the presence flag from run data: 1 means in bed, 0 means off bed, and anything else
     * blanks the label, which is how the failure path clears it by passing -1.
     */
    private void updateStatusLabel(int status) {
        if (status == 1) {
            stateText.setText("在床");
        } else if (status == 0) {
            stateText.setText("离床");
        } else {
            stateText.setText("");
        }
    }

    /**
     * 获取最近一次状态 用于 同步页面显示的离床或者在床
     */

    public void loadLastRawStatus() {

        // Signed request carrying the access token and timestamp; the response is parsed as
        // SleepStatus.
        api.get("v1/app/csleep/sleepDevice/getLastRawStatus", new HetParamsMerge().setPath("/v1/app/csleep/sleepDevice" +
                "/getLastRawStatus").add("deviceId", deviceBean.getDeviceId()).sign(true).accessToken(true).timeStamp(true)
                .getParams(), SleepStatus.class, new BaseSubscriber(mContext) {
            @Override
            public void success(Object object) {

                handleStatus((SleepStatus) object);

            }

            public void handleStatus(SleepStatus bean) {
                if (null != bean) {
                    try {

                        // With no start time, or a status that is not numeric, there is nothing to
                        // show, so the text is blanked.
                        if (bean.getStartTime() == null || !StringUtil.isNum(bean.getStatus() + "")) {
                            stateText.setText("");

                        } else {

                            // The current local time and the start time converted to the user's
                            // zone are compared by AxisUtils.getSecond; the status shows only when
                            // that result is under 120, so a result of 90 shows it and 150 blanks
                            // it.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String sysTime = simpleDateFormat.format(new Date());
                            String time = TimeUtil.getUserZoneDateTimeString(bean.getStartTime());
                            int times = AxisUtils.getSecond(time, sysTime);//读取时间和系统时间作比较
                            if (times < 2 * 60)
                                updateStateText(bean.getStatus());//显示在床离床值

                            else
                                stateText.setText("");
                        }

                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }
                } else {
                    stateText.setText("");

                }
            }

            @Override
            public void failure(Throwable e) {

            }
        });
    }

    /**
     * 时间格式化
     */
    public String formatElapsed(int elapsedSeconds) {
        // Splits the seconds into h:m:s, padding each part below 10 with a leading zero. For 3725:
        // hours 1, minutes (3725 - 3600) / 60 = 2, seconds 125 - 120 = 5, giving "01:02:05". Hours
        // of 100 or more simply print more digits.
        int hours = elapsedSeconds / 3600;
        int minutes = (elapsedSeconds - hours * 3600) / 60;
        int seconds = elapsedSeconds - hours * 3600 - minutes * 60;
        return new StringBuilder().append(hours > 9 ? hours : ("0" + hours)).append(":")
                .append(minutes > 9 ? minutes : ("0" + minutes)).append(":")
                .append(seconds > 9 ? seconds : ("0" + seconds)).toString();
    }

    /**
     * 获取正在实时监测的数据
     */
    protected void loadRunData() {
        // The response is requested as a raw String and parsed with Gson inside the callback.
        api.get("/v1/device/data/get", new HetParamsMerge().setPath("/v1/device/data/get").add("deviceId", deviceBean.getDeviceId()).sign
                (true).timeStamp(true).accessToken(true).getParams(), String
                .class, new BaseSubscriber(mContext) {
            @Override
            public void success(Object object) {
                handleRunData((String) object);
            }

            public void handleRunData(String bean) {
                final WifiMatressRunData data = GsonUtil.getInstance().toObject(bean, WifiMatressRunData.class);

                WifiMatressRunData doubleBean = data;
                if (null != doubleBean) {
                    // The chart always takes the P3A readings, while the label cycles through
                    // groups one to five.
                    heartRate = doubleBean.getP3AHeartRate();
                    breathRate = doubleBean.getP3ABreathRate();
                    turnOverTimes = doubleBean.getP3ATurnOverTimes();
                }
                // The chart is repainted even when parsing gave null, in which case it keeps the
                // previous values.
                handler.sendEmptyMessage(0);
                showRunData(data,1);

                if (null != data)
                    updateStatusLabel(data.getP3AHasAnybody());

                // The next poll is queued only after this response arrives, so requests never
                // overlap. Hiding the banner undoes any earlier failure or offline state.
                handler.sendEmptyMessageDelayed(1, 5000);
                disconnectLayout.setVisibility(View.GONE);
            }

            @Override
            public void failure(Throwable e) {
                // The readings are zeroed and the chart is repainted, so stale values are not left
                // on screen while the device is unreachable.
                heartRate = 0;
                breathRate = 0;
                turnOverTimes = 0;
                labelView.setHrValue(String.valueOf(heartRate));
                labelView.setBrValue(String.valueOf(breathRate));
                labelView.invalidate();
                handler.sendEmptyMessage(0);
                // Polling continues at the same five-second interval after a failure, so the
                // screen recovers once data returns.
                handler.sendEmptyMessageDelayed(1, 5000);
                updateStatusLabel(-1);
                disconnectLayout.setVisibility(View.VISIBLE);

                // With no network the banner cannot lead anywhere useful, so it is made
                // unclickable and the help image is hidden.
                if(!NetworkUtil.isConnected(MattressWifiRealTimeActivity.this.mContext)){
                    errorText.setText("网络连接不可用");
                    disconnectLayout.setClickable(false);

                    userImage.setVisibility(View.GONE);
                }else {
                    ApiException apiException = (ApiException) e;
                    // Error code 100022006 gets the device-offline text and a clickable banner;
                    // any other API error shows a generic message.
                    if(apiException!=null&&apiException.getCode()==100022006){
                        errorText.setText("设备不在线,原因:未开机、电量过低、网络异常、服务器异常");
                        disconnectLayout.setClickable(true);
                        userImage.setVisibility(View.VISIBLE);
                    }else {
                        errorText.setText("网络访问异常");
                        disconnectLayout.setClickable(false);
                        userImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Child 1 to 5 picks the matching P1A to P5A heart and breath pair. Each step posts the next
     * one 1000 ms later until child 5, so one call started at child 1 shows five pairs over four
     * seconds; a null bean stops the chain.
     */
    private void showRunData(WifiMatressRunData bean, int child) {
        if (null != bean) {
            if (child == 1) {
                labelView.setHrValue(String.valueOf(bean.getP1AHeartRate()));
                labelView.setBrValue(String.valueOf(bean.getP1ABreathRate()));
            } else if (child == 2) {
                labelView.setHrValue(String.valueOf(bean.getP2AHeartRate()));
                labelView.setBrValue(String.valueOf(bean.getP2ABreathRate()));
            } else if (child == 3) {
                labelView.setHrValue(String.valueOf(bean.getP3AHeartRate()));
                labelView.setBrValue(String.valueOf(bean.getP3ABreathRate()));
            } else if (child == 4) {
                labelView.setHrValue(String.valueOf(bean.getP4AHeartRate()));
                labelView.setBrValue(String.valueOf(bean.getP4ABreathRate()));
            } else if (child == 5) {
                labelView.setHrValue(String.valueOf(bean.getP5AHeartRate()));
                labelView.setBrValue(String.valueOf(bean.getP5ABreathRate()));
            }
            final int next = child + 1;
            if (child < 5) {
                final WifiMatressRunData data = bean;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRunData(data,next);
                    }
                }, 1000);
            }
        }
    }

}
