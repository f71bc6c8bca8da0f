/*
 * Keeps the SharedPreferences records of cached H5 files in line with the files on disk. A product
 * cache is valid only if its stored path is non-empty, exists and contains "/page". In addition,
 * the size of that directory with "/page" removed must equal the stored size, with both positive.
 * Any other outcome wipes the product's size, path and version records. clearStaleCommon applies
 * the same size check to the common directory and clears the given key and its size record when
 * they disagree or are missing.
 */
package com.calsalio.h5.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.SharePreferencesUtil;

import java.io.File;

public class H5CacheHelper {

    /**
     * 检查product 缓存的有效性
     */
    public static boolean isProductCacheValid(Context context, String productId) {
        boolean valid = false;

        // Keys are a fixed prefix plus productId, e.g. productId "42" reads
        // "H5_PRODUCTID_URL_DEV42".
        String productCacheUrl = SharePreferencesUtil.getString(context, "H5_PRODUCTID_URL_DEV" + productId);
        // 有缓存地址
        if (!TextUtils.isEmpty(productCacheUrl)) {
            // 缓存文件存在
            if (H5FileUtil.exists(productCacheUrl)) {
                // 地址包含 /page 才认为缓存是可靠的
                if (productCacheUrl.contains("/page")) {
                    // 查看 缓存文件夹的大小
                    long localFileSize = H5FileUtil.getDirSize(context, productCacheUrl.replace("/page", ""));
                    long cacheFileSize = SharePreferencesUtil.getLong(context, "H5_PRODUCTID_SIZE" + productId);

                    // 本地缓存大小变化了也认为缓存失效
                    if (cacheFileSize > 0 && localFileSize > 0 && localFileSize == cacheFileSize) {
                        valid = true;
                    } else {
                        clearProductCache(context, productId);
                    }
                }else{
                    clearProductCache(context, productId);
                }
            }else{
                clearProductCache(context, productId);
            }
        } else {
            // 没有缓存数据 清除余孽
            clearProductCache(context, productId);
        }


        return valid;

    }

    /**
     * Returns the root path plus "/common/" only when that directory exists; otherwise returns
     * null, including when the root path is empty.
     */
    public static String getCommonDir(Context context) {
        String result = null;
        String path = H5FileUtil.getRootPath(context);
        if(!TextUtils.isEmpty(path)){
            String retPath = path+"/common/";
            File file = new File(retPath);
            if(file.exists()){
                result =  retPath;
            }
        }
        return result;
    }

    /**
     * 清理过期公共缓存
     */
    public static void clearStaleCommon(Context context, String key) {

        // 有缓存地址记录
        if (!TextUtils.isEmpty(SharePreferencesUtil.getString(context, key))) {
            // 查看文件是否存在
             String cacheDir = getCommonDir(context);
            // 文件存在
            if (!TextUtils.isEmpty(cacheDir)) {
               // 查看文件大小是否有效
                long fileSize  = H5FileUtil.getDirSize(context, cacheDir);
                // Each key has its own size record, "H5_COMMON_SIZE" plus the key.
                long cacheFileSize = SharePreferencesUtil.getLong(context, "H5_COMMON_SIZE" + key);
                // 缓存文件大小和本地文件大小不一致  清除缓存
                if(fileSize > 0 && cacheFileSize > 0){
                    if(fileSize != cacheFileSize){
                        SharePreferencesUtil.putString(context, key, null);
                        SharePreferencesUtil.putLong(context, "H5_COMMON_SIZE" + key,0);
                    }
                }else{
                    SharePreferencesUtil.putString(context, key, null);
                    SharePreferencesUtil.putLong(context, "H5_COMMON_SIZE" + key,0);
                }
            }
            else {
                SharePreferencesUtil.putString(context, key, null);
                SharePreferencesUtil.putLong(context, "H5_COMMON_SIZE" + key,0);
            }
        }else{
            SharePreferencesUtil.putString(context, key, null);
            SharePreferencesUtil.putLong(context, "H5_COMMON_SIZE" + key,0);
        }
    }

    /**
     * Resets the size to 0 and nulls the path and version, so the next isProductCacheValid call
     * finds an empty path and returns false.
     */
    public static void clearProductCache(Context context, String productId) {
        SharePreferencesUtil.putLong(context, "H5_PRODUCTID_SIZE" + productId,0);
        SharePreferencesUtil.putString(context, "H5_PRODUCTID_URL_DEV" + productId,null);
        SharePreferencesUtil.putString(context, "H5_PRODUCTID_VERSION" + productId,null);
    }
}
