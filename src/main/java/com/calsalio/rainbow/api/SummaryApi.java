/*
 * Posts sleep report queries for related devices and passes the parsed model to the caller's
 * BaseSubscriber. The daily grade call and the daily totals call take the same device ids, date
 * and query flag but parse into different models. The week/month call replaces the single date
 * with a start and end date plus a data type. Every request goes over HTTPS with access token,
 * timestamp and signature. All values are plain strings that are forwarded without any checks
 * here.
 */
package com.calsalio.rainbow.api;

import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.rainbow.config.ApiPaths;
import com.calsalio.rainbow.mode.DayReportDataModel;
import com.calsalio.rainbow.mode.DayReportTotalModel;
import com.calsalio.rainbow.mode.WeekMonthDataModel;

public class SummaryApi {
    /***
     * 获取每日报告
     */
    public static void getDayGradeReport(BaseSubscriber<DayReportDataModel> subscriber, String relateDeviceIds, String dataTime, String queryFlag) {
        // relateDeviceIds, dataTime and queryFlag pass through unchanged, so their format, such as
        // how several ids are joined, must already match what the server accepts. The reply is
        // parsed into DayReportDataModel.
        new Api().post(ApiPaths.GET_DAY_GRADE_REPORT_PATH,
                new HetParamsMerge()
                        .setPath(ApiPaths.GET_DAY_GRADE_REPORT_PATH)
                        .add("relateDeviceIds", relateDeviceIds)
                        .add("dataTime", dataTime)
                        .add("queryFlag", queryFlag)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(),
                DayReportDataModel.class, subscriber);
    }

    /***
     * 获取每日统计数据
     */
    public static void getDayReportTotal(BaseSubscriber<DayReportTotalModel> subscriber, String relateDeviceIds, String dataTime, String queryFlag) {
        // The parameters are the same as in getDayGradeReport, but the request goes to the totals
        // path and the reply is parsed into DayReportTotalModel. A change to the shared parameters
        // belongs in both methods.
        new Api().post(ApiPaths.GET_DAY_REPORT_TOTAL_PATH,
                new HetParamsMerge()
                        .setPath(ApiPaths.GET_DAY_REPORT_TOTAL_PATH)
                        .add("relateDeviceIds", relateDeviceIds)
                        .add("dataTime", dataTime)
                        .add("queryFlag", queryFlag)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(),
                DayReportTotalModel.class, subscriber);
    }

    /***
     * 获取周、月的报告数据
     */
    public static void getWeekMonthData(BaseSubscriber<WeekMonthDataModel> subscriber, String relateDeviceIds,
                                        String startDate, String endDate, String dataType, String queryFlag) {
        // As in the other two methods, the subscriber comes first. startDate and endDate bound the
        // range, dataType is sent beside them, and all five strings are forwarded unvalidated.
        new Api().post(ApiPaths.GET_WEEK_MONTH_DATA_PATH,
                new HetParamsMerge()
                        .setPath(ApiPaths.GET_WEEK_MONTH_DATA_PATH)
                        .add("relateDeviceIds", relateDeviceIds)
                        .add("startDate", startDate)
                        .add("endDate", endDate)
                        .add("dataType", dataType)
                        .add("queryFlag", queryFlag)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(),
                WeekMonthDataModel.class, subscriber);
    }
}
