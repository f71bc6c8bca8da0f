/*
 * Shows a month calendar in a small centred window, marks the days for which the server reports
 * data, and hands the tapped date back to the caller. onCreate reads the "time" (yyyy-MM-dd) and
 * "deviceId" extras, opens the calendar on that date and requests that month's day list. The arrow
 * buttons move the calendar one month, rewrite the header and request the new month from its first
 * day. Each response goes through applyMonthData, which replaces markedDays only if the header
 * still shows the requested month, so a late answer for a month already left is dropped.
 */
package com.calsalio.rainbow.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.component.widget.CalendarView2;
import com.calsalio.rainbow.mode.BuckleHaveDataModel;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * 描述：日历
 * <p>
 */

public class SleepCalendarActivity extends Activity implements View.OnClickListener {

    private RelativeLayout leftArrow;
    private RelativeLayout rightArrow;
    private TextView monthText;
    private CalendarView2 calendarView;
    private SimpleDateFormat dateFormat;
    private String timeText;
    /**
     * Day-of-month numbers to mark; empty until the first matching response, and left unchanged
     * when a response list is null.
     */
    private int[] markedDays = new int[]{};
    private boolean dataLoaded = false;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window finishes the activity without setting a result.
        setFinishOnTouchOutside(true);

        setContentView(R.layout.activity_calendar2);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // 初始化控件
        leftArrow = (RelativeLayout) findViewById(R.id.calendar_to_left_iv);
        rightArrow = (RelativeLayout) findViewById(R.id.calendar_to_right_iv);
        monthText = (TextView) findViewById(R.id.calendar_month_tv);
        calendarView = (CalendarView2) findViewById(R.id.canlendar_view);

        deviceId = getIntent().getStringExtra("deviceId");

        // A ParseException leaves the calendar uninitialised and only prints the trace; the header
        // code below still splits the same extra.
        try {
            calendarView.init(dateFormat.parse(getIntent().getStringExtra("time")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.setValues(markedDays);

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        String timeStr = getIntent().getStringExtra("time");
        // Keeps the first two '-' parts, so a time of the form yyyy-MM-dd gives a yyyy-MM header;
        // applyMonthData later reads the month back out of this text.
        monthText.setText(timeStr.split("-")[0] + "-" + timeStr.split("-")[1]);

        loadMonthData(timeStr, deviceId);

        calendarView.setOnItemClickListener(new CalendarView2.OnDateSelectedListener() {
            // Only the third date is used: it is formatted as yyyy-MM-dd into the "date" extra and
            // returned with result code 1 before the activity closes.
            @Override
            public void onSelected(Date d1, Date d2, Date d3) {
                Intent intent = new Intent();
                intent.putExtra("date", dateFormat.format(d3));
                setResult(1, intent);
                finish();
            }
        });

        Window window = this.getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();


        View view = window.getDecorView();
        view.setPadding(0, 0, 0, 0);

        // Integer arithmetic: on a 1080 px wide screen the window is 1080 * 8 / 9 = 960 px wide;
        // the decor padding was cleared above so the layout fills that width.
        layoutParams.width = ScreenUtils.getScreenWidth(this) * 8 / 9;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);

    }

    /**
     * 加载某月数据
     *
     * @param dateTime
     */
    private void loadMonthData(final String dateTime, String relateDeviceIdList) {

        // Builds signed, time-stamped HTTPS parameters carrying the device ids and the requested
        // date for the post below.
        final TreeMap params = new HetParamsMerge()
                .setPath("/v4/app/sleep/hotel/customization/summary/getMonthDateList")
                .add("relateDeviceIds", relateDeviceIdList)
                .add("dataTime", dateTime)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .sign(true)
                .getParams();

        Type type = new TypeToken<List<BuckleHaveDataModel>>() {
        }.getType();

        new Api().post("/v4/app/sleep/hotel/customization/summary/getMonthDateList", params, type, new BaseSubscriber(this) {
            @Override
            public void success(Object o) {
                applyMonthData((List) o);
            }

            void applyMonthData(List<BuckleHaveDataModel> list) {

                // Compares only the month part, e.g. a header ending in "-04" accepts a response
                // for any requested date whose second part is "04".
                String nowMonth = monthText.getText().toString().trim().split("-")[1];

                String clickMonth = dateTime.split("-")[1];

                if (nowMonth.equals(clickMonth)) {
                    //点击的是当前显示的月份
                    dataLoaded = true;

                    if (list != null) {
                        // Sized to the list, so earlier marks are replaced rather than merged;
                        // each entry's third '-' part is parsed, e.g. "07" becomes 7.
                        markedDays = new int[list.size()];

                        for (int i = 0; i < (list.size()); i++) {
                            String date = list.get(i).getDataTime();
                            int dateNum = Integer.parseInt(date.trim().split("-")[2]);
                            markedDays[i] = dateNum;
                        }
                    }

                    calendarView.setValues(markedDays);
                }
            }

            // A failed request leaves the calendar's marks as they were.
            @Override
            public void failure(Throwable e) {

            }
        });

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.calendar_to_left_iv) {
            dataLoaded = false;
            // The header must be set before the request, because applyMonthData checks the
            // response against it; "-01" turns the returned month into a full date.
            String date = calendarView.prevMonth();
            monthText.setText(date);
            loadMonthData(date + "-01", deviceId);

        } else if (v.getId() == R.id.calendar_to_right_iv) {
            dataLoaded = false;
            String date = calendarView.nextMonth();
            monthText.setText(date);
            loadMonthData(date + "-01", deviceId);

        }
    }
}
