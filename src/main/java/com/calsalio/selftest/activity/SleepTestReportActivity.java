/*
 * Shows a sleep self-test report: a level label, a five-axis radar graph of scores, and a list of
 * five titled tips with a marker drawn beside each title. initParams styles the title bar,
 * attaches the list adapter and a layout listener, and then picks where the report comes from: an
 * intent extra, a server fetch for logged-in users, or the latest local report. Each source ends
 * in showReport, which fills the shared items list and the radar values. Both the redo button and
 * the clickable end of the retest tip reopen SleepTestActivity and close this screen.
 */
package com.calsalio.selftest.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrivia.library.basecore.base.BaseActivity;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.selftest.R;
import com.calsalio.selftest.api.SleepTestApi;
import com.calsalio.selftest.chat.ViewHolderAdapter;
import com.calsalio.selftest.model.SleepTestReportModel;
import com.calsalio.selftest.widget.DecorateView;
import com.calsalio.selftest.widget.ListViewForScrollView;
import com.calsalio.selftest.widget.RadarGraph;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc 睡眠测试报告
 */
public class SleepTestReportActivity extends BaseActivity {

    private TextView levelText;
    private ListViewForScrollView desList;
    private Button redoButton;
    private RadarGraph radarGraph;
    private DecorateView decorateView;
    private TextView tipsText;
    private TextView redoText;
    private ScrollView scrollView;

    /**
     * Report being shown; it is set by whichever source initParams chooses and is read only by
     * showReport.
     */
    SleepTestReportModel report;
    ViewHolderAdapter<ReportItem> adapter;
    /**
     * Backing list owned by the adapter; showReport clears and refills this same instance so the
     * adapter sees the change without being rebuilt.
     */
    List<ReportItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_test_report_new;
    }

    @Override
    protected void attachWidget() {
        levelText = (TextView) findViewById(R.id.txt_level);
        desList = (ListViewForScrollView) findViewById(R.id.lv_des);
        redoButton = (Button) findViewById(R.id.btn_redo);
        radarGraph = (RadarGraph) findViewById(R.id.radar_view);
        decorateView = (DecorateView) findViewById(R.id.decorate);
        tipsText = (TextView) findViewById(R.id.tv_sleep_tips);
        redoText = (TextView) findViewById(R.id.tv_redo);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        redoButton.setOnClickListener(this);
    }

    @Override
    public void initParams() {
        scrollView.smoothScrollTo(0, 0);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.home_title));
        mCustomTitle.getTitleTv().setTextColor(getResources().getColor(R.color.color_333333));
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.setTilte("睡眠自测报告", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "selfTestReturn");

            }
        });

        // The adapter is attached before any report is loaded, so showReport can call
        // notifyDataSetChanged even when the report arrives at once from the intent.
        adapter = new ViewHolderAdapter<ReportItem>(mContext, items, R.layout.item_report_des) {

            @Override
            public void convert(ViewHolder holder, ReportItem item, int position) {
                holder.setText(R.id.txt_title, item.getTitle());
                holder.setText(R.id.txt_des, item.getDescription());

            }
        };
        desList.setAdapter(adapter);

        // Collect the vertical centre of each item title so the decorate view can draw its markers
        desList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass, because the listener is never removed, so markers are
                // recomputed whenever rows are laid out again; with no children yet nothing is
                // sent.
                int size = desList.getChildCount();
                if (size > 0) {
                    List<Point> points = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        View view = desList.getChildAt(i);
                        TextView textView = (TextView) view.findViewById(R.id.txt_title);
                        // Coordinates are relative to the list: a row at top 200 with its title at
                        // top 16 and height 40 gives centre 200 + 16 + 20 = 236.
                        int top = view.getTop() + textView.getTop();
                        int centerY = top + (textView.getHeight() / 2);
                        points.add(new Point(0, centerY));

                        if (i == size - 1) {
                            // The bottom of the last child row tells the decorate view where its
                            // drawing ends.
                            decorateView.setEndDy(view.getBottom());
                        }
                    }
                    decorateView.setData(points);
                }

            }
        });

        // No extras means the screen was opened directly, so a logged-in user gets the server
        // report and anyone else gets the latest local one; with extras, the report passed in
        // under "reqReportParam" is shown.
        if (getIntent().getExtras() == null) {
            if (com.calsalio.hetloginbizsdk.login.LoginModelImpl.isLoggedIn()) {
                loadLatestReport();
            } else {
                report = SleepTestApi.getLatestReport();
                if (report != null) {
                    showReport();
                }
            }
        } else {//跳转回来的参数
            report = (SleepTestReportModel) getIntent().getExtras().get("reqReportParam");
            if (report != null) {
                showReport();
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_redo) {
            MobclickAgent.onEvent(mContext, "selfTestRetest");

            Intent intent = new Intent(mContext, SleepTestActivity.class);
            // CLEAR_TOP removes any activities above an existing SleepTestActivity in the task,
            // and finishing this screen keeps the old report out of the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
            this.finish();

        }
    }

    private void loadLatestReport() {
        // The request is asynchronous; the screen stays empty until success delivers a report, and
        // failure only shows a toast.
        SleepTestApi.getReport(new BaseSubscriber<SleepTestReportModel>(mContext) {
            @Override
            public void success(SleepTestReportModel reportModel) {
                onReportLoaded(reportModel);
            }

            // A null model leaves the report and the views unchanged.
            public void onReportLoaded(SleepTestReportModel model) {
                report = model;
                if (report != null) {
                    showReport();
                }
            }

            @Override
            public void failure(Throwable throwable) {
                ToastUtil.showShortToast(SleepTestReportActivity.this.mContext, "获取最近一次测试数据失败！");
            }
        });

    }

    private void showReport() {
        if (report != null) {
            levelText.setText(report.getLevelName());
            // The radar order is body, other, environment, habit, mood, which differs from the
            // order of the tip list built by ReportItem.buildItems.
            float[] values = new float[5];
            try {
                // Scores arrive as strings and are scaled by ten, so body "80" becomes 800.0.
                values[0] = Float.parseFloat(report.getBody()) * 10;
                values[1] = Float.parseFloat(report.getOther()) * 10;
                values[2] = Float.parseFloat(report.getEnv()) * 10;
                values[3] = Float.parseFloat(report.getHabit()) * 10;
                values[4] = Float.parseFloat(report.getMood()) * 10;
                tipsText.setText(getString(R.string.cs_test_tip));
                setupRetestLink();
            } catch (NumberFormatException e) {
                for (int i = 0; i < values.length; i++) {
                    values[i] = 10;
                }
            }
            radarGraph.setValues(values);
            radarGraph.invalidate();
            // The list always gets five rows, whichever path the scores took.
            items.clear();
            items.addAll(ReportItem.buildItems(report));
            adapter.notifyDataSetChanged();

        }
    }

    private void setupRetestLink() {
        // The span covers indices length-6 to length, so a 20-character tip makes characters 14 to
        // 19 clickable; the string needs at least six characters.
        SpannableString reTest = new SpannableString(getString(R.string.cs_re_test_tip));
        // The last six characters of the tip act as the retest link
        reTest.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_ad52eb));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                MobclickAgent.onEvent(mContext, "selfTestRetest");

                Intent intent = new Intent(mContext, SleepTestActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                SleepTestReportActivity.this.finish();

            }
        }, reTest.length() - 6, reTest.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The transparent highlight hides the press background on the link, and LinkMovementMethod
        // is what lets the ClickableSpan receive taps.
        redoText.setHighlightColor(Color.TRANSPARENT);
        redoText.append(reTest);
        redoText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds a fixed report with the "重" level, string scores such as body "80" and mood "30", and
     * one tip per category; showReport would draw these scores as 800 and 300.
     */
    public static SleepTestReportModel sampleReport() {
        SleepTestReportModel report = new SleepTestReportModel();
        report.setLevelName("重");
        report.setBody("80");
        report.setMood("30");
        report.setHabit("20");
        report.setEnv("50");
        report.setOther("20");
        report.setBodyTips("清晨进行半小时的慢跑运动，每周至少有3个小时的运动时间");
        report.setMoodTips("良好的心态是健康的保证");
        report.setHabitTips("早睡早起的习惯应继续保持");
        report.setEnvTips("舒适性好的床垫应能给睡眠中的人体提供良好的支撑");
        report.setOtherTips("远离咖啡因、酒精和尼古丁");
        return report;
    }

    /**
     * One row of the tip list: a fixed category title paired with that category's tip text from
     * the report.
     */
    static class ReportItem {
        String title;
        String description;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public ReportItem(String title, String description) {
            this.title = title;
            this.description = description;
        }

        /**
         * Always returns five items in the order body, mood, habit, environment, other; a null tip
         * from the report is passed through as a null description.
         */
        public static List<ReportItem> buildItems(SleepTestReportModel report) {
            List<ReportItem> items = new ArrayList<>();
            items.add(new ReportItem("身体", report.getBodyTips()));
            items.add(new ReportItem("情绪", report.getMoodTips()));
            items.add(new ReportItem("习惯", report.getHabitTips()));
            items.add(new ReportItem("环境", report.getEnvTips()));
            items.add(new ReportItem("其他", report.getOtherTips()));
            return items;
        }
    }

}
