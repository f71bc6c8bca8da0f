/*
 * Every call returns nothing and answers later through the RequestCallback passed last. The bind
 * calls differ in how the device is named: by code and identity, by identifier and product, by
 * product id, by vendor values, or by vendor and device id. Most of them also carry a token.
 */
package com.calsalio.module.api.request;

/**
 * The bind service's API as modules look it up (ServiceLocator): bind by code, product, device
 * type or identifier, the bind state, the server a device reports to, and named parameters.
 * Each call answers through its RequestCallback.
 */
public interface IBindApi {

    void uploadBleVersion(String code, int productId, String version, int type, RequestCallback callback);

    void getParamByName(String code, RequestCallback callback);

    void bindWithCode(String productKey, String identity, String token, RequestCallback callback);

    void getBindState(String deviceId, RequestCallback callback);

    void bindByMacAndProduct(String identifier, int productId, RequestCallback callback);

    void bindByProductId(int productId, String identifier, String token, RequestCallback callback);

    /**
     * The widest bind call: besides product and identifier it takes three vendor ints and a
     * protocol type, plus the token.
     */
    void bindByDeviceType(int productId, String identifier, int vendorId, int vendorDeviceId, int vendorResource,
                          int protocalPublicType, String token, RequestCallback callback);

    void bindByIdentifier(String vendor, String deviceId, String token, RequestCallback callback);

    void getServerInfo(RequestCallback callback);

    void getHtml5Params(Object o, RequestCallback callback);
}
