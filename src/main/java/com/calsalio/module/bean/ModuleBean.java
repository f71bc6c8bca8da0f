/*
 * Carries the state of one device module: product, module and device identifiers, protocol bytes,
 * router and access-point Wi-Fi, network address, app credentials, a bind code, a command with
 * untyped arguments, an ApiModule and two generic slots. Every field has a plain getter and
 * setter, and nothing here checks or derives a value. clone gives a shallow copy that shares each
 * referenced object with the original.
 */
package com.calsalio.module.bean;

import android.net.wifi.ScanResult;

import com.calsalio.module.api.ApiModule;

import java.io.Serializable;

/**
 * T types the data payload and TM the module slot. Serializable lets a bean be serialized only
 * when its non-null referenced values can be, and Cloneable is what lets clone call Object.clone.
 */
public class ModuleBean<T, TM> implements Serializable,Cloneable{

    private String qrCode;

    public void setScanResult(ScanResult scanResult) {
    }

    private int productId;
    private int moduleId;
    private String devMacAddr;
    private int devType;
    private int devSubType;
    private int bindType;
    private int brandId;
    /**
     * A single signed byte, so values run from -128 to 127; a value such as (byte) 200 reads back
     * as -56.
     */
    private byte protocolVersion;
    private String imei;
    private String identify;
    private WiFiBean routerWiFi;
    private WiFiBean ApWiFi;
    private String apPassword;
    private String ip;
    private int port;
    private byte protocolHead;
    /**
     * 电台wifi名称
     */
    private String radioCastName;

    /**
     * Payload of type T, set by setData or by the one-argument constructor.
     */
    private T data;
    private int hostType;
    private String appId;
    private String appSecret;

    private String bindCode;

    public String getRadioCastName() {
        return radioCastName;
    }

    public void setRadioCastName(String radioCastName) {
        this.radioCastName = radioCastName;
    }

    /**
     * Builds a one-line summary. qrCode, imei, identify, command and args are left out. data,
     * module, netWorkApi, routerWiFi and ApWiFi print through their own toString, and any unset
     * reference prints as null.
     */
    @Override
    public String toString() {
        return "ModuleBean{" +
                "productId=" + productId +
                ", moduleId=" + moduleId +
                ", devMacAddr='" + devMacAddr + '\'' +
                ", devType=" + devType +
                ", devSubType=" + devSubType +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", protocolHead=" + protocolHead +
                ", bindType=" + bindType +
                ", brandId=" + brandId +
                ", protocolVersion=" + protocolVersion +
                ", apPassword='" + apPassword + '\'' +
                ", routerWiFi=" + routerWiFi +
                ", ApWiFi=" + ApWiFi +
                ", hostType=" + hostType +
                ", appId='" + appId + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", bindCode='" + bindCode + '\'' +
                ", radioCastName='" + radioCastName + '\'' +
                ", data=" + data +
                ", module=" + module +
                ", netWorkApi=" + netWorkApi +
                '}';
    }

    /**
     * Slot of type TM; getModule returns it without a cast.
     */
    private TM module;
    /**
     * A short, so it ranges from -32768 to 32767, matching the short command taken by UdpApi.send
     * and ResponseHandler.resolve.
     */
    private short command;

    public short getCommand() {
        return command;
    }

    /**
     * Takes a short, so an int value needs a cast, such as setCommand((short) 5).
     */
    public void setCommand(short command) {
        this.command = command;
    }

    private Object args;

    public Object getArgs() {
        return args;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public byte getProtocolHead() {
        return protocolHead;
    }

    public void setProtocolHead(byte protocolHead) {
        this.protocolHead = protocolHead;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public ApiModule getNetWorkApi() {
        return netWorkApi;
    }

    public void setNetWorkApi(ApiModule netWorkApi) {
        this.netWorkApi = netWorkApi;
    }

    private ApiModule netWorkApi;

    public String getBindCode() {
        return bindCode;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    /**
     * Sets only data. Every other field keeps its Java default, so port, productId and command are
     * 0, and ip, appSecret and module are null.
     */
    public ModuleBean(T data) {
        this.data = data;
    }

    public ModuleBean() {
    }

    public TM getModule() {
        return module;
    }


    public void setModule(TM module) {
        this.module = module;
    }

    public WiFiBean getApWiFi() {
        return ApWiFi;
    }

    public void setApWiFi(WiFiBean apWiFi) {
        ApWiFi = apWiFi;
    }

    public String getApPassword() {
        return apPassword;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getDevMacAddr() {
        return devMacAddr;
    }

    public void setDevMacAddr(String devMacAddr) {
        this.devMacAddr = devMacAddr;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getDevSubType() {
        return devSubType;
    }

    public void setDevSubType(int devSubType) {
        this.devSubType = devSubType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public WiFiBean getRouterWiFi() {
        return routerWiFi;
    }

    public void setRouterWiFi(WiFiBean routerWiFi) {
        this.routerWiFi = routerWiFi;
    }

    public int getHostType() {
        return hostType;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    /**
     * Object.clone copies every field value. Primitives such as port and command are duplicated,
     * while references such as routerWiFi, data, module, args and netWorkApi point at the same
     * objects, so a change to one of those objects shows through both beans. The return type is
     * raw ModuleBean, so callers must reassert T and TM.
     */
    @Override
    public ModuleBean clone() {
        ModuleBean concrete = null;
        // The class implements Cloneable, so Object.clone does not throw
        // CloneNotSupportedException for it or for a subclass, and this catch does not run.
        try {
            concrete = (ModuleBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return concrete;
    }
}
