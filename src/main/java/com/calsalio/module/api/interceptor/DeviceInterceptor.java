/*
 * Declares a device hook that applies argument beans, may intercept Wi-Fi input through a
 * callback, and supplies guide arguments.
 */
package com.calsalio.module.api.interceptor;

public interface DeviceInterceptor {

    void applyArgs(DevArgsBean argsBean);

    boolean intercept(WiFiInputParamBean inputBean, InterceptorCallback callback);

    DevGuideArgsBean getGuideArgs();
}
