/*
 * Wraps the cloud's device-detail endpoints as Rx observables. Each public method picks a path
 * constant, turns its arguments into a request map with DeviceApi.params for that path, and calls
 * the Service method whose response type matches. GET paths and form POSTs both pass the path
 * through one placeholder. Each result then goes through the RxSchedulers transformer, which turns
 * the ApiResult envelope into its data type. Callers get one shared instance through getApi.
 */
package com.calsalio.device.logic.detail;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomsEntity;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The cloud's device-detail paths: the device, its firmware, name and room, the users it is
 * shared with, delete, and the module upgrade. Every call gives the envelope's data; an error code
 * fails with ApiException(code, msg).
 */
public class DetailApi {
    /**
     * All paths are relative and start with a slash, and they are inserted whole into the {path}
     * placeholder.
     */
    public static final String PATH_CHECK_VERSION = "/v1/device/upgrade/check";
    public static final String PATH_CONFIRM_UPGRADE = "/v1/device/upgrade/confirm";
    public static final String PATH_UPGRADE_PROGRESS = "/v1/device/upgrade/getProgress";
    public static final String PATH_UNBIND = "/v1/device/unbind";
    public static final String PATH_UNSHARE = "/v1/device/auth/del";
    public static final String PATH_AUTH_USERS = "/v1/device/auth/getAuthUsers";
    public static final String PATH_UPDATE = "/v1/device/update";
    public static final String PATH_ROOMS = "/v1/room/list";

    private static DetailApi instance;

    /**
     * Every method takes the path with encoded set to true, so Retrofit inserts its slashes
     * unescaped. The generic type of each method fixes how the envelope's data is parsed.
     */
    public interface Service {
        @GET("{path}")
        Observable<ApiResult<DeviceBean>> getDevice(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

        @GET("{path}")
        Observable<ApiResult<FirmwareUpdateBean>> getFirmware(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

        @GET("{path}")
        Observable<ApiResult<List<RoomsEntity>>> getRooms(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

        @GET("{path}")
        Observable<ApiResult<List<DeviceAuthUserBean>>> getUsers(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

        @GET("{path}")
        Observable<ApiResult<Integer>> getNumber(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("{path}")
        Observable<ApiResult<String>> post(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);
    }

    public static synchronized DetailApi getApi() {
        if (instance == null) {
            instance = new DetailApi();
        }
        return instance;
    }

    private Service service() {
        // Builds a fresh Service proxy on each call from the Retrofit instance that
        // RetrofitManager gives for this class's tag.
        return RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(Service.class);
    }

    /**
     * pairs alternate field names and values, as every caller passes them, and DeviceApi.params
     * builds the form fields from them together with the path.
     */
    private Observable<String> post(String path, Object... pairs) {
        return service().post(path, DeviceApi.params(path, pairs)).compose(RxSchedulers.<String>_io_main());
    }

    public Observable<DeviceBean> getDeviceInfo(String deviceId) {
        // Uses DeviceApi's device-info path with the same params helper, so it is signed or shaped
        // like the control calls.
        return service().getDevice(DeviceApi.PATH_DEVICE_INFO, DeviceApi.params(DeviceApi.PATH_DEVICE_INFO, "deviceId", deviceId))
                .compose(RxSchedulers.<DeviceBean>_io_main());
    }

    public Observable<FirmwareUpdateBean> checkFirewareVerion(String deviceId) {
        return service().getFirmware(PATH_CHECK_VERSION, DeviceApi.params(PATH_CHECK_VERSION, "deviceId", deviceId))
                .compose(RxSchedulers.<FirmwareUpdateBean>_io_main());
    }

    public Observable<String> unbind(String deviceId) {
        return post(PATH_UNBIND, "deviceId", deviceId);
    }

    /** Ends a share: userId empty for the signed-in user's own share, else that user's. */
    public Observable<String> unsharebind(String deviceId, String userId) {
        return post(PATH_UNSHARE, "deviceId", deviceId, "userId", userId);
    }

    public Observable<List<DeviceAuthUserBean>> getAuthUsers(String deviceId) {
        return service().getUsers(PATH_AUTH_USERS, DeviceApi.params(PATH_AUTH_USERS, "deviceId", deviceId))
                .compose(RxSchedulers.<List<DeviceAuthUserBean>>_io_main());
    }

    public Observable<String> updateDeviceName(String deviceId, String deviceName) {
        // Name and room share the update path, and each call sends only its own field.
        return post(PATH_UPDATE, "deviceId", deviceId, "deviceName", deviceName);
    }

    public Observable<String> updateDeviceRoom(String deviceId, String roomId) {
        return post(PATH_UPDATE, "deviceId", deviceId, "roomId", roomId);
    }

    public Observable<List<RoomsEntity>> getRooms() {
        // Sends no fields besides whatever DeviceApi.params adds for the path.
        return service().getRooms(PATH_ROOMS, DeviceApi.params(PATH_ROOMS)).compose(RxSchedulers.<List<RoomsEntity>>_io_main());
    }

    public Observable<String> confirmUpgrade(String deviceId, String deviceVersionId) {
        // deviceVersionId comes from the firmware check result and ties the confirm to that
        // version.
        return post(PATH_CONFIRM_UPGRADE, "deviceId", deviceId, "deviceVersionId", deviceVersionId);
    }

    /** The module's upgrade progress in percent. */
    public Observable<Integer> getUpgradeProgress(String deviceId, String deviceVersionId) {
        return service().getNumber(PATH_UPGRADE_PROGRESS, DeviceApi.params(PATH_UPGRADE_PROGRESS, "deviceId", deviceId,
                "deviceVersionId", deviceVersionId)).compose(RxSchedulers.<Integer>_io_main());
    }
}
