/*
 * buildLocalModel copies the question and answer ids and texts and the score from a report row.
 * The type, sort, reply, flag and time fields are not kept.
 */
package com.calsalio.selftest.model;

/**
 * A guest's answer as kept on the phone until the report is made: the question and the answer
 * chosen.
 */
public class LocalParameterModel {
    private String questionId;
    private String questionContent;
    private String answerId;
    private String answerContent;
    private String score;

    public static LocalParameterModel buildLocalModel(GetReportParameterModel model) {
        // model must not be null; the copy shares the same String references, which is harmless
        // since Strings are immutable.
        LocalParameterModel local = new LocalParameterModel();
        local.questionId = model.getQuestionId();
        local.questionContent = model.getQuestionContent();
        local.answerId = model.getAnswerId();
        local.answerContent = model.getAnswerContent();
        local.score = model.getScore();
        return local;
    }
}
