/*
 * Holds one day's sleep summary as a plain data object that is filled in through setters and read
 * back through getters, with no parsing, checks or derived values. Every measurement is kept as a
 * String, so units and number formats are up to whoever fills and reads the object. The score
 * breakdown sits in a nested GradeDetailModel that is reached through summaryScore. Per-stage
 * descriptions sit in a list of SleepType, and status entries sit in a list of the private
 * SleepStatus2. Each field stays null until its setter runs.
 */
package com.calsalio.rainbow.mode;

import java.util.List;

public class SummaryDataModel {

    /**
     * Null until setSummaryScore is called. GradeDetailModel is a non-static inner class, so a new
     * one needs an enclosing instance, for example model.new GradeDetailModel().
     */
    private GradeDetailModel summaryScore;

    /**
     * Many field names here repeat fields of the outer class, such as snoreTimes, wakeDuration,
     * score and bestGoToBedTime. They are separate storage, so setting the outer snoreTimes leaves
     * summaryScore.getSnoreTimes() unchanged, and the reverse is also true.
     */
    public class GradeDetailModel {
        /**
         * totalScore and score are two independent fields, and nothing in this class fills one
         * from the other.
         */
        private String totalScore;// 综合睡眠评分摘要
        private String bestGoToBedTime;// 推荐上床时间
        /**
         * sleepEfficiency1 and sleepEfficiency2 differ only by the trailing digit. Callers must
         * pick the accessor by number, because the types give no help.
         */
        private String sleepEfficiency1;// 入睡效率
        private String sleepEfficiency2;// 睡眠效率
        /**
         * Match rates are stored as text, so any percent sign or decimal form is whatever the
         * producer wrote.
         */
        private String bedtimePointMatch;// 上床时间达点率
        private String sleepDurationMatch;// 睡眠时长达标率
        /**
         * Counts and durations in this class are stored as text, so a reader must parse them
         * before doing arithmetic.
         */
        private String sleepDuration;// 卧床时长
        private String snoreTimes;// 打鼾次数
        private String coughTimes;// 咳嗽次数
        private String molarTimes;// 磨牙次数
        private String apneaTimes;// 呼吸暂停次数
        private String fallSleepDuration;// 入睡时长
        private String lightWakeTimes;// 浅醒次数
        private String deepWakeTimes;// 深醒次数
        private String wakeDuration;// 清醒时长
        private String score;// 综合睡眠评分

        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        public String getSleepDuration() {
            return sleepDuration;
        }

        public void setSleepDuration(String sleepDuration) {
            this.sleepDuration = sleepDuration;
        }

        public String getBestGoToBedTime() {
            return bestGoToBedTime;
        }

        public void setBestGoToBedTime(String bestGoToBedTime) {
            this.bestGoToBedTime = bestGoToBedTime;
        }

        public String getSleepEfficiency1() {
            return sleepEfficiency1;
        }

        public void setSleepEfficiency1(String sleepEfficiency1) {
            this.sleepEfficiency1 = sleepEfficiency1;
        }

        public String getSleepEfficiency2() {
            return sleepEfficiency2;
        }

        public void setSleepEfficiency2(String sleepEfficiency2) {
            this.sleepEfficiency2 = sleepEfficiency2;
        }

        public String getBedtimePointMatch() {
            return bedtimePointMatch;
        }

        public void setBedtimePointMatch(String bedtimePointMatch) {
            this.bedtimePointMatch = bedtimePointMatch;
        }

        public String getSleepDurationMatch() {
            return sleepDurationMatch;
        }

        public void setSleepDurationMatch(String sleepDurationMatch) {
            this.sleepDurationMatch = sleepDurationMatch;
        }

        public String getSnoreTimes() {
            return snoreTimes;
        }

        public void setSnoreTimes(String snoreTimes) {
            this.snoreTimes = snoreTimes;
        }

        public String getCoughTimes() {
            return coughTimes;
        }

        public void setCoughTimes(String coughTimes) {
            this.coughTimes = coughTimes;
        }

        public String getMolarTimes() {
            return molarTimes;
        }

        public void setMolarTimes(String molarTimes) {
            this.molarTimes = molarTimes;
        }

        public String getApneaTimes() {
            return apneaTimes;
        }

        public void setApneaTimes(String apneaTimes) {
            this.apneaTimes = apneaTimes;
        }

        public String getFallSleepDuration() {
            return fallSleepDuration;
        }

        public void setFallSleepDuration(String fallSleepDuration) {
            this.fallSleepDuration = fallSleepDuration;
        }

        public String getLightWakeTimes() {
            return lightWakeTimes;
        }

        public void setLightWakeTimes(String lightWakeTimes) {
            this.lightWakeTimes = lightWakeTimes;
        }

        public String getDeepWakeTimes() {
            return deepWakeTimes;
        }

        public void setDeepWakeTimes(String deepWakeTimes) {
            this.deepWakeTimes = deepWakeTimes;
        }

        public String getWakeDuration() {
            return wakeDuration;
        }

        public void setWakeDuration(String wakeDuration) {
            this.wakeDuration = wakeDuration;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }

    /**
     * Exposes its values as public fields with no accessors. Because it is a non-static inner
     * class, instances carry a reference to an enclosing SummaryDataModel.
     */
    public class SleepType {
        public String sleepTypeId;// 睡眠阶段标记ID
        public String sleepTypeName;// 睡眠阶段名称
        public String sleepTypeTips;// 睡眠类型tips
        public String sleepTypeDesc;// 阶段描述
        public String rules;//阶段规则
        /**
         * sequence is a String, so comparing it as text orders "10" before "2". Callers that sort
         * by stage order need to compare it numerically.
         */
        public String sequence;//阶段顺序

    }

    /**
     * Because this class is private, code outside SummaryDataModel can hold the list from
     * getSleepStatusList but cannot name its element type or read code and label directly.
     */
    private class SleepStatus2 {
        public String code;
        public String label;
    }

    private String sleepQuality;//睡眠质量
    /**
     * Null until setSleepStatusList is called, and it holds whatever list reference the caller
     * passed.
     */
    private List<SleepStatus2> sleepStatusList;//睡眠状态集合

    /**
     * The date is kept as text, and this class neither checks nor parses its format.
     */
    private String dataTime;//日期


    /**
     * sleepDuration and asleepDuration are set independently. The model does not check that actual
     * sleep fits inside time in bed.
     */
    private String sleepDuration;// 卧床时长
    private String asleepDuration;//实际睡眠时长

    private String fallSleepDuration;// 入睡时长

    /**
     * The light, deep and wake durations are not summed or compared with asleepDuration anywhere
     * in this class.
     */
    private String lightSleepDuration;// 浅睡时长
    private String deepSleepDuration;// 深睡时长
    private String wakeDuration;// 清醒时长

    /**
     * The wake and sleep counts below are event counts, kept apart from the matching durations
     * above. Both kinds are strings.
     */
    private String lightWakeTimes;// 浅醒次数
    private String deepWakeTimes;// 深醒次数

    private String lightSleepTimes;// 浅睡次数
    private String deepSleepTimes;// 深睡次数


    /**
     * Rates are single text values with no unit attached.
     */
    private String heartRate;//心率
    private String breathRate;//呼吸率

    private String apneaTimes;// 呼吸暂停次数
    private String snoreTimes;// 打鼾次数
    private String coughTimes;// 咳嗽次数

    private String molarTimes;// 磨牙次数

    private String turnOverTimes;//翻身次数


    /**
     * This score is separate from summaryScore.score and from summaryScore.totalScore. Updating
     * one does not touch the others.
     */
    private String score;// 综合睡眠评分
    /**
     * Held as text, so a value like "85" or "85%" passes through unchanged.
     */
    private String beatPercent;// 战胜了XX%的用户

    /**
     * A single String is kept even though the name is plural. No splitting into separate ids
     * happens here.
     */
    private String relateDeviceIds;// 关联设备
    private String updateTime;// 数据更新时间

    private String bestGoToBedTime;// 推荐上床时间

    /**
     * Each accessor pair below stores or returns the field as is, with no validation or copying.
     */
    public String getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(String sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public String getFallSleepDuration() {
        return fallSleepDuration;
    }

    public void setFallSleepDuration(String fallSleepDuration) {
        this.fallSleepDuration = fallSleepDuration;
    }

    public String getLightSleepDuration() {
        return lightSleepDuration;
    }

    public void setLightSleepDuration(String lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public String getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public void setDeepSleepDuration(String deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public String getWakeDuration() {
        return wakeDuration;
    }

    public void setWakeDuration(String wakeDuration) {
        this.wakeDuration = wakeDuration;
    }

    public String getAsleepDuration() {
        return asleepDuration;
    }

    public void setAsleepDuration(String asleepDuration) {
        this.asleepDuration = asleepDuration;
    }

    public String getLightWakeTimes() {
        return lightWakeTimes;
    }

    public void setLightWakeTimes(String lightWakeTimes) {
        this.lightWakeTimes = lightWakeTimes;
    }

    public String getDeepWakeTimes() {
        return deepWakeTimes;
    }

    public void setDeepWakeTimes(String deepWakeTimes) {
        this.deepWakeTimes = deepWakeTimes;
    }

    public String getLightSleepTimes() {
        return lightSleepTimes;
    }

    public void setLightSleepTimes(String lightSleepTimes) {
        this.lightSleepTimes = lightSleepTimes;
    }

    public String getDeepSleepTimes() {
        return deepSleepTimes;
    }

    public void setDeepSleepTimes(String deepSleepTimes) {
        this.deepSleepTimes = deepSleepTimes;
    }


    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getBreathRate() {
        return breathRate;
    }

    public void setBreathRate(String breathRate) {
        this.breathRate = breathRate;
    }

    public String getApneaTimes() {
        return apneaTimes;
    }

    public void setApneaTimes(String apneaTimes) {
        this.apneaTimes = apneaTimes;
    }

    public String getSnoreTimes() {
        return snoreTimes;
    }

    public void setSnoreTimes(String snoreTimes) {
        this.snoreTimes = snoreTimes;
    }

    public String getCoughTimes() {
        return coughTimes;
    }

    public void setCoughTimes(String coughTimes) {
        this.coughTimes = coughTimes;
    }

    public String getMolarTimes() {
        return molarTimes;
    }

    public void setMolarTimes(String molarTimes) {
        this.molarTimes = molarTimes;
    }

    public String getTurnOverTimes() {
        return turnOverTimes;
    }

    public void setTurnOverTimes(String turnOverTimes) {
        this.turnOverTimes = turnOverTimes;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getBeatPercent() {
        return beatPercent;
    }

    public void setBeatPercent(String beatPercent) {
        this.beatPercent = beatPercent;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getRelateDeviceIds() {
        return relateDeviceIds;
    }

    public void setRelateDeviceIds(String relateDeviceIds) {
        this.relateDeviceIds = relateDeviceIds;
    }

    public String getBestGoToBedTime() {
        return bestGoToBedTime;
    }

    public void setBestGoToBedTime(String bestGoToBedTime) {
        this.bestGoToBedTime = bestGoToBedTime;
    }

    public String getSleepQuality() {
        return sleepQuality;
    }

    public void setSleepQuality(String sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this model.
     */
    public List<SleepStatus2> getSleepStatusList() {
        return sleepStatusList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list are
     * visible here.
     */
    public void setSleepStatusList(List<SleepStatus2> sleepStatusList) {
        this.sleepStatusList = sleepStatusList;
    }


    public GradeDetailModel getSummaryScore() {
        return summaryScore;
    }

    public void setSummaryScore(GradeDetailModel summaryScore) {
        this.summaryScore = summaryScore;
    }

    /**
     * Declared after the accessors but otherwise like the other fields: it is null until set, and
     * the list reference is shared with the caller.
     */
    private List<SleepType> sleepTypeList;

    /**
     * Returns the same list object that was passed to setSleepTypeList.
     */
    public List<SleepType> getSleepTypeList() {
        return sleepTypeList;
    }

    public void setSleepTypeList(List<SleepType> sleepTypeList) {
        this.sleepTypeList = sleepTypeList;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
