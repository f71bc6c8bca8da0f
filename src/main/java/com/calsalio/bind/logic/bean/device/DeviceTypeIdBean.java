/*
 * One category of the list, holding both a brand list and a product list. isShowBrand says which
 * of the two applies, and setBrand and setProduct let either list be replaced. Of its plain fields
 * only the type id and name can be read; the icon has no getter.
 */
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
    public String getDeviceTypeName() { return deviceTypeName; }
    public boolean isMerge() { return isMerge; }
    public boolean isShowBrand() { return isShowBrand; }
    public List<DeviceBrandBean> getBrand() { return brand; }
    public void setBrand(List<DeviceBrandBean> brand) { this.brand = brand; }
    public List<DeviceProductBean> getProduct() { return product; }
    public void setProduct(List<DeviceProductBean> product) { this.product = product; }
}
