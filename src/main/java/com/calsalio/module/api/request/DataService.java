/*
 * The frame type is a 16-bit short and the body raw bytes; IUdpDeviceModule extends this.
 */
package com.calsalio.module.api.request;

import com.calsalio.module.bean.ModuleBean;

/**
 * Sends a frame of the given type and body to the device a ModuleBean names.
 */
public interface DataService {

    void sendBean(ModuleBean bean, short frameType, byte[] body);
}
