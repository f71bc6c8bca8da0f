package com.calsalio.version.lib.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.version.lib.bean.AppVersionBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 升级API
 */

public interface VersionApi {

    /**
     * 版本升级检测
     */
    @GET("{path}")
    Observable<ApiResult<AppVersionBean>> queryVersion(@Path(value = "path", encoded = true) String packageName,
                                                       @QueryMap Map<String, String> paramsMap);

}
