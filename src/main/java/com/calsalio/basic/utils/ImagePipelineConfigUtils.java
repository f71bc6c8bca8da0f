/*
 * Builds a Fresco config whose main disk cache lives in the cache/fresco folder under the app's
 * cache directory, capped at 40 MB, with downsampling on so large images are decoded at a reduced
 * size.
 */
package com.calsalio.basic.utils;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco's image pipeline set-up: a disk cache in the app's cache folder and downsampling on.
 */
public class ImagePipelineConfigUtils {
    /**
     * 40 × 1024 × 1024 = 41,943,040 bytes; the L keeps the arithmetic in long.
     */
    private static final long MAX_DISK_CACHE_SIZE = 40L * 1024 * 1024;

    public static ImagePipelineConfig getDefaultImagePipelineConfig(Context context) {
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName("fresco")
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();
        return ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true)
                .build();
    }
}
