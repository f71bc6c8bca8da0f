/*
 * Uploads a File with a Context and sends the result to an RxJava Subscriber. Each overload adds
 * to the previous one: an integer progress action, then a recycle flag, then a cover flag. The
 * last overload takes a String key with a Subscriber typed on String.
 */
package com.calsalio.library.file;

import android.content.Context;

import java.io.File;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 文件上传接口
 */
public interface FileUploader {

    void upload(Context context, File file, Subscriber subscriber);

    void upload(Context context, File file, Action1<Integer> onProgress, Subscriber subscriber);

    void upload(Context context, File file, Action1<Integer> onProgress, Subscriber subscriber, boolean recycle);

    void upload(Context context, File file, Action1<Integer> onProgress, Subscriber subscriber, boolean recycle, boolean cover);

    void upload(Context context, String key, Subscriber<String> subscriber);
}
