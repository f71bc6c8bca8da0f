/*
 * Each call gets an RxPermissions instance for the activity and subscribes to its request stream,
 * routing every emitted Boolean to onResult and any stream error to onError.
 */
package com.calsalio.bind.adapter;

import android.app.Activity;

import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.module.api.permission.PermissionApi;
import com.calsalio.module.api.permission.PermissionCallback;

import rx.functions.Action1;

/**
 * Requests runtime permissions through RxPermissions and forwards the outcome to a
 * PermissionCallback.
 */
public class PermissionRequester implements PermissionApi {
    @Override
    public void requestPermissions(Activity activity, final PermissionCallback listener, String... permissions) {
        // A null activity or permissions array returns at once without calling the listener, so
        // the caller gets no result at all in that case.
        if (activity == null || permissions == null) return;
        RxPermissions rxPermissions = RxPermissions.getInstance(activity);

        rxPermissions.request(permissions)
                .subscribe(new Action1<Boolean>() {
                               @Override
                               public void call(Boolean aBoolean) {
                                   // A null listener is allowed; the request still runs but its
                                   // outcome is discarded.
                                   if (listener != null) {
                                       listener.onResult(aBoolean);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                // The error is printed before being forwarded, so it shows up even
                                // when there is no listener.
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }
                        });
    }
}
