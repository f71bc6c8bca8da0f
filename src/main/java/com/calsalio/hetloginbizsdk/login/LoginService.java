/*
 * Retrofit login POST; the path fills {path} and the map is sent as form-encoded fields in the
 * request body rather than in the URL.
 */
package com.calsalio.hetloginbizsdk.login;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface LoginService {

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> postLogin(@Path("path") String path, @FieldMap Map<String, String> p);

}
