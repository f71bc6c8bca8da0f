/*
 * Holds a weekly or monthly sleep report as a plain data object. It has one public nested class
 * per report section, and each nested class exposes String fields directly. The outer class only
 * stores section objects and lists through getters and setters, with no calculation or checking.
 * Every section is null until its setter runs.
 */
package com.calsalio.rainbow.mode;

import java.util.List;

public class WeekMonthDataModel {
    /**
     * Reached only through getDate and setDate, so the accessor name differs from the field name.
     */
    private DataDate dataDate;// 周月睡眠报告时间段

    /**
     * This and the other nested classes are non-static inner classes with public fields. Creating
     * one needs an enclosing instance, for example report.new DataDate().
     */
    public class DataDate{
        public String startDate;//开始日期
        public String endDate;//结束日期
    }

    private WeekMonthTotal weekMonthTotal;// 周月睡眠数据
    public class WeekMonthTotal {//周月睡眠数据
        public String apneaTimes;//本周期呼吸暂停次数汇总
        public String coughTimes;//本周期咳嗽次数汇总
        /**
         * A single wake total, unlike the daily model, which splits light and deep wakes.
         */
        public String wakeTimes;//本周期清醒次数汇总
        public String avgBreathRate;//本周期平均呼吸率
        public String avgFallSleepDuration;//本周期平均入睡时长
        public String avgHeartRate;//本周期平均心率
        public String avgSnoreTimes;//本周期平均打鼾次数
    }

    private TimeScope timeScope;// 上下床时间段统计
    public class TimeScope {//上下床时间段统计
        public String upBedTimeScope;//上床时间段统计
        public String downBedTimeScope;//下床时间段统计
    }

    /**
     * Each entry carries its own dataTime string, and nothing here sorts the list or removes
     * duplicate dates.
     */
    private List<WeekMonthSleep> weekMonthSleepList;// 周月睡眠数据
    public class WeekMonthSleep {//周月睡眠列表数据
        public String sleepEfficiency;//睡眠效率
        public String sleepScore;//综合睡眠评分
        public String dataTime;//日期
    }

    private MonthTotal monthTotal;// 月睡眠总结点
    public class MonthTotal {
        public String avgEfficiency;//平均睡眠效率
        public String avgScore;//平均综合睡眠评分
        public String avgSleepDuration;//平均睡眠时长
        public String monthRecord;//历史最佳记录
    }

    /**
     * sleepDurationList and asleepDurationList are set separately. Their entries are not matched
     * by dataTime, so the two lists may differ in length or order.
     */
    private List<SleepDuration> sleepDurationList;// 睡眠时长列表
    public class SleepDuration {
        public  String dataTime ;// 日期
        public   String sleepDuration ;// 卧床时长
    }

    private List<AsleepDuration> asleepDurationList;// 实际睡眠时长列表
    public class AsleepDuration {//实际睡眠时长列表
        public  String dataTime ;// 日期
        public  String asleepDuration ;// 实际睡眠时长
    }

    public List<AsleepDuration> getAsleepDurationList() {
        return asleepDurationList;
    }

    public void setAsleepDurationList(List<AsleepDuration> asleepDurationList) {
        this.asleepDurationList = asleepDurationList;
    }

    public List<WeekMonthSleep> getWeekMonthSleepList() {
        return weekMonthSleepList;
    }

    public void setWeekMonthSleepList(List<WeekMonthSleep> weekMonthSleepList) {
        this.weekMonthSleepList = weekMonthSleepList;
    }

    public List<SleepDuration> getSleepDurationList() {
        return sleepDurationList;
    }

    public void setSleepDurationList(List<SleepDuration> sleepDurationList) {
        this.sleepDurationList = sleepDurationList;
    }

    public MonthTotal getMonthTotal() {
        return monthTotal;
    }

    public void setMonthTotal(MonthTotal monthTotal) {
        this.monthTotal = monthTotal;
    }

    public WeekMonthTotal getWeekMonthTotal() {
        return weekMonthTotal;
    }

    public void setWeekMonthTotal(WeekMonthTotal weekMonthTotal) {
        this.weekMonthTotal = weekMonthTotal;
    }

    public TimeScope getTimeScope() {
        return timeScope;
    }

    public void setTimeScope(TimeScope timeScope) {
        this.timeScope = timeScope;
    }


    /**
     * Returns the same DataDate reference passed to setDate, or null if it was never set.
     */
    public DataDate getDate() {
        return dataDate;
    }

    public void setDate(DataDate dataDate) {
        this.dataDate = dataDate;
    }

}
