/*
 * Retrofit scan-login calls: both are form-encoded POSTs whose full path, including any uuid
 * segment, fills {path}, and the map is sent as body fields.
 */
package com.calsalio.hetloginbizsdk.scanlogin;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface ScanLoginService {
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> fetchScanQrcode(@Path("path") String path, @FieldMap Map<String, String> p);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postScanLogin(@Path("path") String path, @FieldMap Map<String, String> p);
}
