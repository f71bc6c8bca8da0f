/*
 * MVP contract for looking up location data by city: the model returns an ApiResult<LocationBean>
 * Observable, and the view gets either the bean or an error code and message.
 */
package com.calsalio.hetloginbizsdk.location;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.LocationBean;

import rx.Observable;

public interface LocationContract {

    interface LocationModel extends BaseModel {
        Observable<ApiResult<LocationBean>> requestLocation(String progressMsg, String city);
    }


    interface LocationView extends BaseView {
        void showLocation(LocationBean data);

        void showError(int code, String msg);
    }

    abstract class LocationPresenter extends BasePresenter<LocationModel, LocationView> {
        /**
         * Left empty, so a presenter does nothing on start and only acts when requestLocation is
         * called.
         */
        @Override
        public void onStart() {

        }

        public abstract void requestLocation(String progressMsg, String city);
    }

}
