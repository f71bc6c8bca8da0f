/*
 * Mutable bean for one question as received, with one getter and setter per field and no logic;
 * the nested Answer class holds each option's fields.
 */
package com.calsalio.selftest.model;

import java.util.List;

/**
 * One question of the sleep self-test (/v1/app/csleep/question/getQuestion): its ids, its text,
 * how it is answered (questionsTypeId: "1"/"4" choose a tag, "3" pick a date or an area as
 * replyTypeId says) and its answers.
 */
public class SleepQuestion {
    /**
     * All ids are kept as Strings, as sent, and never parsed here.
     */
    private String selfTestId;
    private String questionId;
    private String questionContent;
    private String typeId;
    private String typeName;
    private String subTypeId;
    private String subTypeName;
    /**
     * Kept as text; no date parsing happens in this class.
     */
    private String createTime;
    private String questionsTypeId;
    private String replyTypeId;

    public String getSelfTestId() {
        return selfTestId;
    }

    public void setSelfTestId(String selfTestId) {
        this.selfTestId = selfTestId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSubTypeId() {
        return subTypeId;
    }

    public void setSubTypeId(String subTypeId) {
        this.subTypeId = subTypeId;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getQuestionsTypeId() {
        return questionsTypeId;
    }

    public void setQuestionsTypeId(String questionsTypeId) {
        this.questionsTypeId = questionsTypeId;
    }

    public String getReplyTypeId() {
        return replyTypeId;
    }

    public void setReplyTypeId(String replyTypeId) {
        this.replyTypeId = replyTypeId;
    }
    /**
     * Null until set; the setter keeps the caller's list itself, so later changes to that list
     * show here.
     */
    private List<Answer> answersList;

    public List<Answer> getAnswersList() {
        return answersList;
    }

    /**
     * No copy and no null check; an empty list is stored as given.
     */
    public void setAnswersList(List<Answer> answersList) {
        this.answersList = answersList;
    }

    /**
     * One answer: its text, the reply the chat shows for it, and its score and order.
     */
    public static class Answer {
        /**
         * Answer is static, so it holds no link to its question; the question's ids must come from
         * the enclosing SleepQuestion.
         */
        private String answerId;
        private String answerContent;
        private String reply;
        /**
         * score and sort are text; turning them into numbers is left to the reader of the object.
         */
        private String score;
        private String sort;

        public String getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public void setAnswerContent(String answerContent) {
            this.answerContent = answerContent;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }
}
