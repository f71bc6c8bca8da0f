/*
 * ActiveAndroid model for one product in the category list. The identity, icon, type, brand,
 * module and protocol fields are columns, and two row-id columns tie it to the type row and,
 * optionally, the brand row it is listed under. The MAC address, device id, bind code, IMEI and QR
 * code have no @Column, so they live only on the in-memory bean while a device is scanned and
 * bound.
 */
package com.calsalio.bind.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A product of the server's category list (getDeviceTypeAndHot), kept in the local table with its
 * type or brand.
 */
@Table(name = "devproductbean")
public class DevProductBean extends Model implements Serializable, Cloneable {
    @Column
    private int productId;
    @Column
    private String productName;
    @Column
    private String productCode;
    @Column
    private String productIcon;
    @Column
    private int deviceTypeId;
    @Column
    private int deviceSubtypeId;
    /**
     * Starts at 1 rather than 0, and keeps that value until a setter or loader writes another one.
     */
    @Column
    private int brandId = 1;
    @Column
    private String brandName;
    @Column
    private int moduleId;
    @Column
    private int bindType;
    @Column
    private String radioCastName;
    @Column
    private int mergeComm;
    @Column
    private int protocolVersion;
    /** Id of the type row this product is listed under. */
    @Column(name = "devTypeIdBean")
    private transient Long devTypeIdBean;
    /** Id of the brand row this product is listed under, if any. */
    @Column(name = "devBrandBean")
    private transient Long devBrandBean;
    /**
     * None of the fields from here on is an ActiveAndroid column. They are never written to the
     * table and stay empty on rows loaded from it.
     */
    private String deviceMacAddr;
    private String deviceId;
    private String bindCode;
    private String imei;
    private String qrCode;

    public int getProductId() { return productId; }
    public void setProductId(int productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductCode() { return productCode; }
    public void setProductCode(String productCode) { this.productCode = productCode; }
    public String getProductIcon() { return productIcon; }
    public void setProductIcon(String productIcon) { this.productIcon = productIcon; }
    public int getDeviceTypeId() { return deviceTypeId; }
    public void setDeviceTypeId(int deviceTypeId) { this.deviceTypeId = deviceTypeId; }
    public int getDeviceSubtypeId() { return deviceSubtypeId; }
    public void setDeviceSubtypeId(int deviceSubtypeId) { this.deviceSubtypeId = deviceSubtypeId; }
    public int getBrandId() { return brandId; }
    public void setBrandId(int brandId) { this.brandId = brandId; }
    public String getBrandName() { return brandName; }
    public int getModuleId() { return moduleId; }
    public void setModuleId(int moduleId) { this.moduleId = moduleId; }
    public int getBindType() { return bindType; }
    public void setBindType(int bindType) { this.bindType = bindType; }
    public String getRadioCastName() { return radioCastName; }
    public void setRadioCastName(String radioCastName) { this.radioCastName = radioCastName; }
    public int getMergeComm() { return mergeComm; }
    public void setMergeComm(int mergeComm) { this.mergeComm = mergeComm; }
    public int getProtocolVersion() { return protocolVersion; }
    public void setProtocolVersion(int protocolVersion) { this.protocolVersion = protocolVersion; }
    /**
     * Both setters store only the given model's row id, so the type or brand must be saved before
     * the product for the link to hold. The id is copied at call time, and a null argument throws
     * a NullPointerException.
     */
    public void setDevTypeIdBean(DevTypeIdBean type) { this.devTypeIdBean = type.getId(); }
    public void setDevBrandBean(DevBrandBean brand) { this.devBrandBean = brand.getId(); }
    public String getDeviceMacAddr() { return deviceMacAddr; }
    public void setDeviceMacAddr(String deviceMacAddr) { this.deviceMacAddr = deviceMacAddr; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getBindCode() { return bindCode; }
    public void setBindCode(String bindCode) { this.bindCode = bindCode; }
    public void setImei(String imei) { this.imei = imei; }
    public String getQrCode() { return qrCode; }
    public void setQrCode(String qrCode) { this.qrCode = qrCode; }
}
