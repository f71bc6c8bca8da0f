/*
 * Shows one period of sleep summary data: a record count, averages, two histograms and five
 * physiological averages. The user can step backward and forward between periods or pull to
 * reload. initFragmentParams derives the first period from yesterday's date, draws empty charts
 * and requests data. Every request goes through loadMonthData, whose subscriber hands a non-null
 * result to showMonthData. The startDate and endDate fields hold the period on screen and change
 * only when a response carries its dates, so the arrow handlers step from the last period that
 * loaded. maxDate caps forward navigation at the end of the first period.
 */
package com.calsalio.rainbow.component.daydata;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.calsalio.rainbow.component.activity.SleepDataActivity;
import com.calsalio.rainbow.component.base.LoadingFragment;
import com.calsalio.rainbow.component.widget.SleepDataHistogram;
import com.calsalio.rainbow.mode.ReportDateModel;
import com.calsalio.rainbow.mode.SleepChartModel;
import com.calsalio.rainbow.mode.WeekMonthDataModel;

import java.math.RoundingMode;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthDataFragment extends LoadingFragment {

    private PullToRefreshScrollView refreshLayout;

    //月份及左右选取
    private TextView monthDateText;
    private ImageView backIcon;
    private ImageView nextIcon;

    //提示信息
    private TextView dataCountText;
    private TextView averageScoreText;
    private TextView averageHoursText;

    // 图表
    private SleepDataHistogram scoreHistogram, sleepLengthHistogram;

    //各生理数据
    private RelativeLayout heartRateLayout, breathRateLayout,snoreLayout, coughLayout, apneaLayout;
    private TextView heartRateText, breathRateText, snoreText, coughText, apneaText;

    // 全局变量
    private String startDate, endDate;
    /**
     * Set in initFragmentParams by casting the host to SleepDataActivity and calling
     * getRelateDeviceIds, so the fragment must live in that activity or a ClassCastException is
     * thrown. It is sent as the user id argument of every request.
     */
    private String currentUserId;
    /**
     * Passed unchanged to every ReportDateModel call, where it selects the period used for the
     * start and end dates and for stepping.
     */
    private int monthCount = 12;
    /**
     * Starts false, so the first automatic load never shows the no-data toast. Pull-to-refresh and
     * both arrow paths set it to true.
     */
    private boolean manualRefresh = false;
    /**
     * Overwritten in initFragmentParams with the first period's end date, which loadNextMonth
     * treats as the latest end it allows. It must stay in yyyy-MM-dd form for Date.valueOf.
     */
    private String maxDate = "2020-01-01";

    @Override
    protected int getLayoutId() {
        return R.layout.month_data_fragment;
    }


    @Override
    protected void initFragmentView(View view) {
        //初始化界面View组件
        initViews(view);
        bindClickListeners();
    }

    /**
     * 初始化各界面View组件
     */
    private void initViews(View view) {
        initRefresh(view);

        monthDateText = (TextView) view.findViewById(R.id.month_date);
        backIcon = (ImageView) view.findViewById(R.id.icon_back);
        nextIcon = (ImageView) view.findViewById(R.id.icon_next);

        dataCountText = (TextView) view.findViewById(R.id.data_count);
        averageScoreText = (TextView) view.findViewById(R.id.average_score);
        averageHoursText = (TextView) view.findViewById(R.id.average_hours);

        scoreHistogram = (SleepDataHistogram) view.findViewById(R.id.score_histogram);
        sleepLengthHistogram = (SleepDataHistogram) view.findViewById(R.id.sleep_length_histogram);

        heartRateLayout = (RelativeLayout) view.findViewById(R.id.rly_heart_rate);
        breathRateLayout = (RelativeLayout) view.findViewById(R.id.rly_breath_rate);
        snoreLayout = (RelativeLayout) view.findViewById(R.id.rly_snore_times);
        coughLayout = (RelativeLayout) view.findViewById(R.id.rly_cough_times);
        apneaLayout = (RelativeLayout) view.findViewById(R.id.rly_apnea_times);
        heartRateText = (TextView) view.findViewById(R.id.tv_heart_rate);
        breathRateText = (TextView) view.findViewById(R.id.tv_breath_rate);
        snoreText = (TextView) view.findViewById(R.id.tv_snore_times);
        coughText = (TextView) view.findViewById(R.id.tv_cough_times);
        apneaText = (TextView) view.findViewById(R.id.tv_apnea_times);
    }

    /**
     * 绑定监听器
     */
    private void bindClickListeners() {
        // The fragment itself is the click listener, so taps on both arrows arrive in onClick.
        backIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
    }

    //--------------------------------------------------------------------------------
//---------------------------监听事件------------------------------------------------
//--------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        // Both arrows step from the startDate field, which is the period last shown, not the one a
        // pending request is fetching.
        switch (view.getId()) {
            case R.id.icon_back:
                // 上一个月份
                loadPreviousMonth(startDate);
                break;
            case R.id.icon_next:
                // 下一个月份
                loadNextMonth(startDate);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化各界面Field字段.
     */
    @Override
    protected void initFragmentParams() {
        //获取当前用户id
        currentUserId = ((SleepDataActivity)mContext).getRelateDeviceIds();

        //获取是哪个月的数据
        ReportDateModel dateModel = ReportDateModel.getReportDateModel(monthCount, yesterdayDate());
        // The period is built from yesterday's date. maxDate takes its end date and becomes the
        // forward limit that loadNextMonth checks.
        startDate = dateModel.getStartDateString();
        endDate = dateModel.getEndDateString();
        maxDate = endDate;

        //设置日期
        monthDateText.setText(formatMonthTitle(startDate));
        //更新直方图
        updateHistograms();

        //加载各月数据
        loadMonthData(startDate, endDate, 0);
    }

    /**
     * 下拉刷新.
     */
    private void initRefresh(View view) {
        refreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // Offline, the refresh spinner is closed straight away, because no request will
                // end it.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    // Reloads the period currently on screen; the request's callbacks close the
                    // spinner.
                    manualRefresh = true;
                    loadMonthData(startDate, endDate, 0);
                } else {
                    refreshLayout.onRefreshComplete();
                    ToastUtil.showShortToast(mContext, "网络不可用，请检查网络");
                }
            }
        });
    }

    /**
     * Expects a yyyy-MM-dd string: characters 0–3 give the year and 5–6 the month. A shorter
     * string throws StringIndexOutOfBoundsException.
     */
    private String formatMonthTitle(String startDate) {
       // 返回 yyyy年MM月
        return startDate.substring(0, 4) + "年" + startDate.substring(5,7) + "月";
    }

    /**
     * 根据时间段加载数据.
     */
    private void loadMonthData(String startDate, String endDate, int deviceType) {
        // The startDate and endDate parameters shadow the fields. The "2" and the deviceType
        // string are passed through as request arguments, and every caller shown passes 0 for
        // deviceType.
        SummaryApi.getWeekMonthData(new BaseSubscriber(getActivity()) {
            @Override
            public void success(Object o) {
                // The cast assumes the API returns a WeekMonthDataModel. The subscriber's own
                // handleMonthData then ends loading and draws the data.
                WeekMonthDataModel weekMonthDataModel = (WeekMonthDataModel)o;
                handleMonthData(weekMonthDataModel);
            }

            public void handleMonthData(WeekMonthDataModel weekMonthsDataEntity) {
                dismissLoadingDialog();
                // refreshLayout.onRefreshComplete() runs after success and failure alike, matching the offline
                // branch of the refresh listener.
                refreshLayout.onRefreshComplete();
                // A null result closes the dialog and the spinner but leaves every view as it was.
                if (null != weekMonthsDataEntity) {
                    // 显示月数据
                    showMonthData(weekMonthsDataEntity);
                }
            }

            @Override
            public void failure(Throwable throwable) {
                // On failure the date fields keep the previous period, so the next arrow tap steps
                // from the period still shown.
                dismissLoadingDialog();
                refreshLayout.onRefreshComplete();
                ToastUtil.showShortToast(MonthDataFragment.this.mContext, "获取数据失败");
            }
        }, currentUserId, startDate, endDate, "2", deviceType + "");
    }

    /**
     * 点击左箭头,显示上一个月.
     */
    private void loadPreviousMonth(String startDate) {
        // Shows the loading dialog before the request; loadMonthData's callbacks call
        // dismissLoadingDialog to close it.
        showLoading();

        manualRefresh = true;

        // Backward steps have no lower limit. The new end date is read from the period that
        // ReportDateModel builds for the new start.
        String lastStartDay = ReportDateModel.lastDate(monthCount, startDate);
        loadMonthData(lastStartDay, ReportDateModel.getReportDateModel(monthCount, lastStartDay).getEndDateString(), 0);
    }

    /**
     * 点击右箭头,显示下一个月.
     */
    private void loadNextMonth(String startDate) {
        String nextStartDate = ReportDateModel.nextDate(monthCount, startDate);
        String endStartDate = ReportDateModel.getReportDateModel(monthCount, nextStartDate).getEndDateString();
        // Date.valueOf needs yyyy-MM-dd and throws IllegalArgumentException otherwise. The check
        // compares the next period's end, not its start, with maxDate, so a period ending after
        // maxDate is refused even if it starts earlier.
        Date nextDate = Date.valueOf(endStartDate);

        if (nextDate.after(Date.valueOf(maxDate))) {
            // A refused step only shows a toast: no loading dialog appears and manualRefresh is
            // left unchanged.
            ToastUtil.showShortToast(mContext, "不能选择未来时间");
        } else {
            showLoading();
            manualRefresh = true;
            loadMonthData(nextStartDate, endStartDate, 0);
        }
    }

    /**
     * 更新直方图.
     */
    private void updateHistograms() {
        // Draws both charts with axis labels but null data, so the chart frames appear before the
        // first response arrives.
        String[] xScale = buildAxisLabels(startDate, endDate);

        // y轴刻度
        String[] scoreHistogramLevel = {"100", "75", "50", "25"};
        scoreHistogram.setDataWithMonth("睡眠得分", 2, xScale, scoreHistogramLevel, null, startDate);

        String[] sleepLengthHistogramLevel = {"16", "12", "8", "4"};
        sleepLengthHistogram.setDataWithMonth("睡眠时长", 2, xScale, sleepLengthHistogramLevel, null, startDate);
    }

    /**
     * 显示月数据.
     */
    private void showMonthData(WeekMonthDataModel weekMonthsDataEntity) {
        // Set to true when any of the five physiological values is present. If it stays false, all
        // five rows show "--" placeholders.
        boolean isHaveBio = false;
        //设置日期
        WeekMonthDataModel.DataDate dataDate = weekMonthsDataEntity.getDate();
        // The response's dates replace the fields, so the title and later navigation follow what
        // the server returned rather than what was requested.
        if (null != dataDate) {
            startDate = dataDate.startDate;
            endDate = dataDate.endDate;
            monthDateText.setText(formatMonthTitle(startDate));
        }

        //各数据总计
        WeekMonthDataModel.MonthTotal monthTotal = weekMonthsDataEntity.getMonthTotal();
        if (null != monthTotal) {
            // Each total falls back to "--" when empty. A null monthTotal leaves all three texts
            // as they were.
            if (!TextUtils.isEmpty(monthTotal.monthRecord)) {
                dataCountText.setText(monthTotal.monthRecord);
            } else {
                dataCountText.setText("--");
            }
            if (!TextUtils.isEmpty(monthTotal.avgScore)) {
                averageScoreText.setText(monthTotal.avgScore);
            } else {
                averageScoreText.setText("--");
            }
            if (!TextUtils.isEmpty(monthTotal.avgSleepDuration)) {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                // The value must be a whole number of minutes, or parseInt throws
                // NumberFormatException. Example: "455" gives 455/60 = 7.583…, which the
                // one-decimal HALF_UP format shows as "7.6"; "450" gives "7.5".
                float totalDuration = Integer.parseInt(monthTotal.avgSleepDuration) / 60f;
                averageHoursText.setText(decimalFormat.format(totalDuration));
            } else {
                averageHoursText.setText("--");
            }

        }
        // Labels are rebuilt after the dates may have changed above. For example, an endDate
        // ending in "-30" yields 1, 10, 20 and 30.
        String[] xScale = buildAxisLabels(startDate, endDate);

        List<WeekMonthDataModel.WeekMonthSleep> weekMonthSleepList = weekMonthsDataEntity.getWeekMonthSleepList();
        if (weekMonthSleepList != null && weekMonthSleepList.size() > 0) {
            // y轴刻度
            // 百分制
            String[] scoreHistogramLevel = {"100", "75", "50", "25"};

            final List<SleepChartModel> data = new ArrayList<SleepChartModel>();
            for (WeekMonthDataModel.WeekMonthSleep weekSleep : weekMonthSleepList) {
                // Each entry becomes a SleepChartModel of its dataTime and sleepScore, kept in the
                // order the server sent.
                data.add(new SleepChartModel(weekSleep.dataTime, weekSleep.sleepScore));
            }
            scoreHistogram.setDataWithMonth("睡眠得分", 2, xScale, scoreHistogramLevel, data, startDate);
        } else {
            scoreHistogram.setDataWithMonth("睡眠得分", 2, xScale, new String[]{"100", "75", "50", "25"},
                    null, startDate);
            // Only an empty score list triggers the no-data toast. An empty duration list below
            // clears its chart without a toast.
            if (manualRefresh) {
                ToastUtil.showToast(mContext, "无数据");
            }
        }

        List<WeekMonthDataModel.AsleepDuration> asleepDurationList = weekMonthsDataEntity.getAsleepDurationList();
        if (asleepDurationList != null && asleepDurationList.size() > 0) {
            // y轴刻度
            String[] sleepLengthHistogramLevel = {"16", "12", "8", "4"};

            final List<SleepChartModel> data = new ArrayList<SleepChartModel>();
            for (WeekMonthDataModel.AsleepDuration asleepDuration : asleepDurationList) {
                data.add(new SleepChartModel(asleepDuration.dataTime, asleepDuration.asleepDuration));
            }
            sleepLengthHistogram.setDataWithMonth("睡眠时长", 2, xScale, sleepLengthHistogramLevel, data, startDate);
        } else {
            sleepLengthHistogram.setDataWithMonth("睡眠时长", 2, xScale, new String[]{"16", "12", "8", "4"},
                    null, startDate);
        }

        //各生理数据
        WeekMonthDataModel.WeekMonthTotal weekMonthTotal = weekMonthsDataEntity.getWeekMonthTotal();
        // Each non-empty value is shown with its unit and its row made visible; an empty value
        // hides its row.
        if (null != weekMonthTotal) {
            if (!TextUtils.isEmpty(weekMonthTotal.avgHeartRate)) {
                heartRateText.setText(weekMonthTotal.avgHeartRate + "次/分钟");
                heartRateLayout.setVisibility(View.VISIBLE);
                isHaveBio = true;
            } else {
                heartRateLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(weekMonthTotal.avgBreathRate)) {
                breathRateText.setText(weekMonthTotal.avgBreathRate + "次/分钟");
                breathRateLayout.setVisibility(View.VISIBLE);
                isHaveBio = true;
            } else {
                breathRateLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(weekMonthTotal.avgSnoreTimes)) {
                snoreText.setText(weekMonthTotal.avgSnoreTimes + "次");
                snoreLayout.setVisibility(View.VISIBLE);
                isHaveBio = true;
            } else {
                snoreLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(weekMonthTotal.coughTimes)) {
                coughText.setText(weekMonthTotal.coughTimes + "次");
                coughLayout.setVisibility(View.VISIBLE);
                isHaveBio = true;
            } else {
                coughLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(weekMonthTotal.apneaTimes)) {
                apneaText.setText(weekMonthTotal.apneaTimes + "次");
                apneaLayout.setVisibility(View.VISIBLE);
                isHaveBio = true;
            } else {
                apneaLayout.setVisibility(View.GONE);
            }
        }

        // Reached when weekMonthTotal is null or all five values are empty. Every row is then
        // shown with "--" instead of being hidden, so the section stays on screen.
        if (isHaveBio == false) {
            heartRateText.setText("--次/分钟");
            heartRateLayout.setVisibility(View.VISIBLE);
            breathRateText.setText("--次/分钟");
            breathRateLayout.setVisibility(View.VISIBLE);
            snoreText.setText("--次");
            snoreLayout.setVisibility(View.VISIBLE);
            coughText.setText("--次");
            coughLayout.setVisibility(View.VISIBLE);
            apneaText.setText("--次");
            apneaLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 生成月数据的横坐标字符串.<br>
     * 返回1、10、20及结束日期当天的横坐标
     * */
    private String[] buildAxisLabels(String startDate, String endDate) {
        // Requires endDate in yyyy-MM-dd form. Characters 8–9 are the day of the month, which
        // becomes the last label after the fixed 1, 10 and 20.
        String day = endDate.substring(8, 10);
        String[] xScale = {"1", "10", "20", day};

        return xScale;
    }
    
    /**
     * 格式化分钟数据.
     */
    private String formatMinutes(String duration) {
        String minutesString = "--";
        if (duration == null) {
            return minutesString;
        }
        // Splits minutes into hours and a remainder: "125" gives 2 and 5, shown as "2h 5min",
        // while "45" gives "45min". A null input gives "--", and a non-numeric string throws
        // NumberFormatException.
        int hourPart = Integer.valueOf(duration) / 60;
        int minutePart = Integer.valueOf(duration) % 60;

        if (hourPart == 0) {
            minutesString = minutePart + "min";
        } else {
            minutesString = hourPart + "h " + minutePart + "min";
        }

        return minutesString;
    }

    /**
     * 获取昨天日期.
     */
    private String yesterdayDate() {
        // Calendar.add moves back one day across month and year boundaries. The result is
        // formatted in the default time zone as yyyy-MM-dd, the form that the date parsing above
        // expects.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }


    /**
     * 分享滚动视图中的内容.
     */
    public void bindPresenter() {
        // Passes the scroll view inside the pull-to-refresh layout to ShareManager. mContext must
        // be an Activity for the cast to succeed.
        new ShareManager((Activity)mContext).Share(this.refreshLayout.getRefreshableView());
    }

}
