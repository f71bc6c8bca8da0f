/*
 * Forwards each ApiResult carrying an H5DeviceSdkBean to the handleCommonResult method of the
 * H5ComIntentService given to of, so that service's handling can be passed as an RxJava success
 * callback.
 */
package com.calsalio.h5.sdk.service;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;

import rx.functions.Action1;

/**
 * Keeps no state beyond the target service, so one instance can serve any number of emissions.
 */
final class ComResultHandler implements Action1<ApiResult<H5DeviceSdkBean>> {
    private final H5ComIntentService service;

    private ComResultHandler(H5ComIntentService service) {
        this.service = service;
    }

    public static Action1<ApiResult<H5DeviceSdkBean>> of(H5ComIntentService service) {
        return new ComResultHandler(service);
    }

    @Override
    public void call(ApiResult<H5DeviceSdkBean> h5DeviceSdkBeanApiResult) {
        service.handleCommonResult(h5DeviceSdkBeanApiResult);
    }
}
