/*
 * Fetches the bound-device list through BaseApi's post, which turns the reply into a List of
 * DeviceBean using the given Gson type. One lazily made instance serves all callers.
 */
package com.zalrivia.library.basecore.device;

import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.google.gson.reflect.TypeToken;
import com.zalrivia.library.basecore.http.api.BaseApi;

import java.util.List;

import rx.Observable;

/**
 * The user's bound devices as the server lists them.
 */
public class DeviceManager {
    /**
     * The same path is sent as the request URL and handed to HetParamsMerge through setPath.
     */
    private static final String GET_BIND_PATH = "/v1/device/getBind";
    private static DeviceManager instance;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * All devices bound to the signed-in user (results on the main thread).
     */
    public Observable<List<DeviceBean>> getServerDeviceList() {
        // The anonymous TypeToken subclass keeps the generic List<DeviceBean> type at runtime,
        // which a class literal cannot express.
        return BaseApi.getInstance().post(GET_BIND_PATH,
                new HetParamsMerge().setPath(GET_BIND_PATH)
                        .add("appType", "1")
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true).getParams(),
                new TypeToken<List<DeviceBean>>() {
                }.getType());
    }
}
