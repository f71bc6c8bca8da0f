/*
 * Wraps the sleep self-test HTTP endpoints plus a few local helpers. Each network method builds a
 * new Api and HetParamsMerge, sets the endpoint path, adds its parameters, asks for HTTPS with
 * access token, timestamp and signature, and hands the subscriber a response parsed into the given
 * type. Lists of answers or reports are sent as single JSON-string parameters made with Gson. The
 * other static methods return new lists, the last report from such a list, or province names from
 * string-array resources.
 */
package com.calsalio.selftest.api;

import android.content.Context;

import com.activeandroid.util.Log;
import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.selftest.R;
import com.calsalio.selftest.model.GetReportParameterModel;
import com.calsalio.selftest.model.LocalSleepTestReport;
import com.calsalio.selftest.model.SleepQuestion;
import com.calsalio.selftest.model.SleepTestReportModel;
import com.calsalio.selftest.model.TestFlagModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SleepTestApi {

    /**
     * Fetches the question set with a GET request and delivers it as a list of SleepQuestion.
     */
    public static void getQuestions(BaseSubscriber<List<SleepQuestion>> resultCallBack) {

        Api api = new Api();
        // A TypeToken is needed because a class literal cannot carry the List<SleepQuestion>
        // generic type for parsing.
        Type type = new TypeToken<List<SleepQuestion>>() {
        }.getType();
        HetParamsMerge paramsMerge = new HetParamsMerge();
        api.get("v1/app/csleep/question/getQuestion", paramsMerge.setPath("v1/app/csleep/question/getQuestion").isHttps(true).accessToken(true).timeStamp(true).sign(true).getParams(), type, resultCallBack);

    }

    public static void getTestReport(BaseSubscriber<SleepTestReportModel> resultCallBack, GetReportParameterModel getReportParameterModel) {
        Api api = new Api();
        HetParamsMerge paramsMerge = new HetParamsMerge();

        // Copies sixteen fields of one answer from the parameter model into form parameters, under
        // the same names the model uses, and parses the reply as SleepTestReportModel.
        api.post("v1/app/csleep/question/getTestReport", paramsMerge.setPath("v1/app/csleep/question/getTestReport")
                .add("selfTestId", getReportParameterModel.getSelfTestId())
                .add("questionId", getReportParameterModel.getQuestionId())
                .add("questionContent", getReportParameterModel.getQuestionContent())
                .add("typeId", getReportParameterModel.getTypeId())
                .add("typeName", getReportParameterModel.getTypeName())
                .add("subTypeId", getReportParameterModel.getSubTypeId())
                .add("subTypeName", getReportParameterModel.getSubTypeName())
                .add("answerId", getReportParameterModel.getAnswerId())
                .add("answerContent", getReportParameterModel.getAnswerContent())
                .add("reply", getReportParameterModel.getReply())
                .add("score", getReportParameterModel.getScore())
                .add("sort", getReportParameterModel.getSort())
                .add("lastFlag", getReportParameterModel.getLastFlag())
                .add("createTime", getReportParameterModel.getCreateTime())
                .add("questionsTypeId", getReportParameterModel.getQuestionsTypeId())
                .add("replyTypeId", getReportParameterModel.getReplyTypeId())
                .isHttps(true).accessToken(true).timeStamp(true).sign(true).getParams(), SleepTestReportModel.class, resultCallBack);
    }

    /**
     * Takes no parameters besides the signed defaults; the token identifies the user whose report
     * comes back.
     */
    public static void getReport(BaseSubscriber<SleepTestReportModel> resultCallBack) {
        Api api = new Api();
        HetParamsMerge paramsMerge = new HetParamsMerge();

        api.post("v1/app/csleep/question/getReport", paramsMerge.setPath("v1/app/csleep/question/getReport").isHttps(true).accessToken(true).timeStamp(true).sign(true).getParams(), SleepTestReportModel.class, resultCallBack);
    }

    public static void syncReport(BaseSubscriber<SleepTestReportModel> resultCallBack, List<GetReportParameterModel> questionList) {

        Api api = new Api();
        HetParamsMerge paramsMerge = new HetParamsMerge();

        // The whole answer list is serialized to one JSON string and sent as the single
        // "questionList" parameter, and that JSON is also written to the log.
        String jsonQuestionList = GsonUtil.getInstance().toJson(questionList);
        Log.i("sleepTest"," questionList -----------" + jsonQuestionList);

        api.post("v1/app/csleep/question/getSynchReport", paramsMerge.setPath("v1/app/csleep/question/getSynchReport").add("questionList", jsonQuestionList).isHttps(true).accessToken(true).timeStamp(true).sign(true).getParams(), SleepTestReportModel.class, resultCallBack);
    }

    /**
     * Sends the answer list and the report list together as two JSON-string parameters; the server
     * reply is handed over as a raw String.
     */
    public static void synchQuestionReport(BaseSubscriber<String> resultCallBack, List<GetReportParameterModel> questionList, List<SleepTestReportModel> reportList){
        Api api = new Api();
        HetParamsMerge paramsMerge = new HetParamsMerge();
        String jsonQuestionList = GsonUtil.getInstance().toJson(questionList);
        String jsonReportList = GsonUtil.getInstance().toJson(reportList);


        api.post("v1/app/csleep/question/synchQuestionReport", paramsMerge.setPath("v1/app/csleep/question/synchQuestionReport").add("questionList", jsonQuestionList).add("reportList", jsonReportList).isHttps(true).accessToken(true).timeStamp(true).sign(true).getParams(), String.class, resultCallBack);
    }

    /**
     * Returns a new, empty, modifiable list each call.
     */
    public static List<GetReportParameterModel> newQuestionList() {
        return new ArrayList<>();
    }

    public static void saveLocalReport(LocalSleepTestReport report) {

    }

    public static List<SleepTestReportModel> newReportList() {
        return new ArrayList<>();
    }

    public static SleepTestReportModel getLatestReport() {
        List<SleepTestReportModel> reports = newReportList();
        // Takes the last element of the list from newReportList, or null when that list is null or
        // empty.
        return reports != null && reports.size() > 0 ? reports.get(reports.size() - 1) : null;
    }

    public static void clearLocalReports() {

    }

    /**
     * Type 0 reads province_item and type 1 reads beijin_province_item; any other type returns
     * null, and the result is a fixed-size list backed by the resource array.
     */
    public static List<String> getProvinceNames(int type, Context mContext) {
        List<String> temp = null;
        if (type == 0)
            temp = Arrays.asList(mContext.getResources().getStringArray(R.array.province_item));
        else if (type == 1)
            temp = Arrays.asList(mContext.getResources().getStringArray(R.array.beijin_province_item));
        return temp;
    }

    /**
     * GET request whose reply is parsed into a TestFlagModel.
     */
    public static void getTestFlag(BaseSubscriber<TestFlagModel> resultCallBack) {
        Api api = new Api();
        HetParamsMerge paramsMerge = new HetParamsMerge();

        api.get("v1/app/csleep/question/getTotal", paramsMerge.setPath("v1/app/csleep/question/getTotal").isHttps(true).accessToken(true).timeStamp(true).sign(true).getParams(), TestFlagModel.class, resultCallBack);
    }
}
