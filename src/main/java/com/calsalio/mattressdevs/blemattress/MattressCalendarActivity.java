/*
 * Shows a popup calendar for one device that marks the days of the displayed month that have data,
 * and returns the day the user taps. On create it reads deviceId, url and a yyyy-MM-dd "time" from
 * the intent, sets up the calendar on that date and requests that month's day list. Each month
 * switch first paints days from a per-device, per-month cache, then requests fresh data. Responses
 * for the month still on screen replace dayValues, refresh the cache and redraw the marks. A tap
 * returns the date and closes the window.
 */
package com.calsalio.mattressdevs.blemattress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.api.MattressApi;
import com.calsalio.mattressdevs.model.MattressHaveDataModel;
import com.calsalio.mattressdevs.weiget.CalendarView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MattressCalendarActivity extends Activity
        implements View.OnClickListener {

    private CalendarView calendarView;
    private RelativeLayout nextButton;
    private RelativeLayout prevButton;
    private String selectedDate;
    private SimpleDateFormat dateFormat;
    private TextView monthText;
    /**
     * Day-of-month numbers to mark; starts empty so the calendar draws with no marks until cache
     * or network data arrives.
     */
    private int[] dayValues = new int[0];
    private String url = "";
    private String deviceId;
    /**
     * Reset on each month switch and set once a response for the displayed month is applied.
     */
    private boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_mattress_calendar);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        prevButton = (RelativeLayout) findViewById(R.id.calendar_to_left_iv);
        nextButton = (RelativeLayout) findViewById(R.id.calendar_to_right_iv);
        monthText = (TextView) findViewById(R.id.calendar_month_tv);
        calendarView = (CalendarView) findViewById(R.id.canlendar_view);
        deviceId = getIntent().getStringExtra("deviceId");
        url = getIntent().getStringExtra("url");
        try {
            calendarView.init(dateFormat.parse(getIntent().getStringExtra("time")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.setValues(dayValues);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        String time = getIntent().getStringExtra("time");
        // Label is the yyyy-MM prefix of "time", the same field layout that onListLoaded compares
        // against.
        monthText.setText(time.split("-")[0] + "-" + time.split("-")[1]);
        fetchMonthData(time, deviceId);

        calendarView.setOnItemClickListener(new CalendarView.OnDateSelectListener() {
            @Override
            public void onDateSelect(Date startDay, Date endDay, Date activeDay) {
                Intent intent = new Intent();
                intent.putExtra("date", dateFormat.format(activeDay));
                // The caller receives result code 1 with the tapped day under "date" in yyyy-MM-dd
                // form.
                setResult(1, intent);
                finish();
            }
        });


        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        final View dv = w.getDecorView();
        // Clearing the decor padding lets the content span the full computed width instead of
        // keeping the theme's inset.
        dv.setPadding(0, 0, 0, 0);

        // 设置宽度为屏幕宽度的 8/9
        lp.width = ScreenUtils.getScreenWidth(this) * 8 / 9;
        w.setAttributes(lp);
        w.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.calendar_to_left_iv) {
            dataLoaded = false;
            // The returned yyyy-MM string serves as label, cache lookup and, with "-01" appended,
            // a yyyy-MM-dd request date whose second field is the month.
            String month = calendarView.showPrevMonth();
            monthText.setText(month);
            // Cached marks show immediately; if nothing is cached, the previous month's marks stay
            // until the response replaces them.
            loadCachedDays(month);
            fetchMonthData(month + "-01", deviceId);
        } else if (v.getId() == R.id.calendar_to_right_iv) {
            dataLoaded = false;
            String month = calendarView.showNextMonth();
            monthText.setText(month);
            loadCachedDays(month);
            fetchMonthData(month + "-01", deviceId);
        }
    }

    public void loadCachedDays(String month) {
        // The key is deviceId followed by year and month digits with no separator, matching the
        // key written after a successful fetch.
        List<MattressHaveDataModel> list = (List<MattressHaveDataModel>) ACache.get(BaseCore.helper().appContext()).getAsObject(deviceId + month.split("-")[0] + month.split("-")[1]);
        if (list != null) {
            dayValues = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                String s = list.get(i).getDataTime().trim();
                // The day is the third dash-separated field of dataTime, so a value ending in
                // "-07" marks day 7.
                int deiy = Integer.parseInt(s.split("-")[2]);
                dayValues[i] = deiy;
            }
            calendarView.setValues(dayValues);
        }
    }


    private void fetchMonthData(final String month, String deviceId) {
        MattressApi.getHaveDataList(new BaseSubscriber(MattressCalendarActivity.this) {
            @Override
            public void success(Object response) {
                List<MattressHaveDataModel> list = (List<MattressHaveDataModel>) response;
                onListLoaded(list);
            }

            @Override
            public void failure(Throwable t) {

            }

            public void onListLoaded(List<MattressHaveDataModel> list) {
                // 忽略已切换到其他月份后返回的结果
                if(!monthText.getText().toString().trim().split("-")[1].equals(month.split("-")[1])){
                    return;
                }
                dataLoaded = true;
                if (list != null) {
                    dayValues = new int[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        String s = list.get(i).getDataTime().trim();
                        int deiy = Integer.parseInt(s.split("-")[2]);
                        dayValues[i] = deiy;
                    }
                    // Only non-null lists are cached, so a null reply leaves any older cached list
                    // in place for later visits.
                    ACache.get(BaseCore.helper().appContext()).put(MattressCalendarActivity.this.deviceId + month.split("-")[0] + month.split("-")[1], (Serializable) list);
                } else {
                    dayValues = new int[0];
                }
                // When the list is null, no days are marked for this month.
                calendarView.setValues(dayValues);

            }
        }, deviceId, month, url);

    }
}
