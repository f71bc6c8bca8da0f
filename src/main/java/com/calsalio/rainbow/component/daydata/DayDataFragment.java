/*
 * Shows one day's sleep report for the host activity's device: a sleep-stage curve, sleep quality,
 * time range and durations, plus up to six line charts of heart rate, breath rate, body movement,
 * snoring, cough and apnea. Each date change (first load, pull-to-refresh, previous/next arrows,
 * calendar pick) fires two requests through SummaryApi, one for the day report and one for the
 * chart totals. Their callbacks fill the views through bindDayReport and bindTotalReport. Each
 * callback also posts MSG_LOAD_DONE, and pendingRequests counts these down so the loading dialog
 * and refresh spinner stop only once both have answered. currentDate, a yyyy-MM-dd string, is the
 * shared state that every navigation step reads and rewrites.
 */
package com.calsalio.rainbow.component.daydata;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.share.ShareManager;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshScrollView;
import com.zalrivia.ui.view.ListenerScrollView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.api.SummaryApi;
import com.calsalio.rainbow.component.activity.DataAnalyseActivity;
import com.calsalio.rainbow.component.activity.SleepCalendarActivity;
import com.calsalio.rainbow.component.activity.SleepDataActivity;
import com.calsalio.rainbow.component.base.LoadingFragment;
import com.calsalio.rainbow.component.widget.DayDataLineChart;
import com.calsalio.rainbow.component.widget.SleepDataReportCurve;
import com.calsalio.rainbow.mode.DayReportDataModel;
import com.calsalio.rainbow.mode.DayReportTotalModel;
import com.calsalio.rainbow.mode.ReportDateModel;
import com.calsalio.rainbow.mode.SleepChartModel;
import com.calsalio.rainbow.utils.DateUtils;
import com.calsalio.rainbow.utils.MessageHandlers;
import com.calsalio.rainbow.utils.TimeSlotUtils;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * description: 日数据界面
 */
public class DayDataFragment extends LoadingFragment {

    /**
     * Message posted by each request callback, success or failure, so the handler can count down
     * pendingRequests.
     */
    private static final int MSG_LOAD_DONE = 1;

    /**
     * Taken from the host SleepDataActivity in initFragmentParams and sent with every request and
     * to the calendar and analysis screens.
     */
    private String deviceId;
    /**
     * Day being shown, as yyyy-MM-dd; navigation steps from it and bindDayReport may replace it
     * with the server's dataTime.
     */
    private String currentDate;

    private PullToRefreshScrollView refreshScrollView;

    private TextView dateText;
    private ImageView backIcon, nextIcon;

    private TextView sleepQualityText;
    private TextView dataRangeText;
    private TextView dataLengthText;

    /**
     * Sleep-stage curve filled from the day report's status list, or cleared with all-null data
     * when that list is empty.
     */
    private SleepDataReportCurve curveChart;

    private TextView wakeText, lightSleepText, deepSleepText;
    /**
     * Holds whichever line charts have data; rebuilt from scratch by bindTotalReport and
     * showEmptyCharts.
     */
    private LinearLayout chartContainer;

    /**
     * Created once in initViews and reused across dates; they only appear on screen when added to
     * chartContainer.
     */
    private DayDataLineChart heartRateChart, breathRateChart, turnOverChart,
            snoreChart, coughChart, apneaChart;
    /**
     * Created in initFragmentParams, so it is null until that runs, and it is shared by every
     * chart added to chartContainer.
     */
    private LinearLayout.LayoutParams chartLayoutParams; //设置DayDataLineChart的宽高
    /**
     * Set to 2 before each pair of requests; when the count returns to zero, loading and refresh
     * UI are stopped.
     */
    private int pendingRequests;          //尚未返回的请求数

    /**
     * Sleep type names joined with "、", passed to DataAnalyseActivity; stays at its last value if
     * a report has no types.
     */
    private String sleepTypeNames;
    /**
     * One tip taken from the report's sleep type list, also passed to DataAnalyseActivity.
     */
    private String sleepTypeTip;

    /**
     * Receives the messages posted through handler and does the countdown there, not inside the
     * request callbacks.
     */
    private MessageHandlers.MessageListener callback = new MessageHandlers.MessageListener() {
        @Override
        public void onMessage(Message message) {
            switch (message.what) {

                case MSG_LOAD_DONE:
                    pendingRequests--;
                    // Only the second reply reaches zero here. A pair that started without
                    // resetting the counter to 2 can push it below zero, and then this branch
                    // never runs.
                    if (pendingRequests == 0) {
                        dismissLoadingDialog();
                        refreshScrollView.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    /**
     * Built from the listener above; all MSG_LOAD_DONE messages go through this handler.
     */
    private MessageHandlers.WeakHandler handler = new MessageHandlers.WeakHandler(callback);

    @Override
    protected int getLayoutId() {
        return R.layout.day_data_fragment;
    }

    @Override
    protected void initFragmentView(View mView) {
        // Views must be found before listeners are attached, because setListeners uses the fields
        // set in initViews.
        initViews(mView);
        setListeners();
    }

    /**
     * Looks up the layout's views and creates the six line charts in code; no chart is attached to
     * the layout here.
     */
    private void initViews(View mView) {
        initRefresh(mView);
        dateText = (TextView) mView.findViewById(R.id.day_date);
        backIcon = (ImageView) mView.findViewById(R.id.icon_back);
        nextIcon = (ImageView) mView.findViewById(R.id.icon_next);
        sleepQualityText = (TextView) mView.findViewById(R.id.tv_sleep_quality);
        dataRangeText = (TextView) mView.findViewById(R.id.tv_data_range);
        dataLengthText = (TextView) mView.findViewById(R.id.tv_data_length);
        curveChart = (SleepDataReportCurve) mView.findViewById(R.id.curve_chart);
        wakeText = (TextView) mView.findViewById(R.id.tv_wake_length);
        lightSleepText = (TextView) mView.findViewById(R.id.tv_light_sleep_length);
        deepSleepText = (TextView) mView.findViewById(R.id.tv_deep_sleep_length);
        chartContainer = (LinearLayout) mView.findViewById(R.id.linechart_container);
        heartRateChart = new DayDataLineChart(mContext);
        breathRateChart = new DayDataLineChart(mContext);
        turnOverChart = new DayDataLineChart(mContext);
        snoreChart = new DayDataLineChart(mContext);
        coughChart = new DayDataLineChart(mContext);
        apneaChart = new DayDataLineChart(mContext);
    }

    private void setListeners() {
        dateText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        sleepQualityText.setOnClickListener(this);
        // Quality text starts non-clickable and becomes clickable only when bindDayReport receives
        // a quality value.
        sleepQualityText.setClickable(false);
    }

    /**
     * Dispatches the four clickable views; the calendar result comes back in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.day_date:
                Intent intent = new Intent(mContext, SleepCalendarActivity.class);
                intent.putExtra("time", currentDate);
                intent.putExtra("deviceId", deviceId);
                // Request code 111; onActivityResult does not check it and reacts only to result
                // code 1.
                startActivityForResult(intent, 111);
                break;

            case R.id.icon_back:
                loadPreviousDay(currentDate);
                break;

            case R.id.icon_next:
                loadNextDay(currentDate);
                break;

            // Reached only while sleepQualityText is clickable, i.e. after a report with a
            // non-null quality.
            case R.id.tv_sleep_quality:
                //跳转到数据分析界面
                DataAnalyseActivity.start(mContext, deviceId, sleepTypeNames, sleepTypeTip, currentDate);
                break;
        }
    }

    /**
     * Sets up the first load. It uses dateText and the charts, so it needs initViews to have run
     * first.
     */
    @Override
    protected void initFragmentParams() {
        chartLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The fragment must be hosted by SleepDataActivity; any other host makes this cast throw
        // ClassCastException.
        SleepDataActivity parentActivity = (SleepDataActivity) mContext;
        deviceId = parentActivity.getRelateDeviceIds();
        // The first date shown is yesterday, not today.
        currentDate = getYesterday();
        dateText.setText(currentDate + " " + getWeekday(currentDate));

        // Placeholder charts fill the screen until the total report replaces them.
        showEmptyCharts();
        showLoading();

        // Two replies are expected: one from loadDayReport and one from loadTotalReport.
        pendingRequests = 2;
        loadDayReport(currentDate, 0);
        loadTotalReport(currentDate, 0);
    }


    /**
     * Pull-down-only refresh that reloads the current date when the network is up.
     */
    private void initRefresh(View mView) {
        refreshScrollView = (PullToRefreshScrollView) mView.findViewById(R.id.scrollView);
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    // The counter is reset because the refresh spinner is stopped only by the
                    // countdown in callback.
                    pendingRequests = 2;
                    loadDayReport(currentDate, 0);
                    loadTotalReport(currentDate, 0);
                } else {
                    // With no network no request is sent, so the spinner must be stopped here or
                    // it would keep spinning.
                    refreshScrollView.onRefreshComplete();
                    ToastUtil.showShortToast(mContext, "网络不可用，请检查网络");
                }
            }
        });
    }


    /**
     * Handles the calendar's reply: result code 1 with a "date" extra in yyyy-MM-dd form.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == 1 && data != null) {
            String selectedDate = (String) data.getExtras().get("date");
            //不能选择未来日期
            if (Date.valueOf(selectedDate).after(Date.valueOf(getToday()))) {
                ToastUtil.showShortToast(mContext, "不能选择未来日期");
            } else {
                currentDate = selectedDate;
                loadDayReport(currentDate, 0);
                loadTotalReport(currentDate, 0);
                dateText.setText(currentDate + " " + getWeekday(currentDate));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Moves currentDate back through ReportDateModel.lastDate and reloads both reports. There is
     * no lower bound here, unlike loadNextDay's check against today.
     */
    private void loadPreviousDay(String date) {
        showLoading();
        currentDate = ReportDateModel.lastDate(10, date);
        dateText.setText(currentDate + " " + getWeekday(currentDate));
        pendingRequests = 2;
        loadDayReport(currentDate, 0);
        loadTotalReport(currentDate, 0);
    }

    private void loadNextDay(String date) {
        // The next date is computed first, so currentDate stays unchanged if it turns out to be in
        // the future.
        String tempDate = ReportDateModel.nextDate(10, date);
        //不能选择未来日期
        if (Date.valueOf(tempDate).after(Date.valueOf(getToday()))) {
            ToastUtil.showShortToast(mContext, "不能选择未来日期");
        } else {
            currentDate = tempDate;
            dateText.setText(currentDate + " " + getWeekday(currentDate));
            showLoading();
            pendingRequests = 2;
            loadDayReport(currentDate, 0);
            loadTotalReport(currentDate, 0);
        }
    }


    /**
     * Requests the day summary for one date; isUntreat is sent as a string, and every caller
     * passes 0, so "0".
     */
    private void loadDayReport(String date, int isUntreat) {
        SummaryApi.getDayGradeReport(new BaseSubscriber<DayReportDataModel>(getActivity()) {
                                         @Override
                                         public void success(DayReportDataModel dayReportDataModel) {
                                             onDayReportLoaded(dayReportDataModel);
                                         }

                                         //load day report onsuccess
                                         public void onDayReportLoaded(DayReportDataModel response) {
                                             // Posted before binding, so the countdown advances
                                             // even if the response is null or binding fails.
                                             handler.sendEmptyMessage(MSG_LOAD_DONE);
                                             if (response != null) {
                                                 // A null body is ignored, which leaves the previous
                                                 // day's values on screen.
                                                 bindDayReport(response);
                                             }
                                         }

                                         @Override
                                         public void failure(Throwable throwable) {
                                             // A failure still counts as a reply, so the loading
                                             // dialog can close after the other request.
                                             handler.sendEmptyMessage(MSG_LOAD_DONE);
                                             ToastUtil.showShortToast(mContext, "获取数据失败");
                                         }
                                     }
                , deviceId, date, isUntreat + "");
    }

    /**
     * Requests the chart series for one date; the same "0" flag is sent as in loadDayReport.
     */
    private void loadTotalReport(String date, int isUntreat) {
        SummaryApi.getDayReportTotal(new BaseSubscriber<DayReportTotalModel>(getActivity()) {
                                         @Override
                                         public void success(DayReportTotalModel dayReportTotalModel) {
                                             onTotalReportLoaded(dayReportTotalModel);
                                         }

                                         //load total report
                                         public void onTotalReportLoaded(DayReportTotalModel response) {
                                             handler.sendEmptyMessage(MSG_LOAD_DONE);
                                             if (response != null) {
                                                 bindTotalReport(response);
                                             }
                                         }

                                         @Override
                                         public void failure(Throwable throwable) {
                                             handler.sendEmptyMessage(MSG_LOAD_DONE);
                                             // On failure the charts go back to placeholders so
                                             // stale series from another date are not shown.
                                             showEmptyCharts();
                                             ToastUtil.showShortToast(mContext, "获取数据失败");
                                         }
                                     }
                , deviceId, date, isUntreat + "");
    }


    /**
     * Copies the day report into the header views and the curve, with a placeholder text for each
     * missing field.
     */
    private void bindDayReport(DayReportDataModel response) {
        String dataTime = response.getDataTime();

        // Server date wins over the requested one unless it is null or the literal text "null".
        if (dataTime != null && !"null".equals(dataTime)) {
            currentDate = dataTime;
            dateText.setText(currentDate + " " + getWeekday(currentDate));
        }

        String sleepQuality = response.getSleepQuality();
        // Clickability follows the data, so the analysis screen can only open when a quality value
        // exists.
        if (sleepQuality != null) {
            sleepQualityText.setText(sleepQuality);
            sleepQualityText.setClickable(true);
        } else {
            sleepQualityText.setText("——");
            sleepQualityText.setClickable(false);
        }

        // sleepScope is read as two 19-character timestamps with one separator: chars 0–18 are the
        // start, and everything from index 20 on is the end.
        String sleepScope = response.getSleepScope();
        if (sleepScope != null) {
            String sleepStartTime = "";
            String sleepEndTime = "";
            try {
                sleepStartTime = DateUtils.convertTime(sleepScope.substring(0, 19));
                sleepEndTime = DateUtils.convertTime(sleepScope.substring(20));
                // On ParseException this line is skipped and the range text keeps its previous
                // value.
                dataRangeText.setText(formatClockTime(sleepStartTime) + " - " + formatClockTime(sleepEndTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            dataRangeText.setText("--:--am- --:--pm");
        }

        // Durations arrive as minute strings; Integer.valueOf throws NumberFormatException if one
        // is not numeric.
        String asleepDuration = response.getAsleepDuration();
        if (asleepDuration != null) {
            dataLengthText.setText(formatDuration(Integer.valueOf(asleepDuration)));
        } else {
            dataLengthText.setText("--小时--分");
        }

        // X range runs from the first item's start time to the last item's start time, so the list
        // is taken to be in time order.
        List<DayReportDataModel.SleepStatusitem> sleepStatusList = response.getSleepStatusList();
        if (sleepStatusList != null && sleepStatusList.size() > 0) {

            try {
                String beginTimeStr = DateUtils.convertTime(sleepStatusList.get(0).getStartTime());
                String endTimeStr = DateUtils.convertTime(sleepStatusList.get(sleepStatusList.size() - 1).getStartTime());
                String[] xLabels = TimeSlotUtils.splitTimeRange(beginTimeStr, endTimeStr, 6);
                String[] xValues = new String[sleepStatusList.size()];
                String[] yValues = new String[sleepStatusList.size()];
                for (int i = 0; i < sleepStatusList.size(); i++) {
                    xValues[i] = DateUtils.convertTime(sleepStatusList.get(i).getStartTime());
                    // Each point is encoded as "status-grade", e.g. status 2 and grade 3 give
                    // "2-3".
                    yValues[i] = sleepStatusList.get(i).getStatus() + "-" + sleepStatusList.get(i).getGrade();
                }
                curveChart.setData(xLabels, xValues, yValues, beginTimeStr, endTimeStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // currentDate can only be null here if bindDayReport was given something odd; it falls
            // back to yesterday so the header still has a date.
            if (currentDate == null) {
                currentDate = getYesterday();
                dateText.setText(currentDate + " " + getWeekday(currentDate));
            }
            curveChart.setData(null, null, null, null, null);
            ToastUtil.showToast(mContext, "无数据");
        }

        String deepSleepDuration = response.getDeepSleepDuration();
        if (deepSleepDuration != null) {
            deepSleepText.setText(formatDuration(Integer.valueOf(deepSleepDuration)));
        } else {
            deepSleepText.setText("--小时--分");
        }

        String lightSleepDuration = response.getLightSleepDuration();
        if (lightSleepDuration != null) {
            lightSleepText.setText(formatDuration(Integer.valueOf(lightSleepDuration)));
        } else {
            lightSleepText.setText("--小时--分");
        }

        String wakeDuration = response.getWakeDuration();
        if (wakeDuration != null) {
            wakeText.setText(formatDuration(Integer.valueOf(wakeDuration)));
        } else {
            wakeText.setText("--小时--分");
        }
        // The tip and names are updated only when the first entry is non-null; otherwise the
        // previous values stay in place.
        java.util.List<DayReportDataModel.SleepType> sleepTypeList = response.getSleepTypeList();
        if (sleepTypeList != null && sleepTypeList.size() > 0 && sleepTypeList.get(0) != null) {
            //睡眠类型列表中随机取一条
            if (sleepTypeList.size() > 1) {
                int index = (int) (Math.random() * (sleepTypeList.size() - 1));
                sleepTypeTip = sleepTypeList.get(index).sleepTypeTips;
            } else {
                sleepTypeTip = sleepTypeList.get(0).sleepTypeTips;
            }

            StringBuilder sb = new StringBuilder();
            for (DayReportDataModel.SleepType sleepType : sleepTypeList) {
                sb.append(sleepType.sleepTypeName);
                sb.append("、");
            }
            // Drops the trailing "、", e.g. names A and B build "A、B、" and become "A、B".
            sleepTypeNames = sb.toString().substring(0, sb.toString().length() - 1);
        }
    }

    //load total report onsuccess
    private void bindTotalReport(DayReportTotalModel response) {
        // Clears the previous date's charts first, since each chart below is added only if its
        // series has data.
        chartContainer.removeAllViews();
        boolean hasValidData = false;

        java.util.List<SleepChartModel> heartRateList = response.getHeartRateList();

        // Each block reads x from getKey and y from getValue. A ParseException drops only that one
        // chart, and the others still run.
        if (heartRateList != null && heartRateList.size() > 0) {

            try {
                String beginTimeStr = DateUtils.convertTime(heartRateList.get(0).getKey());
                String endTimeStr = DateUtils.convertTime(heartRateList.get(heartRateList.size() - 1).getKey());
                String[] xLabels = TimeSlotUtils.splitTimeRange(beginTimeStr, endTimeStr, 6);
                // Passed to setChartData as a max/min pair (100, 50), matching the 50–100 range in
                // the suggestion text.
                int mMinVisual = 50;
                int mMaxVisual = 100;
                String[] yLabels = new String[]{"150", "100", "50", "0"};
                String[] xValues = new String[heartRateList.size()];
                String[] yValues = new String[heartRateList.size()];
                for (int i = 0; i < heartRateList.size(); i++) {
                    xValues[i] = DateUtils.convertTime(heartRateList.get(i).getKey());
                    yValues[i] = heartRateList.get(i).getValue();
                }
                heartRateChart.setTitle("心率");
                // The average label is set only when an analysis object exists; otherwise the
                // chart keeps whatever hint it had before.
                if (response.getHeartRateAnalysis() != null) {
                    heartRateChart.setHintValueUnit("平均 ", response.getHeartRateAnalysis().statisticalData, " 次/分");
                }
                heartRateChart.setSuggestText("正常心率为：50-100次/分");
                heartRateChart.setChartData(xLabels, yLabels, xValues, yValues,
                        beginTimeStr, endTimeStr, mMaxVisual, mMinVisual, true);
                chartContainer.addView(heartRateChart, chartLayoutParams);
                hasValidData = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        java.util.List<SleepChartModel> breathRateList = response.getBreathRateList();
        if (breathRateList != null && breathRateList.size() > 0) {

            try {
                String beginTimeStr = DateUtils.convertTime(breathRateList.get(0).getKey());
                String endTimeStr = DateUtils.convertTime(breathRateList.get(breathRateList.size() - 1).getKey());
                String[] xLabels = TimeSlotUtils.splitTimeRange(beginTimeStr, endTimeStr, 6);
                // Breath-rate pair (max 20, min 12) matches the 12–20 range in the suggestion
                // text.
                int mMinVisual = 12;
                int mMaxVisual = 20;
                String[] yLabels = new String[]{"30", "20", "10", "0"};
                String[] xValues = new String[breathRateList.size()];
                String[] yValues = new String[breathRateList.size()];
                for (int i = 0; i < breathRateList.size(); i++) {
                    xValues[i] = DateUtils.convertTime(breathRateList.get(i).getKey());
                    yValues[i] = breathRateList.get(i).getValue();
                }
                breathRateChart.setTitle("呼吸率");
                if (response.getBreathRateAnalysis() != null) {
                    breathRateChart.setHintValueUnit("平均 ", response.getBreathRateAnalysis().statisticalData, " 次/分");
                }
                breathRateChart.setSuggestText("正常呼吸率为：12-20次/分");
                breathRateChart.setChartData(xLabels, yLabels, xValues, yValues,
                        beginTimeStr, endTimeStr, mMaxVisual, mMinVisual, true);
                chartContainer.addView(breathRateChart, chartLayoutParams);
                hasValidData = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        java.util.List<SleepChartModel> turnOverList = response.getTurnOverList();
        if (turnOverList != null && turnOverList.size() > 0) {

            try {
                String beginTimeStr = DateUtils.convertTime(turnOverList.get(0).getKey());
                String endTimeStr = DateUtils.convertTime(turnOverList.get(turnOverList.size() - 1).getKey());
                String[] xLabels = TimeSlotUtils.splitTimeRange(beginTimeStr, endTimeStr, 6);
                // Here the values sit in setChartData's max/min slots as 10 and 25, so the max
                // argument is the smaller one.
                int mMinVisual = 25;
                int mMaxVisual = 10;
                String[] yLabels = new String[]{"30", "20", "10", "0"};
                String[] xValues = new String[turnOverList.size()];
                String[] yValues = new String[turnOverList.size()];
                for (int i = 0; i < turnOverList.size(); i++) {
                    xValues[i] = DateUtils.convertTime(turnOverList.get(i).getKey());
                    yValues[i] = turnOverList.get(i).getValue();
                }
                turnOverChart.setTitle("体动");
                if (response.getTurnOverAnalysis() != null) {
                    turnOverChart.setHintValueUnit("累计 ", response.getTurnOverAnalysis().statisticalData, " 次");
                }
                // Last argument false: the count charts get no suggestion text, unlike heart and
                // breath rate which pass true.
                turnOverChart.setChartData(xLabels, yLabels, xValues, yValues,
                        beginTimeStr, endTimeStr, mMaxVisual, mMinVisual, false);
                chartContainer.addView(turnOverChart, chartLayoutParams);
                hasValidData = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        java.util.List<SleepChartModel> snoreList = response.getSnoreList();
        if (snoreList != null && snoreList.size() > 0) {

            try {
                String beginTimeStr = DateUtils.convertTime(snoreList.get(0).getKey());
                String endTimeStr = DateUtils.convertTime(snoreList.get(snoreList.size() - 1).getKey());
                String[] xLabels = TimeSlotUtils.splitTimeRange(beginTimeStr, endTimeStr, 6);
                int mMinVisual = 10;
                int mMaxVisual = 5;
                String[] yLabels = new String[]{"30", "20", "10", "0"};
                String[] xValues = new String[snoreList.size()];
                String[] yValues = new String[snoreList.size()];
                for (int i = 0; i < snoreList.size(); i++) {
                    xValues[i] = DateUtils.convertTime(snoreList.get(i).getKey());
                    yValues[i] = snoreList.get(i).getValue();
                }
                snoreChart.setTitle("打鼾");
                if (response.getSnoreAnalysis() != null) {
                    snoreChart.setHintValueUnit("累计 ", response.getSnoreAnalysis().statisticalData, " 次");
                }
                snoreChart.setChartData(xLabels, yLabels, xValues, yValues,
                        beginTimeStr, endTimeStr, mMaxVisual, mMinVisual, false);
                chartContainer.addView(snoreChart, chartLayoutParams);
                hasValidData = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        java.util.List<SleepChartModel> coughList = response.getCoughList();
        if (coughList != null && coughList.size() > 0) {

            try {
                String beginTimeStr = DateUtils.convertTime(coughList.get(0).getKey());
                String endTimeStr = DateUtils.convertTime(coughList.get(coughList.size() - 1).getKey());
                String[] xLabels = TimeSlotUtils.splitTimeRange(beginTimeStr, endTimeStr, 6);
                int mMinVisual = 10;
                int mMaxVisual = 5;
                String[] yLabels = new String[]{"30", "20", "10", "0"};
                String[] xValues = new String[coughList.size()];
                String[] yValues = new String[coughList.size()];
                for (int i = 0; i < coughList.size(); i++) {
                    xValues[i] = DateUtils.convertTime(coughList.get(i).getKey());
                    yValues[i] = coughList.get(i).getValue();
                }
                coughChart.setTitle("咳嗽");
                if (response.getCoughAnalysis() != null) {
                    coughChart.setHintValueUnit("累计 ", response.getCoughAnalysis().statisticalData, " 次");
                }
                coughChart.setChartData(xLabels, yLabels, xValues, yValues,
                        beginTimeStr, endTimeStr, mMaxVisual, mMinVisual, false);
                chartContainer.addView(coughChart, chartLayoutParams);
                hasValidData = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        java.util.List<SleepChartModel> apneaList = response.getApneaList();
        if (apneaList != null && apneaList.size() > 0) {

            try {
                String beginTimeStr = DateUtils.convertTime(apneaList.get(0).getKey());
                String endTimeStr = DateUtils.convertTime(apneaList.get(apneaList.size() - 1).getKey());
                String[] xLabels = TimeSlotUtils.splitTimeRange(beginTimeStr, endTimeStr, 6);
                int mMinVisual = 3;
                int mMaxVisual = 0;
                String[] yLabels = new String[]{"30", "20", "10", "0"};
                String[] xValues = new String[apneaList.size()];
                String[] yValues = new String[apneaList.size()];
                for (int i = 0; i < apneaList.size(); i++) {
                    xValues[i] = DateUtils.convertTime(apneaList.get(i).getKey());
                    yValues[i] = apneaList.get(i).getValue();
                }
                apneaChart.setTitle("呼吸暂停");
                if (response.getApneaAnalysis() != null) {
                    apneaChart.setHintValueUnit("累计 ", response.getApneaAnalysis().statisticalData, " 次");
                }
                apneaChart.setChartData(xLabels, yLabels, xValues, yValues,
                        beginTimeStr, endTimeStr, mMaxVisual, mMinVisual, false);
                chartContainer.addView(apneaChart, chartLayoutParams);
                hasValidData = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // With every series missing or unparsable, the container would be empty, so placeholders
        // are shown instead.
        if (!hasValidData) {
            // 无数据时也显示空白线图
            showEmptyCharts();
        }

    }

    /**
     * Draws three placeholder charts (heart rate, breath rate, body movement) with fixed
     * two-hourly axis labels, "——" hints and no data points.
     */
    private void showEmptyCharts() {
        String[] xValues = {"2016-01-26 22:00:00",
                "2016-01-26 00:00:00", "2016-01-26 02:00:00",
                "2016-01-26 04:00:00", "2016-01-26 06:00:00",
                "2016-01-26 08:00:00", "2016-01-26 10:00:00"};

        heartRateChart.setTitle("心率");
        heartRateChart.setHintValueUnit("平均 ", "——", " 次/分");
        String[] yLabels = new String[]{"150", "100", "50", "0"};
        // xValues go in the label slot and the data slots are null, so only axes are drawn; the
        // max/min 100/50 match the real heart chart.
        heartRateChart.setChartData(xValues, yLabels, null, null, null, null, 100, 50, true);
        heartRateChart.setSuggestText("正常心率为：50-100次/分");

        breathRateChart.setTitle("呼吸率");
        breathRateChart.setHintValueUnit("平均 ", "——", " 次/分");
        yLabels = new String[]{"30", "20", "10", "0"};
        breathRateChart.setChartData(xValues, yLabels, null, null, null, null, 20, 12, true);
        breathRateChart.setSuggestText("正常呼吸率为：12-20次/分");

        turnOverChart.setTitle("体动");
        turnOverChart.setHintValueUnit("累计 ", "——", " 次");
        yLabels = new String[]{"30", "20", "10", "0"};
        // Same 10/25 max/min arguments as the real body-movement chart, so placeholder and real
        // chart line up.
        turnOverChart.setChartData(xValues, yLabels, null, null, null, null, 10, 25, false);

        //构建空线图时，移除之前添加的图表
        chartContainer.removeAllViews();

        chartContainer.addView(heartRateChart, chartLayoutParams);
        chartContainer.addView(breathRateChart, chartLayoutParams);
        chartContainer.addView(turnOverChart, chartLayoutParams);
    }


    /**
     * 昨天
     */
    private String getYesterday() {
        // Uses the device's default time zone and calendar, so "yesterday" follows the phone's
        // clock.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);    //得到前一天
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(calendar.getTime());
    }

    /**
     * 今天
     */
    private String getToday() {
        // Formats the full timestamp and keeps the first 10 characters, which is the yyyy-MM-dd
        // part.
        java.util.Date today = new java.util.Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String todayString = format.format(today).trim();
        todayString = todayString.substring(0, 10);
        return todayString;
    }


    /**
     * Integer split into hours and minutes, e.g. 135 gives 2 and 15, so "2小时 15分".
     */
    private String formatDuration(int minutes) {
        int hour = minutes / 60;
        int min = minutes % 60;
        return hour + "小时 " + min + "分";
    }

    /**
     * Reads the hour at index 11–12 and the minute at 14–15 of a yyyy-MM-dd HH:mm:ss string.
     * Examples: 13:05 gives "1:05pm", 12:30 gives "12:30pm", 07:30 gives "07:30am".
     */
    private String formatClockTime(String time) {
        int hour = Integer.valueOf(time.substring(11, 13));
        String minute = time.substring(14, 16);
        if (hour > 12) {
            time = (hour - 12) + ":" + minute + "pm";
        } else if (hour == 12 && Integer.valueOf(minute) > 0) {
            time = hour + ":" + minute + "pm";
        } else if (hour < 10) {
            time = "0" + hour + ":" + minute + "am";
        } else {
            time = hour + ":" + minute + "am";
        }
        return time;
    }

    /**
     * 根据年 月 日获取星期
     */
    private static String getWeekday(String datetime) {
        // Parses a yyyy-MM-dd date and returns its full weekday name in the device's default
        // locale.
        java.util.Date today = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            today = format.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If the parse above failed, today is still null and format throws, so callers must pass a
        // valid date.
        SimpleDateFormat format2 = new SimpleDateFormat("EEEE");
        return format2.format(today);
    }

    /**
     * Shares the scroll view's inner content view; mContext must be an Activity for the cast to
     * succeed.
     */
    public void share() {
        new ShareManager((Activity) mContext).Share(refreshScrollView.getRefreshableView());
    }
}
