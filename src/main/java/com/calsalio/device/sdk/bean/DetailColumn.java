/*
 * A serializable holder for one row of a device detail list. It pairs what the row shows (a title,
 * a description value and an icon resource id) with the product id, the device instance and a
 * click listener. It also stores the view, value text view, arrow image and activity the row
 * belongs to. The class has only plain getters and setters and does no view work itself.
 */
package com.calsalio.device.sdk.bean;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

public class DetailColumn implements Serializable {
    private int productId;//产品id
    private String columnName; //标题文字
    private String columnValue; //描述
    /**
     * An int that stays 0 until a caller sets it.
     */
    private int columnArrowResId; //图标资源ID
    private DeviceBean deviceBean; // Device Instance
    private View.OnClickListener columnOnClick;


    private View view;
    /**
     * Public and without accessors, so callers read and assign it directly.
     */
    public TextView mValueTv;
    private Activity activity;

    /**
     * Public and without accessors, like mValueTv.
     */
    public ImageView mArrowImg;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(String columnValue) {
        this.columnValue = columnValue;
    }

    public int getColumnArrowResId() {
        return columnArrowResId;
    }

    public void setColumnArrowResId(int columnArrowResId) {
        this.columnArrowResId = columnArrowResId;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public View.OnClickListener getColumnOnClick() {
        return columnOnClick;
    }

    public void setColumnOnClick(View.OnClickListener columnOnClick) {
        this.columnOnClick = columnOnClick;
    }
}
