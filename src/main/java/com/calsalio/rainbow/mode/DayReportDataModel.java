/*
 * Holds one night's sleep report as plain strings and nested lists behind getters only, with no
 * parsing or conversion, so durations, times and grades reach callers exactly as they were stored,
 * and any field never set reads as null.
 */
package com.calsalio.rainbow.mode;

import java.util.List;

/**
 * One night's graded report (/v4/app/sleep/hotel/customization/summary/getDayGradeReport): its
 * date, quality, time in bed ("start end", UTC), durations in minutes, the sleep-state points and
 * the sleep types found.
 */
public class DayReportDataModel {
    private String dataTime;
    private String sleepQuality;
    private String sleepScope;
    /**
     * These are minutes held as text, not as a number, so callers must parse them, and an absent
     * value is null rather than zero.
     */
    private String asleepDuration;
    private String deepSleepDuration;
    private String lightSleepDuration;
    private String wakeDuration;
    /**
     * The points are kept in the order they were given; nothing here sorts them by start time.
     */
    private List<SleepStatusitem> sleepStatusList;
    private List<SleepType> sleepTypeList;

    public String getDataTime() {
        return dataTime;
    }

    public String getSleepQuality() {
        return sleepQuality;
    }

    public String getSleepScope() {
        return sleepScope;
    }

    public String getAsleepDuration() {
        return asleepDuration;
    }

    public String getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public String getLightSleepDuration() {
        return lightSleepDuration;
    }

    public String getWakeDuration() {
        return wakeDuration;
    }

    public List<SleepStatusitem> getSleepStatusList() {
        return sleepStatusList;
    }

    public List<SleepType> getSleepTypeList() {
        return sleepTypeList;
    }

    /**
     * A sleep-state point: its start time (UTC), its state and the depth grade within it.
     */
    public static class SleepStatusitem {
        private String startTime;
        private String status;
        private String grade;

        public String getStartTime() {
            return startTime;
        }

        public String getStatus() {
            return status;
        }

        public String getGrade() {
            return grade;
        }
    }

    /**
     * Unlike the outer class, this type has public fields and no accessors, so callers read them,
     * and may overwrite them, directly.
     */
    public static class SleepType {
        public String sleepTypeName;
        public String sleepTypeTips;
    }
}
