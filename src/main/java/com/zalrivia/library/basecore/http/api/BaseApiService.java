package com.zalrivia.library.basecore.http.api;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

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
    Observable<ResponseBody> post(@Url String url, @FieldMap Map<String, String> apiParams);

    //postBody
    @POST("{url}")
    Observable<ResponseBody> postBody(@Path("url") String url, @Body Object body);

    //get
    @GET
    Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> apiParams);

    //delete
    @DELETE("{url}")
    Observable<ResponseBody> delete(@Path("url") String url, @QueryMap Map<String, String> apiParams);

    //put
    @PUT("{url}")
    Observable<ResponseBody> put(@Path("url") String url, @QueryMap Map<String, String> apiParams);

    //patch
    @PATCH("{url}")
    Observable<ResponseBody> patch(@Path("url") String url, @QueryMap Map<String, String> apiParams);


    //文件上传
    @Multipart
    @POST("{path}")
    Observable<ResponseBody> uploadFiles(@Path("path") String path, @Part List<MultipartBody.Part> file);

    /**
     * 文件下载
     */
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    //非het数据格式请求
    @FormUrlEncoded
    @POST("")
    Observable<ResponseBody> post2(@Url String url, @FieldMap Map<String, String> apiParams);
    //postBody
    @POST("")
    Observable<ResponseBody> postBody2(@Url String url, @Body Object body);
    //get
    @GET("")
    Observable<ResponseBody> get2(@Url String url, @QueryMap Map<String, String> apiParams);
    //delete
    @DELETE("")
    Observable<ResponseBody> delete2(@Url String url, @QueryMap Map<String, String> apiParams);

    //put
    @PUT("")
    Observable<ResponseBody> put2(@Url String url, @QueryMap Map<String, String> apiParams);

    //patch
    @PATCH("")
    Observable<ResponseBody> patch2(@Url String url, @QueryMap Map<String, String> apiParams);

    //文件上传
    @Multipart
    @POST("")
    Observable<ResponseBody> uploadFiles2(@Url String url, @Part List<MultipartBody.Part> file);


}
