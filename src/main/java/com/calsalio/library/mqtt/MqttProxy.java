package com.calsalio.library.mqtt;

import android.content.Context;

import com.calsalio.library.mqtt.callback.ResultCallback;

/**
 * Mqtt协议代理类
 */
public interface MqttProxy {
    /**
     * 初始化网络代理
     */
    public void init(Context context);
    /**
     *  订阅主题
     * @param flag   订阅方法(0订阅 1解除)
     * @param queue_ids 订阅的消息类型，以逗号分隔
     */
    public void subscribe(String flag, String queue_ids, ResultCallback callback);

    /**
     * 销毁网络连接
     */

    public void destroy();
}
