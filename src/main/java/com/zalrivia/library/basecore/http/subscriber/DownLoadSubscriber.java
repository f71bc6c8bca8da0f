/*
 * Saves a downloaded ResponseBody to a file and reports through a DownLoadProgressCallBack. onNext
 * writes the body synchronously on the thread that delivers it, while each callback is re-posted
 * to the Android main thread with Observable.just and observeOn. The body is streamed in chunks
 * with a progress report after each one, and an MD5 value may be verified before success is
 * reported. success and failure are left empty, so results reach callers only through the
 * callback. The base class's network check and token filtering still apply.
 */
package com.zalrivia.library.basecore.http.subscriber;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalrivia.library.basecore.http.subscriber.callback.DownLoadProgressCallBack;
import com.zalrivia.library.basecore.utils.MD5Util;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 描述说明：<br>
 * 下载文件的Subscriber,可定制各种下载请求<br>
 */
public class DownLoadSubscriber extends BaseSubscriber<ResponseBody>{

    private static final String TAG = "DownLoadSubscriber";

    /**
     * Static, so the suffix picked for one download stays set for later instances. An empty
     * fileName uses the current value, which starts as the empty string.
     */
    private static String fileSuffix = "";
    /**
     * Compared with the full content-type string, so a value carrying parameters such as a charset
     * does not match and falls through to the subtype rule.
     */
    private static String APK_CONTENTTYPE = "application/vnd.android.package-archive";
    private static String PNG_CONTENTTYPE = "image/png";
    private static String JPG_CONTENTTYPE = "image/jpg";

    private String path                         ;
    private String fileName                     ;
    /**
     * When empty or null, the file is reported as soon as it is written, without verification.
     */
    private String md5                          ;//校验MD5值

    private DownLoadProgressCallBack callback   ;

    public DownLoadSubscriber(Context context,
                              String path,
                              String fileName,
                              String md5,
                              DownLoadProgressCallBack callback) {
        super(context);

        this.path = path;
        this.fileName = fileName;
        this.callback = callback;
        this.md5 = md5;
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        // super.onError returns early for token-expiry codes, but this line still runs, so
        // callback.onFailed sees every error, including those.
        super.onError(e);
        if (callback != null) {
            callback.onFailed(e);
        }
    }

    @Override
    public void success(ResponseBody result) {

    }

    @Override
    public void failure(Throwable e) {

    }

    @Override
    public void onNext(ResponseBody response) {
        super.onNext(response);
        // The boolean result is ignored, and outcomes are reported only through the callback.
        // context is used there only when path is empty; it is still set because realeas clears it
        // only in onCompleted.
        writeResponseBodyToDisk(path,fileName,context,response);
    }

    @Override
    public void onStart() {
        // With no network, the base class has already called failure, completed and unsubscribed
        // by this point, yet callback.onStart still runs.
        super.onStart();
        if (callback!=null) {
            callback.onStart();
        }
    }

    @Override
    protected void realeas() {
        super.realeas();
    }

    /**
     * 描述说明：<br>
     * 输出错误处理<br>
     */
    private void downLoadError(final Throwable e){
        // Delivered on the main thread, like the other callbacks.
        Observable.just(e)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (callback != null) {
                            callback.onFailed(e);
                        }
                    }
                }, new Action1<Throwable>() {
                    // The error handler of this small chain also forwards to onFailed, so a
                    // failure while delivering still reaches the callback.
                    @Override
                    public void call(Throwable e) {
                        if (callback != null) {
                            callback.onFailed(e);
                        }
                    }
                });

    }

    /**
     * 描述说明：<br>
     * 把结果写入到文件,未指定路径时写入外部文件目录中<br>
     * @param responseBody 网络请求返回的数据流
     * @param context 有时候使用的getExternalFilesDir需要用到这个
     * @param path 保存的路径
     * @param fileName  保存的文件名称，传进来如果没有后缀，会根据头来自己加上后缀
     */
    private boolean writeResponseBodyToDisk(String path,String fileName,
                                            Context context,
                                            ResponseBody responseBody) {
        // Returns true once the stream ends, whether the MD5 check passed or failed, and false
        // only when an IOException is caught. A mismatch is signalled through the callback
        // instead.
        try {

            // contentType() may be null, so it is checked before logging.
            if (responseBody!=null&&responseBody.contentType()!=null) {
                Logc.info(TAG, "contentType:====" + responseBody.contentType().toString());
            }
            if (!TextUtils.isEmpty(fileName)){
                // A name without a dot gets a suffix from the content type. The three known types
                // map to fixed extensions. Others append the subtype after a dot: "report"
                // with application/pdf becomes "report.pdf".
                if (!fileName.contains(".")){
                    String contentType = responseBody.contentType().toString();
                    if (contentType.equals(APK_CONTENTTYPE)){
                        fileSuffix = ".apk";
                    }else if (contentType.equals(PNG_CONTENTTYPE)){
                        fileSuffix = ".png";
                    }else if (contentType.equals(JPG_CONTENTTYPE)){
                        fileSuffix = ".jpg";
                    }else{
                        // Example: image/jpeg is not one of the three fixed types, so it takes
                        // this branch and gets .jpeg from its subtype.
                        fileSuffix = "." + responseBody.contentType().subtype();
                    }
                    fileName+= fileSuffix;
                }
            }else{
                // With no name given, the file is named by the current time in milliseconds plus
                // the static fileSuffix, which is empty unless an earlier call set it.
                fileName = System.currentTimeMillis()+fileSuffix;
            }

            if (TextUtils.isEmpty(path)){
                // Falls back to the app-specific external files directory, reached through
                // context.
                path = ""+context.getExternalFilesDir(null);
            }

            File file = new File(path);
            if (!file.exists()){
                // mkdir creates only the last directory level, so the parent of path must already
                // exist for the file to be created.
                file.mkdir();
            }

            Logc.info(TAG, "path:===" + path);
            File futureStudioIconFile = new File(path + File.separator + fileName);
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Streamed in 4096-byte chunks so the whole body is never held in memory at once.
                byte[] fileReader = new byte[4096];

                // OkHttp reports -1 when the length is unknown. The value is only logged and
                // passed to update, and it never stops the loop.
                long fileSize = responseBody.contentLength();
                long fileSizeDownloaded = 0;
                Log.d(TAG, "file length: " + fileSize);
                inputStream = responseBody.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    // read returns -1 at end of stream. The flush comes before hashing so the
                    // verified file holds every written byte.
                    if (read == -1) {
                        outputStream.flush();
                        Logc.info(TAG, "file downloaded: " + fileSizeDownloaded + " of " + fileSize);
                        if (TextUtils.isEmpty(md5)) {
                            if (callback != null) {
                                // Success is posted to the main thread with the full path, for
                                // example path/report.pdf.
                                Observable.just(path + File.separator + fileName)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<String>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                callback.onFailed(e);
                                            }

                                            @Override
                                            public void onNext(String filePath) {
                                                callback.onSuccess(filePath);
                                            }
                                        });

                                Logc.info(TAG,
                                        "file downloaded: " + fileSizeDownloaded + " of " + fileSize);
                                Logc.info(TAG, "file downloaded: is sucess");
                            }
                            return true;
                        }
                        // md5Judge checks the file at the joined path against md5. The output
                        // stream is still open at this point, but it has been flushed.
                        if (MD5Util.md5Judge(path + File.separator + fileName, md5)){
                            if (callback != null) {
                                Observable.just(path + File.separator + fileName)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<String>() {
                                            @Override
                                            public void call(String filePath) {
                                                callback.onSuccess(filePath);
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                callback.onFailed(throwable);
                                            }
                                        });

                                Logc.info(TAG, "file downloaded: " + fileSizeDownloaded + " of " + fileSize);
                                Logc.info(TAG, "file downloaded: is sucess");
                            }
                            return true;
                        } else{
                            // Closed and nulled before deleting so the finally block does not
                            // close it a second time.
                            outputStream.close();
                            outputStream = null;
                            if (!futureStudioIconFile.delete()) {
                                Logc.info(TAG, "file delete failed: " + futureStudioIconFile.getPath());
                            }
                            if (callback != null) {
                                // downLoadError posts the mismatch to the main thread as onFailed.
                                downLoadError(new Throwable("MD5验证错误！"));
                            }
                            return true;
                        }
                    }

                    // Only the bytes just read are written, because the last chunk is usually
                    // shorter than the buffer.
                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Logc.info(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);

                    if (callback != null) {
                        // Copied into a final local because the anonymous subscriber needs it, and
                        // the value that subscriber receives in onNext is ignored. Example: after
                        // three full chunks, update gets 12288 and the total.
                        final long finalFileSizeDownloaded = fileSizeDownloaded;
                        Observable.just(fileSizeDownloaded)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Long>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        callback.onFailed(e);
                                    }

                                    @Override
                                    public void onNext(Long fileSizeDownloaded) {
                                        callback.update(finalFileSizeDownloaded,fileSize);
                                    }
                                });

                    }
                }
            } catch (IOException e) {
                // An IOException while streaming is reported and the method returns false. The
                // finally block still closes both streams.
                downLoadError(e);
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // Also catches IOExceptions thrown while closing the streams in the finally block.
            downLoadError(e);
            return false;
        }
    }


}
