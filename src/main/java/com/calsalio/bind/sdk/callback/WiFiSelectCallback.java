/*
 * Single-method callback that receives the WiFiBean chosen when a network is selected.
 */
package com.calsalio.bind.sdk.callback;

import com.calsalio.module.bean.WiFiBean;

public interface WiFiSelectCallback {


    /**
     * 选择wifi的时候Callback
     *
     * @param bean wifi实体类
     */
    public void onWiFiSelected(WiFiBean bean);

}
