/*
 * Builds date ranges for day, week and month reports from a yyyy-MM-dd string and carries the
 * result in a mutable bean. getReportDateModel picks the range by type code 10, 11 or 12, and
 * lastDate and nextDate move a date one period back or forward using the same codes. betweenData,
 * daysBetween and getComparedDateStringCN list days or compare them against today. Every static
 * method parses with its own new SimpleDateFormat and Calendar, so no formatter is shared between
 * calls.
 */
package com.calsalio.rainbow.mode;

import android.util.Log;

import com.calsalio.rainbow.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class ReportDateModel {
    private String startDateString;
    private String endDateString;
    private String monthString;
    private String weekString;
    private String dayString;
    private String weekofyearString;
    /**
     * week holds the seven MM-dd labels of a week view; month holds three day-of-month tick labels
     * for a month view.
     */
    private String[] week;
    private String[] month;

    /**
     * Starts empty, so a day or month result returns an empty list rather than null; the week view
     * replaces it with seven yyyy-MM-dd dates.
     */
    private ArrayList<String> arrayList = new ArrayList<>();


    public String[] getWeek() {
        return week;
    }

    public void setWeek(String[] week) {
        this.week = week;
    }

    public String[] getMonth() {
        return month;
    }

    public void setMonth(String[] month) {
        this.month = month;
    }

    public String getStartDateString() {
        return startDateString;
    }

    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }

    public String getEndDateString() {
        return endDateString;
    }

    public void setEndDateString(String endDateString) {
        this.endDateString = endDateString;
    }

    public String getMonthString() {
        return monthString;
    }

    public void setMonthString(String monthString) {
        this.monthString = monthString;
    }

    public String getWeekString() {
        return weekString;
    }

    public void setWeekString(String weekString) {
        this.weekString = weekString;
    }

    public String getDayString() {
        return dayString;
    }

    public void setDayString(String dayString) {
        this.dayString = dayString;
    }

    public ArrayList<String> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
    }

    public String getWeekofyearString() {
        return weekofyearString;
    }

    public void setWeekofyearString(String weekofyearString) {
        this.weekofyearString = weekofyearString;
    }

    @Override
    public String toString() {
        return "ReportDateModel{" +
                "startDateString='" + startDateString + '\'' +
                ", endDateString='" + endDateString + '\'' +
                ", monthString='" + monthString + '\'' +
                ", weekString='" + weekString + '\'' +
                ", dayString='" + dayString + '\'' +
                ", weekofyearString='" + weekofyearString + '\'' +
                ", week=" + Arrays.toString(week) +
                ", month=" + Arrays.toString(month) +
                ", arrayList=" + arrayList +
                '}';
    }

    /**
     * 天视图：当type为10，首末日期都是dateString
     * 周视图：当type为11，根据dateString 显示所在周从周一到周日的７天
     * 月视图：当type为12，根据dateString 返回这个月的首末日期
     */
    public static ReportDateModel getReportDateModel(int type, String dateString) {
        //周从周一到周日 算一周
        // 本月就是当月的自然月算一个月
        ReportDateModel reportDateModel = new ReportDateModel();
        // The input must follow the yyyy-MM-dd pattern, and all output strings are written back in
        // the same pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date txtDate = null;
        try {
            txtDate = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.getInstance uses the default time zone and locale, and the locale decides the
        // WEEK_OF_YEAR numbering used below.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(txtDate);
        // Day view: start and end are the given string itself, with no reformatting.
        if (type == 10) {
            reportDateModel.setStartDateString(dateString);
            reportDateModel.setEndDateString(dateString);
        }
        // Week view: the range runs from Monday through Sunday around the given date.
        if (type == 11) {

            // The week number is read before the calendar moves, so it reflects the given date
            // under the locale's week rules, which need not match the Monday's.
            reportDateModel.setWeekofyearString("第"+calendar.get(Calendar.WEEK_OF_YEAR)+"周");

            // Steps back one day at a time until it reaches Monday. A Sunday input steps back six
            // days, so Sunday counts as the end of its week, and a Monday input does not move.
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DATE, -1);
            }
            String string = simpleDateFormat.format(calendar.getTime());
            reportDateModel.setStartDateString(string);

            ArrayList<String> time = new ArrayList<>();
                 String[] weekString = new String[7];

            // Day 0 adds nothing and each later day adds one, so after the loop the calendar sits
            // on Sunday, six days after the Monday.
            for (int i = 0; i < 7; i++) {
                if (i == 0) {
                    calendar.add(Calendar.DAY_OF_MONTH, 0);
                } else {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                String string1 = simpleDateFormat.format(calendar.getTime());
                time.add(string1);
                // Splitting on '-' gives year, month and day; indexes 1 and 2 rebuild an MM-dd
                // label without the year.
                String substring = string1.split("-")[1];
                String substring1 = string1.split("-")[2];
                String s = substring + "-" + substring1;
                weekString[i] = s;

            }

            // The label joins the first and last day as MM-dd~MM-dd, and it can span a month or
            // year boundary.
            String week = weekString[0] + "~" + weekString[6];
            reportDateModel.setWeekString(week);
            reportDateModel.setArrayList(time);
            // The end date is the Sunday on which the loop stopped.
            String format=simpleDateFormat.format(calendar.getTime());
            reportDateModel.setEndDateString(format);
            reportDateModel.setWeek(weekString);
        }

        // Month view: the range runs from the first to the last day of the given date's month.
        if (type == 12) {
            // Calendar.MONTH is zero-based, hence the +1 in the label.
            String mouth = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";
            reportDateModel.setMonthString(mouth);

            calendar.set(Calendar.DATE,calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            String string = simpleDateFormat.format(calendar.getTime());
            reportDateModel.setStartDateString(string);

            calendar.set(Calendar.DATE,calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            String string3 = simpleDateFormat.format(calendar.getTime());
            reportDateModel.setEndDateString(string3);
            String string2  = simpleDateFormat.format(calendar.getTime());

            // Three tick labels: day 1, day 15 and the month's last day, for example 1, 15 and 30
            // for a 30-day month.
            reportDateModel.setMonth(new String[]{"1", "15", string2.split("-")[2]});

        }
        // Logs the whole model at error level on every call.
        Log.e("reportDateModel", reportDateModel.toString());
        return reportDateModel;
    }

    /**
     * Returns DateUtils.toDateMillis of the current time minus the parsed millis of the string;
     * betweenData treats zero or more as not later than that reference. If parsing throws,
     * comparedTime stays 0 and the reference value itself is returned.
     */
    public static long getComparedDateStringCN(String comparedDateString , String formatterString) {
        long currentTime = DateUtils.toDateMillis(System.currentTimeMillis());
        long comparedTime = 0;
        try {
            comparedTime = DateUtils.parseToMillis(comparedDateString, formatterString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentTime - comparedTime;
    }

    /**
     * Returns the start of the previous period for type 10, 11 or 12 as yyyy-MM-dd; any other type
     * returns the input date reformatted.
     */
    public static String lastDate(int type, String measuredDateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date txtDate = null;
        try {
            txtDate = simpleDateFormat.parse(measuredDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(txtDate);

        if (type == 10) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else if (type == 11) {
            // Going back seven days lands in the previous week, and stepping back to Monday then
            // gives that week's start. For example, a Wednesday maps to the Monday nine days
            // earlier, and a Sunday to the Monday thirteen days earlier.
            calendar.add(Calendar.DAY_OF_MONTH,-7);
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }

        }
        else if (type == 12) {
            // Calendar.add clamps the day when the earlier month is shorter, so day 31 becomes day
            // 30 of a 30-day month; the next line then resets it to day 1 in any case.
            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.DATE,calendar.getActualMinimum(Calendar.DAY_OF_MONTH));

        }
        Log.e("last", simpleDateFormat.format(calendar.getTime()));
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Mirror of lastDate: returns the start of the following period for type 10, 11 or 12, and
     * otherwise the input reformatted.
     */
    public static String nextDate(int type, String measuredDateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date txtDate = null;
        try {
            txtDate = simpleDateFormat.parse(measuredDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(txtDate);
        if (type == 10) calendar.add(Calendar.DAY_OF_MONTH, 1);
        else if (type == 11) {
            // Adding seven days and then stepping back to Monday gives next week's Monday. For
            // example, a Wednesday maps to the Monday five days later, and a Monday to the Monday
            // seven days later.
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
        }
        else if (type == 12) {
            // Any day-of-month clamping from adding a month is discarded by resetting to day 1.
            calendar.add(Calendar.MONTH, 1);
            calendar.set(Calendar.DATE,calendar.getActualMinimum(Calendar.DAY_OF_MONTH));

        }
        Log.e("next", simpleDateFormat.format(calendar.getTime()));
        return simpleDateFormat.format(calendar.getTime());
    }


    //介于两个日期之间的日期
    public static ArrayList<String> betweenData(String time,String startTime) {
        // Lists each day from time through startTime inclusive, and stops at the first day that is
        // later than the reference used by getComparedDateStringCN.
        String[] time1 =time.split("-");
        String[] time2 =startTime.split("-");
        int begin= Integer.parseInt(time1[2]);
        int endDay=Integer.parseInt(time2[2]);
        // daysBetween counts both ends, so subtracting one gives the number of days after time.
        // For example, time on day 1 and startTime on day 7 give 7 - 1 = 6 loop steps; if
        // startTime precedes time, the loop does not run.
        int day=daysBetween(time,startTime)-1;

        Calendar calendar =Calendar.getInstance();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date=simpleDateFormat.parse(time);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ArrayList<String> arrayList=new ArrayList<>();

        long compare_date = ReportDateModel.getComparedDateStringCN(time, "yyyy-MM-dd");
        // The first day is added only if it is not later than the reference; each later day is
        // checked inside the loop.
        if(compare_date>=0)
        {
            arrayList.add (time);
        }
       for (int i=0;i<day;i++)
       {

           // calendar.DAY_OF_MONTH reads the static constant through the instance, which is the
           // same as Calendar.DAY_OF_MONTH.
           calendar.add(calendar.DAY_OF_MONTH,1);
           String st=simpleDateFormat.format(calendar.getTime()).trim();

           compare_date = ReportDateModel.getComparedDateStringCN(st, "yyyy-MM-dd");
           // Days come in increasing order, so once one day is later than the reference, none
           // after it could qualify and the loop ends.
           if(compare_date < 0)
              break;

           arrayList.add (st);
       }
        return arrayList;
    }

        /**
         * Counts calendar days inclusively as whole 24-hour spans plus one, so equal dates give 1
         * and adjacent dates give 2.
         */
        public static  int daysBetween(String startTime,String endTime)  {
            // Stays 0 if either string fails to parse.
            int days=0;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(format.parse(startTime));
                long time1 = c.getTimeInMillis();
                c.setTime(format.parse(endTime));
                long time2 = c.getTimeInMillis();
                long diff=time2 - time1;
                // Reversed order gives a negative count: an endTime two days before startTime
                // yields -2 + 1 = -1.
                long betweenDays = diff / (1000 * 60 * 60 * 24) + 1;
                days= Integer.parseInt(String.valueOf(betweenDays));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        return days;
    }
    /**
     * Shifts a yyyy-MM-dd date by days, which may be negative; Calendar rolls over month and year
     * ends, so the last day of a month plus one becomes the 1st of the next month.
     */
    public static String nextDayDate(String dateString,int days) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date txtDate = null;
        try {
            txtDate = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(txtDate);
        calendar.add(Calendar.DAY_OF_MONTH, days);
          return simpleDateFormat.format(calendar.getTime());

    }
}
