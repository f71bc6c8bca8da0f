/*
 * Shows a weekly sleep report: it works out the period that contains yesterday, requests that
 * period's summary through SummaryApi, and fills text fields, two seven-day histograms and five
 * health rows from the reply. The fields startDate, endDate and latestEndDate are shared state.
 * initFragmentParams seeds them, bindWeekData replaces the period with the dates the server
 * returns, and the back and next arrows step from the current startDate. latestEndDate limits how
 * far forward the user can step. Pull-to-refresh reloads the current period, and both the success
 * and failure callbacks close the loading dialog and the refresh indicator.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekReportFragment extends LoadingFragment {

    private PullToRefreshScrollView refreshScrollView;

    private TextView dateText;
    private ImageView backIcon, nextIcon;
    private TextView dataCountText, averageScoreText, averageHoursText;
    private SleepDataHistogram scoreHistogram;
    private SleepDataHistogram sleepLengthHistogram;

    private RelativeLayout heartRateLayout, breathRateLayout, snoreTimesLayout, coughTimesLayout, apneaTimesLayout;
    private TextView heartRateText, breathRateText, snoreTimesText, coughTimesText, apneaTimesText;

    /**
     * Period bounds are "yyyy-MM-dd" strings, the layout that SimpleDateFormat, Date.valueOf and
     * the fixed substring offsets below all assume; userId carries whatever getRelateDeviceIds
     * returns and is sent with every request.
     */
    private String startDate, endDate, userId;

    /**
     * Passed unchanged to every ReportDateModel call, so it alone decides how a period is computed
     * and stepped.
     */
    private int reportType = 11;
    /**
     * Stays false for the first automatic load, so opening the screen on an empty week shows no
     * "no data" toast; refresh and arrow navigation set it to true.
     */
    private boolean showEmptyToast = false;

    /**
     * Overwritten in initFragmentParams with the end of the period containing yesterday;
     * goNextWeek refuses any period whose end date falls after it.
     */
    private String latestEndDate = "2020-01-01";

    @Override
    protected int getLayoutId() {
        return R.layout.week_data_fragment;
    }

    @Override
    protected void initFragmentView(View view) {
        initViews(view);
        setListeners();
    }

    private void initViews(View view) {
        initPullDown(view);
        dateText = (TextView) view.findViewById(R.id.week_date);
        backIcon = (ImageView) view.findViewById(R.id.icon_back);
        nextIcon = (ImageView) view.findViewById(R.id.icon_next);
        dataCountText = (TextView) view.findViewById(R.id.data_count);
        averageScoreText = (TextView) view.findViewById(R.id.average_score);
        averageHoursText = (TextView) view.findViewById(R.id.average_hours);
        scoreHistogram = (SleepDataHistogram) view.findViewById(R.id.score_histogram);
        sleepLengthHistogram = (SleepDataHistogram) view.findViewById(R.id.sleep_length_histogram);

        heartRateLayout = (RelativeLayout) view.findViewById(R.id.rly_heart_rate);
        breathRateLayout = (RelativeLayout) view.findViewById(R.id.rly_breath_rate);
        snoreTimesLayout = (RelativeLayout) view.findViewById(R.id.rly_snore_times);
        coughTimesLayout = (RelativeLayout) view.findViewById(R.id.rly_cough_times);
        apneaTimesLayout = (RelativeLayout) view.findViewById(R.id.rly_apnea_times);
        heartRateText = (TextView) view.findViewById(R.id.tv_heart_rate);
        breathRateText = (TextView) view.findViewById(R.id.tv_breath_rate);
        snoreTimesText = (TextView) view.findViewById(R.id.tv_snore_times);
        coughTimesText = (TextView) view.findViewById(R.id.tv_cough_times);
        apneaTimesText = (TextView) view.findViewById(R.id.tv_apnea_times);
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both arrows step from the startDate field, which bindWeekData updates only after a reply
        // arrives, so each tap moves one period from the last period shown.
        switch (v.getId()) {
            case R.id.icon_back:
                goBackWeek(startDate);
                break;
            case R.id.icon_next:
                goNextWeek(startDate);
                break;
        }
    }

    @Override
    protected void initFragmentParams() {
        // The cast assumes the host activity is a SleepDataActivity; any other host throws
        // ClassCastException here.
        userId = ((SleepDataActivity) mContext).getRelateDeviceIds();

        // Anchoring on yesterday rather than today makes the first period the one that holds the
        // most recent night.
        ReportDateModel reportDateModel = ReportDateModel.getReportDateModel(
                reportType, yesterdayDate());
        startDate = reportDateModel.getStartDateString();
        endDate = reportDateModel.getEndDateString();
        latestEndDate = endDate;

        // Uses dateText and the histograms, so initViews must already have run; initHistogram
        // draws empty axes until the reply is bound.
        dateText.setText(getDateFormat(startDate, endDate));
        initHistogram();
        loadWeekData(startDate, endDate, 0);
    }


    /**
     * 初始化PullDown
     */
    private void initPullDown(View view) {
        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // When the network is down, the spinner is stopped at once, so the pull indicator
                // is not left open with no request in flight.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    showEmptyToast = true;
                    loadWeekData(startDate, endDate, 0);
                } else {
                    refreshScrollView.onRefreshComplete();
                    ToastUtil.showShortToast(mContext, "网络不可用，请检查网络");
                }
            }
        });
    }

    private void loadWeekData(String startDate, String endDate, int serialNo) {
        // The success branch casts the payload to WeekMonthDataModel; a null model only stops the
        // indicators and leaves the old data on screen.
        SummaryApi.getWeekMonthData(new BaseSubscriber(getActivity()) {

            @Override
            public void success(Object o) {
                handleWeekData((WeekMonthDataModel) o);
            }

            public void handleWeekData(WeekMonthDataModel reportDetailModel) {
                dismissLoadingDialog();
                refreshScrollView.onRefreshComplete();
                if (reportDetailModel != null) {
                    bindWeekData(reportDetailModel);
                }
            }

            @Override
            public void failure(Throwable error) {
                dismissLoadingDialog();
                refreshScrollView.onRefreshComplete();
                ToastUtil.showShortToast(mContext, "获取数据失败");
            }
        }, userId, startDate, endDate, "1", "" + serialNo);
    }


    private void goBackWeek(String startDate) {
        showLoading();
        showEmptyToast = true;
        // The new period's bounds go only into the request; the fields change when bindWeekData
        // reads the returned date.
        String lastStartDate = ReportDateModel.lastDate(reportType, startDate);
        String lastEndDate = ReportDateModel.getReportDateModel(
                reportType, lastStartDate).getEndDateString();
        loadWeekData(lastStartDate, lastEndDate, 0);
    }

    private void goNextWeek(String startDate) {
        String nextStartDate = ReportDateModel.nextDate(reportType, startDate);
        String nextEndDate = ReportDateModel.getReportDateModel(
                reportType, nextStartDate).getEndDateString();
        // Date.valueOf parses the "yyyy-MM-dd" strings, so a next period that ends after
        // latestEndDate is blocked with a toast, and no loading dialog or request is started.
        if (Date.valueOf(nextEndDate).after(Date.valueOf(latestEndDate))) {
            ToastUtil.showShortToast(mContext, "不能选择未来时间");
        } else {
            showLoading();
            showEmptyToast = true;
            loadWeekData(nextStartDate, nextEndDate, 0);
        }
    }

    private void initHistogram() {
        String[] bottomIndexes = getBottomIndexes(startDate);
        // Axis labels from top to bottom: scores 100 to 25 for the first chart, hours 16 to 4 for
        // the second. The same arrays are reused in bindWeekData.
        String[] topIndexes1 = {"100", "75", "50", "25"};
        scoreHistogram.setData("睡眠得分", 1, bottomIndexes, topIndexes1, null);

        String[] topIndexes2 = {"16", "12", "8", "4"};
        sleepLengthHistogram.setData("睡眠时长", 1, bottomIndexes, topIndexes2, null);
    }

    private void bindWeekData(WeekMonthDataModel weekMonthDataModel) {
        boolean isSleepScoreExist = false;
        //时间
        WeekMonthDataModel.DataDate dataDate = weekMonthDataModel.getDate();
        if (null != dataDate) {
            startDate = dataDate.startDate;
            endDate = dataDate.endDate;
            dateText.setText(getDateFormat(startDate, endDate));
        }
        //监测次数，平均得分，平均时长
        WeekMonthDataModel.MonthTotal monthTotal = weekMonthDataModel.getMonthTotal();
        if (null != monthTotal) {
            if (!TextUtils.isEmpty(monthTotal.monthRecord))
                dataCountText.setText(monthTotal.monthRecord);
            else
                dataCountText.setText("--");
            if (!TextUtils.isEmpty(monthTotal.avgScore))
                averageScoreText.setText(monthTotal.avgScore);
            else
                averageScoreText.setText("--");
            if (!TextUtils.isEmpty(monthTotal.avgSleepDuration)) {
                DecimalFormat df = new DecimalFormat("0.0");
                df.setRoundingMode(RoundingMode.HALF_UP);
                // avgSleepDuration is taken as whole minutes and converted to hours with half-up
                // rounding to one decimal, e.g. "455" gives 7.583 and shows "7.6". A non-integer
                // string throws NumberFormatException.
                float durationFloat = Integer.parseInt(monthTotal.avgSleepDuration) / 60f;
                averageHoursText.setText(df.format(durationFloat));
            } else
                averageHoursText.setText("--");
        }
        //睡眠得分
        String[] bottomIndexes = getBottomIndexes(startDate);
        List<WeekMonthDataModel.WeekMonthSleep> weekMonthSleepList = weekMonthDataModel
                .getWeekMonthSleepList();
        // An empty or missing list clears the chart by passing null, and it is the only case that
        // can raise the "no data" toast.
        if (null != weekMonthSleepList && weekMonthSleepList.size() > 0) {
            String[] topIndexes = {"100", "75", "50", "25"};
            List<SleepChartModel> scoreEntityList = new ArrayList<>();
            for (WeekMonthDataModel.WeekMonthSleep obj : weekMonthSleepList) {
                scoreEntityList.add(new SleepChartModel(obj.dataTime, obj
                        .sleepScore));
            }
            scoreHistogram.setData("睡眠得分", 1, bottomIndexes, topIndexes, scoreEntityList);
        } else {
            String[] topIndexes = {"100", "75", "50", "25"};
            scoreHistogram.setData("睡眠得分", 1, bottomIndexes, topIndexes, null);
            if (showEmptyToast) {
                ToastUtil.showToast(mContext, "无数据");
            }
        }

        //睡眠时长
        List<WeekMonthDataModel.AsleepDuration> asleepDurationList = weekMonthDataModel
                .getAsleepDurationList();
        // Duration points are passed as delivered in asleepDuration; no unit conversion is applied
        // here, unlike the average above.
        if (null != asleepDurationList && asleepDurationList.size() > 0) {
            String[] topIndexes = {"16", "12", "8", "4"};
            List<SleepChartModel> durationEntityList = new ArrayList<>();
            for (WeekMonthDataModel.AsleepDuration obj : asleepDurationList) {
                durationEntityList.add(new SleepChartModel(obj.dataTime,
                        obj.asleepDuration));
            }
            sleepLengthHistogram.setData("睡眠时长", 1, bottomIndexes, topIndexes, durationEntityList);
        } else {
            String[] topIndexes = {"16", "12", "8", "4"};
            sleepLengthHistogram.setData("睡眠时长", 1, bottomIndexes, topIndexes, null);
        }

        //健康数据
        WeekMonthDataModel.WeekMonthTotal weekMonthTotal = weekMonthDataModel.getWeekMonthTotal();
        // Each health row is shown only when its value is non-empty, and isSleepScoreExist records
        // whether any row was filled.
        if (null != weekMonthTotal) {
            if (!TextUtils.isEmpty(weekMonthTotal.avgHeartRate)) {
                heartRateText.setText(weekMonthTotal.avgHeartRate + "次/分钟");
                heartRateLayout.setVisibility(View.VISIBLE);
                isSleepScoreExist = true;
            } else {
                heartRateLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(weekMonthTotal.avgBreathRate)) {
                breathRateText.setText(weekMonthTotal.avgBreathRate + "次/分钟");
                breathRateLayout.setVisibility(View.VISIBLE);
                isSleepScoreExist = true;
            } else {
                breathRateLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(weekMonthTotal.avgSnoreTimes)) {
                snoreTimesText.setText(weekMonthTotal.avgSnoreTimes + "次");
                snoreTimesLayout.setVisibility(View.VISIBLE);
                isSleepScoreExist = true;
            } else {
                snoreTimesLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(weekMonthTotal.coughTimes)) {
                coughTimesText.setText(weekMonthTotal.coughTimes + "次");
                coughTimesLayout.setVisibility(View.VISIBLE);
                isSleepScoreExist = true;
            } else {
                coughTimesLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(weekMonthTotal.apneaTimes)) {
                apneaTimesText.setText(weekMonthTotal.apneaTimes + "次");
                apneaTimesLayout.setVisibility(View.VISIBLE);
                isSleepScoreExist = true;
            } else {
                apneaTimesLayout.setVisibility(View.GONE);
            }
        }
        // When weekMonthTotal is null or all five values are empty, every row is shown with "--"
        // placeholders instead of the whole section being hidden.
        if (!isSleepScoreExist) {
            heartRateText.setText("--次/分钟");
            heartRateLayout.setVisibility(View.VISIBLE);
            breathRateText.setText("--次/分钟");
            breathRateLayout.setVisibility(View.VISIBLE);
            snoreTimesText.setText("--次");
            snoreTimesLayout.setVisibility(View.VISIBLE);
            coughTimesText.setText("--次");
            coughTimesLayout.setVisibility(View.VISIBLE);
            apneaTimesText.setText("--次");
            apneaTimesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds seven day-of-month labels by taking characters from index 8 onward of each successive
     * date; a start on the 29th of a 31-day month gives 29, 30, 31, 01, 02, 03, 04, because
     * nextDay rolls over the month.
     */
    private String[] getBottomIndexes(String date) {
        String[] indexes = new String[7];
        indexes[0] = date.substring(8);
        String curDate = nextDay(date);
        int i = 1;
        while (i < 7) {
            indexes[i] = curDate.substring(8);
            curDate = nextDay(curDate);
            i++;
        }
        return indexes;
    }

    /**
     * Uses Calendar arithmetic so month and year boundaries roll over; the input must be in
     * "yyyy-MM-dd" form.
     */
    private String nextDay(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        java.util.Date distDate = null;
        try {
            distDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(distDate);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return sdf.format(calendar.getTime());
    }

    /**
     * Splits a minute count into hours and minutes, e.g. "135" gives "2h 15min" and "45" gives
     * "45min"; a null input yields "--".
     */
    private String formatMinutes(String time) {
        String result = "";
        if (time == null)
            return "--";

        int hour = Integer.valueOf(time) / 60;
        int minute = Integer.valueOf(time) % 60;
        result = (hour == 0) ? minute + "min" : hour + "h" + " " + minute + "min";
        return result;
    }

    /**
     * Reads month and day from fixed offsets of "yyyy-MM-dd" strings to produce a "MM/dd - MM/dd"
     * header.
     */
    private String getDateFormat(String startDate, String endDate) {
        StringBuilder sb = new StringBuilder();
        sb.append(startDate.substring(5, 7)).append('/').append(startDate.substring(8))
                .append(" - ").append(endDate.substring(5, 7)).append('/').append(endDate.substring(8));
        return sb.toString();
    }

    private String yesterdayDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        return dft.format(cal.getTime());
    }

    /**
     * Passes the scroll view's inner content view to ShareManager, so the share covers the whole
     * report and not only the part on screen.
     */
    public void shareReport() {
        final ShareManager mShare = new ShareManager((Activity) mContext);
        mShare.Share(refreshScrollView.getRefreshableView());
    }
}
