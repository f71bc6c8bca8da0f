/*
 * A process-wide singleton that requests runtime permissions through RxPermissions and reports the
 * result to one IPermission callback. The context and callback given to the first getInstance call
 * are kept, and later calls ignore their arguments until unInit clears the instance.
 */
package com.zalrivia.library.basecore.permsssion;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.calsalio.basic.utils.permissions.RxPermissions;

import rx.functions.Action1;

public class PermissionManager {
    private static PermissionManager mPermissionManager;
    private Context mContext;
    private IPermission mIPermission;

    private PermissionManager(Context context, IPermission IPermission) {
        this.mContext = context;
        this.mIPermission = IPermission;
    }

    public static PermissionManager getInstance(Context context, @NonNull IPermission iPermission) {
        if (mPermissionManager == null) {
            synchronized (PermissionManager.class) {
                if (mPermissionManager == null) {
                    mPermissionManager = new PermissionManager(context, iPermission);
                }
            }
        }
        return mPermissionManager;
    }

    /**
     * Only drops the reference, so the next getInstance builds a manager with the arguments given
     * then.
     */
    public static void unInit(){
        if(mPermissionManager!=null){
            mPermissionManager=null;
        }
    }

    public void requestPermission(String... permissions) {
        // With no permissions, neither callback runs.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        RxPermissions mRxPermissions = RxPermissions.getInstance(mContext);
        // Below API 23 nothing is requested and neither callback runs, since those versions grant
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            mRxPermissions
                    .request(permissions)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            // onPermissionYes runs for each true emission and onPermissionNo for
                            // each false one.
                            if (granted) {
                                mIPermission.onPermissionYes();
                            } else {
                                mIPermission.onPermissionNo();
                            }
                        }
                    });
        }
    }
}
