/*
 * Builds the request parameters for the four device-sharing calls and sends them through the
 * FriendApi held by BaseRetrofit. Each method fills a HetParamsMerge with the endpoint path,
 * HTTPS, access token and timestamp. The delete and invite calls are also signed; the two list
 * fetches are not. The resulting map goes to the API, and the Observable is composed with
 * RxSchedulers.apply_io_main. The delete, not-authorized fetch and invite calls first register a
 * progress message for their path on the base class's activity.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import android.text.TextUtils;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.api.FriendApi;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.hetfriendlibrary.utils.StringArrayUtils;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class ShareDeviceModel extends BaseRetrofit<FriendApi> implements ShareDeviceContract.ShareModel {

    @Override
    public Observable<ApiResult<List<AuthDeviceBean>>> fetchAuthDevices(String friendId) {

        // No progress message is registered here, unlike the other calls; the list screen shows
        // its own refresh indicator instead.
        Map<String, String> params = new HetParamsMerge()
                .add("friendId", friendId)
                .setPath("/v1/device/auth/getAuthFriendDevice")
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return  api.requestDeviceList("/v1/device/auth/getAuthFriendDevice",params)
                .compose(RxSchedulers.<ApiResult<List<AuthDeviceBean>>>apply_io_main());
    }

    @Override
    public Observable<ApiResult> deleteAuthDevice(String deviceId, String userId) {
        // The text is read from the activity's resources, so activity must be non-null when a
        // delete starts.
        setProgressMessage(activity, activity.getResources().getString(R.string.common_friend_deleting), "/v1/device/auth/del");

        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.setPath("/v1/device/auth/del")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);
        hetParamsMerge.add("deviceId", deviceId);
        // userId is added only when non-empty; ShareDeviceListActivity passes "", so from that
        // screen only deviceId is sent.
        if (!TextUtils.isEmpty(userId)) {
            hetParamsMerge.add("userId", userId);
        }
        return api.requestResult("/v1/device/auth/del", hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult>apply_io_main());
    }

    @Override
    public Observable<ApiResult<List<AuthDeviceBean>>> fetchNotAuthDevices(String friendId) {
        setProgressMessage(activity, "", "/v1/device/auth/getNotAuthFriendDevice");
        Map<String, String> params = new HetParamsMerge()
                .add("friendId", friendId)
                .setPath("/v1/device/auth/getNotAuthFriendDevice")
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return  api.requestDeviceList("/v1/device/auth/getNotAuthFriendDevice",params)
                .compose(RxSchedulers.<ApiResult<List<AuthDeviceBean>>>apply_io_main());
    }

    @Override
    public Observable<ApiResult> inviteDevices(String[] deviceId, String friendId) {
        // The selected ids are joined into one string by StringArrayUtils and sent under the
        // deviceIds key.
        String path = StringArrayUtils.arrayToString(deviceId);
        setProgressMessage(activity, "", "/v1/device/auth/multiInvite");
        Map<String, String> params = new HetParamsMerge()
                .add("deviceIds", path)
                .add("account", friendId)
                .setPath("/v1/device/auth/multiInvite")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return  api.requestDeviceList("/v1/device/auth/multiInvite",params)
                .compose(RxSchedulers.<ApiResult>apply_io_main());
    }
}
