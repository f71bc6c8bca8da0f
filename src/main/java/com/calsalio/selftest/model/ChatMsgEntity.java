/*
 * Mutable record for one entry in a chat-style question list: sender name, date text, message
 * text, question and reply type ids, a direction flag, display flags for tip, divider and operated
 * states, answer choices and the chosen indexes. Both lists start empty and their getters return
 * the live lists, so changes a caller makes through them land in this object.
 */
package com.calsalio.selftest.model;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgEntity {

    private boolean           isTip        = false;
    private String            name;

    private String date;

    private String message;
    private String  questionsTypeId;    // 问题类型
    private String  replyTypeId;        // 回复类型
    /**
     * Defaults to true and is read and set through getMsgType and setMsgType, not through an
     * is/set pair of its own name.
     */
    private boolean isComMeg       = true;


    private boolean                isDivide     = false;
    private List<SleepQuestion.Answer> answersList = new ArrayList<>();

    public boolean isTip() {
        return isTip;
    }

    public void setIsTip(boolean isTip) {
        this.isTip = isTip;
    }

    public boolean isOperated() {
        return isOperated;
    }

    public void setIsOperated(boolean isOperated) {
        this.isOperated = isOperated;
    }

    /**
     * Indexes are stored in call order with no bounds or duplicate check, so adding 2 twice leaves
     * [2, 2]; clearSelected is the only way to empty it.
     */
    private List<Integer> selectedList = new ArrayList<>();
    private boolean  isOperated   = false;

    public List<Integer> getSelectedList() {
        return selectedList;
    }

    public void addSelectedIndex(int index) {
        this.selectedList.add(index);
    }
    public void clearSelected() {
        this.selectedList.clear();
    }

    public void addSelectedIndexs(List<Integer> indexs) {
        this.selectedList.addAll(indexs);
    }
    public List<SleepQuestion.Answer> getAnswersList() {
        return answersList;
    }

    public ChatMsgEntity() {
    }

    /**
     * Ignores null or empty input; otherwise it appends, and no method here clears answersList, so
     * repeated calls keep growing it.
     */
    public void addAnsers(List<SleepQuestion.Answer> answers) {
        if (answers == null || answers.isEmpty()) {
            return;
        }
        answersList.addAll(answers);
    }

    public boolean isDivide() {
        return isDivide;
    }

    public void setIsDivide(boolean isDivide) {
        this.isDivide = isDivide;
    }

    public String getReplyTypeId() {
        return replyTypeId;
    }

    public void setReplyTypeId(String replyTypeId) {
        this.replyTypeId = replyTypeId;
    }

    public String getQuestionsTypeId() {
        return questionsTypeId;
    }

    public void setQuestionsTypeId(String questionsTypeId) {
        this.questionsTypeId = questionsTypeId;
    }

    /**
     * Sets the four fields in one step; the no-argument constructor leaves name, date and message
     * null with the flag at its true default.
     */
    public ChatMsgEntity(String name, String date, String text, boolean isComMsg) {
        super();
        this.name = name;
        this.date = date;
        this.message = text;
        this.isComMeg = isComMsg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getMsgType() {
        return isComMeg;
    }

    public void setMsgType(boolean isComMsg) {
        isComMeg = isComMsg;
    }
}
