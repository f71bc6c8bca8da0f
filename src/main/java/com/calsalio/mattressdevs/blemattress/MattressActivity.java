/*
 * Shows the detail panel for one mattress device: sleep-history charts for breath, heart rate and
 * turnover on a chosen date, the battery gauge, the connection state (Bluetooth or an online box)
 * and a way into the real-time screen. History comes from MattressApi.getMattressDetailData and
 * goes through handleHistory, which fills the three SleepDataReportViews and caches the model;
 * showCachedData redraws that cache at start-up. Real-time frames arrive in realTimeDateFeedback,
 * are decoded into realTimeData and uploaded, then message 0 on the main-thread handler refreshes
 * the power display. The flags boxConnected, bleConnected, syncAllowed and realTimeActive decide
 * which sync path runs, whether the real-time poll is re-armed, and which hint banner
 * updatePowerView and updateHintState show. initParams uses the views assigned in attachWidget, so
 * attachWidget must run first.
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
import com.zalrivia.library.basecore.base.BleBaseActivity;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.config.HttpUrl;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.PromptDialog;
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
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.api.MattressApi;
import com.calsalio.mattressdevs.cache.MattressPowerCache;
import com.calsalio.mattressdevs.model.MatressDataModel;
import com.calsalio.mattressdevs.model.RealTimeDataModel;
import com.calsalio.mattressdevs.weiget.SleepDataReportView;
import com.calsalio.mattressdevs.weiget.SpringProgressView;
import com.calsalio.mattressdevs.weiget.SyncProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备二级面板
 *
 */
public class MattressActivity extends BleBaseActivity
{

	/**
	 * Page argument for the history request; reset to 0 when a date is picked in the calendar.
	 */
	private             int                 pageIndex         = 0;
	/**
	 * Latest decoded real-time frame. Handler case 0 reads its power, resetRealTimeData zeroes it
	 * on short frames, and it is handed to the real-time screen.
	 */
	private RealTimeDataModel realTimeData      = new RealTimeDataModel();
	private TextView  stateTv;

	/**
	 * Posted 300 ms after each pull so the pull-to-refresh animation always ends, whichever sync
	 * path ran.
	 */
	private static final int MSG_REFRESH    =     1001;
 	private TextView     heartRangeTv;
	private TextView     breathRangeTv;

	private ImageView syncIv;
	private TextView  syncTv;
	private TextView  hintTv;
	private TextView  poweringTv;
	private LinearLayout          stateLayout;
	private LinearLayout refreshStateLayout;
	private LinearLayout          powerLayout;
	private PullToRefreshScrollView scrollView;
	private SimpleDraweeView       logoView;
	private SleepDataReportView    turnoverView;
	private ImageView iconNext;
	private TextView  nameTv;
	private SpringProgressView powerView;
	private Button             realTimeBtn;

	private SleepDataReportView breathView, heartView;
	private TextView            powerTv;
	private ImageView           iconBack;
	private TextView            dayDateTv;
	private TextView            allTimeTv;
	private TextView            heartTv;
	private TextView            breathTv;
	private TextView            turnoverTv;
	/**
	 * yyyy-MM-dd date of the history shown. Set in initParams, by the previous and next arrows,
	 * and by the calendar result.
	 */
	private String     currentDate;
	private static final String EMPTY = "";

	private LinearLayout havaDataLayout;

	/**
	 * 1000 * 60 * 2 = 120000 ms, i.e. two minutes.
	 */
	private static final int SYNC_TIMEOUT_MS    = 1000 * 60 * 2;


	private RelativeLayout hintLayout;
	private ImageView      userIv;
	private SyncProgressView syncProgressView;

	/**
	 * Triggers getRealTimeData. It is re-queued 5 s after each frame while no box is connected and
	 * real time is active, which makes a polling loop.
	 */
	private static final int MSG_REALTIME     = 0x888;
	/**
	 * Self-rescheduling 5 s tick started in onStart; it re-checks the server connection state
	 * while the screen is resumed and Bluetooth is down.
	 */
	private static final int MSG_KEEP_ALIVE = 0x22b8;

	/**
	 * True when the server reports online state 1 or 3. While true, Bluetooth callbacks leave
	 * stateTv alone, hints 1 and 2 are suppressed, and frames do not re-arm the poll.
	 */
	private boolean   boxConnected = false;
	//是否允许同步,连续点击防抖
	private boolean   syncAllowed  = true;
	/**
	 * False while another screen (device detail or real-time) is in front, or after destroy, so
	 * incoming frames do not re-queue MSG_REALTIME.
	 */
	private boolean   realTimeActive = true;
	/**
	 * Set by the unbind event so a late detail-screen result does not restart polling on a closing
	 * activity.
	 */
	private boolean deviceUnbound = false;
	/**
	 * Stops bleRelease from re-registering the connection listener once onDestroy has run.
	 */
	private boolean destroyed    = false;
	private boolean bleConnected = false;
	private boolean resumed      = false;

	/**
	 * Bound to the main looper, so every UI change made from these messages runs on the UI thread,
	 * even when the message is posted from a Bluetooth callback.
	 */
	private Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_REFRESH:
					scrollView.onRefreshComplete();
					break;
				case MSG_REALTIME:
					getRealTimeData();
					break;
				// Posted by realTimeDateFeedback after decoding. A power of -1 swaps the gauge for
				// the text label; any other value redraws the gauge from the cache.
				case 0:
					if (realTimeData.getPower() == -1)
					{
						powerLayout.setVisibility(View.GONE);
						poweringTv.setVisibility(View.VISIBLE);
						poweringTv.setText("");
						poweringTv.setTextColor(Color.parseColor(""));
					}
					else
					{
						poweringTv.setVisibility(View.GONE);
						powerLayout.setVisibility(View.VISIBLE);
						updatePowerView();
					}
					break;
				case MSG_KEEP_ALIVE:
					// The pending copy is removed before re-posting so only one tick is ever
					// queued. The loop keeps running while paused, but only queries the server,
					// without auto-sync, when resumed and Bluetooth is not connected.
					handler.removeMessages(MSG_KEEP_ALIVE);
					handler.sendEmptyMessageDelayed(MSG_KEEP_ALIVE, 5000);
					if(!bleConnected && resumed)
					{
						refreshConnectState(false);
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Re-enables real-time polling and starts the keep-alive loop 5 s later. Removing first
		// prevents a second loop when onStart runs again.
		realTimeActive = true;
		resumed = true;
		handler.removeMessages(MSG_KEEP_ALIVE);
		handler.sendEmptyMessageDelayed(MSG_KEEP_ALIVE, 5000);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Only clears the flag: keep-alive ticks continue but stop calling the server until the
		// next onStart.
		resumed = false;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_mattress_layout;
	}

	/**
	 * Binds all views by id. initRefreshView also binds scrollView, which handler message
	 * MSG_REFRESH later depends on.
	 */
	@Override
	protected void attachWidget()
	{
		// 图表数据
		breathView = findViewById(R.id.breath_view);
		heartView = findViewById(R.id.heart_view);
		turnoverView = findViewById(R.id.turnover_view);
		powerView = findViewById(R.id.power_view);
		realTimeBtn = findViewById(R.id.real_time_btn);
		allTimeTv = findViewById(R.id.all_time_tv);
		heartTv = findViewById(R.id.heart_tv);
		breathTv = findViewById(R.id.breath_tv);
		turnoverTv = findViewById(R.id.turnover_tv);
		nameTv = findViewById(R.id.name_tv);
		powerTv = findViewById(R.id.power_tv);
		stateTv = findViewById(R.id.state_tv);

		dayDateTv = findViewById(R.id.day_date);
		iconBack = findViewById(R.id.icon_back);
		iconNext = findViewById(R.id.icon_next);

		havaDataLayout = findViewById(R.id.hava_data_layout);
		logoView = findViewById(R.id.iv_matress_logo);
		stateLayout = findViewById(R.id.state_llyt);
		refreshStateLayout = findViewById(R.id.refresh_state_layout);

		poweringTv = findViewById(R.id.powering_tv);
		powerLayout = findViewById(R.id.power_layout);

		heartRangeTv = findViewById(R.id.heart_range_tv);
		breathRangeTv = findViewById(R.id.breath_range_tv);

		syncIv = findViewById(R.id.sync_iv);
		syncTv = findViewById(R.id.sync_tv);

		hintTv = findViewById(R.id.hint_tv);
		syncProgressView = findViewById(R.id.syncprogressview);
		userIv = (ImageView) findViewById(R.id.user_iv);
		hintLayout = findViewById(R.id.hint_layout);
		initRefreshView();
		// The activity is the click listener for these five views; onClick tells them apart by id.
		dayDateTv.setOnClickListener(this);
		iconBack.setOnClickListener(this);
		iconNext.setOnClickListener(this);
		realTimeBtn.setOnClickListener(this);
		hintLayout.setOnClickListener(this);
	}

	@Override
	protected void initParams()
	{
		// Every step below needs mDeviceBean. When it is null, no title, charts, name or
		// connection check are set up.
		if (mDeviceBean != null)
		{
			mCustomTitle.setTilte(mDeviceBean.getDeviceName());
			mCustomTitle.setBackgroundColor(Color.parseColor(""));
			// The more button adds the help column, pauses real time, registers the upgrader and
			// sets the unbind handler, all before launch is called, then opens the device detail
			// screen.
			mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					addSettingsColumn();
					realTimeActive = false;
					DeviceUpgradeManager.getInstance().register(mDeviceBean.getModuleId(), new MattressUpgrader());
					DeviceDetailSdkManager.getInstance().setDetailEvent(new IDetailUnBindEvent()
					{
						@Override
						public void onEvent(Object o)
						{
							// The flag is set first so onResult skips re-arming the poll. The
							// unbind action is started with CLEAR_TOP, then this panel finishes.
							deviceUnbound = true;
							Intent intent = new Intent(BaseCore.helper().getUnBindAction());
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
					DeviceDetailSdkManager.getInstance().launch(mContext, mDeviceBean, new IDetailCallback()
					{
						@Override
						public void onResult(Object o)
						{
							refreshDeviceName((DeviceBean) o);
						}

						public void refreshDeviceName(DeviceBean bean)
						{
							// On return from the detail screen, the real-time poll resumes 5 s
							// later. The name is refreshed only when the result is a DeviceBean
							// with a non-null name.
							if (!deviceUnbound)
							{
								realTimeActive = true;
								handler.removeMessages(MSG_REALTIME);
								handler.sendEmptyMessageDelayed(MSG_REALTIME, 5000);
								if (null == bean || bean.getDeviceName() == null)
								{
									return;
								}
								mCustomTitle.setTitle(bean.getDeviceName());
								nameTv.setText(bean.getDeviceName());
							}
						}
					});
				}
			});
			loadBrandIcon();

			//获取当前时间
			Log.e("hhhhhhhhh", "  " + TimeUtil.getCurHour());

			// Before noon the panel shows the previous night, at or after noon today's date. For
			// example, hour 11 gives yesterday and hour 12 gives today.
			if (TimeUtil.getCurHour() >= 12)
			{
				currentDate = TimeUtil.getTodayday();
			}
			else
			{
				currentDate = TimeUtil.getYesterday();
			}
			dayDateTv.setText(currentDate + " " + formatWeekday(currentDate));
			// Draws empty charts, then any cached model, so something is visible before the server
			// answers.
			showCachedData();

			nameTv.setText(mDeviceBean.getDeviceName());
			addConnectStateListener();
			// Passing true lets the server's online state also start a device sync, through the
			// box or through Bluetooth.
			refreshConnectState(true);
			// Shared devices (share "1") hide the connection state row.
			if ("1".equals(mDeviceBean.getShare()))
			{
				stateLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void initRefreshView()
	{
		scrollView = findViewById(R.id.mattress_scroll);
		// Only pulling from the top triggers a refresh.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView)
			{
				// If Bluetooth is not closed, the pull syncs from the device; otherwise it reloads
				// history from the server. syncAllowed blocks repeated pulls until syncSuc,
				// syncFial or a history callback sets it back to true.
				if (!Ble.helper().isClose())
				{
					if (syncAllowed)
					{
						syncAllowed = false;
						handler.removeMessages(MSG_REALTIME);
						syncDevData(true, boxConnected);
					}
					handler.removeMessages(MSG_REFRESH);
				}
				else
				{
					if (syncAllowed)
					{
						syncAllowed = false;
						getHistoryData();
					}
				}
				handler.sendEmptyMessageDelayed(MSG_REFRESH, 300);
			}
		});
	}

	/**
	 * Parses a yyyy-MM-dd string and returns the full weekday name in the default locale, e.g. a
	 * date falling on a Monday gives "Monday" in an English locale.
	 */
	private static String formatWeekday(String dateString)
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date             date             = null;
		try
		{
			date = simpleDateFormat.parse(dateString);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		SimpleDateFormat      sdf1      = new SimpleDateFormat("EEEE");
		return sdf1.format(date);
	}

	private void loadBrandIcon()
	{
		// Fresco callbacks: the logo is hidden when the final image arrives without info or when
		// loading fails; the other callbacks only log.
		BaseControllerListener listener = new BaseControllerListener()
		{
			@Override
			public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable)
			{
				showFinalImage(id, (ImageInfo) imageInfo, animatable);
			}

			@Override
			public void onIntermediateImageSet(String id, @Nullable Object imageInfo)
			{
				logIntermediateImage(id, (ImageInfo) imageInfo);
			}

			public void showFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable)
			{
				//图片信息为空时隐藏图标
				if (imageInfo == null)
				{
					logoView.setVisibility(View.GONE);
				}
				else
				{
					Log.e("onFinalImageSet", "onFinalImageSet");
				}
			}

			public void logIntermediateImage(String id, @Nullable ImageInfo imageInfo)
			{
				Log.e("onIntermediateImageSet", "onIntermediateImageSet");
			}

			@Override
			public void onFailure(String id, Throwable throwable)
			{
				Log.e("loadBrandIcononFailure", "onFailure");
				logoView.setVisibility(View.GONE);
			}
		};
		// The listener is attached to the controller so the callbacks above fire for this
		// brand-icon request.
		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri(Uri.parse(buildBrandIconUrl())).build();
		logoView.setController(controller);
	}

	private String buildBrandIconUrl()
	{
		StringBuilder builder = new StringBuilder();
		// The path is built from the device's brand id followed by a fixed resolution segment and
		// file name.
		builder.append("https://dp.acme.example").append("/v1/device/icon/brand/").append(mDeviceBean.getDeviceBrandId()).append("/android/1280x720/").append("1.png");
		String url = builder.toString();
		Log.e("url ", url);
		return url;

	}

	private void showCachedData()
	{
		// Placeholder axes: 7 blank x labels and 4 blank y labels. Heart uses the 100/50 bounds,
		// breath and turnover use 20/10.
		String[] xValues    = {"", "", "", "", "", "", ""};
		String[] leftValues = {"", "", "", ""};
		String[] rightValue = {"", "", "", ""};

		heartView.setChartData(xValues, leftValues, null, null, null, null,100,50,true);
		turnoverView.setChartData(xValues, rightValue, null, null, null, null,20,10,true);
		breathView.setChartData(xValues, rightValue, null, null, null, null,20,10,true);

		// Without a device id only a toast is shown; otherwise the model cached by the base class
		// under that id, if any, is drawn through handleHistory.
		if (mDeviceBean == null || mDeviceBean.getDeviceId() == null)
		{
			ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.local_data_empty));
		}
		else
		{
			MatressDataModel info = (MatressDataModel) getBleCacheData(mDeviceBean.getDeviceId());
			if (info != null)
			{
				try
				{
					handleHistory(info);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs the same steps for breath, heart and turnover. For each non-empty list it converts the
	 * keys to user-zone times, asks AxisUtils for 6 axis points between the first and last sample,
	 * copies times and values into parallel arrays, and sets the average text and min/max. A
	 * series with a null or empty list leaves its chart unchanged.
	 */
	private void handleHistory(MatressDataModel matressDataModel) throws ParseException
	{
		//初始化图表数据信息
		//呼吸率数据以及刻度表
		List<MatressDataModel.ListHistoryEntity>    breathList   = null;
		MatressDataModel.SleepDetialEntity          breathRate   = matressDataModel.getBreathRate();
		MatressDataModel.SleepAnalysisVOEntity breathAnalysisVO    = null;
		String                                 beginBreathTime  = null;
		String                                 endBreathTime    = null;
		String[]                               breatTimeValues  = null;
		String[]                               breathXValues    = {"", "", "", ""};
		String[]                               breathTimeList   = null;
		String[]                               breathValueList  = null;
		int                                    breathMaxValue   = 0;
		int                                    breathMinValue   = 0;
		// The list is assigned inside the condition, so breathList stays null when breathRate is
		// null; the "any data" check further down relies on that.
		if (breathRate != null && ((breathList = breathRate.getList()) != null && breathList.size() > 0))
		{
			breathAnalysisVO = breathRate.getSleepAnalysisVO();
			beginBreathTime = TimeUtil.getUserZoneDateTimeString(breathList.get(0).getKey());
			endBreathTime = TimeUtil.getUserZoneDateTimeString(breathList.get(breathList.size() - 1).getKey());
			//呼吸率X时间轴
			breatTimeValues = AxisUtils.getAxisPoints(beginBreathTime, endBreathTime, 6);
			//呼吸率Y值轴
			breathTimeList = new String[breathList.size()];
			breathValueList = new String[breathList.size()];

			for (int i = 0; i < breathList.size(); i++)
			{
				breathTimeList[i] = TimeUtil.getUserZoneDateTimeString(breathList.get(i).getKey());
				breathValueList[i] = breathList.get(i).getValue();

			}
			//设置呼吸率最低值以及最高值
			breathMaxValue = breathAnalysisVO.getMaxValue();
			breathMinValue = breathAnalysisVO.getMinValue();
			breathTv.setText(breathRate.getAvgValue() + "");
			breathView.setChartValues(breatTimeValues, breathXValues, breathTimeList, breathValueList, beginBreathTime, endBreathTime, breathMaxValue, breathMinValue);
			// The label ends with min-max; for example, min 12 and max 20 append "12-20".
			breathRangeTv.setText("\u6b63\u5e38\u547c\u5438\u7387\u4e3a:" + breathMinValue + "-" + breathMaxValue + "");
		}

		//心率数据以及刻度表
		String[]                               heartXValues = {"", "", "", ""};
		List<MatressDataModel.ListHistoryEntity>    heartList      = null;
		MatressDataModel.SleepDetialEntity          heartRate      = matressDataModel.getHeartRate();
		MatressDataModel.SleepAnalysisVOEntity heartStatisticsVO = null;
		String                                 beginHearTime   = null;
		String                                 endHeartTime    = null;
		String[]                               heartTimeValues = null;
		String[]                               heartTimeList   = null;
		String[]                               heartValueList  = null;
		int                                    heartMaxValue   = 0;
		int                                    heartMinValue   = 0;
		if (heartRate != null && ((heartList = heartRate.getList()) != null && heartList.size() > 0))
		{
			heartStatisticsVO = heartRate.getSleepAnalysisVO();
			beginHearTime = TimeUtil.getUserZoneDateTimeString(heartList.get(0).getKey());
			endHeartTime = TimeUtil.getUserZoneDateTimeString(heartList.get(heartList.size() - 1).getKey());
			//心率率X时间轴
			heartTimeValues = AxisUtils.getAxisPoints(beginHearTime, endHeartTime, 6);
			//心率Y值轴
			heartTimeList = new String[heartList.size()];
			heartValueList = new String[heartList.size()];
			for (int i = 0; i < heartList.size(); i++)
			{
				heartTimeList[i] = TimeUtil.getUserZoneDateTimeString(heartList.get(i).getKey());
				heartValueList[i] = heartList.get(i).getValue();

			}
			//设置心率率最低值以及最高值
			heartMaxValue = heartStatisticsVO.getMaxValue();
			heartMinValue = heartStatisticsVO.getMinValue();
			heartTv.setText(heartRate.getAvgValue() + ""); //平均值
			heartView.setChartValues(heartTimeValues, heartXValues, heartTimeList, heartValueList, beginHearTime, endHeartTime, heartMaxValue, heartMinValue);
			// Same min-max format as the breath range, with no prefix.
			heartRangeTv.setText("" + heartMinValue + "-" + heartMaxValue + "");
		}
		//翻身数据以及刻度表
		String[]                               turnoverXValues = {"", "", "", ""};
		List<MatressDataModel.ListHistoryEntity>    sleepTurnTimes         = null;
		MatressDataModel.SleepDetialEntity          sleepTurnTimesRate     = matressDataModel.getTurnOverTimes();
		MatressDataModel.SleepAnalysisVOEntity turnOverTimesStatisticsVO = null;
		String                                 beginturnOverTime       = null;
		String                                 endturnOverTime         = null;
		String[]                               turnoverTimeValue       = null;
		String[]                               turnoverTimeList        = null;
		String[]                               turnoverValueList       = null;
		int                                    turnoverMaxValue        = 0;
		int                                    turnoverMinValue        = 0;
		if (sleepTurnTimesRate != null)
		{
			if ((sleepTurnTimes = sleepTurnTimesRate.getList()) != null && sleepTurnTimes.size() > 0)
			{

				turnOverTimesStatisticsVO = sleepTurnTimesRate.getSleepAnalysisVO();
				beginturnOverTime = TimeUtil.getUserZoneDateTimeString(sleepTurnTimes.get(0).getKey());
				endturnOverTime = TimeUtil.getUserZoneDateTimeString(sleepTurnTimes.get(sleepTurnTimes.size() - 1).getKey());
				//起止翻身时间
				turnoverTimeValue = AxisUtils.getAxisPoints(beginturnOverTime, endturnOverTime, 6);
				//翻身Y值轴
				turnoverTimeList = new String[sleepTurnTimes.size()];
				turnoverValueList = new String[sleepTurnTimes.size()];
				for (int i = 0; i < sleepTurnTimes.size(); i++)
				{
					turnoverTimeList[i] = TimeUtil.getUserZoneDateTimeString(sleepTurnTimes.get(i).getKey());
					turnoverValueList[i] = sleepTurnTimes.get(i).getValue();

				}
				//设置翻身最低值以及最高值
				turnoverMaxValue = turnOverTimesStatisticsVO.getMaxValue();
				turnoverMinValue = turnOverTimesStatisticsVO.getMinValue();
				turnoverTv.setText(sleepTurnTimesRate.getAvgValue() + ""); //平均值
				// Turnover goes through setChartData with the flag false, while heart and breath
				// use setChartValues.
				turnoverView.setChartData(turnoverTimeValue, turnoverXValues, turnoverTimeList, turnoverValueList, beginturnOverTime, endturnOverTime, turnoverMaxValue, turnoverMinValue, false);
			}
		}
		//只要有数据就显示
		if ((sleepTurnTimes != null && sleepTurnTimes.size() > 0) || (heartList != null && heartList.size() > 0) || (breathList != null && breathList.size() > 0))
		{
			//显示历史查询时间
			dayDateTv.setText(matressDataModel.getDateTime() + " " + formatWeekday(matressDataModel.getDateTime()));
			//缓存数据
			setBleCacheData(mDeviceBean.getDeviceId(), matressDataModel);
			//汇总时间
			allTimeTv.setText(formatDuration(matressDataModel.getDetectionDuration()));
		}
		else
		{
			// With no series at all, the charts return to blank placeholders and the three
			// averages show "--".
			ToastUtil.showToast(getApplicationContext(), "");

			//清空图表
			String[] xValues    = {"", "", "", "", "", "", ""};
			String[] leftValues = {"", "", "", ""};
			String[] rightValue = {"", "", "", ""};
			heartView.setChartData(xValues, leftValues, null, null, null, null,100,50,true);
			turnoverView.setChartData(xValues, rightValue, null, null, null, null,20,10,true);
			breathView.setChartData(xValues, rightValue, null, null, null, null,20,10,true);
			//清空汇总数据
			breathTv.setText("--");
			turnoverTv.setText("--");
			heartTv.setText("--");

		}
	}

	/**
	 * Splits the input into minutes and leftover seconds and appends ":00". For example, 3725
	 * gives min 62 and sec 5, so "62:05:00"; minutes are never wrapped into hours.
	 */
	public String formatDuration(int timeSec)
	{
		int min = timeSec / 60;
		int sec = timeSec - (min * 60);
		return (min > 9 ? min : ("0" + min)) + ":" + (sec > 9 ? sec : ("0" + sec)) + ":" + "00";
	}

	private void updatePowerView()
	{
		// A negative cached value falls back to 30 (0x1e) so the gauge still has a number to show.
		int power = MattressPowerCache.getPower(mDeviceBean.getDeviceId());
		if (power < 0)
		{
			power = 0x1e;
		}
		// At 20 or below the low-power dialog shows at most once a day: today's date is stored as
		// the last prompt day, and later calls that day skip it.
		if (power <= 20)
		{
			if (!TimeUtil.getTodayday().equalsIgnoreCase(MattressPowerCache.getPowerPrompt(mDeviceBean.getDeviceId())))
			{
				MattressPowerCache.setPowerPrompt(mDeviceBean.getDeviceId(), TimeUtil.getTodayday());
				PromptDialog.showDailog(mContext, "", "", "", "", true, false, null, "", null, null);
			}
		}
		// Priority order: power at or below 30 shows hint 3 even when a box is connected.
		// Otherwise a closed adapter with no box gives 1, neither link connected gives 2, and
		// anything else hides the hint. For example, 15% gives the daily dialog, hint 3 and red
		// "15%".
		if (power <= 0x1e)
		{
			updateHintState(3);
		}
		else if (Ble.helper().isClose() && !boxConnected)
		{
			updateHintState(1);
		}
		else if (!bleConnected && !boxConnected)
		{
			updateHintState(2);
		}
		else
		{
			updateHintState(0);
		}
		if(power > 0x1e)
		{
			powerTv.setTextColor(Color.parseColor(""));
		}
		else
		{
			powerTv.setTextColor(Color.RED);
		}
		powerTv.setText(power + "%");
		powerView.setCurrentCount(power);
	}

	/**
	 * Loads history for currentDate and pageIndex. Success and failure both hide the loading
	 * dialog and set syncAllowed back to true; a null result or a failure blanks the charts.
	 */
	@Override
	public void getHistoryData()
	{

		//发送历史查询日期，每次要刷新数据，重新绘画图表
		dayDateTv.setText(currentDate + " " + formatWeekday(currentDate));

		MattressApi.getMattressDetailData(mDeviceBean.getDeviceId(), currentDate, pageIndex, 0, new BaseSubscriber(mContext)
		{
			@Override
			public void success(Object o)
			{
				MatressDataModel info = (MatressDataModel) o;
				handleHistory(info);
			}

			public void handleHistory(MatressDataModel info)
			{
				hideDialog();
				syncAllowed = true;
				Log.e("", String.valueOf(info));
				//无数据时清空图表
				if(info != null)
				{

					try
					{
						// The qualified call is needed because this inner method has the same
						// name; an unqualified call would recurse into itself.
						MattressActivity.this.handleHistory(info);
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					ToastUtil.showToast(getApplicationContext(), "");

					//清空图表
					String[] xValues    = {"", "", "", "", "", "",""};
					String[] leftValues = {"", "", "", ""};
					String[] rightValue = {"", "", "", ""};
					heartView.setChartData(xValues, leftValues, null, null, null, null,100,50,true);
					turnoverView.setChartData(xValues, rightValue, null, null, null, null,20,10,true);
					breathView.setChartData(xValues, rightValue, null, null, null, null,20,10,true);
					//清空汇总数据
					breathTv.setText("--");
					turnoverTv.setText("--");
					heartTv.setText("--");
				}

			}

			@Override
			public void failure(Throwable e)
			{
				Log.e("", String.valueOf(e.getMessage()));
				hideDialog();
				syncAllowed = true;
				//清空图表
				String[] xValues    = {"", "", "", "", "", "",""};
				String[] leftValues = {"", "", "", ""};
				String[] rightValue = {"", "", "", ""};

				heartView.setChartData(xValues, leftValues, null, null, null, null,100,50,true);
				turnoverView.setChartData(xValues, rightValue, null, null, null, null,20,10,true);
				breathView.setChartData(xValues, rightValue, null, null, null, null,20,10,true);
				//清空汇总数据
				breathTv.setText("--");
				turnoverTv.setText("--");
				heartTv.setText("--");
			}
		});
	}


	/**
	 * Zeroes every field so a short frame does not leave stale values for the real-time screen.
	 */
	private void resetRealTimeData()
	{
		realTimeData.setHeartBeat((byte) 0);
		realTimeData.setBreathe((byte) 0);
		realTimeData.setSnore((byte) 0);
		realTimeData.setTurnOver((byte) 0);
		realTimeData.setPower(0);
		realTimeData.setIsBed((byte) 0);
		realTimeData.setSleepStatus((byte) 0);
	}

	@Override
	public void realTimeDateFeedback(byte[] realbyte)
	{
		// Re-queues the poll 5 s ahead on every call, even for a bad frame, but only on the
		// Bluetooth path while real time is active.
		if(!boxConnected && realTimeActive)
		{
			handler.removeMessages(MSG_REALTIME);
			handler.sendEmptyMessageDelayed(MSG_REALTIME, 5000);
		}
		// Frames shorter than 5 bytes only reset the model: no UI update and no upload.
		if (realbyte == null || realbyte.length < 5)
		{
			resetRealTimeData();
			return;
		}
		// Byte 0 is heart rate, 1 is breath, 3 is turnover and 4 is power. Byte 2 packs flags: bit
		// 0 snore, bit 1 in bed, high nibble sleep status. For example, 0x23 gives snore 1, bed 1
		// and status 2; the & 0xFF keeps sign bits out of the shift.
		realTimeData.setHeartBeat(realbyte[0]);
		realTimeData.setBreathe(realbyte[1]);
		realTimeData.setSnore((byte) (realbyte[2] & 0x01));
		realTimeData.setIsBed((byte) ((realbyte[2] & 0x02) >> 1));
		realTimeData.setSleepStatus((byte) ((realbyte[2] & 0xFF) >> 4));
		realTimeData.setTurnOver(realbyte[3]);
		realTimeData.setPower(realbyte[4]);
		// Only 1..100 is cached, so 0 or out-of-range readings keep the last good value for
		// updatePowerView.
		if(realTimeData.getPower() > 0 && realTimeData.getPower() <= 100 )
		{
			MattressPowerCache.setPower(mDeviceBean.getDeviceId(),realTimeData.getPower()+"");
		}

		// Hands the power display to the main thread through handler case 0.
		handler.sendEmptyMessage(0);
		uploadRealTimeData(realTimeData, bleProtocolVersion + "");
		Log.i("MattressActivity", realTimeData.toString());
	}


	/**
	 * Sends the frame as JSON with the time zone and the current UTC time. Power outside 0..100 is
	 * sent as 255. A JSONException is only logged, and whatever was already put is still uploaded.
	 */
	public void uploadRealTimeData(RealTimeDataModel data, final String protocolVersion)
	{
		JSONObject object = new JSONObject();
		try
		{
			object.put("timeZone", TimeUtil.getTimeZone());
			object.put("heartRate", data.getHeartBeat());
			object.put("breathRate", data.getBreathe());
			object.put("turnOverTimes", data.getTurnOver());
			object.put("snoreTimes", data.getSnore());
			object.put("hasAnybody", data.getIsBed());
			object.put("sleepStatus", data.getSleepStatus());
			if (data.getPower() <= 100 && data.getPower() >= 0)
			{
				object.put("batteryPower", data.getPower());

			}
			else //默认情况
			{
				object.put("batteryPower", 255);

			}

			object.put("dataTime", TimeUtil.getCurUtcDateTimeString());

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Both the response and any failure are ignored, so an upload error does not affect the
		// panel.
		MattressApi.uploadRawData(new BaseSubscriber(mContext)
		{
			@Override
			public void success(Object o)
			{
				handleResponse((String) o);
			}

			public void handleResponse(String realTime)
			{
			}

			@Override
			public void failure(Throwable e)
			{
			}
		}, mDeviceBean.getDeviceId(), protocolVersion, object.toString());
	}

	/**
	 * Queries the device's server-side state. Online 1 or 3 marks the box as connected, and with
	 * autoSync calls syncDevData(false, true); any other state calls syncDevData(true, false). A
	 * failed request with autoSync calls syncDevData(false, false).
	 */
	private void refreshConnectState(final boolean autoSync)
	{
		MattressApi.getRawData(mDeviceBean.getDeviceId(), new BaseSubscriber(mContext)
		{

			@Override
			public void success(Object o)
			{
				String rawJson = (String) o;
				handleResponse(rawJson);

			}

			public void handleResponse(String rawJson)
			{
				Log.e("", rawJson + "dd");
				try
				{
					JSONObject object = new JSONObject(rawJson);
					// Missing keys give battery -1 and online 2, so an absent online field counts
					// as no box.
					int        battery  = object.optInt("batteryPower", -1);
					int onlineState = object.optInt("online", 2);
					if(onlineState == 1)
					{
						boxConnected = true;
						if(autoSync)
						{
							syncDevData(false, true);
						}
						stateTv.setTextColor(Color.parseColor(""));
						stateTv.setText("已连接智慧盒子");
					}
					else if(onlineState == 3)
					{
						boxConnected = true;
						if(autoSync)
						{
							syncDevData(false, true);
						}
						stateTv.setTextColor(Color.parseColor(""));
						stateTv.setText("已连接空调盒子");
					}
					else
					{
						boxConnected = false;
						if(autoSync)
						{
							syncDevData(true, false);
						}
						// With no box and the adapter closed, hint 1 is shown straight away.
						if(Ble.helper().isClose())
						{
							updateHintState(1);
						}
					}
					Log.e("getRaw", battery + "   " + onlineState);
					// 0..100 is cached and drawn on the gauge. 255 and -1 swap in the text label.
					// Any other value leaves the power UI untouched.
					if (battery >= 0 && battery <= 100)
					{
						poweringTv.setVisibility(View.GONE);
						powerLayout.setVisibility(View.VISIBLE);
						MattressPowerCache.setPower(mDeviceBean.getDeviceId(), battery + "");
						updatePowerView();
					}
					else if (battery == 255)
					{
						powerLayout.setVisibility(View.GONE);
						poweringTv.setVisibility(View.VISIBLE);
						poweringTv.setText("");
						poweringTv.setTextColor(Color.parseColor(""));
					}
					else if(battery == -1)
					{
						powerLayout.setVisibility(View.GONE);
						poweringTv.setVisibility(View.VISIBLE);
						poweringTv.setText("未获取到电量");
						poweringTv.setTextColor(Color.parseColor(""));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void failure(Throwable e)
			{
				Log.e("", String.valueOf(e.getMessage()));
				if(autoSync)
				{
					syncDevData(false,false);
				}
			}
		});
	}

	/**
	 * 向二级面板添加帮助一栏
	 */
	private void addSettingsColumn()
	{
		DetailColumn column = new DetailColumn();
		column.setColumnName("");
		column.setColumnArrowResId(R.drawable.device_item_arrow);
		column.setProductId(mDeviceBean.getProductId());
		column.setColumnOnClick(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String uri = HttpUrl.H5_SERVER_HOST + "/wifiSetting/acme-open-app/page/bindDevice/bannerShow.html" + "?bindType=1&productId=" + mDeviceBean.getProductId()
						+ "&appId=" + "YOUR_APP_ID";
				UserHelpActivity.start(mContext, uri);
			}
		});
		DeviceDetailSdkManager.getInstance().addFirstColumn(column);
	}


	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.day_date)
		{
			// Opens the calendar with the label text and device id, and waits for request code
			// 111.
			Intent intent = new Intent(mContext, MattressCalendarActivity.class);
			intent.putExtra("time", dayDateTv.getText().toString().trim());
			intent.putExtra("deviceId", mDeviceBean.getDeviceId());
			intent.putExtra("url", "v1/app/globex/mattress/getMonthDateList");
			startActivityForResult(intent, 111);
		}
		else if (v.getId() == R.id.icon_back)
		{
			//点击页面后显示正在加载对话框
			currentDate = ReportDateModel.lastDate(10, dayDateTv.getText().toString().trim());
			showDialog();
			getHistoryData();

		}
		else if (v.getId() == R.id.icon_next)
		{
			// Computes the next date and rejects it when the comparison is negative, with the "no
			// future time" toast; otherwise it becomes currentDate and is loaded.
			ReportDateModel model = ReportDateModel.getReportDateModel(10, ReportDateModel.nextDate(10, dayDateTv.getText().toString().trim()));
			long len = ReportDateModel.getComparedDateStringCN(model.getStartDateString(), "yyyy-MM-dd");
			if (len < 0)
			{
				ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.no_future_time));
			}
			else
			{
				currentDate = ReportDateModel.nextDate(10, dayDateTv.getText().toString().trim());
				showDialog();
				getHistoryData();
			}
		}
		else if (v.getId() == R.id.real_time_btn)
		{
			// Stops this panel's polling while the real-time screen is in front, and passes it the
			// last frame, the device and both connection flags.
			realTimeActive = false;
			Intent intent = new Intent(mContext, MattressRealTimeActivity.class);
			intent.putExtra("mattress_realtime", realTimeData);
			intent.putExtra("dev_details", mDeviceBean);
			intent.putExtra("isConnectBox", boxConnected);
			intent.putExtra("", bleConnected);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 1002);
		}
		else if (v.getId() == R.id.hint_layout)
		{
			String uri = HttpUrl.H5_SERVER_HOST + "/wifiSetting/acme-open-app/page/bindDevice/bannerShow.html" + "?bindType=1&productId=" + mDeviceBean.getProductId() + "&appId=" + "YOUR_APP_ID";
			UserHelpActivity.start(mContext, uri);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The calendar returns result code 1 with a "date" extra. A future date is rejected;
		// otherwise pageIndex restarts at 0 and the date is loaded.
		if (requestCode == 111)
		{
			if (resultCode == 1) //back from child
			{
				if (null != data)
				{
					Bundle bundle         = data.getExtras();
					String currentSelDate = (String) bundle.get("date");
					long len = ReportDateModel.getComparedDateStringCN(currentSelDate, "yyyy-MM-dd");

					if (len < 0 )
					{
						ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.no_future_time));
					}
					else
					{
						currentDate = currentSelDate;
						pageIndex = 0;
						showDialog();
						getHistoryData();
						Log.e("date = ", currentDate);
					}
				}
			}
		}
		else if(requestCode == 1002 && resultCode == RESULT_OK)
		{
			// The real-time screen may report a changed box state. Polling restarts 5 s later
			// either way.
			boxConnected = data.getBooleanExtra("isConnectBox",boxConnected);
			realTimeActive = true;
			handler.removeMessages(MSG_REALTIME);
			handler.sendEmptyMessageDelayed(MSG_REALTIME, 5000);
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void syncSuc()
	{
		// Sync finished: the pull gate is released, the success icon is shown, and the progress
		// row is hidden after 3 s.
		super.syncSuc();
		syncAllowed = true;
		syncIv.setVisibility(View.VISIBLE);
		syncIv.setBackgroundResource(R.drawable.syncsuc);
		syncTv.setText("同步数据成功");
		syncProgressView.setCurrentCount(0);
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				refreshStateLayout.setVisibility(View.GONE);
			}
		}, 3000);
	}

	@Override
	protected void syncFial()
	{
		// Same flow as success but with the failure icon, so syncAllowed is always released at the
		// end of a sync.
		super.syncFial();
		syncAllowed = true;
		syncIv.setVisibility(View.VISIBLE);
		syncIv.setBackgroundResource(R.drawable.syncfail);
		syncTv.setText("同步数据超时");
		syncProgressView.setCurrentCount(0);
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				refreshStateLayout.setVisibility(View.GONE);
			}
		}, 3000);
	}

	@Override
	protected void syncing()
	{
		// Shows the progress row from 0 with the icon hidden; syncProgress then fills in the
		// percentage.
		super.syncing();
		syncIv.setVisibility(View.GONE);
		syncTv.setText("");
		syncProgressView.setCurrentCount(0);
		refreshStateLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void syncProgress(int value)
	{
		super.syncProgress(value);
		syncIv.setVisibility(View.GONE);
		syncTv.setText(value + "%");
		syncProgressView.setCurrentCount(value);
		refreshStateLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void bleConnected()
	{
		// Clears any hint. The state text changes only when no box is connected, because the box
		// text takes precedence.
		super.bleConnected();
		bleConnected = true;
		updateHintState(0);
		if(!boxConnected)
		{
			Log.e("bleM connect state ", "onConnected");
			stateTv.setTextColor(Color.parseColor(""));
			stateTv.setText("");
		}
	}

	@Override
	protected void bleUnunited()
	{
		// Shows the disconnected state and the power label only without a box, then requests hint
		// 2, which updateHintState ignores while a box is connected.
		super.bleUnunited();
		bleConnected = false;
		if(!boxConnected)
		{
			Log.e("bleM connect state", "");
			stateTv.setTextColor(Color.RED);
			stateTv.setText("");
			powerLayout.setVisibility(View.GONE);
			poweringTv.setVisibility(View.VISIBLE);
			poweringTv.setText("未获取到电量");
			poweringTv.setTextColor(Color.parseColor(""));
		}
		updateHintState(2);
	}

	@Override
	protected void bleConnecting()
	{
		super.bleConnecting();
		// Treated like a disconnect until the connection completes: the flag is cleared and the
		// same label and hint are shown.
		bleConnected = false;
		if(!boxConnected)
		{
			Log.e("bleM connect state", "onConnecting");
			stateTv.setTextColor(Color.parseColor(""));
			stateTv.setText("");
			powerLayout.setVisibility(View.GONE);
			poweringTv.setVisibility(View.VISIBLE);
			poweringTv.setText("未获取到电量");
			poweringTv.setTextColor(Color.parseColor(""));
		}
		updateHintState(2);
	}

	@Override
	protected void bleDisConnect()
	{
		// Delegates the UI work to bleUnunited after the base handling.
		super.bleDisConnect();
		bleConnected = false;
		Log.e("ble connect state", "");
		bleUnunited();
	}



	@Override
	protected void bleRelease()
	{
		super.bleRelease();
		Log.e("ble connect state", "bleRelease");
		// Re-registers the connection listener after a release unless the activity has been
		// destroyed.
		if(!destroyed)
		{
			addConnectStateListener();
		}
	}

	/**
	 * Codes: 1 adapter closed (no user icon, not clickable), 2 disconnected (clickable, opens help
	 * through onClick), 3 low power (shown even with a box). Codes 1 and 2 fall through to hidden
	 * while a box is connected, as does any other code.
	 */
	private void updateHintState(int pos)
	{
		if(pos == 1 && !boxConnected)
		{
			hintLayout.setVisibility(View.VISIBLE);
			hintTv.setText("");
			userIv.setVisibility(View.GONE);
			hintLayout.setClickable(false);
		}
		else if(pos == 2 && !boxConnected)
		{
			hintLayout.setVisibility(View.VISIBLE);
			hintTv.setText("");
			userIv.setVisibility(View.VISIBLE);
			hintLayout.setClickable(true);
		}
		else if(pos == 3)
		{
			hintLayout.setVisibility(View.VISIBLE);
			hintTv.setText("");
			userIv.setVisibility(View.GONE);
			hintLayout.setClickable(false);
		}
		else
		{
			hintLayout.setVisibility(View.GONE);
			hintLayout.setClickable(false);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Flags are cleared first, then every message type the handler uses is removed before the
		// handler is dropped, so no queued message runs after destroy.
		realTimeActive = false;
		destroyed = true;
		handler.removeMessages(MSG_REALTIME);
		handler.removeMessages(0);
		handler.removeMessages(MSG_REFRESH);
		handler.removeMessages(MSG_KEEP_ALIVE);
		handler = null;
		resumed = false;
		super.onDestroy();
	}
}
