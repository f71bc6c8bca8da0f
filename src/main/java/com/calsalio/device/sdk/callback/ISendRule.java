/*
 * One-method sink whose listener reports how the send ended.
 */
package com.calsalio.device.sdk.callback;

/**
 * Sends what SenderRule lets through.
 */
public interface ISendRule {
    void onSendData(Object data, OnSendListener listener);
}
