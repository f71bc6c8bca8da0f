/*
 * Shows a live mattress monitoring screen with heart rate, breathing, turn-overs, sleep state and
 * an elapsed-time clock. Values reach the shared realTimeData model in one of two ways. A BLE read
 * goes through requestRealTimeData, getRealTimeData and realTimeDateFeedback, and that result is
 * also uploaded. Otherwise refreshDeviceStatus polls the server, for shared devices or when BLE is
 * not connected. Both paths post message 0 so the handler pushes the model into the chart, and
 * message 256 drives each poll round for the HetTimer built in onCreate. The BLE connection
 * callbacks keep bleConnected and the disconnect overlay in step.
 */
package com.calsalio.mattressdevs.blemattress;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.base.BleBaseActivity;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.config.HttpUrl;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.HetTimer;
import com.zalrivia.library.basecore.utils.StringUtil;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.hetloginbizsdk.login.LoginModelImpl;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.api.MattressApi;
import com.calsalio.mattressdevs.model.RealTimeDataModel;
import com.calsalio.mattressdevs.model.SleepStatus;
import com.calsalio.mattressdevs.weiget.SleepLabelView;
import com.calsalio.mattressdevs.weiget.SleepRealTimeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc　：床垫实时界面
 */

public class MattressRealTimeActivity extends BleBaseActivity {

    private static final String TAG = "MatressRealTimeActivity";
    private TextView timingView;

    private SleepRealTimeView sleepChart;
    private SleepLabelView sleepLabelView;
    private RelativeLayout disconnectLayout;
    private TextView errorView;
    private ImageView userImage;
    private TextView sleepStateView;

    /**
     * True while no BLE read is outstanding. requestRealTimeData clears it before asking, and
     * realTimeDateFeedback sets it again, so reads never overlap.
     */
    private boolean realTimeReady = true;
    /**
     * Replaced in initParams by the model passed in the intent. It is then written by BLE
     * feedback, server polling and the reset paths, and read by handler message 0.
     */
    private RealTimeDataModel realTimeData = new RealTimeDataModel();
    /**
     * Seeded in initParams and refreshed from the model on each message 0.
     */
    private int heartRate = 0;//心率
    private int breathRate = 0;//呼吸率
    /**
     * Running total shown on the label. It is seeded from the intent model and grows by each move
     * value the chart reports, so it differs from the model's own turn-over byte.
     */
    private int turnOver = 0;//翻身
    private boolean bleConnected = false;
    /**
     * dataTime string of the last server sample accepted as fresh. An unchanged value on the next
     * poll counts toward staleCount. Starting empty means the first real sample is always fresh.
     */
    private String lastDataTime = "";
    /**
     * Seconds shown by the clock, advanced by one on each 1234 message.
     */
    private int elapsedSeconds = 0;
    /**
     * Starts from the intent and is overwritten by each server poll from its online field. When
     * true, BLE reads are skipped.
     */
    private boolean boxConnected = false;
    /**
     * Set in onDestroy so that bleRelease stops re-registering the connection listener.
     */
    private boolean destroyed = false;
    /**
     * Message codes: 0 copies the model into the chart, 256 runs one poll round, 1234 is the
     * one-second clock tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    heartRate = realTimeData.getHeartBeat();
                    breathRate = realTimeData.getBreathe();
                    // Turn-over comes straight from the model here, not from the accumulated
                    // turnOver field.
                    sleepChart.setValues(heartRate, breathRate, realTimeData.getTurnOver());
                    break;
                case 256:
                    // Both sources are tried each round; each method returns early when its source
                    // does not apply.
                    requestRealTimeData();
                    refreshDeviceStatus();
                    // 设备类型 42、子类型 2 使用单独的状态接口
                    if (42 == mDeviceBean.getDeviceTypeId()
                            && 2 == mDeviceBean.getDeviceSubtypeId()) {
                        fetchShareSleepStatus();
                    } else {
                        fetchSleepStatus();
                    }
                    break;
                case 1234:
                    // Self-rescheduling tick started once in initParams. It keeps going until
                    // onDestroy removes pending messages.
                    elapsedSeconds = elapsedSeconds + 1;
                    timingView.setText(formatElapsed(elapsedSeconds));
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1234, 1000);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    private HetTimer timer;
    /**
     * Consecutive polls whose dataTime did not change. When it passes 10 (the 11th unchanged
     * poll), the values are cleared.
     */
    int staleCount = 0;//数据未改变超过10次，认为是失连


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first BLE read is issued right away instead of waiting for the first timer round.
        requestRealTimeData();
        // A 5000 ms period, the same interval passed to the chart refresh in onStart.
        timer = new HetTimer(5000, new Handler[]{handler});

        ischeckFrim = false;
        isReleaseBle = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mattress_real_time_layout;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timer and the chart refresh start here. The chart is stopped in onPause and
        // restarted on the next onStart.
        timer.startTimer();
        sleepChart.startRefresh(24, 5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sleepChart.stop();
    }

    @Override
    protected void attachWidget() {
        timingView = (TextView) findViewById(R.id.timing_tv);
        sleepStateView = (TextView) findViewById(R.id.sleep_state_tv);
        sleepChart = (SleepRealTimeView) findViewById(R.id.sleepRealTimeView);
        disconnectLayout = (RelativeLayout) findViewById(R.id.disconnect_layout);
        errorView = (TextView) findViewById(R.id.error_tv);
        userImage = (ImageView) findViewById(R.id.user_iv);
        sleepLabelView = (SleepLabelView) findViewById(R.id.sleepLabelView);
        // Negative values mean skip that field. Each move is added to turnOver, so with turnOver 3
        // and moves 1 then 0 the label shows 4 both times.
        sleepChart.setOnChartChangeEvent(new SleepRealTimeView.OnChartChangeListener() {
            @Override
            public void onChartChanged(int heartRate, int breathe, int move) {
                Log.e("setOnChartChangeEvent", "heart = " + heartRate + "  breathe = " + breathe + "  move = " + move);
                if (heartRate >= 0) {
                    sleepLabelView.setHrValue(String.valueOf(heartRate));
                }
                if (breathe >= 0) {
                    sleepLabelView.setBrValue(String.valueOf(breathe));
                }
                if (move >= 0) {
                    turnOver = turnOver + move;
                    sleepLabelView.setTdValue(String.valueOf(turnOver));
                }
            }
        });
        // Opens the help page for this product. Other paths make the overlay unclickable in the
        // Bluetooth-off state, so this fires only for the device-not-connected message.
        disconnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = HttpUrl.H5_SERVER_HOST + "/wifiSetting/clife-open-app/page/bindDevice/bannerShow.html?bindType=1&productId=" + mDeviceBean.getProductId() + "&appId=YOUR_APP_ID";
                UserHelpActivity.start(mContext, url);
            }
        });

    }


    @Override
    protected void initParams() {
        // Reads the dev_details, isConnectBox, isConnectBle and mattress_realtime extras. The
        // counters below are seeded from the passed model, which must be present.
        mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("dev_details");
        boxConnected = getIntent().getBooleanExtra("isConnectBox", false);
        bleConnected = getIntent().getBooleanExtra("isConnectBle", false);
        mCustomTitle.setTitle("实时监测");
        mCustomTitle.setBackgroundColor(Color.parseColor("#474069"));
        realTimeData = (RealTimeDataModel) getIntent().getSerializableExtra("mattress_realtime");
        addConnectStateListener();
        heartRate = realTimeData.getHeartBeat();
        breathRate = realTimeData.getBreathe();
        turnOver = realTimeData.getTurnOver();
        // Starts the elapsed-time clock from zero.
        handler.sendEmptyMessage(1234);
        // Bluetooth off with no box connection shows a non-clickable warning without the image.
        // Otherwise a missing BLE connection shows the clickable wake-up prompt. A connected
        // device leaves the overlay as laid out.
        if (Ble.helper().isClose() && !boxConnected) {
            disconnectLayout.setVisibility(View.VISIBLE);
            errorView.setText("蓝牙未打开");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        } else if (!bleConnected) {
            disconnectLayout.setVisibility(View.VISIBLE);
            errorView.setText("设备未连接，请确保设备电量充足，并压住设备唤醒设备");
            userImage.setVisibility(View.VISIBLE);
            disconnectLayout.setClickable(true);
        }


    }

    /**
     * Shared devices ("1") are never read over BLE. A read is also skipped when Bluetooth is off,
     * a box connection exists, or a read is still pending.
     */
    private void requestRealTimeData() {
        if ("1".equals(mDeviceBean.getShare())) {  // 分享的设备不获取
            return;
        }
        if (!Ble.helper().isClose() && !boxConnected) {
            if (realTimeReady) {
                realTimeReady = false;
                getRealTimeData();
            }
        }
    }

    /**
     * Decodes packets of at least five bytes. Byte 0 is heart rate and byte 1 breathing. In byte
     * 2, bit 0 is snore, bit 1 is on-bed and the high nibble is sleep status. Byte 3 is turn-over
     * and byte 4 is power. For byte 2 = 0x23 this gives snore 1, on-bed 1 and status 2.
     */
    @Override
    public void realTimeDateFeedback(byte[] data) {
        super.realTimeDateFeedback(data);
        // Set before validation, so a bad packet still unblocks the next read.
        realTimeReady = true;
        if (data != null && data.length >= 5) {
            realTimeData.setHeartBeat(data[0]);
            realTimeData.setBreathe(data[1]);
            realTimeData.setSnore((byte) (data[2] & 0x01));
            realTimeData.setIsBed((byte) ((data[2] & 0x02) >> 1));
            // Masking with 0xFF before shifting stops sign extension: 0xF3 gives status 15 rather
            // than -1.
            realTimeData.setSleepStatus((byte) ((data[2] & 0xFF) >> 4));
            realTimeData.setTurnOver(data[3]);
            realTimeData.setPower(data[4]);
            handler.sendEmptyMessage(0);
            uploadRealTimeData(realTimeData);
        } else {
            // A null or short packet zeroes the model, and the zeros are still uploaded while
            // Bluetooth is on.
            resetRealTimeData();
            if (!Ble.helper().isClose()) {
                uploadRealTimeData(realTimeData);
            }

        }
    }


    /**
     * Clears every field of the shared model and pushes the zeros to the chart.
     */
    private void resetRealTimeData() {
        realTimeData.setHeartBeat((byte) 0);
        realTimeData.setBreathe((byte) 0);
        realTimeData.setSnore((byte) 0);
        realTimeData.setIsBed((byte) 0);
        realTimeData.setTurnOver((byte) 0);
        realTimeData.setPower(0);
        realTimeData.setSleepStatus((byte) 0);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that any later bleRelease callback does not re-add the
        // listener.
        destroyed = true;
        // Drops pending clock ticks and data messages so the handler does not touch views after
        // teardown.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        timer.stopTimer();
    }

    @Override
    public void onBackPressed() {
        // Returns the current box-connection state to the caller and suppresses the exit
        // animation.
        Intent intent = new Intent();
        intent.putExtra("isConnectBox", boxConnected);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Uploads only when logged in. Power outside 0..100 is sent as 255; for example -1 becomes
     * 255. The time stamp is the current UTC time. The device id and BLE protocol version go with
     * the JSON, and the response and failure are ignored.
     */
    public void uploadRealTimeData(RealTimeDataModel realTimeModel) {
        if (LoginModelImpl.isLoggedIn()) {
            JSONObject json = new JSONObject();
            try {
                json.put("timeZone", TimeUtil.getTimeZone());
                json.put("heartRate", realTimeModel.getHeartBeat());
                json.put("breathRate", realTimeModel.getBreathe());
                json.put("turnOverTimes", realTimeModel.getTurnOver());
                json.put("snoreTimes", realTimeModel.getSnore());
                json.put("hasAnybody", realTimeModel.getIsBed());
                json.put("sleepStatus", realTimeModel.getSleepStatus());
                if (realTimeModel.getPower() <= 100 && realTimeModel.getPower() >= 0) {
                    json.put("batteryPower", realTimeModel.getPower());
                } else {
                    json.put("batteryPower", 255);
                }
                json.put("dataTime", TimeUtil.getCurUtcDateTimeString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, json.toString());
            MattressApi.uploadRawData(new BaseSubscriber(mContext) {
                                          @Override
                                          public void success(Object data) {
                                              String model = (String) data;
                                              handleResponse(model);
                                          }

                                          public void handleResponse(String model) {

                                          }

                                          @Override
                                          public void failure(Throwable e) {

                                          }
                                      }
                    , mDeviceBean.getDeviceId()
                    , "" + bleProtocolVersion
                    , json.toString());
        }
    }

    /**
     * Server polling is used only for shared devices or while BLE is not connected. Parsed values
     * default to 0 and are narrowed to byte.
     */
    private void refreshDeviceStatus() {
        if (bleConnected && !"1".equals(mDeviceBean.getShare())) {  // 不是分享的设备在蓝牙连接时不走这里
            return;
        }
        MattressApi.getRawData(mDeviceBean.getDeviceId(), new BaseSubscriber(this) {
            @Override
            public void success(Object data) {
                String model = (String) data;
                Log.e("onSuccess", model);
                try {
                    JSONObject jsonObject = new JSONObject(model);
                    Log.e("aaaaaaa", jsonObject.optInt("heartRate", 0) + "  " + jsonObject.optInt("breathRate", 0) + " " + jsonObject.optInt("turnOverTimes", 0));
                    realTimeData.setHeartBeat((byte) jsonObject.optInt("heartRate", 0));
                    realTimeData.setBreathe((byte) jsonObject.optInt("breathRate", 0));
                    realTimeData.setTurnOver((byte) jsonObject.optInt("turnOverTimes", 0));
                    realTimeData.setSleepStatus((byte) jsonObject.optInt("sleepStatus", 0));

                    // online values 1 and 3 mean the box is connected; any other value, and a
                    // missing field (default 2), means it is not.
                    switch (jsonObject.optInt("online", 2)) {
                        case 3:
                        case 1:
                            boxConnected = true;
                            break;
                        default:
                            boxConnected = false;
                            break;
                    }
                    // The overlay hides only when a box or BLE connection exists. Bluetooth off
                    // with no box shows the non-clickable warning.
                    if (Ble.helper().isClose() && !boxConnected) {
                        disconnectLayout.setVisibility(View.VISIBLE);
                        errorView.setText("蓝牙未打开");
                        userImage.setVisibility(View.GONE);
                        disconnectLayout.setClickable(false);
                    } else if (!Ble.helper().isClose() && !boxConnected && !bleConnected) {
                        disconnectLayout.setVisibility(View.VISIBLE);
                        errorView.setText("设备未连接，请确保设备电量充足，并压住设备唤醒设备");
                        userImage.setVisibility(View.VISIBLE);
                        disconnectLayout.setClickable(true);
                    } else {
                        disconnectLayout.setVisibility(View.GONE);
                    }
                    // AxisUtils.getSecond compares the sample time, converted to the user's zone,
                    // with the current local time. Results over 120 count as too old. A missing
                    // dataTime falls back to a fixed 1970 string.
                    int sec = AxisUtils.getSecond(TimeUtil.getUserZoneDateTimeString(jsonObject.optString("dataTime", "1970-01-01 12:00:00")), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    // An old sample clears values at once. A repeated dataTime only does so on the
                    // 11th consecutive repeat, about 55 s at 5 s rounds. Status 7 is among the
                    // off-bed codes in updateSleepState.
                    if (lastDataTime.equals(jsonObject.optString("dataTime", ""))
                            || sec > 120) {
                        staleCount++;
                        if (staleCount > 10 || sec > 120) {
                            staleCount = 0;
                            realTimeData.setHeartBeat((byte) 0);
                            realTimeData.setBreathe((byte) 0);
                            realTimeData.setTurnOver((byte) 0);
                            realTimeData.setSleepStatus((byte) 7);
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        // A fresh sample resets the counter, remembers its time and pushes the
                        // values.
                        staleCount = 0;
                        lastDataTime = jsonObject.optString("dataTime", "");
                        handler.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Throwable e) {

            }
        });
    }

    /**
     * Codes 1-6, 8 and 12-14 mean present and 7, 9 and 11 mean absent. Type 42, subtype 2 devices
     * use pillow wording instead of bed wording. Any other code, such as 0 or 10, clears the
     * label.
     */
    private void updateSleepState(final int sleepStatus) {
        switch (sleepStatus){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 14:
            case 12:
            case 13:{

                if(42 == mDeviceBean.getDeviceTypeId()
                        && 2 == mDeviceBean.getDeviceSubtypeId()){
                    sleepStateView.setText("上枕");
                }else {
                    sleepStateView.setText("在床");
                }
                break;
            }
            case 7:
            case 11:
            case 9 :
            {
                if(42 == mDeviceBean.getDeviceTypeId()
                        && 2 == mDeviceBean.getDeviceSubtypeId()){
                    sleepStateView.setText("离枕");
                }else {
                    sleepStateView.setText("离床");
                }
                break;
            }
            default:{//无效标签
                sleepStateView.setText("");
                break;
            }
        }
    }

    /**
     * The label is shown only when startTime is present, the status is numeric and the result from
     * AxisUtils.getSecond is under 120. It is cleared otherwise. A ParseException leaves it
     * unchanged.
     */
    public void fetchSleepStatus() {
        MattressApi.getLastMattressStatus(new BaseSubscriber(this) {
            @Override
            public void success(Object data) {
                SleepStatus model = (SleepStatus) data;
                handleStatus(model);

            }

            public void handleStatus(SleepStatus model) {
                if (model != null) {

                    try {
                        if (model.getStartTime() != null &&
                                StringUtil.isNum(model.getStatus() + "")) {//判断状态值是否有效

                            int second = AxisUtils.getSecond(TimeUtil.getUserZoneDateTimeString(model.getStartTime()), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                            if (second < 120) {
                                updateSleepState(model.getStatus());
                            } else {
                                sleepStateView.setText("");
                            }

                        } else {
                            sleepStateView.setText("");
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else {
                    sleepStateView.setText("");
                }
            }

            @Override
            public void failure(Throwable e) {
            }
        }, mDeviceBean.getDeviceId());
    }

    /**
     * Same handling as fetchSleepStatus, but through the endpoint used for type 42, subtype 2
     * devices.
     */
    public void fetchShareSleepStatus() {
        MattressApi.getLastSleepDeviceStatus(new BaseSubscriber(this) {
            @Override
            public void success(Object data) {
                SleepStatus model = (SleepStatus) data;
                handleStatus(model);

            }

            public void handleStatus(SleepStatus model) {
                if (model != null) {

                    try {
                        if (model.getStartTime() != null &&
                                StringUtil.isNum(model.getStatus() + "")) {//判断状态值是否有效

                            int second = AxisUtils.getSecond(TimeUtil.getUserZoneDateTimeString(model.getStartTime()), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                            if (second < 120) {
                                updateSleepState(model.getStatus());
                            } else {
                                sleepStateView.setText("");
                            }

                        } else {
                            sleepStateView.setText("");
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else {
                    sleepStateView.setText("");
                }
            }

            @Override
            public void failure(Throwable e) {
            }
        }, mDeviceBean.getDeviceId());
    }

    @Override
    protected void bleConnected() {
        super.bleConnected();
        bleConnected = true;
        Log.e("bleM  real", "bleConnected");
        disconnectLayout.setVisibility(View.GONE);
        if (Ble.helper().isClose() && !boxConnected) {
            errorView.setText("蓝牙未打开");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        }
    }

    @Override
    protected void bleUnunited() {
        super.bleUnunited();
        bleConnected = false;
        Log.e("bleM  real", "bleUnunited");
        disconnectLayout.setVisibility(View.VISIBLE);
        if (Ble.helper().isClose() && !boxConnected) {
            errorView.setText("蓝牙未打开");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        } else {
            errorView.setText("设备未连接，请确保设备电量充足，并压住设备唤醒设备");
            userImage.setVisibility(View.VISIBLE);
            disconnectLayout.setClickable(true);
        }
    }

    @Override
    protected void bleConnecting() {
        super.bleConnecting();
        bleConnected = false;
        Log.e("bleM  real", "bleConnecting");
        disconnectLayout.setVisibility(View.VISIBLE);
        if (Ble.helper().isClose() && !boxConnected) {
            errorView.setText("蓝牙未打开");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        } else {
            errorView.setText("设备未连接，请确保设备电量充足，并压住设备唤醒设备");
            userImage.setVisibility(View.VISIBLE);
            disconnectLayout.setClickable(true);
        }
    }

    @Override
    protected void bleDisConnect() {
        super.bleDisConnect();
        // Unlike the other disconnect states, this one also clears the sleep label.
        sleepStateView.setText("");
        bleConnected = false;
        Log.e("bleM  real", "bleDisConnect");
        disconnectLayout.setVisibility(View.VISIBLE);
        if (Ble.helper().isClose() && !boxConnected) {
            errorView.setText("蓝牙未打开");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        } else {
            errorView.setText("设备未连接，请确保设备电量充足，并压住设备唤醒设备");
            userImage.setVisibility(View.VISIBLE);
            disconnectLayout.setClickable(true);
        }
    }

    @Override
    protected void bleRelease() {
        super.bleRelease();
        Log.e("ble real", "bleRelease");
        // The connection listener is registered again after each release until the activity is
        // destroyed.
        if (!destroyed)
            addConnectStateListener();
    }

    /**
     * Formats seconds as HH:mm:ss with zero padding; 3725 becomes 01:02:05. Hours above 99 simply
     * print more digits.
     */
    public String formatElapsed(int second) {
        int hour = second / (60 * 60);
        int minute = (second - hour * 60 * 60) / (60);
        int s = second - hour * 60 * 60 - minute * 60;
        return ((hour > 9 ? hour : ("0" + hour)) + ":"
                + (minute > 9 ? minute : ("0" + minute)) + ":" + (s > 9 ? s
                : "0" + s));
    }

}
