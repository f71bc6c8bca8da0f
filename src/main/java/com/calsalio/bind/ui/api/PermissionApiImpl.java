/*
 * Forwards a module-level permission request to RxPermissions for the given activity, then relays
 * each emitted grant flag, or the error, to the optional callback.
 */
package com.calsalio.bind.ui.api;

import android.app.Activity;

import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.module.api.permission.PermissionApi;
import com.calsalio.module.api.permission.PermissionCallback;

import rx.functions.Action1;

public class PermissionApiImpl implements PermissionApi {

    @Override
    public void requestPermissions(final Activity activity, final PermissionCallback callback, String... permissions) {
        // A null activity or permission array returns at once without calling the callback, so the
        // caller gets no result.
        if (activity == null) {
            return;
        }

        if (permissions == null) {
            return;
        }

        RxPermissions.getInstance(activity).request(permissions).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (callback != null) {
                    callback.onResult(granted);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The error is printed before it is forwarded; with no callback it is only
                // printed.
                throwable.printStackTrace();
                if (callback != null){
                    callback.onError(throwable);
                }
            }
        });
    }

}
