/*
 * Builds the two invite requests on the inherited api. Each one wraps its single id with
 * HetParamsMerge, together with the path and the https, access-token and timestamp flags. Each
 * result is composed with RxSchedulers.io_main.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.api.MessageApi;

import rx.Observable;

public class DeviceInviteModelImpl extends BaseRetrofit<MessageApi> implements DeviceInviteContract.DeviceInviteModel {

    @Override
    public Observable<ApiResult> agreeDevice(String deviceId) {
        String url = "/v1/device/auth/agree";
        // Only the agree request sets a progress message; updateMessage does not.
        setProgressMessage(activity, "", url);
        return api.agreeDeviceInvite(url, new HetParamsMerge().add("deviceId", deviceId).setPath(url).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult> updateMessage(String messageId) {
        String url = "/v1/app/cms/message/update";

        // Here sign is set to false, while agreeDevice sets it to true.
        return api.queryStatus(url, new HetParamsMerge().add("messageId", messageId).setPath(url).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult>io_main());
    }
}
