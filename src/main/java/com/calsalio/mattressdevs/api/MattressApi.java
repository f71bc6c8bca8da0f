/*
 * Wraps device-data HTTP endpoints for raw readings, detail data, last status, uploads and date
 * lists. Each method builds a HetParamsMerge with the endpoint path, that request's fields and the
 * sign, accessToken and timeStamp flags. It then passes the merged params to BaseApi get or post
 * with the same path minus its leading slash and a result type. Results reach the caller only
 * through the given BaseSubscriber.
 */
package com.calsalio.mattressdevs.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.mattressdevs.model.MatressDataModel;
import com.calsalio.mattressdevs.model.MattressHaveDataModel;
import com.calsalio.mattressdevs.model.SleepStatus;

import java.util.List;

public class MattressApi {
    /**
     * 获取原始数据列表
     */
    public static void getRawData(String deviceId, BaseSubscriber<String> subscriber) {
        // The params path keeps the leading slash while the BaseApi call uses the relative form;
        // the two must name the same endpoint.
        HetParamsMerge hetParamsMerge = new HetParamsMerge().setPath("/v1/device/data/getRaw")
                .add("deviceId", deviceId)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);
        // String.class delivers the response body as raw text for the subscriber to parse.
        BaseApi.getInstance()
                .get("v1/device/data/getRaw", hetParamsMerge.getParams(), String.class)
                .subscribe(subscriber);
    }

    public static void getRawDataAndStatus(String deviceId, BaseSubscriber<String> subscriber) {
        HetParamsMerge hetParamsMerge = new HetParamsMerge().setPath("/v4/app/sleep/hotel/customization/summary/getRawDataAndStatus")
                .add("deviceId", deviceId)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);
        BaseApi.getInstance()
                .get("v4/app/sleep/hotel/customization/summary/getRawDataAndStatus", hetParamsMerge.getParams(), String.class)
                .subscribe(subscriber);
    }

    /**
     * 获取床垫详细数据
     */
    public static void getMattressDetailData(String deviceId, String date, int queryFlag, int paramId, BaseSubscriber<MatressDataModel> subscriber) {
        // The int arguments are turned into strings because the params only take text values.
        HetParamsMerge hetParamsMerge = new HetParamsMerge().setPath("/v1/app/csleep/mattress/getMattressDetailData")
                .add("deviceId", deviceId)
                .add("date", date)
                .add("queryFlag", "" + queryFlag)
                .add("paramId", "" + paramId)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);
        // The response is mapped straight to MatressDataModel.
        BaseApi.getInstance()
                .get("v1/app/csleep/mattress/getMattressDetailData", hetParamsMerge.getParams(), MatressDataModel.class)
                .subscribe(subscriber);
    }

    /**
     * 上传原始数据
     */
    public static void uploadRawData(BaseSubscriber<String> baseSubscriber, String deviceId, String protocalVersion, String data) {
        // data and protocolVersion are sent as given, without encoding here.
        HetParamsMerge hetParamsMerge = new HetParamsMerge().setPath("/v1/device/data/raw/upload")
                .add("deviceId", deviceId)
                .add("data", data)
                .add("protocolVersion", protocalVersion)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);

        BaseApi baseApi = BaseApi.getInstance();
        baseApi.post("v1/device/data/raw/upload", hetParamsMerge.getParams(), String.class).subscribe(baseSubscriber);
    }

    /**
     * 上传普通数据
     */
    public static void uploadCommonData(BaseSubscriber<String> baseSubscriber, String deviceId, String protocalVersion, String json) {
        // dataType is fixed at "2" for every common upload.
        HetParamsMerge hetParamsMerge = new HetParamsMerge().setPath("/v1/device/data/common/upload")
                .add("deviceId", deviceId)
                .add("json", json)
                .add("dataType", "2")
                .add("protocolVersion", protocalVersion)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);
        BaseApi baseApi = BaseApi.getInstance();
        baseApi.post("v1/device/data/common/upload", hetParamsMerge.getParams(), String.class).subscribe(baseSubscriber);
    }

    /**
     * 获取床垫最后状态
     */
    public static void getLastMattressStatus(BaseSubscriber<SleepStatus> baseSubscriber, String deviceId) {
        // setPath comes after add, which shows the builder order does not matter for these fields.
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath("/v1/app/csleep/mattress/getLastRawStatus")
                .sign(true)
                .accessToken(true)
                .timeStamp(true);
        BaseApi baseApi = BaseApi.getInstance();
        baseApi.post("v1/app/csleep/mattress/getLastRawStatus", hetParamsMerge.getParams(), SleepStatus.class).subscribe(baseSubscriber);
    }
    /**
     * 获取睡眠盒最后状态
     */
    public static void getLastSleepDeviceStatus(BaseSubscriber<SleepStatus> baseSubscriber, String deviceId) {
        // Same request shape as getLastMattressStatus, only the endpoint differs.
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath("/v1/app/csleep/sleepDevice/getLastRawStatus")
                .sign(true)
                .accessToken(true)
                .timeStamp(true);
        BaseApi baseApi = BaseApi.getInstance();
        baseApi.post("v1/app/csleep/sleepDevice/getLastRawStatus", hetParamsMerge.getParams(), SleepStatus.class).subscribe(baseSubscriber);
    }

    /**
     * 获取有数据的日期列表
     */
    public static void getHaveDataList(BaseSubscriber<List<MattressHaveDataModel>> baseSubscriber, String deviceId, String date, String url) {
        // The caller supplies the endpoint without a leading slash; one is added for the params
        // path while the raw url goes to BaseApi.
        HetParamsMerge hetParamsMerge = new HetParamsMerge().setPath("/" + url)
                .add("deviceId", deviceId)
                .add("date", date)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);
        BaseApi baseApi = BaseApi.getInstance();
        // An anonymous TypeToken keeps the List element type, which List.class cannot express, so
        // items map to MattressHaveDataModel.
        baseApi.get(url, hetParamsMerge.getParams(), new TypeToken<List<MattressHaveDataModel>>() {
        }.getType()).subscribe(baseSubscriber);
    }
}
