/*
 * Called once per datagram, with the data wrapped in a UdpDataBean.
 */
package com.calsalio.module.api.request;

import com.calsalio.module.bean.UdpDataBean;

/**
 * Receives each datagram the transport reads.
 */
public interface DataListener {

    void onData(UdpDataBean data);
}
