/*
 * Reads device product data from two sources: the local ActiveAndroid table of DevProductBean
 * rows, and the DevAllBean returned by DevAllBean.getData(). The name search and the full table
 * read query the table, while the other two methods read that DevAllBean object.
 */
package com.calsalio.bind.util;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备通用工具类
 */
public class DeviceProductQuery {

    /**
     * Wraps the name in SQL LIKE wildcards, so "scale" becomes "%scale%" and matches any
     * productName containing it; a null or empty name returns null rather than an empty list.
     */
    public static List<DevProductBean> searchProductsByName(String name) {
        List<DevProductBean> productBeans = null;
        if (!TextUtils.isEmpty(name)) {
            name = "%" + name + "%";
            productBeans = new Select().from(DevProductBean.class).where("productName LIKE ?", name).execute();
        }
        return productBeans;
    }

    public static List<DevProductBean> getAllProducts() {
        return new Select().from(DevProductBean.class).execute();
    }

    /**
     * Flattens the products of every device type in DevAllBean into one list. It returns null when
     * getData() has none and an empty list when no type carries products.
     */
    public static List<DevProductBean> getAllDeviceProducts() {
        DevAllBean data = DevAllBean.getData();
        if (data == null) return null;
        List<DevTypeIdBean> deviceTypeIds = data.getDeviceTypeVos();
        List<DevProductBean> totalProducts = new ArrayList<DevProductBean>();
        for (DevTypeIdBean devTypeIdBean : deviceTypeIds) {
            // Because of this check, products filed under type id 0 are never included in the
            // result.
            if(devTypeIdBean.getDeviceTypeId() == 0)//跳过类型id为0的分类
                continue;
            List<DevProductBean> products = devTypeIdBean.getProduct();
            if (products != null && !products.isEmpty())
                totalProducts.addAll(products);
        }
        return totalProducts;
    }

    public static DevAllBean getAllDeviceData() {
        return DevAllBean.getData();
    }

}
