/*
 * Receives each raw message passed to MqttManager.notifyListeners.
 */
package com.calsalio.library.mqtt.callback;

import com.calsalio.library.mqtt.bean.MqData;

public interface MqDataListener {
    public void onMessage(MqData msgData);
}
