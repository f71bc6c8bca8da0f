/*
 * Declares HTTP get and post in two forms: a blocking one that returns a String and may throw
 * IOException, and an asynchronous one that reports through RequestCallback. Each form takes
 * either a message, URL and map, or a RequestParams. A download call and three binding calls that
 * report through ApiCallback complete the contract.
 */
package com.calsalio.module.api.request;

import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ServerInfoBean;

import com.calsalio.module.api.params.RequestParams;

import java.io.IOException;
import java.util.Map;

public interface HttpApi {

    String get(String msg, String url, Map map) throws IOException;

    void get(String msg, String url, Map map, final RequestCallback callback);

    void get(RequestParams params, final RequestCallback callback);

    String get(RequestParams params) throws IOException;

    String post(String msg, String url, Map map) throws IOException;

    void post(String msg, String url, Map map, final RequestCallback callback);

    void post(RequestParams params, final RequestCallback callback);

    void download(String url, RequestCallback callback);

    String post(RequestParams params) throws IOException;

    void getBindConfig(ApiCallback<ServerInfoBean> callback);

    void bindDevice(String devMacAddr, int productId, ApiCallback<BindSucessBean> callback);

    void getBindState(String deviceId, ApiCallback callback);
}
