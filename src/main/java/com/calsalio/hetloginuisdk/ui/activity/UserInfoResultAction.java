/*
 * Rx success action for the profile update: it keeps the HetUserInfoBean that was submitted and,
 * when the ApiResult arrives, hands both to SetPersonalInfoActivity.dispatchInfoSubmitted. Holding
 * the bean lets onInfoSubmitted save exactly what was sent once the server reports code 0.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import rx.functions.Action1;

final class UserInfoResultAction implements Action1 {
    private final SetPersonalInfoActivity activity;
    private final HetUserInfoBean userInfoBean;

    private UserInfoResultAction(SetPersonalInfoActivity activity, HetUserInfoBean userInfoBean) {
        this.activity = activity;
        this.userInfoBean = userInfoBean;
    }

    public static Action1 create(SetPersonalInfoActivity activity, HetUserInfoBean userInfoBean) {
        return new UserInfoResultAction(activity, userInfoBean);
    }

    @Override
    public void call(Object result) {
        SetPersonalInfoActivity.dispatchInfoSubmitted(this.activity, this.userInfoBean, (ApiResult) result);
    }
}
