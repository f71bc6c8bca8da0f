/*
 * Runs the two requests of a QR-code scan login for a host Activity: scanQrcode reports the
 * scanned uuid, then login confirms it with the uuid and an access token. Both use buildParams
 * with HTTPS, signing, access token and timestamp all on, and both send their maps as POST form
 * fields.
 */
package com.calsalio.hetloginbizsdk.scanlogin;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public class ScanLoginModelImpl extends BaseRetrofit<ScanLoginService> {
    /**
     * Held so each request passes the same Activity to setProgressMessage; it is also given to
     * setContext once, in the constructor.
     */
    private Activity hostActivity;

    public ScanLoginModelImpl(Activity hostActivity) {
        this.hostActivity = hostActivity;
        setContext(hostActivity);
    }

    public Observable<ApiResult<String>> scanQrcode(String progressMsg, String uuid) {
        // The uuid goes into the path, not the form fields: a uuid of abc gives
        // /v1/account/scanLogin/scanQrcode/abc.
        String url = "/v1/account/scanLogin/scanQrcode/" + uuid;
        setProgressMessage(hostActivity,progressMsg,url);
        return api.fetchScanQrcode(url, buildParams(url,true,true,true,true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    public Observable<ApiResult<String>> login(String progressMsg, String uuid, String accessToken) {
        String url = "/v1/account/scanLogin/login";
        setProgressMessage(hostActivity,progressMsg,url);
        HetParamsMerge merge = buildParams(url,true,true,true,true);
        merge.add("uuid", uuid);
        merge.add("accessToken", accessToken);
        return api.postScanLogin(url, merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    private HetParamsMerge buildParams(@NonNull String url,boolean isHttps,boolean sign,boolean accessToken,boolean timeStamp){
        HetParamsMerge merge = new HetParamsMerge();
        merge.setPath(url).isHttps(isHttps).sign(sign).accessToken(accessToken).timeStamp(timeStamp);
        return merge;
    }
}
