/*
 * Saves a remote image into the app's images folder and into the system gallery, using Fresco.
 * saveImage is the entry point: it builds the encoded disk-cache key Fresco would use for the URI,
 * and getCachedFile looks that key up in the main disk cache and then the small-image disk cache.
 * A cache hit is copied byte for byte by copyToGallery. A miss goes to saveImageFromUri, which
 * fetches and decodes the image and writes it as a JPEG. Both paths register the file with
 * MediaStore, broadcast a media scan and report through the callback's onSuccess, with code 0 for
 * success or -1 for failure. The Fresco pipeline has to be initialized before these methods run,
 * since they read its caches and pipeline.
 */
package com.calsalio.hetloginbizsdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calsalio.hetloginbizsdk.R;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * description: Fresco图片帮助类
 * 利用fresco将图片保存到本地相册
 */
public class FrescoUtil {
    /**
     * Appended to the base directory, so every path from getImageDirectory ends with a slash.
     */
    public final static String IMAGE_DIR = "/images/";
    private static  final String TAG = "HetFrescoUtil";

    /**
     * 获取图片存储路径
     */
    public static String getImageDirectory(Context context) {
        // Uses the app-specific external files directory when external storage is mounted, and
        // otherwise falls back to the device data directory.
        if (isSdCardMounted()) {
            return context.getExternalFilesDir(null) + IMAGE_DIR;
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + IMAGE_DIR;
        }
    }

    /**
     * 保存图片
     *
     * @param mUserIcon 图片地址
     * @param imageName 保存的图片名称
     */
    public static void saveImage(String mUserIcon, String imageName, Context mContext, ResultCallback mResultCallback) {
        //确保文件夹存在
        String directory = getImageDirectory(mContext);
        File file = new File(directory);
        // mkdir creates only the final directory level and its result is ignored, so a directory
        // that could not be made only shows up later, when the output file is opened.
        if(!file.exists()){
            file.mkdir();
        }
        // Built with no caller context in the same way Fresco keys a plain request for this URI,
        // so it can match the disk-cache entry written by an earlier load of the same URI.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(mUserIcon)), null);
        File localFile = getCachedFile(key);//如果缓存中存在
        if (localFile == null) {
            //否则下载到本地
            saveImageFromUri(Uri.parse(mUserIcon), imageName, mContext, mResultCallback);
        } else {
            // A cache hit is copied without decoding. Both outcomes go through onSuccess and
            // differ only in the message and the code, 0 or -1.
            boolean b = copyToGallery(mContext, localFile, file, imageName);
            if (b) {//如果从缓存中读取成功
                if (mResultCallback != null) {
                    mResultCallback.onSuccess(mContext.getString(R.string.login_local_photo_save_success), 0);
                }
            } else {
                if (mResultCallback != null) {
                    mResultCallback.onSuccess(mContext.getString(R.string.login_save_fail), -1);
                }
            }
        }
    }

    /**
     * 检查是否存在SDCard
     */
    public static boolean isSdCardMounted() {
        // Returns true only for MEDIA_MOUNTED; read-only mounts and every other state count as not
        // mounted.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }

    /**
     * Returns the backing file of the first cache holding the key, checking the main cache before
     * the small-image cache, or null for a null key or a miss in both. The cast expects the cache
     * to return file-backed resources.
     */
    public static File getCachedFile(CacheKey cacheKey) {
        File cacheFile = null;
        if (cacheKey != null) {
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                cacheFile = ((FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey)).getFile();
            } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                cacheFile = ((FileBinaryResource) ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey)).getFile();
            }
        }

        return cacheFile;
    }

    /**
     * Copies the whole source file into toDir through a channel transfer, then inserts it into
     * MediaStore and broadcasts a media scan. Returns true only when all of that finished without
     * an IOException. An error while closing also returns false, because the return inside the
     * finally block replaces the result.
     */
    public static boolean copyToGallery(Context context, File from, File toDir, String fileName) {
        FileInputStream fileInputStream = null;
        FileChannel src = null;
        FileOutputStream fileOutputStream = null;
        FileChannel dst = null;
        boolean isCopySuccess = false;
        try {
            //创建输入流
            fileInputStream = new FileInputStream(from);
            src = fileInputStream.getChannel();

            // The .jpg extension is always added, so callers pass a bare name; for example
            // "avatar" becomes avatar.jpg.
            File toFile = new File(toDir, fileName + ".jpg");
            //创建输出流
            fileOutputStream = new FileOutputStream(toFile);
            dst = fileOutputStream.getChannel();

            //复制文件
            src.transferTo(0, src.size(), dst);

            // 其次把文件插入到系统图库
            try {
                // A FileNotFoundException from the gallery insert is only logged, and the copy
                // still counts as a success.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), toFile.getAbsolutePath(), fileName + ".jpg", null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///" + toFile.getAbsolutePath())));

            // Reached only after the copy, the insert and the broadcast have all returned.
            isCopySuccess = true;

        } catch (IOException e) {

        } finally {
            try {
                // Each stream and channel is closed only if it was opened before the failure
                // point.
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (src != null) {
                    src.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (dst != null) {
                    dst.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return isCopySuccess;
    }

    /**
     * Downloads and decodes the image, writes it as saveName.jpg into the images directory,
     * inserts it into MediaStore and broadcasts a scan. The outcome arrives later through the
     * subscriber below, never as a return value.
     */
    public static void saveImageFromUri(Uri imageUri, final String saveName, final Context context, final ResultCallback callback) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .setProgressiveRenderingEnabled(true)
                .build();

        DataSource dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);

        // With CallerThreadExecutor the callbacks run on whichever thread delivers the result, so
        // the file writing and the user callback can happen off the main thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // The bitmap can be used only during this callback, so all compression and saving
                // happen inside it.
                if (bitmap == null) {
                    Logc.e(TAG,"保存图片失败啦,无法下载图片");
                    if (callback != null) {
                        callback.onSuccess(context.getString(R.string.login_save_fail), -1);
                    }
                    return;
                }
                // The directory is checked again because this runs later than saveImage's check,
                // and because the method can also be called directly.
                File destDir = new File(FrescoUtil.getImageDirectory(context));
                //确保文件夹存在
                if(!destDir.exists()){
                    destDir.mkdir();
                }
                String fileName = saveName + ".jpg";//这里的保存的图片名称
                File file = new File(destDir, fileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    assert bitmap != null;
                    // Always JPEG at quality 100, whatever the source format was.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    //把图片插入到系统图库
                    try {
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    //通知图库更新
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///" + file.getAbsolutePath())));

                    // Success is reported even when the MediaStore insert failed, as long as the
                    // file itself was written.
                    if (callback != null) {
                        callback.onSuccess(context.getString(R.string.login_local_photo_save_success), 0);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onSuccess(context.getString(R.string.login_save_fail), -1);
                    }

                } finally {
                    try {
                        if (fos != null) {
                            // Flushing and closing happen in the finally block. A close error is
                            // only logged and does not change the callback that was already sent.
                            fos.flush();
                            fos.close();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // Network and decode failures arrive here and are reported with code -1.
                if (callback != null) {
                    callback.onSuccess(context.getString(R.string.login_save_fail), -1);
                }
            }
        }, CallerThreadExecutor.getInstance());


    }
}
