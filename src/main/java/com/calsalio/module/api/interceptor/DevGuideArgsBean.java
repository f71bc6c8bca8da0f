/*
 * All three values come in through the only constructor and have getters only, so a bean never
 * changes after it is built.
 */
package com.calsalio.module.api.interceptor;

/**
 * How a device interceptor guides its module's bind: the module it serves, its bind type
 * (1: it takes over at once) and whether the Wi-Fi input is shown.
 */
public class DevGuideArgsBean {
    private int moduleId;
    private int bindType;
    /**
     * The true initializer is always overwritten by the constructor, so the value is whatever the
     * caller passes.
     */
    private boolean needWiFiInputView = true;

    public DevGuideArgsBean(int moduleId, int bindType, boolean needWiFiInputView) {
        this.moduleId = moduleId;
        this.bindType = bindType;
        this.needWiFiInputView = needWiFiInputView;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getBindType() {
        return bindType;
    }

    public boolean isNeedWiFiInputView() {
        return needWiFiInputView;
    }
}
