/*
 * Bottom-anchored date picker dialog with three wheels for year, month and day. The constructor
 * copies the caller's three lists and records the result view, handler and context. onCreate sizes
 * the window to the full screen width and a third of its height, then presets each wheel to
 * today's entry. Cancel reports false to the callback and closes. Save closes and then, only when
 * the chosen date is not after the current moment, writes "year-month-day" into the result view,
 * reports true and sends MSG_DATE_SELECTED with that text to the handler; a later date closes the
 * dialog with nothing reported.
 */
package com.calsalio.selftest.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.zalrivia.library.basecore.widget.MscrollerNumberPicker;
import com.calsalio.selftest.R;
import com.calsalio.ui.sdk.wheelview.WheelTextAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 可滑动日期dialog
 */
public class WheelDateDialog extends Dialog {

    private TextView resultView;
    private Context context;

    private static final String LOG_TAG = "wheelDate";
    private ArrayList<String> yearList = new ArrayList<>();
    private ArrayList<String> monthList = new ArrayList<>();
    private ArrayList<String> dayList = new ArrayList<>();

    public static final int MSG_DATE_SELECTED = 100;
    private Handler handler;

    public WheelDateDialog(List<String> yearList, List<String> monthList, List<String> dayList, Handler handler, TextView showTextView, Context context) {
        super(context, R.style.CustomDialogNew);
        // Requested in the constructor because a window feature must be set before content is
        // added, and setContentView runs later, in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The lists are copied, so changes the caller makes after construction do not reach the
        // wheels.
        this.yearList.clear();
        this.monthList.clear();
        this.dayList.clear();
        this.yearList.addAll(yearList);
        this.monthList.addAll(monthList);
        this.dayList.addAll(dayList);

        this.handler = handler;
        this.context = context;
        this.resultView = showTextView;
    }

    private DateSelectCallback listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void initViews() {
        setContentView(R.layout.my_test_date_dialog);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels / 3;
        // A color of 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.DialogStyle);
        // Outside touches do not close the dialog, which leaves the two buttons as the way to
        // close it from within the layout.
        this.setCanceledOnTouchOutside(false);

        final MscrollerNumberPicker yearWheelView = (MscrollerNumberPicker) this.findViewById(R.id.yearWv);
        final MscrollerNumberPicker monthWheelView = (MscrollerNumberPicker) this.findViewById(R.id.monthWv);
        final MscrollerNumberPicker dayWheelView = (MscrollerNumberPicker) this.findViewById(R.id.dayWv);
        TextView cancelBtn = (TextView) this.findViewById(R.id.cancelTv);
        final TextView saveBtn = (TextView) this.findViewById(R.id.saveTv);

        yearWheelView.setData(yearList);
        monthWheelView.setData(monthList);
        dayWheelView.setData(dayList);

        // Calendar.MONTH counts from 0, so 1 is added. Month and day are then padded to two
        // digits, for example 3 becomes "03", which is the text the lists must hold for the preset
        // to be found.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int currentDay = Calendar.getInstance().get(Calendar.DATE);
        String currentMonthStr = (currentMonth < 10) ? "0" + currentMonth : String.valueOf(currentMonth);
        String currentDayStr = (currentDay < 10) ? "0" + currentDay : String.valueOf(currentDay);

        // The year is matched unpadded. indexOf returns −1 when a value is missing from its list,
        // and that index is passed to the wheel as is.
        int yearInt = yearList.indexOf(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        int monthInt = monthList.indexOf(currentMonthStr);
        int dayInt = dayList.indexOf(currentDayStr);

        Log.i(LOG_TAG, "  yearInt:" + yearInt + ",  monthInt:" + monthInt + ", dayInt:" + dayInt);

        yearWheelView.setDefault(yearInt);
        monthWheelView.setDefault(monthInt);
        dayWheelView.setDefault(dayInt);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDateSelected(false);
                }
                dismiss();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the check means the dialog closes whether or not the date is
                // accepted.
                final String year = yearWheelView.getSelectedText();
                String month = monthWheelView.getSelectedText();
                String day = dayWheelView.getSelectedText();
                Log.i(LOG_TAG, "  year: " + year + ", month:" + month + ",  day:" + day);
                dismiss();
                if (!isFutureDate(year, month, day)) {//在当前日期之后 不做处理
                    String time = year + "-" + month + "-" + day;
                    if (resultView != null) {
                        resultView.setText(time);
                    }
                    if (listener != null) {
                        listener.onDateSelected(true);
                    }
                    if (handler != null) {
                        // The formatted date travels as the message object, for example
                        // "2024-03-05", with what set to MSG_DATE_SELECTED.
                        handler.obtainMessage(MSG_DATE_SELECTED, time).sendToTarget();
                    }
                }
            }

        });

    }

    /**
     * 判断日期是否在之后
     */
    private boolean isFutureDate(String ys, String ms, String ds) {
        // parseInt throws NumberFormatException for non-numeric wheel text. The month is shifted
        // to the 0-based form GregorianCalendar expects, so "03" becomes 2.
        int y = Integer.parseInt(ys);
        int m = Integer.parseInt(ms) - 1;
        int d = Integer.parseInt(ds);
        if (ms.startsWith("0")) {
            m = Integer.parseInt(ms.substring(1)) - 1;
        }
        if (ds.startsWith("0")) {
            d = Integer.parseInt(ds.substring(1));
        }
        // The built calendar sits at midnight of the chosen day and is compared with the current
        // moment, so today is accepted and tomorrow is rejected. The calendar is lenient, so a day
        // past the month's end rolls forward: 2024-02-30 is compared as March 1.
        GregorianCalendar currentCa = new GregorianCalendar(y, m, d);//当前选择的日期时间
        return currentCa.after(Calendar.getInstance());
    }

    public interface DateSelectCallback {
        void onDateSelected(boolean success);
    }

    public void setDateSelectListener(DateSelectCallback listener) {
        this.listener = listener;
    }


    /**
     * Each of the three adapters copies the given list, renders an item through string
     * concatenation so that a null entry shows as the text null, and reports the list size as its
     * count. As inner classes, they need a WheelDateDialog instance to be created.
     */
    public class YearWheelAdapter extends WheelTextAdapter {
        List list = new ArrayList<>();

        public YearWheelAdapter(Context context, List dates) {
            super(context, R.layout.my_test_date_item, 0);
            setTextColor(Color.parseColor("#7748d6"));
            list.addAll(dates);
            setItemTextResource(R.id.date_value);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + list.get(index);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }
    }

    public class MonthWheelAdapter extends WheelTextAdapter {
        List list = new ArrayList<>();

        public MonthWheelAdapter(Context context, List dates) {
            super(context, R.layout.my_test_date_item, 0);
            setTextColor(Color.parseColor("#7748d6"));
            list.addAll(dates);
            setItemTextResource(R.id.date_value);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + list.get(index);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }
    }

    public class DayWheelAdapter extends WheelTextAdapter {
        List list = new ArrayList<>();

        public DayWheelAdapter(Context context, List dates) {
            super(context, R.layout.my_test_date_item, 0);
            setTextColor(Color.parseColor("#7748d6"));
            list.addAll(dates);
            setItemTextResource(R.id.date_value);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + list.get(index);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

    }
}
