/*
 * Serializable holder for one sleep record. Breathing, heart rate and turn-over figures share the
 * SleepDetialEntity shape of minimum, maximum, average, an analysis block and a list of key/value
 * points, alongside a date, a detection duration and a day string. It has no logic beyond getters,
 * setters and toString, so any checking of ranges or consistency is left to callers.
 */
package com.calsalio.mattressdevs.model;

import java.io.Serializable;
import java.util.List;

public class MatressDataModel implements Serializable {

    /**
     * Fixed at 1. Changing it makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each metric may be null until set, and toString prints null in that case. Java serialization
     * of the model needs every non-null nested object to be serializable.
     */
    private SleepDetialEntity breathRate;
    private String dateTime;
    private SleepDetialEntity heartRate;
    private SleepDetialEntity turnOverTimes;
    /**
     * Primitive, so it reads 0 when never set, unlike the object fields, which read null.
     */
    private int detectionDuration;
    private String dayData;

    public SleepDetialEntity getBreathRate() {
        return breathRate;
    }

    public void setBreathRate(SleepDetialEntity breathRate) {
        this.breathRate = breathRate;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public SleepDetialEntity getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(SleepDetialEntity heartRate) {
        this.heartRate = heartRate;
    }

    public SleepDetialEntity getTurnOverTimes() {
        return turnOverTimes;
    }

    public void setTurnOverTimes(SleepDetialEntity turnOverTimes) {
        this.turnOverTimes = turnOverTimes;
    }

    public int getDetectionDuration() {
        return detectionDuration;
    }

    public void setDetectionDuration(int detectionDuration) {
        this.detectionDuration = detectionDuration;
    }

    public String getDayData() {
        return dayData;
    }

    public void setDayData(String dayData) {
        this.dayData = dayData;
    }


    /**
     * Declared Serializable because the outer model holds three of these. Without it, serializing
     * a model with any metric set would throw NotSerializableException.
     */
    public static class SleepDetialEntity implements Serializable {
        private int maxValue;
        private int minValue;
        private String dateTime;
        /**
         * Stored as given; nothing here checks that minValue <= avgValue <= maxValue.
         */
        private int avgValue;

        private SleepAnalysisVOEntity sleepAnalysisVO;
        /**
         * Serializing needs the List passed to setList to be a serializable implementation, such
         * as ArrayList, and each ListHistoryEntity in it to be serializable too.
         */
        private List<ListHistoryEntity> list;

        public int getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public int getMinValue() {
            return minValue;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public SleepAnalysisVOEntity getSleepAnalysisVO() {
            return sleepAnalysisVO;
        }

        public void setSleepAnalysisVO(SleepAnalysisVOEntity sleepAnalysisVO) {
            this.sleepAnalysisVO = sleepAnalysisVO;
        }

        public List<ListHistoryEntity> getList() {
            return list;
        }

        public void setList(List<ListHistoryEntity> list) {
            this.list = list;
        }

        public int getAvgValue() {
            return avgValue;
        }

        public void setAvgValue(int avgValue) {
            this.avgValue = avgValue;
        }

        /**
         * Nests the toString of the analysis block and every list element, so the text grows with
         * the list length.
         */
        @Override
        public String toString() {
            return "SleepDetialEntity{" +
                    "maxValue=" + maxValue +
                    ", minValue=" + minValue +
                    ", dateTime='" + dateTime + '\'' +
                    ", avgValue=" + avgValue +
                    ", sleepAnalysisVO=" + sleepAnalysisVO +
                    ", list=" + list +
                    '}';
        }
    }

    /**
     * Both fields are strings, so a caller plotting the example point 0 → 38 has to parse them to
     * numbers itself.
     */
    public static class ListHistoryEntity implements Serializable {
        /**
         * key : 0
         * value : 38
         */

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "ListEntity{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * Shares the Serializable requirement of its parent. The range is held both as plain ints and
     * as a separate referRange string, and nothing here keeps the two in step.
     */
    public static class SleepAnalysisVOEntity implements Serializable {
        /**
         * sleepAnalysisName : 评估维度
         * minValue : 10
         * maxValue : 30
         * tips : null
         * suggest : null
         * referRange : 10-30
         */

        private String sleepAnalysisName;
        private int minValue;
        private int maxValue;
        /**
         * Typed Object, so whatever is assigned must itself be serializable for the model to
         * serialize. A null value, as in the example above, always is.
         */
        private Object tips;
        private Object suggest;
        private String referRange;
        /**
         * Primitive, so it reads 0 when never set, which callers cannot tell apart from an
         * explicit 0.
         */
        private int rangeFlag;

        public String getSleepAnalysisName() {
            return sleepAnalysisName;
        }

        public void setSleepAnalysisName(String sleepAnalysisName) {
            this.sleepAnalysisName = sleepAnalysisName;
        }

        public int getMinValue() {
            return minValue;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public Object getTips() {
            return tips;
        }

        public void setTips(Object tips) {
            this.tips = tips;
        }

        public Object getSuggest() {
            return suggest;
        }

        public void setSuggest(Object suggest) {
            this.suggest = suggest;
        }

        public String getReferRange() {
            return referRange;
        }

        public void setReferRange(String referRange) {
            this.referRange = referRange;
        }

        public int getRangeFlag() {
            return rangeFlag;
        }

        public void setRangeFlag(int rangeFlag) {
            this.rangeFlag = rangeFlag;
        }

        @Override
        public String toString() {
            return "SleepAnalysisVOEntity{" +
                    "sleepAnalysisName='" + sleepAnalysisName + '\'' +
                    ", minValue=" + minValue +
                    ", maxValue=" + maxValue +
                    ", tips=" + tips +
                    ", suggest=" + suggest +
                    ", referRange='" + referRange + '\'' +
                    ", rangeFlag=" + rangeFlag +
                    '}';
        }
    }

    /**
     * Pulls in the three metrics' own toString output, so one call prints every nested list point.
     */
    @Override
    public String toString() {
        return "MatressDataModel{" +
                "breathRate=" + breathRate +
                ", dateTime='" + dateTime + '\'' +
                ", heartRate=" + heartRate +
                ", turnOverTimes=" + turnOverTimes +
                ", detectionDuration=" + detectionDuration +
                ", dayData=" + dayData +
                '}';
    }
}
