/*
 * Holds one device found by a third-party scan. It is a mutable bean with plain getters and
 * setters, plus an extra payload of type T that callers attach for their own use.
 */
package com.calsalio.newbind.ui.third.bean;

/**
 *
 * 第三方设备搜索到的设备
 *
 */
public class ScanResult2<T> {

    /**
     * Caller-supplied payload. Nothing in this class reads it, so its meaning is set by whoever
     * calls setExtra.
     */
    private T extra;
    private String macAddress;
    private float progress;
    private String ssid;// 第三方品牌名称
    private String productName;// 设备名称
    private int signal;//信号级别
    /**
     * Starts false. isSelected and isChecked both return this same flag, so one call to
     * setSelected changes what both report.
     */
    private boolean selected = false;//是否被选中

    public boolean isSelected() {
        return selected;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public T getExtra() {
        return extra;
    }

    public void setExtra(T extra) {
        this.extra = extra;
    }
}
