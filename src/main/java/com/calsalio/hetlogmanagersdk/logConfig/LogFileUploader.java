/*
 * Builds multipart file upload requests through the shared Retrofit setup and returns them as
 * Observables composed with RxSchedulers.io_main. Both upload methods create a FileUploadApi on
 * each call, tagged with the upload string resource. They differ only in the sign flag and in the
 * extra part added for each file.
 */
package com.calsalio.hetlogmanagersdk.logConfig;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.utils.ApiService;
import com.calsalio.basic.data.api.utils.FileUploadApi;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.R;

import java.io.File;

import rx.Observable;

public class LogFileUploader {
    private static LogFileUploader instance = null;
    private ApiService apiService;

    private void initApi() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(ApiService.class);
    }

    /**
     * Each call runs initApi again, so apiService is rebuilt even when the instance already
     * exists.
     */
    public static LogFileUploader getInstance() {
        if (instance == null) {
            synchronized (LogFileUploader.class) {
                instance = new LogFileUploader();

            }
        }
        instance.initApi();
        return instance;
    }


    /**
     * 上传文件
     */
    public Observable<ApiResult<String>> uploadFiles(int fileType, String url, String key1,
                                                     UploadProgressListener uploadProgressListener, File... files) {

        FileUploadApi uploadApi = RetrofitManager.getRetrofit(new OkHttpTag(true, AppNetDelegate.getAppContext().getString(R.string.common_basic_upload_file))).create(FileUploadApi.class);
        HetParamsMerge paramsMerge = new HetParamsMerge().setPath(url).sign(false).timeStamp(true).isHttps(false);
        // The fileType part is added once per file, so two files produce two fileType parts
        // alongside two file parts under key1. With no files, the loop adds no parts.
        for (File f : files) {
            paramsMerge.addPart("fileType", fileType + "");
            paramsMerge.addFiles(key1, f, uploadProgressListener);
        }
        // Nothing is sent until the returned Observable is subscribed.
        return uploadApi.uploadFilesWithParts(url, paramsMerge.buildParts()).compose(RxSchedulers.<ApiResult<String>>io_main());
    }


    /**
     * 上传文件（openid）
     */
    public Observable<ApiResult<String>> uploadOpenIdFiles(int fileType, String url, String key1,
                                                           UploadProgressListener uploadProgressListener, File... files) {
        FileUploadApi uploadApi = RetrofitManager.getRetrofit(new OkHttpTag(true, AppNetDelegate.getAppContext().getString(R.string.common_basic_upload_file))).create(FileUploadApi.class);

        // This builds the same request as uploadFiles but with sign(true). Each file brings an
        // isOpenid=1 part instead of fileType, so fileType is not sent.
        HetParamsMerge paramsMerge = new HetParamsMerge().setPath(url).sign(true).timeStamp(true).isHttps(false);
        for (File f : files) {
            paramsMerge.addPart("isOpenid", "1");
            paramsMerge.addFiles(key1, f, uploadProgressListener);
        }
        return uploadApi.uploadFilesWithParts(url, paramsMerge.buildParts()).compose(RxSchedulers.<ApiResult<String>>io_main());
    }
}
