/*
 * Fetches the remote parameter value for a package name with a single GET to
 * /v1/device/getParamValue. It uses the api proxy that BaseRetrofit provides for
 * ParamValueService.
 */
package com.calsalio.hetlogmanagersdk.logConfig;

import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

/**
 * 远程配置数据接口
 *
 */
public class ParamValueApi extends BaseRetrofit<ParamValueService> {

    /**
     * 获取远程配置数据
     *
     * @param pkg      包名
     */
    @SuppressWarnings("unchecked")
    public Observable<ApiResult<ParamValueBean>> getParamValue(String pkg) {
        // The query carries name set to the package plus a timestamp, with HTTPS on, no signature
        // and no access token. The Observable is composed with RxSchedulers.io_main before it is
        // returned.
        return api.requestParamValue(
                "/v1/device/getParamValue",
                new HetParamsMerge().add("name", pkg)
                        .setPath("/v1/device/getParamValue")
                        .isHttps(true)
                        .sign(false)
                        .accessToken(false)
                        .timeStamp(true).getParams()
        ).compose(RxSchedulers.io_main());
    }
}
