/*
 * Local copy of a sleep self-test report that adds a creation time to the twelve text fields of
 * SleepTestReportModel. buildReport copies every text field into a new model, and buildLocalReport
 * does the reverse into a new instance; createTime is carried in neither direction. Because the
 * model's five score getters turn null into "0", a report sent from here to a model and back
 * returns with "0" wherever body, mood, habit, env or other was null. The level name, tips and id
 * stay null.
 */
package com.calsalio.selftest.model;

import java.util.Date;

public class LocalSleepTestReport {
    /**
     * Set when the object is constructed, so a report made by buildLocalReport gets the time of
     * that call rather than any earlier time.
     */
    private Date createTime = new Date();

    private String levelName;

    private String body;

    private String mood;

    private String habit;
    private String env;
    private String other;
    private String bodyTips;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getHabit() {
        return habit;
    }

    public void setHabit(String habit) {
        this.habit = habit;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getBodyTips() {
        return bodyTips;
    }

    public void setBodyTips(String bodyTips) {
        this.bodyTips = bodyTips;
    }

    public String getMoodTips() {
        return moodTips;
    }

    public void setMoodTips(String moodTips) {
        this.moodTips = moodTips;
    }

    public String getHabitTips() {
        return habitTips;
    }

    public void setHabitTips(String habitTips) {
        this.habitTips = habitTips;
    }

    public String getEnvTips() {
        return envTips;
    }

    public void setEnvTips(String envTips) {
        this.envTips = envTips;
    }

    public String getOtherTips() {
        return otherTips;
    }

    public void setOtherTips(String otherTips) {
        this.otherTips = otherTips;
    }

    public String getSelfTestId() {
        return selfTestId;
    }

    public void setSelfTestId(String selfTestId) {
        this.selfTestId = selfTestId;
    }

    /**
     * Declared after the accessors that use them; declaration order has no effect on field
     * defaults, so all five start null.
     */
    private String moodTips;

    private String habitTips;
    private String envTips;
    private String otherTips;

    private String selfTestId;




    /**
     * Produces a new model on each call; changing this object afterwards does not affect a model
     * already built, though both refer to the same immutable String instances.
     */
    public  SleepTestReportModel buildReport(){
        SleepTestReportModel report = new SleepTestReportModel();
        report.setLevelName(levelName);
        report.setBody(body);
        report.setMood(mood);
        report.setHabit(habit);
        report.setEnv(env);
        report.setOther(other);
        report.setBodyTips(bodyTips);
        report.setMoodTips(moodTips);
        report.setHabitTips(habitTips);
        report.setEnvTips(envTips);
        report.setOtherTips(otherTips);
        report.setSelfTestId(selfTestId);
        return report;
    }

    /**
     * Reads through the model's getters, so a null score arrives as "0": a model with body null
     * yields a local report whose getBody() returns "0". A null report throws NullPointerException
     * at the first getter call.
     */
    public static LocalSleepTestReport buildLocalReport(SleepTestReportModel report){
        LocalSleepTestReport localSleepTestReport = new LocalSleepTestReport();
        localSleepTestReport.setLevelName(report.getLevelName());
        localSleepTestReport.setBody(report.getBody());
        localSleepTestReport.setMood(report.getMood());
        localSleepTestReport.setHabit(report.getHabit());
        localSleepTestReport.setEnv(report.getEnv());
        localSleepTestReport.setOther(report.getOther());
        localSleepTestReport.setBodyTips(report.getBodyTips());
        localSleepTestReport.setMoodTips(report.getMoodTips());
        localSleepTestReport.setHabitTips(report.getHabitTips());
        localSleepTestReport.setEnvTips(report.getEnvTips());
        localSleepTestReport.setOtherTips(report.getOtherTips());
        localSleepTestReport.setSelfTestId(report.getSelfTestId());
        return localSleepTestReport;
    }
}
