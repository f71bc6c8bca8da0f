/*
 * Single entry point for the device-control cloud calls. Each method creates a Retrofit Service,
 * fills in the path, signs the parameters with params, and returns an RxJava Observable composed
 * with an RxSchedulers transformer. Nothing is sent until the Observable is subscribed. Most calls
 * hand back the ApiResult as it comes; getUserByAccount and getDeviceConfig reshape it first.
 */
package com.calsalio.device.logic.control;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.bean.DigitalBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;
import rx.functions.Func1;

/**
 * The cloud's device-control paths: a device's config, run and error data, its protocol
 * descriptions, its product's configuration, commands, and the share lookups.
 */
public class DeviceApi {
    /**
     * Each path is passed twice: as the URL path of the Service call, and to params through
     * setPath.
     */
    public static final String PATH_GET_CONFIG = "/v1/device/config/get";
    public static final String PATH_GET_RUN = "/v1/device/data/getRun";
    public static final String PATH_GET_ERROR = "/v1/device/data/getErrorData";
    public static final String PATH_DEVICE_INFO = "/v1/device/getDeviceInfo";
    public static final String PATH_PROTOCOL_LIST = "/v1/device/protocol/getProtocolList";
    public static final String PATH_PRODUCT_CONFIG = "/v1/device/product/getConfig";
    public static final String PATH_SET_CONFIG = "/v1/device/config/set";
    public static final String PATH_SET_OFFLINE_CONFIG = "/v1/device/config/setOffline";
    public static final String PATH_USER_BY_ACCOUNT = "/v1/device/auth/getUserByAccount";
    public static final String PATH_INVITE = "/v1/device/auth/invite";

    /**
     * Created on the first getApi call under the class lock and reused afterwards.
     */
    private static DeviceApi instance;

    public interface Service {
        /**
         * One generic GET per reply type. The whole path is filled in, and encoded=true keeps its
         * slashes from being escaped.
         */
        @GET("{path}")
        Observable<ApiResult<Object>> getData(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

        @GET("{path}")
        Observable<ApiResult<DeviceBean>> getDevice(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

        /**
         * Returns the raw body text instead of an ApiResult, for callers that parse the reply
         * themselves.
         */
        @GET("{path}")
        Observable<String> getText(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

        @GET("{path}")
        Observable<ApiResult<DigitalBean>> getDigital(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

        @GET("{path}")
        Observable<ApiResult<DeviceShareUserBean>> getShareUser(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

        /**
         * FormUrlEncoded sends the parameters as a form body instead of a query string.
         */
        @FormUrlEncoded
        @POST("{path}")
        Observable<ApiResult<String>> post(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);
    }

    public static synchronized DeviceApi getApi() {
        if (instance == null) {
            instance = new DeviceApi();
        }
        return instance;
    }

    /**
     * A new Service is created on every call, from the Retrofit instance that RetrofitManager
     * returns for this class's OkHttpTag.
     */
    private Service service() {
        return RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(Service.class);
    }

    /** The signed parameters of a cloud call: the given name/value pairs plus appId, token, time and sign. */
    public static Map<String, String> params(String path, Object... pairs) {
        // pairs alternate name and value, so params(p, "deviceId", id) adds one pair. An odd count
        // throws ArrayIndexOutOfBoundsException at the last name, and a name that is not a String
        // throws ClassCastException.
        HetParamsMerge merge = new HetParamsMerge();
        for (int i = 0; i < pairs.length; i += 2) {
            merge.add((String) pairs[i], pairs[i + 1]);
        }
        return merge.setPath(path).isHttps(true).accessToken(true).timeStamp(true).sign(true).getParams();
    }

    /**
     * getConfig, getRun and getErrorData differ only in path. Each sends the device id as deviceId
     * and leaves the data unparsed as Object.
     */
    public Observable<ApiResult<Object>> getConfig(String deviceId) {
        return service().getData(PATH_GET_CONFIG, params(PATH_GET_CONFIG, "deviceId", deviceId))
                .compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    public Observable<ApiResult<Object>> getRun(String deviceId) {
        return service().getData(PATH_GET_RUN, params(PATH_GET_RUN, "deviceId", deviceId))
                .compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    public Observable<ApiResult<Object>> getErrorData(String deviceId) {
        return service().getData(PATH_GET_ERROR, params(PATH_GET_ERROR, "deviceId", deviceId))
                .compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId) {
        return service().getDevice(PATH_DEVICE_INFO, params(PATH_DEVICE_INFO, "deviceId", deviceId))
                .compose(RxSchedulers.<ApiResult<DeviceBean>>io_main());
    }

    /** The reply's whole text ({code, data: [protocol, ...]}), for ProtocolManager to read. */
    public Observable<String> getProtocolListByProductId(String productId, String info, int type) {
        // type is an int and goes to params unconverted, next to the string values.
        return service().getText(PATH_PROTOCOL_LIST, params(PATH_PROTOCOL_LIST, "productId", productId,
                "protocolInfo", info, "type", type)).compose(RxSchedulers.<String>io_main());
    }

    /**
     * The _io_main transformer turns ApiResult<DigitalBean> into a bare DigitalBean, so
     * subscribers get the record itself.
     */
    public Observable<DigitalBean> getDeviceConfig(String productId) {
        return service().getDigital(PATH_PRODUCT_CONFIG, params(PATH_PRODUCT_CONFIG, "productId", productId))
                .compose(RxSchedulers.<DigitalBean>_io_main());
    }

    public Observable<ApiResult<String>> setConfig(String deviceId, String source, String json) {
        return service().post(PATH_SET_CONFIG, params(PATH_SET_CONFIG, "deviceId", deviceId, "source", source, "json", json))
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    public Observable<ApiResult<String>> setOfflineConfig(String mac, String source, String extData, String data) {
        // The device is identified by macAddress instead of deviceId, and data is sent under the
        // field name json.
        return service().post(PATH_SET_OFFLINE_CONFIG, params(PATH_SET_OFFLINE_CONFIG, "macAddress", mac,
                "source", source, "extData", extData, "json", data)).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /** A reply with an error code fails with ApiException(code, msg). */
    public Observable<ApiResult<DeviceShareUserBean>> getUserByAccount(String account, String deviceId) {
        // This is the only call that checks the reply code. Code 0 passes through; any other code,
        // such as 1, skips onNext and reaches the subscriber's error path.
        return service().getShareUser(PATH_USER_BY_ACCOUNT, params(PATH_USER_BY_ACCOUNT, "account", account, "deviceId", deviceId))
                .map(new Func1<ApiResult<DeviceShareUserBean>, ApiResult<DeviceShareUserBean>>() {
                    @Override
                    public ApiResult<DeviceShareUserBean> call(ApiResult<DeviceShareUserBean> result) {
                        if (result.getCode() != 0) {
                            throw new ApiException(result.getCode(), result.getMsg());
                        }
                        return result;
                    }
                }).compose(RxSchedulers.<ApiResult<DeviceShareUserBean>>apply_io_main());
    }

    public Observable<ApiResult<String>> invite(String account, String deviceId) {
        // Sends account and deviceId as form fields; the reply's String data is left for the
        // caller to read.
        return service().post(PATH_INVITE, params(PATH_INVITE, "account", account, "deviceId", deviceId))
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }
}
