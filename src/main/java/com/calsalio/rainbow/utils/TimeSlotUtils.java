/*
 * String helpers for timeline axes, all using yyyy-MM-dd HH:mm:ss. Most methods floor the start to
 * its hour, take the whole minutes to the end, and round up to whole hours. They pad that hour
 * count so it splits evenly into groups, then return either the padded end timestamp or HH:mm
 * labels from the start to that end. Each call creates its own SimpleDateFormat, and parse
 * failures are printed rather than thrown.
 */
package com.calsalio.rainbow.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSlotUtils {

    /** "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd HH:00:00" */
    public static String floorToHour(String startTime) {
        // Keeps everything before the first colon and appends :00:00, so a time part of 22:35:10
        // becomes 22:00:00.
        return startTime.split(":")[0] + ":00:00";
    }

    /**
     * Rounds the minutes from the floored start up to whole hours and pads counts above 8 to an
     * even number. For example, start 22:35:10 and end 07:10:00 the next morning give 550 minutes
     * from 22:00, which is 10 hours, so the end is 08:00:00. Exactly 540 minutes gives 9 hours,
     * padded to 10.
     */
    public static String computeEndTime(String startTime, String endTime) {
        int count = 0; //所占的小时数，超过8小时补齐为偶数

        startTime = floorToHour(startTime);
        int interval = minutesBetween(startTime, endTime);

        if (interval / 60 == 0) {
            count = (interval / 60) + (interval % 60 == 0 ? 0 : 1);
        } else {
            int count1 = (interval / 60) + (interval % 60 == 0 ? 0 : 1);
            if (count1 > 8) {
                count = (count1 % 2 == 0 ? 0 : 1) + count1;
            } else {
                count = count1;
            }
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(startTime);
            date.setTime(date.getTime() + count * 60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String endTimeFormatted = simpleDateFormat.format(date);
        Log.e("end ", endTimeFormatted);
        return endTimeFormatted;
    }

    /**
     * 根据startTime（取整到小时）与endTime的间隔计算结束时间：间隔不足60分钟按1小时，按小时向上取整；
     * 小时数大于stepHours时，向上补齐为每组小时数 ceil(小时数/stepHours) 的整数倍
     *
     * @param startTime 开始时间，格式：yyyy-MM-dd HH:mm:ss
     * @param endTime   结束时间，格式：yyyy-MM-dd HH:mm:ss
     * @param stepHours 最多分组数，为0时取6
     * @return 结束时间，格式：yyyy-MM-dd HH:mm:ss
     */
    public static String computeEndTimeWithStep(String startTime, String endTime, int stepHours) {
        if (stepHours == 0) {
            stepHours = 6;
        }
        startTime = floorToHour(startTime);
        int totalMinutes = minutesBetween(startTime, endTime);
        // 1. 不足 60mins 强制补到60
        int totalDuration = (totalMinutes >= 60) ? totalMinutes : 60;

        // 2. 按60向上取整
        int count = (totalDuration / 60) + (totalDuration % 60 == 0 ? 0 : 1);

        // With stepHours 6, 13 hours gives groupSizeCeil = ceil(13/6) = 3. Since 13 % 3 = 1, the
        // count is padded by 2 to 15, so the end is 15 hours after the floored start. 5 hours is
        // not above 6 and stays 5.
        int groupSizeCeil = (int) Math.ceil(count * (1.0) / stepHours);

        if (count > stepHours) {
            count += (count % groupSizeCeil == 0 ? 0 : (groupSizeCeil - count % groupSizeCeil));
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(startTime);
            date.setTime(date.getTime() + count * 60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String endTimeN = format.format(date);
        Log.e("end ", endTimeN);
        return endTimeN;


    }

    /** 返回从startTime所在整点到endTime的时间点（HH:mm），超过8小时时每隔2小时一个 */
    public static String[] getHourSlots(String startTime, String endTime) {
        startTime = floorToHour(startTime);
        int interval = minutesBetween(startTime, endTime);

        // 550 minutes gives 10 slots, which is above 8, so there are 10/2+1 = 6 labels two hours
        // apart, from 22:00 to 08:00. 3 hours gives 4 hourly labels, including both ends.
        int slotNum =
                (interval / 60) + (interval % 60 == 0 ? 0 : 1);
        //判断分片大小是否大于8组，如果大于就量化为2小时一组的大小
        if (slotNum > 8) {
            slotNum = (slotNum % 2 == 0 ? 0 : 1) + slotNum;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String[] dates = null;

        try {
            if (slotNum > 8) {
                dates = new String[slotNum / 2 + 1];
                // The loop runs to slotNum/2 inclusive, so both the floored start and the padded
                // end get a label. slotNum is even here, so the last label lands exactly on the
                // end.
                for (int k = 0; k <= slotNum / 2; k++) {
                    Date date = simpleDateFormat.parse(startTime);
                    date.setTime(date.getTime() + k * 2 * 60 * 60 * 1000);
                    String[] strings = simpleDateFormat.format(date).trim().split(" ");
                    dates[k] = strings[1].split(":")[0] + ":" + strings[1].split(":")[1];//时间
                    Log.e("aaa", dates[k]);
                }
            } else {
                dates = new String[slotNum + 1];
                for (int k = 0; k <= slotNum; k++) {
                    Date date = simpleDateFormat.parse(startTime);
                    date.setTime(date.getTime() + k * 60 * 60 * 1000);
                    String[] strings = simpleDateFormat.format(date).trim().split(" ");
                    dates[k] = strings[1].split(":")[0] + ":" + strings[1].split(":")[1];//时间
                    Log.e("aaa", dates[k]);
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dates;
    }

    /**
     * 返回从startTime所在整点开始的时间点（HH:mm）：小时数不大于stepHours时每小时一个，
     * 否则每隔 ceil(小时数/stepHours) 小时一个，末尾不足补齐
     */
    public static String[] getHourSlotsWithStep(String startTime, String endTime,
            int stepHours) {
        if (stepHours == 0) {
            stepHours = 6;
        }
        startTime = floorToHour(startTime);
        int totalMinutes = minutesBetween(startTime, endTime);
        // 1. 不足 60mins 强制补到60
        int totalDuration = (totalMinutes >= 60) ? totalMinutes : 60;

        // 2. 按60向上取整
        int count = (totalDuration / 60) + (totalDuration % 60 == 0 ? 0 : 1);

        int groupSizeCeil = (int) Math.ceil(count * (1.0) / stepHours);

        if (count > stepHours) {
            count += (count % groupSizeCeil == 0 ? 0 : (groupSizeCeil - count % groupSizeCeil));
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String[] dates = null;

        try {
            if (count > stepHours) {
                // Labels are groupSizeCeil hours apart: 13 hours with stepHours 6 pads to 15,
                // giving 15/3+1 = 6 labels at 0, 3, 6, 9, 12 and 15 hours after the start. The
                // padding makes count divisible by groupSizeCeil, so the last label is the padded
                // end.
                dates = new String[count / groupSizeCeil + 1];
                for (int k = 0; k <= count / groupSizeCeil; k++) {
                    Date date = simpleDateFormat.parse(startTime);
                    date.setTime(date.getTime() + k * groupSizeCeil * 60 * 60 * 1000);
                    String[] strings = simpleDateFormat.format(date).trim().split(" ");
                    dates[k] = strings[1].split(":")[0] + ":" + strings[1].split(":")[1];//时间
                    Log.e("aaa", dates[k]);
                }
            } else {
                // For up to stepHours hours there is one label per hour, including both ends. An
                // interval under an hour is raised to 60 minutes, so at least two labels come
                // back.
                dates = new String[count + 1];
                for (int k = 0; k <= count; k++) {
                    Date date = simpleDateFormat.parse(startTime);
                    date.setTime(date.getTime() + k * 60 * 60 * 1000);
                    String[] strings = simpleDateFormat.format(date).trim().split(" ");
                    dates[k] = strings[1].split(":")[0] + ":" + strings[1].split(":")[1];//时间
                    Log.e("aaa", dates[k]);
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dates;
    }

    /**
     * The millisecond difference is divided as longs before Math.ceil, so partial minutes are
     * dropped: 90 seconds gives 1. The result is negative when the end precedes the start, and 0
     * when either string fails to parse.
     */
    public static int minutesBetween(String startTime, String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setLenient(true);
        Date startDate = null;
        Date endDate = null;
        long time = 0;
        try {
            startDate = simpleDateFormat.parse(startTime);
            endDate = simpleDateFormat.parse(endTime);
            time = endDate.getTime() - startDate.getTime();
            //把时间差转为分钟
            return (int) Math.ceil(time / 1000 / 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;

    }

    /** 从startTime开始每隔minutes分钟取一个时间点（HH:mm），直到endTime */
    public static String[] getTimeSlots(String startTime, String endTime, int minutes) {

        // The start is not floored here. size = interval/minutes + 1, so 08:00:00 to 09:00:00 with
        // 15 gives 5 labels, 08:00 to 09:00. A remainder shorter than minutes gets no label, and
        // minutes 0 throws ArithmeticException.
        int interval = minutesBetween(startTime, endTime);

        int size = interval / minutes + 1;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        String[] date2 = new String[size];

        try {
            date = simpleDateFormat.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The first label is cut straight from the startTime string; the rest come from the parsed
        // date, advanced by minutes at each step.
        date2[0] = startTime.split(" ")[1].split(":")[0] + ":" + startTime.split(" ")[1].split(":")[1];
        for (int i = 1; i < size; i++) {

            date.setTime(date.getTime() + minutes * 60 * 1000);
            String[] strings = simpleDateFormat.format(date).trim().split(" ");
            date2[i] = strings[1].split(":")[0] + ":" + strings[1].split(":")[1];//时间
            Log.e("i = ", i + "  " + date2[i]);
        }

        return date2;
    }

    /**
     * Parses the same way as minutesBetween; partial seconds are dropped, and a parse failure
     * gives 0.
     */
    public static int secondsBetween(String startTime, String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setLenient(true);
        Date startDate = null;
        Date endDate = null;
        long time = 0;
        try {
            startDate = simpleDateFormat.parse(startTime);
            endDate = simpleDateFormat.parse(endTime);
            time = endDate.getTime() - startDate.getTime();
            //把时间差转为秒
            return (int) Math.ceil(time / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * 获取时间切片的组数（支持自定义步长）
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param stepHours 最多切片组数
     * @return 时间切片数量
     */
    public static int getSlotCount(String startTime, String endTime, int stepHours) {
        // 处理默认参数
        int targetStepHours = (stepHours == 0) ? 6 : stepHours;
        startTime = floorToHour(startTime); // 取整到小时
        int totalMinutes = minutesBetween(startTime, endTime);

        // 最小区间不足60分钟补到1小时
        int totalDurationMinutes = (totalMinutes >= 60) ? totalMinutes : 60;
        // 计算按1小时切割的原始组数（向上取整）
        int originalSlotCount = (int) Math.ceil(totalDurationMinutes * 1.0 / 60);

        // Equals groupSizeCeil in computeEndTimeWithStep and getHourSlotsWithStep, which is the
        // number of hours per label. 13 hours with stepHours 6 gives 3, and up to 6 hours gives 1.
        return (int) Math.ceil(originalSlotCount * 1.0 / targetStepHours);
    }

    /**
     * 工具类：将时间区间拆分为 count 个均匀部分（步长向上取整到10分钟）count 默认 6
     *
     * @param startTime 开始时间，格式：yyyy-MM-dd HH:mm:ss
     * @param endTime   结束时间，格式：yyyy-MM-dd HH:mm:ss
     * @param count     拆分份数（如6）
     * @return String[] 拆分后的时间点数组（共 count+1 个；区间分钟数小于 count 时返回开始和结束时间）
     * @throws ParseException 时间格式错误时抛出
     */
    public static String[] splitTimeRange(String startTime, String endTime, int count) throws ParseException {
        count = count > 0 ? count : 6;
        // Measured from the unfloored start. With count 6, fewer than 6 minutes returns only the
        // start and end.
        int rangeMinute1 = minutesBetween(startTime, endTime);
        if (rangeMinute1 < count) {
            return new String[]{startTime, endTime};
        }
        // The step is the per-part length rounded up to 10 minutes. 125 minutes over 6 parts is
        // about 20.8, which becomes 30, so stepMinutes runs from 30 to 180 and the later offsets
        // pass the 125-minute range.
        int rangeMinute = (int) Math.ceil(rangeMinute1 / 10.0 / count) * 10;

        String[] timePoints = new String[count + 1];
        // substring(0, 15) keeps the string up to the tens digit of the minutes, so 22:37:45
        // floors to 22:30:00. The string must be at least 15 characters long.
        timePoints[0] = startTime.substring(0, 15) + "0:00"; // 起始时间取整到10分钟

        long startDate = DateUtils.toMillis(startTime.substring(0, 15) + "0:00", "yyyy-MM-dd HH:mm:ss");

        for (int i = 1; i <= count; i++) {
            // 第i个时间点相对起点的分钟数
            int stepMinutes = i * rangeMinute;
            Date current = DateUtils.addMinutes(startDate, stepMinutes);
            // 格式化当前时间点
            timePoints[i] = DateUtils.formatDate(current, "yyyy-MM-dd HH:mm:ss");
        }

        return timePoints;
    }


}
