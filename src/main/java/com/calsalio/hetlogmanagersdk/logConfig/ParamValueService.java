/*
 * Retrofit interface for the config GET. The path is inserted into the URL without re-encoding, so
 * its slashes stay, and each map entry becomes a query parameter.
 */
package com.calsalio.hetlogmanagersdk.logConfig;

import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ParamValueService {
    @GET("{path}")
    Observable<ApiResult<ParamValueBean>> requestParamValue(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> maps);
}
