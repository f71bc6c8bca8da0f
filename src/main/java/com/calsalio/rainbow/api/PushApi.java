/*
 * Registers a device id for push delivery on the server and removes it again. Each call is
 * fire-and-forget: the request is posted over HTTPS with token, timestamp and signature, and the
 * result goes to an anonymous subscriber whose callbacks do nothing. The methods return void, so
 * callers never learn the outcome.
 */
package com.calsalio.rainbow.api;

import android.content.Context;

import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.rainbow.config.ApiPaths;

public class PushApi {


    /**
     * The devids string is forwarded unchanged as the deviceId parameter, together with fixed
     * pushPattern and deviceType values. The caller must have joined the ids into the form the
     * server expects.
     */
    public static void bindPush(Context context, String devids) {
        new Api().post(ApiPaths.PUSH_BIND_PATH,
                new HetParamsMerge()
                        .setPath(ApiPaths.PUSH_BIND_PATH)
                        .add("deviceId", devids)
                        .add("pushPattern", "2")
                        .add("deviceType", "3")
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(),
                String.class, new BaseSubscriber<String>(context) {
                    // Both callbacks are empty. The context is used only to construct the
                    // BaseSubscriber, and the request's success or failure goes nowhere.
                    @Override
                    public void success(String result) {
                    }

                    @Override
                    public void failure(Throwable e) {

                    }
                });
    }

    /**
     * Unbinding sends only the device id, without the pushPattern and deviceType fields that
     * bindPush adds. Like bindPush, it reports nothing back to the caller.
     */
    public static void unbindPush(Context context, String devids) {
        new Api().post(ApiPaths.PUSH_UNBIND_PATH,
                new HetParamsMerge()
                        .setPath(ApiPaths.PUSH_UNBIND_PATH)
                        .add("deviceId", devids)
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(),
                String.class, new BaseSubscriber<String>(context) {
                    @Override
                    public void success(String result) {
                    }

                    @Override
                    public void failure(Throwable e) {

                    }
                });
    }
}
