/*
 * Plain data holder for one device entry: every field is private and reached through getters and
 * setters that neither check nor compute anything, so values come back exactly as set. It is
 * Serializable, so a device or a list of devices can be written through ACache.put(key,
 * Serializable) and read back with getAsObject. Reading back only works when every stored value,
 * extra included, is serializable at that moment.
 */
package com.calsalio.basic.model;

import java.io.Serializable;

/**
 * A device bound to the user, as the server lists it.
 */
public class DeviceBean implements Serializable {
    /**
     * String ids and names read as null when never set, unlike the int fields, which read as 0.
     */
    private String deviceId;
    private String macAddress;
    private String deviceName;
    /**
     * Numeric ids are primitives, so an id that was never set reads as 0 and can't be told apart
     * from a real 0.
     */
    private int productId;
    private String productName;
    private String productIcon;
    private int deviceTypeId;
    private int deviceSubtypeId;
    private int deviceBrandId;
    private int moduleId;
    private String moduleType;
    /**
     * bindType, share and onlineStatus are raw int codes; this class gives no names to their
     * values, so callers compare numbers directly.
     */
    private int bindType;
    private int share;
    private int onlineStatus;
    /**
     * Declared as Object so any shape fits; callers must check the runtime type before casting. If
     * Gson fills it, a JSON object arrives as a map and a JSON number as a Double.
     */
    private Object extra;
    /**
     * The brand, type and subtype names sit beside their numeric ids and are set independently, so
     * a name may be null while its id is non-zero.
     */
    private String deviceBrandName;
    private String deviceTypeName;
    private String authUserId;
    private String moduleName;
    /**
     * Room id and room name are separate fields with separate setters; nothing here keeps them in
     * step.
     */
    private String roomId;
    private String roomName;
    /**
     * Kept as text, so its format is whatever was set; no date parsing happens in this class.
     */
    private String bindTime;
    private String deviceCode;
    private String qrCodeStr;
    private String userKey;
    private String productCode;
    private String positionNameStr;
    private String deviceSubtypeName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public int getDeviceBrandId() {
        return deviceBrandId;
    }

    public void setDeviceBrandId(int deviceBrandId) {
        this.deviceBrandId = deviceBrandId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getShare() {
        return share;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    /**
     * Returns the same reference that was set, so changes made to a mutable extra are seen by
     * every holder of this bean.
     */
    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getBindTime() {
        return bindTime;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setQrCodeStr(String qrCodeStr) {
        this.qrCodeStr = qrCodeStr;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getPositionNameStr() {
        return positionNameStr;
    }

    public String getDeviceSubtypeName() {
        return deviceSubtypeName;
    }

    public void setDeviceSubtypeName(String deviceSubtypeName) {
        this.deviceSubtypeName = deviceSubtypeName;
    }

    public String getDeviceBrandName() {
        return deviceBrandName;
    }

    public void setDeviceBrandName(String deviceBrandName) {
        this.deviceBrandName = deviceBrandName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getAuthUserId() {
        return authUserId;
    }

    public void setAuthUserId(String authUserId) {
        this.authUserId = authUserId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
