/*
 * Retrofit GET for location; the full endpoint path fills {path} at call time and the map becomes
 * query parameters.
 */
package com.calsalio.hetloginbizsdk.location;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.LocationBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface LocationService {
//  /v1/web/env/location/get

    @GET("{path}")
    Observable<ApiResult<LocationBean>> getLocation(@Path("path") String path, @QueryMap Map<String, String> p);
}
