/*
 * ActiveAndroid model for one entry of the hot device list: fields marked @Column are stored in
 * the devhotproductbean table, while the others (address, port, MAC, signal, bind flag, scan
 * result and more) live only in memory. A static list caches the stored rows, loaded on the first
 * getDeviceHotTypes call or replaced through setHotDevices. Instances can be cloned, and they sort
 * so that unbound entries come first.
 */
package com.calsalio.bind.bean.device;

import android.net.wifi.ScanResult;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

/**
 * 热门设备列表
 */
@Table(name = "devhotproductbean")
public class DevHotProductBean extends Model implements Serializable, Cloneable, Comparable {
    @Column
    private String orderNum;

    @Column
    private int productId;
    @Column
    private int deviceSubtypeId;
    @Column
    private int developerId;

    @Column
    private int deviceTypeId;
    @Column
    private int productVersion;
    @Column
    private String productIcon;
    @Column
    private String productName;
    @Column
    private String productCode;
    @Column
    private String deviceKey;

    @Column
    private int bindType;
    @Column
    private int devSubKeyId;


    @Column
    private String createTime;
    @Column
    private long modifyTime;

    @Column
    private String hotId;
    @Column
    private String appId;

    /**
     * Shared by all instances and not a column; null means not loaded yet, which is the only state
     * in which getDeviceHotTypes queries the database.
     */
    private static List<DevHotProductBean> hotDevices;
    private String ip;
    private int port;
    private String deviceMacAddr;
    private int brandId = 1;
    private int protocolVersion;
    private int signal;
    private String deviceId;
    private boolean isBind;

    @Column
    private int mode;
    @Column
    private int status;
    @Column
    private int isCombine;
    @Column
    private String remark;
    @Column
    private int mergeComm;

    /**
     * The Android Wi-Fi ScanResult is kept in memory only, not as a column.
     */
    private ScanResult scanResult;

    @Column
    private int moduleId;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public static List<DevHotProductBean> getDeviceHotTypes() {
        // Double-checked locking on the class; any non-null result, an empty list included, is
        // kept and never queried again. Unlike DevAllBean.getData, query exceptions are not caught
        // and reach the caller. Rows come back in RANDOM() order, so list order varies between
        // loads.
        if (null == hotDevices) {
            synchronized (DevHotProductBean.class) {
                if (null == hotDevices) {
                    hotDevices = new Select().from(DevHotProductBean.class).orderBy("RANDOM()").execute();
                }
            }
        }
        return hotDevices;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public int getMergeComm() {
        return mergeComm;
    }

    public void setMergeComm(int mergeComm) {
        this.mergeComm = mergeComm;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setProductVersion(int productVersion) {
        this.productVersion = productVersion;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getProductId() {
        return productId;
    }

    public int getDeviceSubtypeId() {
        // Folds large subtype ids into a small range and writes the result back into the field, so
        // the change stays on the instance and goes into a later save. Example: 12345 is first
        // reduced by 11000 to 1345, which is over 1000, so 1345 % 1000 gives 345; 11005 gives 5;
        // exactly 11000 skips the first step and gives 0; 2500 gives 500; 999 stays 999.
        if (deviceSubtypeId > 11000)
            deviceSubtypeId = deviceSubtypeId - 11000;
        if (deviceSubtypeId > 1000) {
            deviceSubtypeId %= 1000;
        }
        return deviceSubtypeId;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public int getProductVersion() {
        return productVersion;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getBindType() {
        return bindType;
    }

    public int getDevSubKeyId() {
        return devSubKeyId;
    }

    public void setDevSubKeyId(int devSubKeyId) {
        this.devSubKeyId = devSubKeyId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsCombine() {
        return isCombine;
    }

    public void setIsCombine(int isCombine) {
        this.isCombine = isCombine;
    }

    public String getHotId() {
        return hotId;
    }

    public void setHotId(String hotId) {
        this.hotId = hotId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public static List<DevHotProductBean> getHotDevices() {
        // Returns the cache as it is, without loading it, so this is null until getDeviceHotTypes
        // or setHotDevices has run.
        return hotDevices;
    }

    public static void setHotDevices(List<DevHotProductBean> hotDevices) {
        // Replaces the shared cache for all callers; passing null makes the next getDeviceHotTypes
        // query the table again.
        DevHotProductBean.hotDevices = hotDevices;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDeviceMacAddr() {
        return deviceMacAddr;
    }

    public void setDeviceMacAddr(String deviceMacAddr) {
        this.deviceMacAddr = deviceMacAddr;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }

    @Override
    public DevHotProductBean clone() {
        DevHotProductBean o = null;
        try {
            // Fields are copied by super.clone; on CloneNotSupportedException the trace is printed
            // and null is returned, so callers can receive a null copy.
            o = (DevHotProductBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public int compareTo(Object another) {
        // Unbound devices sort before bound ones; devices with the same bind flag compare equal.
        // An argument that is not a DevHotProductBean throws ClassCastException.
        boolean otherBind = ((DevHotProductBean) another).isBind();
        if (isBind == otherBind) {
            return 0;
        } else if (otherBind) {
            return -1;
        } else {
            return 1;
        }
    }
}
