/*
 * Groups six parallel series, each pairing a list of SleepChartModel points with an Analysis
 * summary, behind plain getters and setters. Each list and its matching Analysis are set on their
 * own, and nothing checks that both are present or that they agree. Every field starts null until
 * its setter runs.
 */
package com.calsalio.rainbow.mode;

import java.util.List;

public class DayReportTotalModel {

    /**
     * Setters store the caller's list reference as is, and getters return that same reference, so
     * edits made through either side are seen by both.
     */
    private List<SleepChartModel> heartRateList;
    private List<SleepChartModel> breathRateList;
    private List<SleepChartModel> turnOverList;
    private List<SleepChartModel> snoreList;
    private List<SleepChartModel> coughList;
    private List<SleepChartModel> apneaList;


    /**
     * One Analysis per series, named to match the list above it; each starts null.
     */
    private Analysis heartRateAnalysis;
    private Analysis breathRateAnalysis;
    private Analysis turnOverAnalysis;
    private Analysis snoreAnalysis;
    private Analysis coughAnalysis;
    private Analysis apneaAnalysis;

    public List<SleepChartModel> getHeartRateList() {
        return heartRateList;
    }

    public void setHeartRateList(List<SleepChartModel> heartRateList) {
        this.heartRateList = heartRateList;
    }

    public List<SleepChartModel> getBreathRateList() {
        return breathRateList;
    }

    public void setBreathRateList(List<SleepChartModel> breathRateList) {
        this.breathRateList = breathRateList;
    }

    public List<SleepChartModel> getTurnOverList() {
        return turnOverList;
    }

    public void setTurnOverList(List<SleepChartModel> turnOverList) {
        this.turnOverList = turnOverList;
    }

    public List<SleepChartModel> getSnoreList() {
        return snoreList;
    }

    public void setSnoreList(List<SleepChartModel> snoreList) {
        this.snoreList = snoreList;
    }

    public List<SleepChartModel> getCoughList() {
        return coughList;
    }

    public void setCoughList(List<SleepChartModel> coughList) {
        this.coughList = coughList;
    }

    public List<SleepChartModel> getApneaList() {
        return apneaList;
    }

    public void setApneaList(List<SleepChartModel> apneaList) {
        this.apneaList = apneaList;
    }

    public Analysis getBreathRateAnalysis() {
        return breathRateAnalysis;
    }

    public void setBreathRateAnalysis(Analysis breathRateAnalysis) {
        this.breathRateAnalysis = breathRateAnalysis;
    }

    public Analysis getHeartRateAnalysis() {
        return heartRateAnalysis;
    }

    public void setHeartRateAnalysis(Analysis heartRateAnalysis) {
        this.heartRateAnalysis = heartRateAnalysis;
    }

    public Analysis getTurnOverAnalysis() {
        return turnOverAnalysis;
    }

    public void setTurnOverAnalysis(Analysis turnOverAnalysis) {
        this.turnOverAnalysis = turnOverAnalysis;
    }

    public Analysis getSnoreAnalysis() {
        return snoreAnalysis;
    }

    public void setSnoreAnalysis(Analysis snoreAnalysis) {
        this.snoreAnalysis = snoreAnalysis;
    }

    public Analysis getCoughAnalysis() {
        return coughAnalysis;
    }

    public void setCoughAnalysis(Analysis coughAnalysis) {
        this.coughAnalysis = coughAnalysis;
    }

    public Analysis getApneaAnalysis() {
        return apneaAnalysis;
    }

    public void setApneaAnalysis(Analysis apneaAnalysis) {
        this.apneaAnalysis = apneaAnalysis;
    }

    /**
     * Non-static inner class: code outside this class can only create one through an existing
     * DayReportTotalModel, as in outer.new Analysis().
     */
    public class Analysis {
        /**
         * rangeFlag is an int here, while DataAnalysisModel.AnalysisData keeps its rangeFlag as a
         * String.
         */
        public int rangeFlag;
        public String sleepAnalysisName;
        public String statisticalData;
        public String referRange;
        public String tips;
        public String suggest;
        /**
         * minValue and maxValue are plain ints that default to 0, and nothing here checks that
         * minValue does not exceed maxValue.
         */
        public int minValue;
        public int maxValue;
    }

}
