/*
 * Fetches location data for a city from the fixed path /v1/web/env/location/get and shows
 * progressMsg against that path while the request runs.
 */
package com.calsalio.hetloginbizsdk.location;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.LocationBean;

import rx.Observable;

public class LocationModelImpl extends BaseRetrofit<LocationService> implements LocationContract.LocationModel {

    @Override
    public Observable<ApiResult<LocationBean>> requestLocation(String progressMsg, String city) {
        String url = "/v1/web/env/location/get";
        setProgressMessage(activity, progressMsg, url);
        // City is the only added parameter, with HTTPS, access token and timestamp on and signing
        // off; the Observable is composed with apply_io_main.
        return api.getLocation(url, new HetParamsMerge().add("city", city).setPath(url).isHttps(true).accessToken(true).timeStamp(true).sign(false).getParams()).compose(RxSchedulers.<ApiResult<LocationBean>>apply_io_main());
    }
}
