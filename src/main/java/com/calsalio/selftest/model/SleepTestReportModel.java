/*
 * Serializable form of a sleep self-test report holding a level name, five score strings, a tip
 * string for each score and a self-test id. The five score getters never return null: they
 * substitute "0" for a null field, while the level name, tips and id come back exactly as stored.
 */
package com.calsalio.selftest.model;

import java.io.Serializable;

public class SleepTestReportModel implements Serializable {
    public String getSelfTestId() {
        return selfTestId;
    }

    public void setSelfTestId(String selfTestId) {
        this.selfTestId = selfTestId;
    }

    private String levelName;

    private String body;

    private String mood;

    private String habit;

    private String env;

    private String other;

    private String bodyTips;

    private String moodTips;

    private String habitTips;

    private String envTips;

    private String otherTips;

    private String selfTestId;
    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    /**
     * The field keeps its null and only the returned value changes, so setBody(null) followed by
     * getBody() gives "0", while any non-null text is returned unchanged.
     */
    public String getBody() {
        return body == null ? "0" : body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMood() {
        return mood == null ? "0" : mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getHabit() {
        return habit == null ? "0" : habit;
    }

    public void setHabit(String habit) {
        this.habit = habit;
    }

    public String getEnv() {
        return env == null ? "0" : env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getOther() {
        return other == null ? "0" : other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /**
     * Tip getters, like those for the level name and id, apply no default, so callers reading them
     * must allow for null.
     */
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

}
