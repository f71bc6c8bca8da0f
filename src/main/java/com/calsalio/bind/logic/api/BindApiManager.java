/*
 * Each method builds its query through one private helper, which fills in the request settings and
 * sends a GET to the app's host through HeTHttpApi. The caller gets an Observable of the parsed
 * ApiResult and must check its code itself. bind and getBindState instead go through BindApi.
 */
package com.calsalio.bind.logic.api;

import android.text.TextUtils;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.BindApi;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.util.BindConstants;
import com.calsalio.module.bean.BindSucessBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;

/** The server calls of the bind screens, answered in the bind screens' own beans. */
public class BindApiManager {
    private static BindApiManager instance;

    /**
     * Created lazily; synchronized so that only one instance is ever made.
     */
    public static synchronized BindApiManager getInstance() {
        if (instance == null) {
            instance = new BindApiManager();
        }
        return instance;
    }

    /**
     * Every request goes over HTTPS, unsigned, with the access token and a timestamp, and the path
     * is set both in the merged parameters and as the URL path. type is the Gson type the answer
     * is parsed into, which is why each caller builds its own TypeToken.
     */
    private <T> Observable<ApiResult<T>> get(String api, HetParamsMerge merge, Type type) {
        Map<String, Object> params = merge.setPath(api).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams();
        return new HeTHttpApi().get(AppGlobalHost.getHost(), api, params, type);
    }

    /** The host of the bind help pages (parameter "html5"). */
    public Observable<ApiResult<ParamValueBean>> getHelpHost() {
        return get(BindConstants.BindApiPaths.paramValuePath, new HetParamsMerge().add("name", "html5"),
                new TypeToken<ApiResult<ParamValueBean>>() {}.getType());
    }

    /** The category list: device types with their brands and products. */
    public Observable<ApiResult<DeviceAllDataBean>> getAllDeviceData() {
        return get(BindConstants.BindApiPaths.deviceTypeAndHotPath, new HetParamsMerge().add("appType", "1"),
                new TypeToken<ApiResult<DeviceAllDataBean>>() {}.getType());
    }

    /** The product a scanned bar or QR code names. */
    public Observable<ApiResult<DeviceProductBean>> getProductByQrCode(String code) {
        return get(BindConstants.BindApiPaths.productByIdOrCodePath, new HetParamsMerge().add("barCode", code),
                new TypeToken<ApiResult<DeviceProductBean>>() {}.getType());
    }

    /** A product by its id, or by a device code. */
    public Observable<ApiResult<DeviceProductBean>> getProductById(String productId, String deviceCode) {
        HetParamsMerge merge = new HetParamsMerge();
        // Only non-empty values are sent. When both are empty, neither key is added and the
        // request carries no product id or device code.
        if (!TextUtils.isEmpty(productId))
            merge.add("productId", productId);
        if (!TextUtils.isEmpty(deviceCode))
            merge.add("deviceCode", deviceCode);
        return get(BindConstants.BindApiPaths.productByIdOrCodePath, merge,
                new TypeToken<ApiResult<DeviceProductBean>>() {}.getType());
    }

    /**
     * Sends the same request as getProductById.
     */
    public Observable<ApiResult<DeviceProductBean>> getProductInfo(String productId, String deviceCode) {
        return getProductById(productId, deviceCode);
    }

    /** Product ids by MAC address: a map from each MAC to its product id. */
    public Observable<ApiResult<Map>> getProductIdByMac(String mac) {
        // The mac string goes out as the "macs" parameter exactly as given. The raw Map type
        // leaves the types of keys and values to Gson's handling of untyped JSON.
        return get(BindConstants.BindApiPaths.productIdByMacPath, new HetParamsMerge().add("macs", mac),
                new TypeToken<ApiResult<Map>>() {}.getType());
    }

    /** Whether the device of this product and MAC is bound already: a map with "isBind". */
    public Observable<ApiResult<Map>> isBind(int productId, String mac) {
        // productId is sent as its decimal string; for example, 1234 goes out as "1234".
        return get(BindConstants.BindApiPaths.isBindPath,
                new HetParamsMerge().add("productId", String.valueOf(productId)).add("mac", mac),
                new TypeToken<ApiResult<Map>>() {}.getType());
    }

    /** Binds the device on the server (by product, or by type when the product id is 0). */
    public Observable<ApiResult<BindSucessBean>> bind(DeviceProductBean device) {
        // Unlike the other calls, this goes through BindApi and its own request rather than the
        // private helper.
        return BindApi.getInstance().bindDevice(device);
    }

    /** The bound device as the server has it now (bind and online state). */
    public Observable<ApiResult<DeviceBean>> getBindState(String deviceId) {
        return BindApi.getInstance().getDeviceInfo(deviceId);
    }
}
