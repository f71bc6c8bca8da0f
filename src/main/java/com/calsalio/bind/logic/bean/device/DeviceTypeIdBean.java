package com.calsalio.bind.logic.bean.device;

import java.io.Serializable;
import java.util.List;

/** A device type of the server's category list: shown with its brands or directly with its products. */
public class DeviceTypeIdBean implements Serializable {
    private int deviceTypeId;
    private String deviceTypeName;
    private String deviceTypeIcon;
    private boolean isMerge;
    private boolean isShowBrand;
    private List<DeviceBrandBean> brand;
    private List<DeviceProductBean> product;

    public int getDeviceTypeId() { return deviceTypeId; }
    public void setDeviceTypeId(int deviceTypeId) { this.deviceTypeId = deviceTypeId; }
    public String getDeviceTypeName() { return deviceTypeName; }
    public void setDeviceTypeName(String deviceTypeName) { this.deviceTypeName = deviceTypeName; }
    public String getDeviceTypeIcon() { return deviceTypeIcon; }
    public void setDeviceTypeIcon(String deviceTypeIcon) { this.deviceTypeIcon = deviceTypeIcon; }
    public boolean isMerge() { return isMerge; }
    public void setMerge(boolean merge) { isMerge = merge; }
    public boolean isShowBrand() { return isShowBrand; }
    public void setShowBrand(boolean showBrand) { isShowBrand = showBrand; }
    public List<DeviceBrandBean> getBrand() { return brand; }
    public void setBrand(List<DeviceBrandBean> brand) { this.brand = brand; }
    public List<DeviceProductBean> getProduct() { return product; }
    public void setProduct(List<DeviceProductBean> product) { this.product = product; }
}
