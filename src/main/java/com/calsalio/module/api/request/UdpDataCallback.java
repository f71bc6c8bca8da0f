/*
 * Declares a callback that receives one UdpDataBean.
 */
package com.calsalio.module.api.request;

import com.calsalio.module.bean.UdpDataBean;

public interface UdpDataCallback {

    void onReceive(UdpDataBean dataBean);

}
