/*
 * Builds the bind module's HTTP requests as RxJava Observables. Each method fills a HetParamsMerge
 * with its fields and sets the path plus the https, signing, access-token and timestamp flags. It
 * captures the result type with a Gson TypeToken and sends the request through a new HeTHttpApi to
 * AppGlobalHost's host. Every POST here is signed and every GET is unsigned; only the two HTML5
 * reads drop the access token. loadAllDevices subscribes itself, chaining the user-info and
 * category calls into one callback; all other methods leave subscribing to the caller.
 */
package com.calsalio.bind.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.bean.RouterBean;
import com.calsalio.bind.bean.UserInfoBean;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.BindConstants;
import com.calsalio.bind.util.TimeZoneUtils;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ServerInfoBean;

import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

/**
 * <p>公共Api接口<p/>
 */
public class BindApi {
    /**
     * Single shared instance, created lazily on the first getInstance call.
     */
    private static BindApi instance = null;

    private BindApi() {
    }

    /**
     * Double-checked creation. The unlocked check skips the lock once the instance exists. The
     * second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static BindApi getInstance() {
        if (instance == null) {
            synchronized (BindApi.class) {
                if (instance == null) {
                    instance = new BindApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取设备router信息
     *
     * @param mac       mac地址
     * @param productId 产品id
     * @return
     */
    public Observable<ApiResult<RouterBean>> getRouterInfo(String mac, String productId) {
        // Signed POST to the device auth path. mac and productId are each added only when
        // non-empty, so a call with both empty sends neither field.
        String api = BindConstants.BindApiPaths.authDevicePath;
        HetParamsMerge merge = new HetParamsMerge();

        if (!TextUtils.isEmpty(mac))
            merge.add("mac", mac);
        if (!TextUtils.isEmpty(productId))
            merge.add("productId", productId);

        // Signing, access token and timestamp are all switched on. getParams returns the finished
        // field map handed to post.
        Map<String, Object> params = merge.setPath(api).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();
        // The anonymous TypeToken subclass keeps the generic ApiResult<RouterBean> type at
        // runtime, so the response can be parsed into it.
        Type type = new TypeToken<ApiResult<RouterBean>>() {
        }.getType();
        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.post(AppGlobalHost.getHost(), api, params, type);
    }

    /**
     * 绑定设备
     *
     * @param productBean
     * @return
     */
    public Observable<ApiResult<BindSucessBean>> bindDevice(DevProductBean productBean) {
        // productId 0 selects the category bind, which sends bindType with the brand, subtype,
        // type and protocol ids. Any other productId sends productId, deviceId and version 1.1
        // instead. Both branches send the timezone offset and the mac.
        HetParamsMerge merge = new HetParamsMerge();
        if (productBean.getProductId() == 0) {
            /** 品类绑定 */
            merge.add("bindType", String.valueOf(productBean.getBindType()));
            merge.add("timeZone", TimeZoneUtils.getTimezoneOffsetMinutes());
            merge.add("mac", productBean.getDeviceMacAddr());
            merge.add("deviceBrandId", String.valueOf(productBean.getBrandId()));
            merge.add("deviceSubtypeId", String.valueOf(productBean.getDeviceSubtypeId()));
            merge.add("deviceTypeId", String.valueOf(productBean.getDeviceTypeId()));
            merge.add("protocol", String.valueOf(productBean.getProtocolVersion()));
            // bindCode is added only when non-null, so an empty string is still sent here.
            // bindByDeviceType, by contrast, drops empty codes.
            if (productBean.getBindCode() != null) merge.add("bindCode", productBean.getBindCode());
        } else {
            /** 判断标识符绑定 */
            merge.add("productId", String.valueOf(productBean.getProductId()));
            merge.add("timeZone", TimeZoneUtils.getTimezoneOffsetMinutes());
            // A null or empty deviceId is sent as an empty string rather than left out.
            merge.add("deviceId", TextUtils.isEmpty(productBean.getDeviceId()) ? "" : productBean.getDeviceId());
            merge.add("mac", productBean.getDeviceMacAddr());
            merge.add("version", "1.1");
            if (productBean.getBindCode() != null) merge.add("bindCode", productBean.getBindCode());
        }

        String api = BindConstants.BindApiPaths.bindPath;
        Map<String, Object> params = merge.setPath(api).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();
        /** 请求实体 */
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.post(AppGlobalHost.getHost(), api, params, type);
    }


    /**
     * 通过绑定码获取设备绑定结果
     *
     * @param productId 产品id
     * @param mac       mac地址
     * @param bindCode  绑定码
     * @return
     */
    public Observable<ApiResult<BindSucessBean>> bindWithCode(String productId, String mac, String bindCode) {
        // Posts to the same bind path with version 1.1. All five fields are added whatever their
        // values, including null or empty.
        String api = BindConstants.BindApiPaths.bindPath;
        HetParamsMerge merge = new HetParamsMerge();
        merge.add("productId", productId);
        merge.add("timeZone", TimeZoneUtils.getTimezoneOffsetMinutes());
        merge.add("mac", mac);
        merge.add("version", "1.1");
        merge.add("bindCode", bindCode);
        Map<String, Object> params = merge.setPath(api).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.post(AppGlobalHost.getHost(), api, params, type);
    }

    /**
     * 通过品类和版本对设备绑定
     *
     * @param productId
     * @param mac
     * @return
     */
    public Observable<ApiResult<BindSucessBean>> bindByProductId(int productId, String mac, String imei) {
        String api = BindConstants.BindApiPaths.bindPath;
        HetParamsMerge merge = new HetParamsMerge();
        // mac and imei are each skipped when empty. productId is always sent as text, so productId
        // 0 goes out as "0".
        if (!TextUtils.isEmpty(mac))
            merge.add("mac", mac);
        if (!TextUtils.isEmpty(imei))
            merge.add("imei", imei);

        merge.add("productId", String.valueOf(productId));
        merge.add("version", "1.1");
        merge.add("timeZone", TimeZoneUtils.getTimezoneOffsetMinutes());
        Map<String, Object> params = merge.setPath(api).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();

        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.post(AppGlobalHost.getHost(), api, params, type);
    }

    /**
     * 通过设备ID对设备绑定
     *
     * @param mac
     * @param productId
     * @return
     */
    public Observable<ApiResult<BindSucessBean>> bindByDeviceId(String mac, String productId, String deviceId) {
        // Unlike the other product binds, this one sends deviceId and no timezone field.
        String api = BindConstants.BindApiPaths.bindPath;
        Map<String, Object> params = new HetParamsMerge()
                .add("mac", mac)
                .add("productId", productId)
                .add("deviceId", deviceId)
                .add("version", "1.1")
                .setPath(api)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();

        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.post(AppGlobalHost.getHost(), api, params, type);
    }

    /**
     * 品类配网绑定
     *
     * @param bindType     绑定类型
     * @param mac          设备的MAC地址
     * @param brandId      品牌ID
     * @param deviceTypeId 品类三级类型id
     * @param subTypeId    品类二级类型id
     * @param protocol     协议版本
     * @param bindCode     绑定码, 用于AP绑定, 如果不是AP绑定，则不需要此字段
     * @return
     */
    public Observable<ApiResult<BindSucessBean>> bindByDeviceType(int bindType, String mac, int brandId, int deviceTypeId, int subTypeId, int protocol, String bindCode) {
        // Sends the same fields as bindDevice's productId 0 branch, taken from explicit arguments
        // instead of a bean.
        String api = BindConstants.BindApiPaths.bindPath;
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        HeTHttpApi httpApi = new HeTHttpApi();
        HetParamsMerge merge = new HetParamsMerge();
        merge.add("bindType", String.valueOf(bindType));
        merge.add("timeZone", TimeZoneUtils.getTimezoneOffsetMinutes());
        merge.add("mac", mac);
        merge.add("deviceBrandId", String.valueOf(brandId));
        merge.add("deviceSubtypeId", String.valueOf(subTypeId));
        merge.add("deviceTypeId", String.valueOf(deviceTypeId));
        merge.add("protocol", String.valueOf(protocol));
        // bindCode is skipped when null or empty, so a non-AP bind can pass either.
        if (!TextUtils.isEmpty(bindCode))
            merge.add("bindCode", bindCode);
        Map<String, Object> params = merge.setPath(api)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return httpApi.post(AppGlobalHost.getHost(), api, params, type);
    }


    /**
     * 根据mac地址查询设备id，进行品类配网绑定
     *
     * @param productId
     * @param mac
     * @return
     */
    public Observable<ApiResult<BindSucessBean>> bindByMacAndProduct(String productId, String mac) {
        // Binds by mac and productId alone: no deviceId or bindCode is sent.
        String api = BindConstants.BindApiPaths.bindPath;
        Map<String, Object> params = new HetParamsMerge()
                .add("mac", mac)
                .add("productId", productId)
                .add("version", "1.1")
                .add("timeZone", TimeZoneUtils.getTimezoneOffsetMinutes())
                .setPath(api)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();

        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.post(AppGlobalHost.getHost(), api, params, type);
    }

    /**
     * 通过设备标识进行绑定
     *
     * @param productId        产品id
     * @param deviceIdentifier 设备标识
     * @param deviceParam      设备mac等参数
     */
    public Observable<ApiResult<BindSucessBean>> bindByIdentifier(String productId, String deviceIdentifier, String deviceParam) {
        // The only bind call that sends version 1.2, together with the identifier and its
        // parameter string.
        String api = BindConstants.BindApiPaths.bindPath;
        Map<String, Object> params = new HetParamsMerge()
                .add("deviceIdentifier", deviceIdentifier)
                .add("deviceParam", deviceParam)
                .add("productId", productId)
                .add("version", "1.2")
                .add("timeZone", TimeZoneUtils.getTimezoneOffsetMinutes())
                .setPath(api)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();

        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.post(AppGlobalHost.getHost(), api, params, type);
    }

    /**
     * 获取当前服务器配置信息
     *
     * @return
     */
    public Observable<ApiResult<ServerInfoBean>> getServerInfo() {
        // Unsigned GET that adds no fields of its own.
        String api = BindConstants.BindApiPaths.bindConfigPath;
        Map<String, Object> params = new HetParamsMerge()
                .setPath(api)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<ServerInfoBean>>() {
        }.getType();
        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.get(AppGlobalHost.getHost(), api, params, type);
    }

    /**
     * 根据mac地址查询产品信息
     *
     * @param macs mac地址
     * @return
     */
    public Observable<ApiResult<Map>> getParamValues(String macs) {
        // An empty macs value leaves the field out.
        String api = BindConstants.BindApiPaths.productIdByMacPath;
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(macs))
            merge.add("macs", macs);
        Map<String, Object> params = merge
                .setPath(api)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<Map>>() {
        }.getType();
        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.get(AppGlobalHost.getHost(), api, params, type);
    }

    /**
     * 获取参数和参数值（全部）
     *
     * @return
     */
    public Observable<ApiResult> getAllParams(String name) {
        String api = BindConstants.BindApiPaths.paramValuePath;
        Map<String, Object> params = new HetParamsMerge()
                .add("name", "%%")
                .setPath(api)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();
        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.get(AppGlobalHost.getHost(), api, params, type);
    }


    /**
     * 根据参数名，获取参数和参数值（如html5相关参数）
     *
     * @param name html5
     * @return
     */
    public Observable<ApiResult<ParamValueBean>> getParamByName(String name) {
        // Fetches one named parameter; name is sent as given, even when empty.
        String api = BindConstants.BindApiPaths.paramValuePath;
        Map<String, Object> params = new HetParamsMerge()
                .add("name", name)
                .setPath(api)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();
        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.get(AppGlobalHost.getHost(), api, params, type);
    }

    /**
     * 设备版本上报
     *
     * @param bean
     * @param extVersion  版本号
     * @param versionType 版本类型
     * @return
     */
    public Observable<ApiResult> uploadBleVersionByDevice(DevProductBean bean, String extVersion, int versionType) {
        // Reads deviceId and brandId from the bean. It sends both the raw extVersion and its
        // numeric form from toMainVersion, e.g. "V1.2.3" goes out with mainVersion "123".
        String api = BindConstants.BindApiPaths.setBleVersionPath;
        Map<String, Object> params = new HetParamsMerge()
                .add("deviceId", bean.getDeviceId())
                .add("extVersion", extVersion)
                .add("mainVersion", toMainVersion(extVersion))
                .add("versionType", String.valueOf(versionType))
                .add("deviceBrandId", String.valueOf(bean.getBrandId()))
                .setPath(api)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();
        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.get(AppGlobalHost.getHost(), api, params, type);
    }

    /**
     * 设备版本上报
     *
     * @param deviceId      设备id
     * @param deviceBrandId 品牌id
     * @param extVersion    版本号
     * @param versionType   版本类型
     * @return
     */
    public Observable<ApiResult> uploadBleVersion(String deviceId, int deviceBrandId, String extVersion, int versionType) {
        // Sends the same fields as uploadBleVersionByDevice, with the ids passed in directly; the
        // response is parsed as a plain ApiResult.
        String api = BindConstants.BindApiPaths.setBleVersionPath;
        Map<String, Object> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("extVersion", extVersion)
                .add("mainVersion", toMainVersion(extVersion))
                .add("versionType", String.valueOf(versionType))
                .add("deviceBrandId", String.valueOf(deviceBrandId))
                .setPath(api)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult>() {
        }.getType();
        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.get(AppGlobalHost.getHost(), api, params, type);
    }

    /**
     * 版本转数字
     *
     * @param version
     * @return
     */
    private String toMainVersion(String version) {
        // Keeps at most the first six characters, strips dots and then 'V', and parses what is
        // left. "V1.2.3" becomes "V123", then "123". "1.10.20" is cut to "1.10.2" and gives
        // "1102". An empty string, a lowercase 'v' or any other character ends in a catch and
        // yields "0".
        String mainVersion;
        try {
            // Truncation happens before the dots are removed, so the six-character limit counts
            // dots and any 'V'.
            if (version.length() > 6) {
                version = version.substring(0, 6);
            }
            mainVersion = Integer.parseInt(version.replaceAll("\\.", "").replace("V", "")) + "";
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mainVersion = 0 + "";
        } catch (Throwable e) {
            mainVersion = 0 + "";
        }
        return mainVersion;
    }


    /**
     * 获取HTML5配置
     *
     * @return
     */
    public Observable<ApiResult<ParamValueBean>> getHtml5Config() {
        // Unlike most calls here, this HTML5 read sends no access token; it asks for the parameter
        // named html5.
        String api = BindConstants.BindApiPaths.paramValuePath;
        Map<String, Object> params = new HetParamsMerge()
                .add("name", "html5")
                .setPath(api)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();
        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.get(AppGlobalHost.getHost(), api, params, type);
    }


    /**
     * 根据条码获取设备品类信息
     *
     * @param deviceCode 条码
     * @return
     */
    public Observable<ApiResult<DevProductBean>> getProductByBarCode(String deviceCode) {
        // Without a bar code the request carries no barCode field.
        String api = BindConstants.BindApiPaths.productByIdOrCodePath;
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceCode))
            merge.add("barCode", deviceCode);

        Map<String, Object> params = merge.setPath(api).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams();
        Type type = new TypeToken<ApiResult<DevProductBean>>() {
        }.getType();
        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.get(AppGlobalHost.getHost(), api, params, type);
    }

    /**
     * 据品类id和设备码获取设备品类信息
     *
     * @param productId  品类id
     * @param deviceCode 设备代码
     * @return
     */
    public Observable<ApiResult<DevProductBean>> getProductByCode(String productId, String deviceCode) {
        // productId and deviceCode are each optional and left out when empty.
        String api = BindConstants.BindApiPaths.productByIdOrCodePath;
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(productId))
            merge.add("productId", productId);
        if (!TextUtils.isEmpty(deviceCode))
            merge.add("deviceCode", deviceCode);

        Map<String, Object> params = merge.setPath(api).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams();
        Type type = new TypeToken<ApiResult<DevProductBean>>() {
        }.getType();
        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.get(AppGlobalHost.getHost(), api, params, type);
    }

    /**
     * 查询设备绑定或在线状态
     *
     * @return
     */
    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId) {
        String api = BindConstants.BindApiPaths.bindStatePath;
        // Queries the bind or online state of one device, with version 1.1.
        Map<String, Object> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("version", "1.1")
                .setPath(api)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<DeviceBean>>() {
        }.getType();
        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.get(AppGlobalHost.getHost(), api, params, type);
    }


    /**
     * 获取HTML5参数信息
     *
     * @return
     */
    public Observable<ApiResult<ParamValueBean>> getHtml5Params() {
        // Builds the same request as getHtml5Config.
        String api = BindConstants.BindApiPaths.paramValuePath;
        Map<String, Object> params = new HetParamsMerge()
                .add("name", "html5")
                .setPath(api)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();
        HeTHttpApi httpApi = new HeTHttpApi();
        return httpApi.get(AppGlobalHost.getHost(), api, params, type);
    }


    /**
     * 获取本地缓存的品类数据版本
     *
     * @return
     */
    private String getDataVersion(String userId) {
        // With no cached category data for the user the version is "0". Otherwise the cached
        // dataVersion is sent as text, e.g. 12 becomes "12".
        DevAllBean devAllBean = DevAllBean.getData(userId);
        if (devAllBean == null) {
            return "0";
        } else {
            return String.valueOf(devAllBean.getDataVersion());
        }
    }


    /**
     * 依据accessToken获取用户信息
     */
    public Observable<ApiResult<UserInfoBean>> getUserInfo() {
        // Identifies the user through the access token alone; no fields are added.
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<UserInfoBean>>() {}.getType();
        String api = BindConstants.BindApiPaths.userGetPath;
        Map<String, Object> params = new HetParamsMerge()
                .setPath(api)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return httpApi.get(AppGlobalHost.getHost(), api, params, type);
    }


    /**
     * 获取所有的设备品类信息
     *
     * @return
     */
    public Observable<ApiResult<DevAllBean>> getAllDeviceData(String userId) {
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<DevAllBean>>() {}.getType();

        // Sends appType 1 and the cached dataVersion that getDataVersion finds for this user.
        String api = BindConstants.BindApiPaths.deviceTypePath;
        Map<String, Object> params = new HetParamsMerge()
                .add("appType", "1")
                .add("dataVersion", getDataVersion(userId))
                .setPath(api)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return httpApi.get(AppGlobalHost.getHost(), api, params, type);
    }

    /**
     * 获取所有的设备品类信息
     *
     * @return
     */
    public Observable<ApiResult<DevAllBean>> getAllDeviceDataV2(String userId) {
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<DevAllBean>>() {
        }.getType();

        // Same query as getAllDeviceData against the types-plus-hot path; loadAllDevices uses this
        // one.
        String api = BindConstants.BindApiPaths.deviceTypeAndHotPath;
        Map<String, Object> params = new HetParamsMerge()
                .add("appType", "1")
                .add("dataVersion", getDataVersion(userId))
                .setPath(api)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return httpApi.get(AppGlobalHost.getHost(), api, params, type);
    }

    /**
     * 加载所有的设备品类信息
     */
    public void loadAllDevices(final Action1<ApiResult<DevAllBean>> callback) {
        // 查询操作用户信息
        getUserInfo().subscribe(new Action1<ApiResult<UserInfoBean>>() {
            @Override
            public void call(ApiResult<UserInfoBean> result) {
                // A null result is passed on as null. A nonzero code or missing user data becomes
                // a fresh error result with the same code and message, and the second request is
                // never made.
                if (result == null) {
                    callback.call(null);
                    return;
                }
                if (result.getCode() != 0 || result.getData() == null) {
                    ApiResult<DevAllBean> errorResult = new ApiResult<DevAllBean>();
                    errorResult.setCode(result.getCode());
                    errorResult.setMsg(result.getMsg());
                    callback.call(errorResult);
                } else {
                    // The category request runs only after user info succeeds, because it needs
                    // the user's id to look up the cached dataVersion.
                    UserInfoBean userInfo = result.getData();
                    // 查询设备品类信息
                    getAllDeviceDataV2(userInfo.getUserId()).subscribe(new Action1<ApiResult<DevAllBean>>() {
                        @Override
                        public void call(ApiResult<DevAllBean> result) {
                            if (result == null) {
                                callback.call(null);
                                return;
                            }
                            // A nonzero code is copied into a new result without data. Code 0
                            // passes the server result through unchanged.
                            if (result.getCode() != 0) {
                                ApiResult<DevAllBean> errorResult = new ApiResult<DevAllBean>();
                                errorResult.setCode(result.getCode());
                                errorResult.setMsg(result.getMsg());
                                callback.call(errorResult);
                            } else {
                                callback.call(result);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed category request arrives as code -1 with the exception
                            // message, so callback sees failures too and must not be null.
                            ApiResult<DevAllBean> errorResult = new ApiResult<DevAllBean>();
                            errorResult.setCode(-1);
                            errorResult.setMsg(throwable.getMessage());
                            callback.call(errorResult);
                        }
                    });
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed user-info request is reported the same way, as code -1 with the
                // message, and the category request is skipped.
                ApiResult<DevAllBean> errorResult = new ApiResult<DevAllBean>();
                errorResult.setCode(-1);
                errorResult.setMsg(throwable.getMessage());
                callback.call(errorResult);
            }
        });
    }
}
