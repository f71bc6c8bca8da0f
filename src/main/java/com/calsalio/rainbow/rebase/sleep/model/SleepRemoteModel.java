/*
 * Builds signed HTTPS POST requests for the sleep device list and for one day's sleep summary, and
 * returns them as rx Observables from BaseApi. Each method fills a new HetParamsMerge with its
 * path and business parameters, turns on HTTPS, access token, timestamp and signing, then calls
 * getParams. It then posts with the type the reply should be parsed into.
 */
package com.calsalio.rainbow.rebase.sleep.model;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.rainbow.mode.DeviceDataModel;
import com.calsalio.rainbow.mode.SummaryDataModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class SleepRemoteModel extends BaseModel {

    public Observable<List<DeviceDataModel>> fetchDataDevices() {
        String path ="/v4/app/sleep/hotel/customization/sleepDevice/getDataDevices";
        HetParamsMerge paramsMerger = new HetParamsMerge();
        // appType is always "1" for this request; the path is set first so it can be part of the
        // signed parameters.
        Map<String, String> params = paramsMerger.setPath(path).add("appType", "1").isHttps(true).accessToken(true).timeStamp(true).sign(true).getParams();

        // A TypeToken keeps the generic List<DeviceDataModel> type, which a plain class literal
        // such as SummaryDataModel.class below cannot express.
        Type type = new TypeToken<List<DeviceDataModel>>(){}.getType();
        return BaseApi.getInstance().post(path, params, type);
    }

    public Observable<SummaryDataModel> fetchSummaryDay(String deviceIds, String dataTime) {
        String path ="/v4/app/sleep/hotel/customization/summary/getSummaryDayData";
        HetParamsMerge paramsMerger = new HetParamsMerge();
        // timeZone is fixed at "480". deviceIds is passed through unchanged as relateDeviceIds,
        // and dataTime is the day to summarise.
        Map<String, String> params = paramsMerger.setPath(path).add("relateDeviceIds", deviceIds).add("dataTime", dataTime).add("timeZone", "480").isHttps(true).accessToken(true).timeStamp(true).sign(true).getParams();
        return BaseApi.getInstance().post(path, params, SummaryDataModel.class);
    }

}
