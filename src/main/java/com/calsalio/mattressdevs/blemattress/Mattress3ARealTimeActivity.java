/*
 * Shows a live view of a mattress's heart rate, breathing, turn-overs and in-bed state, with an
 * elapsed-time counter and a banner shown when the device cannot be reached. Data arrives over
 * Bluetooth through the presenter's onRealTimeData callback, through a subscribed in-bed
 * notification, or, when Bluetooth is not connected or the device is shared, by polling the
 * server. Every path writes into the shared realTimeData model and posts message 0, and the
 * handler then pushes the values to the chart and the label view. The flags bleConnected,
 * connectBox and canFetch decide which source is used, and destroyed stops the status polling once
 * the screen is gone.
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

import com.zalrivia.library.basecore.base.DevBaseActivity;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.config.HttpUrl;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.HetTimer;
import com.zalrivia.library.basecore.utils.StringUtil;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.hetloginbizsdk.login.LoginModelImpl;
import com.calsalio.log.Logc;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.api.MattressApi;
import com.calsalio.mattressdevs.ble.BleMattressCallback;
import com.calsalio.mattressdevs.ble.BleMattressPresenter;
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
 * 3A蓝牙床垫实时界面
 */

public class Mattress3ARealTimeActivity extends DevBaseActivity implements BleMattressCallback {

    private static final String TAG = "MatressRealTimeActivity";
    private TextView sleepStateText, timingText, errorText;
    private SleepRealTimeView realTimeView;
    /**
     * Cleared when a Bluetooth real-time request starts and set again when its result or failure
     * returns, so only one request is open at a time.
     */
    private boolean canFetch = true;//是否可以获取数据
    private RealTimeDataModel realTimeData = new RealTimeDataModel();//实时数据
    /**
     * Last values shown; turnOverCount is a running total that message 0 adds each reading's
     * turn-over count to.
     */
    private int heartBeat = 0, breathe = 0, turnOverCount = 0;
    private BleMattressPresenter presenter;
    private HetTimer timer;
    private final static int MSG_START_REQUEST = 0x100;
    private final static int MSG_POLL_SLEEP_STATUS = 0x55;
    private RelativeLayout disconnectLayout;
    private ImageView userImage;
    private boolean bleConnected = false;
    private SleepLabelView labelView;
    /**
     * dataTime of the last server reading that was drawn; a reading with the same dataTime counts
     * as stale.
     */
    private String lastDataTime = "";
    /**
     * Seconds counted by message 1234 and shown through formatTime.
     */
    private int elapsedSeconds = 0;
    /**
     * Set from the intent and again by the server's source field; when true the Bluetooth warnings
     * are not shown and no Bluetooth request is started.
     */
    private boolean connectBox = false;
    /**
     * Set in onDestroy so a status poll that is already scheduled or in flight ends the chain
     * instead of calling the server again.
     */
    private boolean destroyed = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_REQUEST:
                    // Tries a Bluetooth request first, then a server fetch; fetchRealTimeData
                    // skips the server when Bluetooth is connected for an owned device.
                    maybeStartRequest();
                    fetchRealTimeData();
                    break;
                case MSG_POLL_SLEEP_STATUS:
                    pollSleepStatus();
                    break;
                case 1234:
                    // Reposts itself one second later, so a single message started in initParams
                    // keeps the counter running until onDestroy clears the queue.
                    elapsedSeconds++;
                    timingText.setText(formatTime(elapsedSeconds));

                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1234, 1000);
                    }
                    break;
                // Draws whatever is in realTimeData; negative values, such as a server value above
                // 127 wrapped by the byte cast, update the chart but leave the labels unchanged.
                case 0:
                    heartBeat = realTimeData.getHeartBeat();
                    breathe = realTimeData.getBreathe();
                    realTimeView.setValues(heartBeat, breathe, realTimeData.getTurnOver());

                    Log.e("ble_real_time_view", realTimeData.getHeartBeat() + "  " + realTimeData.getBreathe() + "  " + realTimeData.getTurnOver());
                    if (realTimeData.getHeartBeat() >= 0)
                        labelView.setHrValue(String.valueOf(realTimeData.getHeartBeat()));
                    if (realTimeData.getBreathe() >= 0)
                        labelView.setBrValue(String.valueOf(realTimeData.getBreathe()));
                    if (realTimeData.getTurnOver() >= 0) {
                        // Adds each reading to the total: starting from 3 turn-overs passed in the
                        // intent, a reading of 2 shows 5; a reset reading of 0 adds nothing.
                        turnOverCount += realTimeData.getTurnOver();
                        labelView.setTdValue(String.valueOf(turnOverCount));
                    }
                    break;
            }
        }
    };
    /**
     * Counts server polls in a row that gave no new reading; fetchRealTimeData clears the data
     * once it passes 10.
     */
    int staleCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mDeviceBean is already set here, because maybeStartRequest reads it and would fail on
        // null otherwise.
        maybeStartRequest();
        // Timer with a five-second period that is given this handler; it is started in onStart and
        // stopped in onDestroy.
        timer = new HetTimer(1000 * 5, new Handler[]{handler});
        ischeckFrim = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mattress_real_time_layout;
    }

    @Override
    protected void onStart() {
        super.onStart();
        timer.startTimer();
        // Sends a request as soon as the screen is visible, without waiting for the timer's first
        // tick.
        handler.sendEmptyMessage(MSG_START_REQUEST);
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
        sleepStateText = findViewById(R.id.sleep_state_tv);
        userImage = findViewById(R.id.user_iv);
        realTimeView = findViewById(R.id.sleepRealTimeView);
        disconnectLayout = findViewById(R.id.disconnect_layout);
        errorText = findViewById(R.id.error_tv);
        labelView = findViewById(R.id.sleepLabelView);

        realTimeView.setOnChartChangeEvent(new SleepRealTimeView.OnChartChangeListener() {
            @Override
            public void onChartChanged(int heart_beat, int breathe, int move) {
                Log.e("setOnChartChangeEvent", "heart = " + heart_beat + "  breathe = " + breathe + "  move = " + move);
            }
        });

        disconnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a help page built from the device's product id; the layout is made
                // clickable only when Bluetooth is on but the device is not connected.
                String url = HttpUrl.H5_SERVER_HOST + "/wifiSetting/clife-open-app/page/bindDevice/bannerShow.html?bindType=1&productId=" + mDeviceBean.getProductId() + "&appId=YOUR_APP_ID";
                UserHelpActivity.start(mContext, url);
            }
        });
    }

    @Override
    protected void initParams() {
        mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("dev_details");
        connectBox = getIntent().getBooleanExtra("isConnectBox", false);
        bleConnected = getIntent().getBooleanExtra("isConnectBle", false);
        mCustomTitle.setTitle(mContext.getResources().getString(R.string.real_time_monitoring_3a));
        mCustomTitle.setBackgroundColor(Color.parseColor("#474069"));
        // The intent must carry this model, because the next lines read from it and a missing
        // extra would throw.
        realTimeData = (RealTimeDataModel) getIntent().getSerializableExtra("mattress_realtime");
        presenter = new BleMattressPresenter(this, mDeviceBean, this);
        heartBeat = realTimeData.getHeartBeat();
        breathe = realTimeData.getBreathe();
        turnOverCount = realTimeData.getTurnOver();
        // Starts both self-rescheduling loops: the one-second counter and the two-second status
        // poll.
        handler.sendEmptyMessage(1234);
        handler.sendEmptyMessage(MSG_POLL_SLEEP_STATUS);
        subscribeInBedState();
        // Picks one of three banner states: Bluetooth off, device not connected, or hidden;
        // fetchRealTimeData and the connection callbacks repeat the same choice.
        if (Ble.helper().isClose() && !connectBox) {
            disconnectLayout.setVisibility(View.VISIBLE);
            errorText.setText("蓝牙未打开");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        } else if (!Ble.helper().isClose() && !connectBox && !bleConnected) {
            disconnectLayout.setVisibility(View.VISIBLE);
            errorText.setText("设备未连接，请确保设备电量充足，并压住设备唤醒设备");
            userImage.setVisibility(View.VISIBLE);
            disconnectLayout.setClickable(true);
        } else {
            disconnectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Subscribes on the device's MAC to command 41025 and sets the in-bed text from 11-byte
     * replies: byte 2 equal to 0x02 shows in bed, 0x00 shows away, and any other value leaves the
     * text unchanged.
     */
    protected void subscribeInBedState() {
        CmdInfo cmdInfo = new CmdInfo();
        cmdInfo.setCmd(41025);
        cmdInfo.setMac(mDeviceBean.getMacAddress());
        cmdInfo.setBleTaskCallback(new IBleCallback() {

            @Override
            public void onSuccess(Object data, int cmd) {
                if (data != null) {
                    HetOpenPlatformCmdInfo cmdInfo =
                            (HetOpenPlatformCmdInfo) data;
                    byte[] buffer = cmdInfo.getRawData();
                    if (buffer != null) {
                        if (buffer.length == 11) {
                            if (buffer[2] == (byte) 0x02) {
                                sleepStateText.setText(mContext.getResources().getString(R.string.in_bed_3a));
                            } else if (buffer[2] == (byte) 0x00) {
                                sleepStateText.setText(mContext.getResources().getString(R.string.bed_away_3a));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(BleException exception) {
            }

        });

        BluetoothDeviceManager.getInstance().subscribe(cmdInfo);
    }

    /**
     * 可以请求的话，则直接开始仪器正式检测
     */
    private void maybeStartRequest() {
        // A share value of "1" marks a shared device, which never starts Bluetooth reads and
        // always fetches from the server.
        boolean isOnwer = !"1".equals(mDeviceBean.getShare());
        if (isOnwer && !Ble.helper().isClose() && !connectBox && canFetch) {
            canFetch = false;
            startRequest();
        }
    }

    private void startRequest() {
        if (presenter != null) {
            presenter.startRealtime();
        }
    }

    /**
     * 重设实时数据
     */
    private void resetRealTimeData() {
        // Zeroes every field and redraws, so the chart shows no signal instead of the last
        // reading.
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
        this.destroyed = true;
        // Clears the counter and poll messages first; a poll reply that arrives later can still
        // repost, but pollSleepStatus then returns on the destroyed flag.
        handler.removeCallbacksAndMessages(null);
        presenter.registerListener();
        super.onDestroy();
        timer.stopTimer();
    }

    @Override
    public void onBackPressed() {
        // Hands the latest connectBox value back to the screen that opened this one.
        Intent intent = new Intent();
        intent.putExtra("isConnectBox", connectBox);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        // Passing zero for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * 上传最新实时数据，接口 uploadCommonData
     * 字段：errorCode、heartRate、breathRate、turnOverTimes、hasAnybody、batteryPower
     * 电量不在 0-100 内时 batteryPower 上传 255
     *
     * @param realTimeData
     */
    public void uploadRealTimeData(RealTimeDataModel realTimeData) {
        if(LoginModelImpl.isLoggedIn()) {
            JSONObject object = new JSONObject();
            try {
                object.put("errorCode", realTimeData.getErrorCode());
                object.put("heartRate", realTimeData.getHeartBeat());
                object.put("breathRate", realTimeData.getBreathe());
                object.put("turnOverTimes", realTimeData.getTurnOver());
                object.put("hasAnybody", realTimeData.getIsBed());
                // Power comes from a signed byte, so a raw reading above 0x7F is negative here and
                // is sent as 255, like any value outside 0 to 100.
                if (realTimeData.getPower() <= 100 && realTimeData.getPower() >= 0) {
                    object.put("batteryPower", realTimeData.getPower());
                } else {
                    object.put("batteryPower", 255);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If building the JSON failed the object keeps only the fields put before the error,
            // and it is still uploaded.
            Logc.debug("Mattress3ARealTimeActivity上传实时数据：" + object.toString());
            MattressApi.uploadCommonData(new BaseSubscriber(mContext) {
                public void handleResult(String aVoid) {
                }

                public void success(Object aVoid) {
                    handleResult((String) aVoid);
                }

                public void failure(Throwable e) {
                }
            }, mDeviceBean.getDeviceId(), "", object.toString());
        }
    }

    /**
     * 从接口获取实时数据和状态
     */
    private void fetchRealTimeData() {
        Log.e("ble_real_view", "getRaw " + bleConnected);
        Logc.debug("调用获取实时数据和状态的新接口");
        // Skipped for an owned device while Bluetooth is connected, since onRealTimeData then
        // supplies the values.
        if (!bleConnected || "1".equals(mDeviceBean.getShare())) {
            MattressApi.getRawDataAndStatus(mDeviceBean.getDeviceId(), new BaseSubscriber(this) {
                public void handleRawData(String rawData) {
                    Log.e("onSuccess", rawData);
                    try {
                        JSONObject responseObj = new JSONObject(rawData);
                        Log.e("aaaaaaa", responseObj.optInt("heartRate", 0) + "  " + responseObj.optInt("breathRate", 0) + " " + responseObj.optInt("turnOverTimes", 0));
                        // optInt gives 0 for a missing field, and the byte cast wraps larger
                        // numbers: a heart rate of 200 becomes -56.
                        realTimeData.setHeartBeat((byte) responseObj.optInt("heartRate", 0));
                        realTimeData.setBreathe((byte) responseObj.optInt("breathRate", 0));
                        realTimeData.setTurnOver((byte) responseObj.optInt("turnOverTimes", 0));
                        realTimeData.setSleepStatus((byte) responseObj.optInt("sleepStatus", 0));
                        int dataSource = responseObj.optInt("source", 1);
                        // Sources 2, 4 and 5 set connectBox, which hides the Bluetooth banner in
                        // the block below.
                        if (dataSource == 2 || dataSource == 4 || dataSource == 5) {
                            connectBox = true;
                        } else {
                            connectBox = false;
                        }
                        if (Ble.helper().isClose() && !connectBox) {
                            disconnectLayout.setVisibility(View.VISIBLE);
                            errorText.setText("蓝牙未打开");
                            userImage.setVisibility(View.GONE);
                            disconnectLayout.setClickable(false);
                        } else if (!Ble.helper().isClose() && !connectBox && !bleConnected) {
                            disconnectLayout.setVisibility(View.VISIBLE);
                            errorText.setText("设备未连接，请确保设备电量充足，并压住设备唤醒设备");
                            userImage.setVisibility(View.VISIBLE);
                            disconnectLayout.setClickable(true);
                        } else {
                            disconnectLayout.setVisibility(View.GONE);
                        }
                        // Age of the reading in seconds, taken between the server time converted
                        // to the user's zone and the local clock, both as yyyy-MM-dd HH:mm:ss; a
                        // missing dataTime defaults to 1970 and so always counts as old.
                        int between = AxisUtils.getSecond(TimeUtil.getUserZoneDateTimeString(responseObj.optString("dataTime", "1970-01-01 12:00:00")), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

                        // A reading is drawn only when it is new and at most 120 seconds old;
                        // otherwise the stale counter rises.
                        if (!lastDataTime.equals(responseObj.optString("dataTime", "")) && between <= 120) {
                            staleCount = 0;
                            lastDataTime = responseObj.optString("dataTime", "");
                            handler.sendEmptyMessage(0);
                        } else if (++staleCount > 10 || between > 120) {
                            staleCount = 0;
                            realTimeData.setHeartBeat((byte) 0);
                            realTimeData.setBreathe((byte) 0);
                            realTimeData.setTurnOver((byte) 0);
                            realTimeData.setSleepStatus((byte) 7);
                            handler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                }

                public void success(Object aVoid) {
                    handleRawData((String) aVoid);
                }

                public void failure(Throwable e) {

                }
            });
        }
    }

    /**
     * 显示最后床垫的状态
     *
     * @param status
     */
    private void showSleepStatus(int status) {
        // Maps server status codes to text: 1 to 6, 8 and 12 to 14 show in bed; 7, 9 and 11 show
        // away; anything else, such as 0 or 10, clears the text.
        if (1 == status || 2 == status
                || 3 == status || 4 == status
                || 5 == status || 6 == status
                || 8 == status || 14 == status
                || 12 == status || 13 == status) {
            sleepStateText.setText(mContext.getResources().getString(R.string.in_bed_3a));
        } else if (7 == status || 9 == status
                || 11 == status) {
            sleepStateText.setText(mContext.getResources().getString(R.string.bed_away_3a));
        } else {
            sleepStateText.setText("");
        }
    }

    /**
     * 如果蓝牙没连上，主动去获取以前最后的状态，每2秒轮询一次
     */
    public void pollSleepStatus() {
        // Ends the two-second loop once the screen is destroyed; every other path below schedules
        // the next poll.
        if (destroyed) {
            return;
        }
        if (bleConnected) {
            // While Bluetooth is connected the server is not asked, but the loop keeps running so
            // it resumes after a disconnect.
            handler.sendEmptyMessageDelayed(MSG_POLL_SLEEP_STATUS, 2000);
            return;
        }
        MattressApi.getLastMattressStatus(new BaseSubscriber(this) {

            public void success(Object aVoid) {
                handleStatus((SleepStatus) aVoid);
            }

            public void failure(Throwable e) {
                handler.sendEmptyMessageDelayed(MSG_POLL_SLEEP_STATUS, 2000);
            }

            public void handleStatus(SleepStatus status) {
                // Schedules the next poll before handling the reply, so a null status or a parse
                // error does not stop the loop.
                handler.sendEmptyMessageDelayed(MSG_POLL_SLEEP_STATUS, 2000);
                if (status != null) {
                    try {
                        if (status.getStartTime() != null && StringUtil.isNum("" + status.getStatus())) {
                            int between = AxisUtils.getSecond(TimeUtil.getUserZoneDateTimeString(status.getStartTime()), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                            // The status is shown only if it started less than 120 seconds ago; an
                            // older status clears the text.
                            if (between < 120) {
                                //蓝牙离线，直接从api层拿到最近一次睡眠状态
                                showSleepStatus(status.getStatus());
                            } else {
                                sleepStateText.setText("");
                            }
                        } else {
                            sleepStateText.setText("");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    sleepStateText.setText("");
                }
            }
        }, mDeviceBean.getDeviceId());
    }

    @Override
    public void onReceive(byte[] bytes) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onStatusChanged(int i) {

    }

    /**
     * 蓝牙连接成功时隐藏断开提示
     */
    @Override
    public void onConnected() {
        // Also marks the link as ready for fetchRealTimeData, which then stops calling the server
        // for an owned device.
        bleConnected = true;
        Log.e("bleM  real", "bleConnected");
        disconnectLayout.setVisibility(View.GONE);
        userImage.setVisibility(View.GONE);
        disconnectLayout.setClickable(false);
        if (Ble.helper().isClose() && !connectBox) {
            errorText.setText("蓝牙未打开");
        }
    }

    @Override
    public void onConnecting() {
        // Until onConnected, fetchRealTimeData falls back to the server for values.
        bleConnected = false;
        Log.e("bleM  real", "bleConnecting");
        disconnectLayout.setVisibility(View.VISIBLE);
        if (Ble.helper().isClose() && !connectBox) {
            errorText.setText("蓝牙未打开");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        } else {
            errorText.setText("设备未连接，请确保设备电量充足，并压住设备唤醒设备");
            userImage.setVisibility(View.VISIBLE);
            disconnectLayout.setClickable(true);
        }
    }

    @Override
    public void onDisconnected() {
        // Clears the in-bed text, which the status poll refills after the next two-second tick.
        sleepStateText.setText("");
        bleConnected = false;
        Log.e("bleM  real", "bleDisConnect");
        disconnectLayout.setVisibility(View.VISIBLE);
        if (Ble.helper().isClose() && !connectBox) {
            errorText.setText("蓝牙未打开");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        } else {
            errorText.setText("设备未连接，请确保设备电量充足，并压住设备唤醒设备");
            userImage.setVisibility(View.VISIBLE);
            disconnectLayout.setClickable(true);
        }
    }

    @Override
    public void onResult(boolean b, int i) {

    }

    @Override
    public void onRelease() {
        Log.e("ble real", "bleRelease");
        // Disconnects on release while the screen is alive; after onDestroy the presenter is left
        // alone.
        if (!destroyed && presenter != null) {
            presenter.disconnect();
        }

    }

    @Override
    public void onRealTimeData(byte[] datas) {
        Log.e("ble", "realTimeSuc");
        // Re-enables maybeStartRequest and marks Bluetooth as the live source, so the server fetch
        // stops.
        canFetch = true;
        bleConnected = true;
        // A packet shorter than 13 bytes is treated as no signal: zeros are drawn and, if
        // Bluetooth is on, uploaded.
        if (datas == null || datas.length < 13) {
            resetRealTimeData();

            if (!Ble.helper().isClose()) {
                uploadRealTimeData(realTimeData);
            }
        } else {
            // Bytes 6 to 11 hold heart rate, breathing, in-bed, turn-overs, power and error code.
            realTimeData.setHeartBeat(datas[6]);
            realTimeData.setBreathe(datas[7]);
            realTimeData.setIsBed(datas[8]);
            // Keeps only the low bit of the in-bed byte: 3 gives a sleep status of 1 and 2 gives
            // 0.
            realTimeData.setSleepStatus((byte) (datas[8] & 0x01));
            realTimeData.setTurnOver(datas[9]);
            realTimeData.setPower(datas[10]);
            realTimeData.setErrorCode(datas[11]);
            handler.sendEmptyMessage(0);
            // An in-bed value of 2 shows in bed and 0 shows away; any other value keeps the
            // current text.
            if (realTimeData.getIsBed() == 2) {
                sleepStateText.setText(mContext.getResources().getString(R.string.in_bed_3a));
            } else if (realTimeData.getIsBed() == 0) {
                sleepStateText.setText(mContext.getResources().getString(R.string.bed_away_3a));
            }
            uploadRealTimeData(realTimeData);
            Log.e("ble_3a_real", realTimeData.toString());
        }
    }

    @Override
    public void onRealTimeFailed() {
        Log.e("ble", "realTimeFial");
        // Allows the next request and draws zeros so old values do not stay on screen.
        canFetch = true;
        resetRealTimeData();
    }

    /**
     * Splits seconds into hours, minutes and seconds and pads each below 10 with a zero: 3725
     * gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05"; hours above 99 print in full.
     */
    public String formatTime(int time) {
        int hour = time / 3600;
        int min = (time - hour * 3600) / 60;
        int sec = time - hour * 3600 - min * 60;
        return (hour > 9 ? hour : "0" + hour) + ":" + (min > 9 ? min : "0" + min) + ":" + (sec > 9 ? sec : "0" + sec);
    }
}
