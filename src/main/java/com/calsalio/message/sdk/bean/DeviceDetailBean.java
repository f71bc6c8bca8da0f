/*
 * Holds a product's name and icon as strings with getters only, so Java code reads them but never
 * sets them.
 */
package com.calsalio.message.sdk.bean;

import java.io.Serializable;

/**
 * Product of a device, as /v1/device/product/getBydeviceId returns it.
 */
public class DeviceDetailBean implements Serializable {
    private String productName;
    private String productIcon;

    public String getProductName() {
        return productName;
    }

    public String getProductIcon() {
        return productIcon;
    }
}
