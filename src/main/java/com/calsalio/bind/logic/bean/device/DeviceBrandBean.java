/*
 * One brand under a device type. The product list can be replaced with setProduct, while the id
 * and icon cannot be read back here.
 */
package com.calsalio.bind.logic.bean.device;

import java.io.Serializable;
import java.util.List;

/** A brand of a device type, with the products it offers. */
public class DeviceBrandBean implements Serializable {
    private int brandId;
    private String brandName;
    private String brandIcon;
    private List<DeviceProductBean> product;

    public void setBrandId(int brandId) { this.brandId = brandId; }
    public String getBrandName() { return brandName; }
    public List<DeviceProductBean> getProduct() { return product; }
    public void setProduct(List<DeviceProductBean> product) { this.product = product; }
}
