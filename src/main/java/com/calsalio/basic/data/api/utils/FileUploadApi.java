/*
 * Takes a full URL rather than a path, and the caller builds every part, files and text fields
 * alike, as MultipartBody.Part items in one list.
 */
package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.model.ApiResult;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Multipart upload of files with their form parts.
 */
public interface FileUploadApi {

    @Multipart
    @POST
    Observable<ApiResult<String>> uploadFilesWithParts(@Url String url, @Part List<MultipartBody.Part> parts);
}
