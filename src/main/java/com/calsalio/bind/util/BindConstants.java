/*
 * Holds the string constants for device-binding requests. BindParamKeys names the request
 * parameter keys and the default version value. BindApiPaths builds each endpoint path by putting
 * "/" and the value of AppDelegate.getHttpVersion() in front of a route. The paths are computed
 * once, when BindApiPaths is first loaded, so a later change to that version value does not reach
 * them.
 */
package com.calsalio.bind.util;

import com.calsalio.basic.AppDelegate;

public class BindConstants {

	/**
	 * Parameter names used as keys when binding requests are built; defaultVersionValue is a value
	 * to send under versionKey, not a key.
	 */
	public static class BindParamKeys {
		/*设备类型id*/
		public static final String deviceTypeIdKey = "deviceTypeId";

		/*mac*/
		public static final String macKey = "mac";
		
		/*id*/
		public static final String deviceIdentifierKey = "deviceIdentifier";
		
		/*deviceParam*/
		public static final String deviceParamKey = "deviceParam";
		
		/*macs*/
		public static final String macsKey = "macs";
		
		/*macAddress*/
		public static final String macAddressKey = "macAddress";
		
		/*imei*/
		public static final String imeiKey = "imei";
		
		/*productIdKey*/
		public static final String productIdKey = "productId";

		/*deviceCodeKey*/
		public static final String deviceCodeKey = "deviceCode";

		/*barCodeKey*/
		public static final String barCodeKey = "barCode";
		
		/*deviceIdKey*/
		public static final String deviceIdKey = "deviceId";
		
		/*版本key*/
		public static final String versionKey = "version";
		
		/*默认版本值 1.1*/
		public static final String defaultVersionValue = "1.1";
		
		/*AppType*/
		public static final String appTypeKey = "appType";
		
		/*TimeZone*/
		public static final String timeZoneKey = "timeZone";
		
		/*DataVersion*/
		public static final String dataVersionKey = "dataVersion";
		
		/*绑定操作类型 Type*/
		public static final String bindTypeKey = "bindType";
		
		/*品牌id*/
		public static final String deviceBrandIdKey = "deviceBrandId";
		
		/*设备子类型id*/
		public static final String deviceSubtypeIdKey = "deviceSubtypeId";
		
		/*协议类型*/
		public static final String protocolKey = "protocol";
		
		/*绑定码*/
		public static final String bindCodeKey = "bindCode";
		
	}
	
	/**
	 * Each path is "/" + version + route; for example, if getHttpVersion() returned "v1", bindPath
	 * would be "/v1/device/bind".
	 */
	public static class BindApiPaths {
		
		/**
		 * Only hotDevicePath is final; every other path here is a plain static field and can be
		 * reassigned at runtime.
		 */
		public static final String hotDevicePath = "/" + AppDelegate.getHttpVersion() + "/device/hotDevice";
		
		public static String deviceTypePath = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceType";
		
		/**
		 * Resolves to the same route string as deviceTypePath.
		 */
		public static String deviceTypeAltPath = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceType";
		
		public static String deviceTypeAndHotPath = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceTypeAndHot";
		
		public static String productListPath = "/" + AppDelegate.getHttpVersion() + "/device/product/list";
		
		public static String isBindPath = "/" + AppDelegate.getHttpVersion() + "/device/isBind";

		public static String bindConfigPath = "/" + AppDelegate.getHttpVersion() + "/device/getBindConfig";

		public static String bindPath = "/" + AppDelegate.getHttpVersion() + "/device/bind";
		
		public static String bindStatePath = "/" + AppDelegate.getHttpVersion() + "/device/getBindState";
		
		public static String paramValuePath = "/" + AppDelegate.getHttpVersion() + "/device/getParamValue";
		
		public static String productByIdOrCodePath = "/" + AppDelegate.getHttpVersion() + "/device/getProductByIdOrCode";
		
		public static String productIdByMacPath = "/" + AppDelegate.getHttpVersion() + "/device/getProductIdByMac";
		
		public static String setBleVersionPath="/"+ AppDelegate.getHttpVersion() +"/device/setBleVersion";

		public static String userGetPath = "/" + AppDelegate.getHttpVersion() + "/user/get";
		
		public static String authDevicePath = "/" + AppDelegate.getHttpVersion() + "/device/authDevice";

	}
}
