/*
 * Extends the server product with the state the bind flow fills in step by step: how the bind
 * started, the module type chosen, the found device's address, BLE scan data, router and bound
 * flag. It is Serializable so screens can pass it whole. It is Comparable so lists of found
 * devices sort unbound ones first. It is Cloneable so a flow can work on a copy.
 */
package com.calsalio.bind.logic.bean.device;

import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.constant.BindMode;

import java.io.Serializable;

/**
 * A product the user can bind, as the bind screens carry it between each other: the server's
 * product fields (from DevProductBean) plus what the flow learns on the way (mode, module type,
 * address of the found device, router, bound state).
 */
public class DeviceProductBean extends DevProductBean implements Serializable, Cloneable, Comparable<DeviceProductBean> {
    /**
     * Stays NORMAL unless the QR code or BLE scan entry sets QRCODE or BLE.
     */
    private BindMode bindMode = BindMode.NORMAL;
    private ModuleType moduleType;
    private String ip;
    private int port;
    private boolean isBind;
    private boolean autoBind;
    private String apPassword;
    private String apSsid;
    /**
     * Marked transient, so Java serialization leaves it out and a deserialized copy has it as
     * null.
     */
    private transient Object object;
    /**
     * Null unless a BLE scan set it.
     */
    private BleBean bleBean;
    /**
     * Set by BleWiFiModule.connect from the router given at prepare.
     */
    private SSidInfoBean router;
    private String extra;

    public BindMode getBindMode() { return bindMode; }
    public void setBindMode(BindMode bindMode) { this.bindMode = bindMode; }
    public void setModuleType(ModuleType moduleType) { this.moduleType = moduleType; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public boolean isBind() { return isBind; }
    public void setIsBind(boolean bind) { isBind = bind; }
    public boolean isAutoBind() { return autoBind; }
    public void setAutoBind(boolean autoBind) { this.autoBind = autoBind; }
    public String getApPassword() { return apPassword; }
    public String getApSsid() { return apSsid; }
    public void setApSsid(String apSsid) { this.apSsid = apSsid; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public BleBean getBleBean() { return bleBean; }
    public void setBleBean(BleBean bleBean) { this.bleBean = bleBean; }
    public void setRouter(SSidInfoBean router) { this.router = router; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    /** What a Bluetooth LE scan saw of the device. */
    public static class BleBean implements Serializable {
        private final String mac;
        private final String name;
        private final int rssi;

        public BleBean(String mac, String name, int rssi) {
            this.mac = mac;
            this.name = name;
            this.rssi = rssi;
        }

        public String getMac() { return mac; }
        public String getName() { return name; }
    }

    @Override
    public DeviceProductBean clone() {
        try {
            // Returns null instead of throwing, so callers should check the result.
            return (DeviceProductBean) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /** Devices that are not bound yet come first, then by MAC. */
    @Override
    public int compareTo(DeviceProductBean o) {
        // Example: an unbound device compared with a bound one gives -1, so unbound devices come
        // first whatever their MACs.
        if (isBind != o.isBind) {
            return isBind ? 1 : -1;
        }
        // A null MAC compares as the empty string, so such a device sorts before any device with a
        // MAC in the same bound group.
        String a = getDeviceMacAddr() == null ? "" : getDeviceMacAddr();
        String b = o.getDeviceMacAddr() == null ? "" : o.getDeviceMacAddr();
        return a.compareTo(b);
    }

    /**
     * A one-line summary for logs; it leaves out the BLE data, router, AP settings and extra.
     */
    public String toLog() {
        return "DeviceProductBean{productId=" + getProductId() + ", name=" + getProductName()
                + ", type=" + getDeviceTypeId() + "/" + getDeviceSubtypeId() + ", moduleId=" + getModuleId()
                + ", bindType=" + getBindType() + ", mode=" + bindMode + ", moduleType=" + moduleType
                + ", mac=" + getDeviceMacAddr() + ", ip=" + ip + "}";
    }
}
