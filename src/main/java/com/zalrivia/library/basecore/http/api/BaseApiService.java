package com.zalrivia.library.basecore.http.api;

import java.util.List;
import java.util.Map;

import okhttp3.ae;
import okhttp3.y;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 整个app所有网络请求
 */
public interface BaseApiService {
    //post
    @FormUrlEncoded
    @POST
    Observable<ae> post(@Url String url, @FieldMap Map<String, String> apiParams);

    //postBody
    @POST("{url}")
    Observable<ae> postBody(@Path("url") String url, @Body Object body);

    //get
    @GET
    Observable<ae> get(@Url String url, @QueryMap Map<String, String> apiParams);

    //delete
    @DELETE("{url}")
    Observable<ae> delete(@Path("url") String url, @QueryMap Map<String, String> apiParams);

    //put
    @PUT("{url}")
    Observable<ae> put(@Path("url") String url, @QueryMap Map<String, String> apiParams);

    //patch
    @PATCH("{url}")
    Observable<ae> patch(@Path("url") String url, @QueryMap Map<String, String> apiParams);


    //文件上传
    @Multipart
    @POST("{path}")
    Observable<ae> uploadFiles(@Path("path") String path, @Part List<y.b> file);

    /**
     * 文件下载
     */
    @GET
    Observable<ae> downloadFile(@Url String url);

    //非het数据格式请求
    @FormUrlEncoded
    @POST("")
    Observable<ae> post2(@Url String url, @FieldMap Map<String, String> apiParams);
    //postBody
    @POST("")
    Observable<ae> postBody2(@Url String url, @Body Object body);
    //get
    @GET("")
    Observable<ae> get2(@Url String url, @QueryMap Map<String, String> apiParams);
    //delete
    @DELETE("")
    Observable<ae> delete2(@Url String url, @QueryMap Map<String, String> apiParams);

    //put
    @PUT("")
    Observable<ae> put2(@Url String url, @QueryMap Map<String, String> apiParams);

    //patch
    @PATCH("")
    Observable<ae> patch2(@Url String url, @QueryMap Map<String, String> apiParams);

    //文件上传
    @Multipart
    @POST("")
    Observable<ae> uploadFiles2(@Url String url, @Part List<y.b> file);


}
