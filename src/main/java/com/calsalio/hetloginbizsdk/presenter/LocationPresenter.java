/*
 * Fetches location data for a province and city and shows it on the view when the result code is
 * 0. On failure it reports the ApiException's code and message, and the subscription is kept in
 * mRxManage.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.hetloginbizsdk.location.LocationContract;
import com.calsalio.hetloginbizsdk.bean.LocationBean;

import rx.Subscription;

public class LocationPresenter extends LocationContract.LocationPresenter
{
    @Override
    public void requestLocation(String province, String city)
    {
        Subscription subscribe = mModel.requestLocation(province, city).subscribe(baseBean -> {
            if (baseBean.getCode() == 0)
            {

                mView.showLocation(baseBean.getData());
            }
        }, throwable -> {
            ApiException apiException = (ApiException) throwable;
            mView.showError(apiException.getCode(), apiException.getMessage());
        });
        mRxManage.add(subscribe);
    }

    /**
     * Nothing to prepare on start; requestLocation does all the work.
     */
    @Override
    public void onStart()
    {

    }
}
