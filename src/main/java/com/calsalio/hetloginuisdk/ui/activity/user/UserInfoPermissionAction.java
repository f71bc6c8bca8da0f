/*
 * Adapts an RxJava Action1 to a HetUserInfoActivity: create binds the activity, and call forwards
 * each value it receives, together with that activity, to HetUserInfoActivity.access$2700.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import rx.functions.Action1;

final class UserInfoPermissionAction implements Action1 {
    private final HetUserInfoActivity activity;

    private UserInfoPermissionAction(HetUserInfoActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(HetUserInfoActivity activity) {
        return new UserInfoPermissionAction(activity);
    }

    @Override
    public void call(Object permission) {
        HetUserInfoActivity.access$2700(this.activity, permission);
    }
}
