/*
 * Holds one timestamped batch of mattress readings as plain get/set beans. The outer object
 * carries a time string and a list of per-record entities. Each record carries three metric blocks
 * of the same detail type, and each detail block holds an analysis object and a list of key/value
 * pairs. No method validates, copies or converts anything, so int fields read 0 and reference
 * fields read null until they are set.
 */
package com.calsalio.mattressdevs.model.wifimatress;

import java.io.Serializable;
import java.util.List;

/**
 * The nested classes all implement Serializable. Serialization follows dataMattress into
 * DataMattressEntity and the entities it holds, so whatever statisticalData holds must be
 * serializable too whenever an instance is serialized.
 */
public class MatressWifiDataModel implements Serializable {

    /**
     * Kept as the raw string it was set with; nothing here parses or checks its format.
     */
    private String dataTime;
    /**
     * One entry per record; it stays null until setDataMattress is called, so readers should check
     * it before iterating.
     */
    private List<DataMattressEntity> dataMattress;

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits made through it change this
     * model.
     */
    public List<DataMattressEntity> getDataMattress() {
        return dataMattress;
    }

    public void setDataMattress(List<DataMattressEntity> dataMattress) {
        this.dataMattress = dataMattress;
    }

    /**
     * One record: an int owner code, an int duration, two strings for time and day, and three
     * metric blocks that share the DataDitailEntity shape.
     */
    public static class DataMattressEntity implements Serializable {

        /**
         * As a primitive int it reads 0 when never set, which cannot be told apart from an
         * explicit 0.
         */
        private int belong;
        private int detectionDuration;
        private String dateTime;
        private String dayData;
        /**
         * breathRate, heartRate and turnOverTimes all use DataDitailEntity, so code that reads one
         * block reads the others the same way; each is null until its setter runs.
         */
        private DataDitailEntity breathRate;
        public DataDitailEntity getBreathRate() {
            return breathRate;
        }

        public void setBreathRate(DataDitailEntity breathRate) {
            this.breathRate = breathRate;
        }



        private DataDitailEntity heartRate;
        private DataDitailEntity turnOverTimes;

        public int getBelong() {
            return belong;
        }

        public void setBelong(int belong) {
            this.belong = belong;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public DataDitailEntity getHeartRate() {
            return heartRate;
        }

        public void setHeartRate(DataDitailEntity heartRate) {
            this.heartRate = heartRate;
        }

        public DataDitailEntity getTurnOverTimes() {
            return turnOverTimes;
        }

        public void setTurnOverTimes(DataDitailEntity turnOverTimes) {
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
    }

    /**
     * Summary of one metric: a time string, max, min and average as whole numbers, an analysis
     * object and a list of key/value points.
     */
    public static class DataDitailEntity implements Serializable {

        private String dateTime;
        /**
         * Unset ints stay 0, so a block that was never filled reports min, max and average of 0;
         * nothing here checks that minValue stays below maxValue.
         */
        private int maxValue;
        private int minValue;
        private int avgValue;
        private SleepAnalysisVOEntity sleepAnalysisVO;
        /**
         * Each entry keeps both key and value as strings, so numeric points must be parsed by the
         * reader.
         */
        private List<ListHistoryEntity> list;

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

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

        public int getAvgValue() {
            return avgValue;
        }

        public void setAvgValue(int avgValue) {
            this.avgValue = avgValue;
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

    }

    /**
     * Text and range information for one analysis: a name, int bounds, tip, suggestion and
     * reference-range strings, and an int flag that this class gives no meaning to.
     */
    static public class SleepAnalysisVOEntity implements Serializable {

        private String sleepAnalysisName;
        private int minValue;
        private int maxValue;
        private String tips;
        private String suggest;
        private String referRange;
        private int rangeFlag;
        /**
         * Typed as Object, so it can hold any shape and readers must check and cast it themselves.
         */
        private Object statisticalData;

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

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getSuggest() {
            return suggest;
        }

        public void setSuggest(String suggest) {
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

        public Object getStatisticalData() {
            return statisticalData;
        }

        public void setStatisticalData(Object statisticalData) {
            this.statisticalData = statisticalData;
        }
    }

    /**
     * A single key/value pair, both kept as strings.
     */
    public static class ListHistoryEntity implements Serializable {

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

        /**
         * Prints with the label ListEntity and quotes both fields; key a and value 1 give
         * ListEntity{key='a', value='1'}, and a null field prints as 'null'.
         */
        @Override
        public String toString() {
            return "ListEntity{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }
}
