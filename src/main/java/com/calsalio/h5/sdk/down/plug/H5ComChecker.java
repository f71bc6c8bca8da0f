/*
 * Tells whether the common H5 resources are ready, judged only by H5CacheHelper returning a
 * non-empty common directory. When they are ready, it also logs and sets the common-checking flag
 * in H5ComStateManager if that flag is not already set.
 */
package com.calsalio.h5.sdk.down.plug;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.h5.sdk.biz.H5ComStateManager;
import com.calsalio.h5.sdk.utils.H5CacheHelper;
import com.calsalio.log.Logc;

public class H5ComChecker {

    public static boolean checkComReady(Context context) {
        boolean result = true;
        String dir = H5CacheHelper.getCommonDir(context);
        if (TextUtils.isEmpty(dir)) {
            // 还未缓存相关
            result = false;
        } else {
            if (!H5ComStateManager.getInstance().isCheckingCommon()) {
                Logc.i("check h5 com ");
                H5ComStateManager.getInstance().setCheckingCommon(true);
            }
        }
        return result;
    }
}
