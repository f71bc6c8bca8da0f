/*
 * Builds one GET request for the app-share article endpoint and returns an RxJava Observable of
 * AppShareModel for the caller to subscribe to.
 */
package com.calsalio.rainbow.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.rainbow.config.ApiPaths;
import com.calsalio.rainbow.mode.AppShareModel;

import rx.Observable;

public class ArticleShareModel extends BaseModel {


    /**
     * The article type is sent as the channel parameter. The request goes over HTTPS with a
     * timestamp but no signature, and the caller decides whether the access token is attached.
     */
    public Observable<AppShareModel> getAppShare(String articleType, boolean accessToken) {
        return BaseApi.getInstance().get(ApiPaths.GET_APP_SHARE_PATH, new HetParamsMerge()
                .add("channel", articleType)
                .setPath(ApiPaths.GET_APP_SHARE_PATH)
                .isHttps(true)
                .sign(false)
                .timeStamp(true)
                .accessToken(accessToken)
                .getParams(), AppShareModel.class);
    }

}
