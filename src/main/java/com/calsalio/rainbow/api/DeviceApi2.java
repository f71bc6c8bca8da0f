/*
 * Static helpers that post to the devices-by-type endpoint and pass the parsed list to a
 * BaseSubscriber. Both methods send the same parameters: app type 1 and the device type id, over
 * HTTPS with access token, timestamp and signature. They differ only in the element type Gson
 * builds from the response: DeviceBean for one method and PopupListModel for the other.
 */
package com.calsalio.rainbow.api;

import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.rainbow.config.ApiPaths;
import com.calsalio.rainbow.mode.PopupListModel;

import java.lang.reflect.Type;
import java.util.List;

public class DeviceApi2 {
    public static void getDevicesByType(String deviceTypeId, BaseSubscriber<List<DeviceBean>> subscriber) {
        // The anonymous TypeToken subclass keeps the generic List<DeviceBean> type at runtime,
        // which List.class alone cannot, so the parser builds typed elements.
        Type listType = new TypeToken<List<DeviceBean>>() {
        }.getType();

        new Api().post(ApiPaths.GET_DEVICES_BY_TYPE_PATH,
                new HetParamsMerge()
                        .setPath(ApiPaths.GET_DEVICES_BY_TYPE_PATH)
                        .add("appType", "1")
                        .add("deviceTypeId", deviceTypeId)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(),
                listType, subscriber);
    }

    /**
     * This sends the same request as getDevicesByType and changes only the parse target, so any
     * change to the parameters has to be made in both methods to keep them in step.
     */
    public static void getPopupDevicesByType(String deviceTypeId, BaseSubscriber<List<PopupListModel>> subscriber) {
        Type listType = new TypeToken<List<PopupListModel>>() {
        }.getType();

        new Api().post(ApiPaths.GET_DEVICES_BY_TYPE_PATH,
                new HetParamsMerge()
                        .setPath(ApiPaths.GET_DEVICES_BY_TYPE_PATH)
                        .add("appType", "1")
                        .add("deviceTypeId", deviceTypeId)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(),
                listType, subscriber);

    }
}
