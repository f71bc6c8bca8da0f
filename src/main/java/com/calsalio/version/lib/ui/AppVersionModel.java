/*
 * Fetches app upgrade information from the version API for a given app sign. getUpgradeInfo builds
 * the request path from AppDelegate.getHttpVersion(), so "v1" yields
 * "/v1/app/cms/app/upgrade/get", and the same path is passed both as the call target and to the
 * params builder. The returned Observable is composed with RxSchedulers.io_main().
 */
package com.calsalio.version.lib.ui;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.version.lib.api.VersionApi;
import com.calsalio.version.lib.bean.AppVersionBean;

import rx.Observable;

public class AppVersionModel extends BaseRetrofit<VersionApi> {

    public Observable<ApiResult<AppVersionBean>> getUpgradeInfo(String sysId) {
        String path = "/" + AppDelegate.getHttpVersion() + "/app/cms/app/upgrade/get";
        // Request params are appSign and appType "1", with only the timestamp flag enabled;
        // signing and access token are turned off.
        return api.queryVersion(path,
            new HetParamsMerge().add("appSign", sysId).add("appType", "1").setPath(path).isHttps(false)
            .sign(false).accessToken(false).timeStamp(true).getParams()).compose(
            RxSchedulers.<ApiResult<AppVersionBean>>io_main());
    }
}
