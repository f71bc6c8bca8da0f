package com.calsalio.mcuota.model;

/**
 * BLE服务、特征的UUID配置类。
 * 用于描述 MCU 设备的服务与特征 UUID。
 */
public class BleUuidConfig {

    /** 主服务 UUID */
    private String serviceUuid = "0000ff12-0000-1000-8000-00805f9b34fb";
    /** 写特征 UUID */
    private String writeUuid = "0000ff01-0000-1000-8000-00805f9b34fb";
    /** 通知特征 UUID */
    private String notifyUuid = "0000ff03-0000-1000-8000-00805f9b34fb";
    /** 描述符 UUID（开启 Notify 时写入） */
    private String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";
    /** 当前配置是否启用 */
    public boolean enabled = true;

    // ---------------- Getter & Setter ----------------

    /**
     * 获取服务 UUID
     * @return 服务 UUID 字符串
     */
    public String getServiceUuid() { return serviceUuid; }

    /**
     * 设置服务 UUID
     * @param s 服务 UUID 字符串
     * @return 当前配置对象，便于链式调用
     */
    public BleUuidConfig setServiceUuid(String s) { serviceUuid = s; return this; }

    /**
     * 获取写特征 UUID
     * @return 写特征 UUID 字符串
     */
    public String getWriteUuid() { return writeUuid; }

    /**
     * 设置写特征 UUID
     * @param s 写特征 UUID 字符串
     * @return 当前配置对象
     */
    public BleUuidConfig setWriteUuid(String s) { writeUuid = s; return this; }

    /**
     * 获取通知特征 UUID
     * @return 通知特征 UUID 字符串
     */
    public String getNotifyUuid() { return notifyUuid; }

    /**
     * 设置通知特征 UUID
     * @param s 通知特征 UUID 字符串
     * @return 当前配置对象
     */
    public BleUuidConfig setNotifyUuid(String s) { notifyUuid = s; return this; }

    /**
     * 获取描述符 UUID
     * @return 描述符 UUID 字符串
     */
    public String getDescriptorUuid() { return descriptorUuid; }

    /**
     * 设置描述符 UUID
     * @param s 描述符 UUID 字符串
     * @return 当前配置对象
     */
    public BleUuidConfig setDescriptorUuid(String s) { descriptorUuid = s; return this; }

    /**
     * 是否启用当前 UUID 配置
     * @return true 启用，false 禁用
     */
    public boolean isEnabled() { return enabled; }

    /**
     * 设置是否启用当前 UUID 配置
     * @param v true 启用，false 禁用
     * @return 当前配置对象
     */
    public BleUuidConfig setEnabled(boolean v) { enabled = v; return this; }
}
