/*
 * Lets a product plug its own click handling into a device's location row, and getProductId says
 * which product the handler serves.
 */
package com.calsalio.device.sdk.callback;

import android.app.Activity;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;

/**
 * A product's own handling of the location row: true when it handled the click.
 */
public interface IPositionCallback {
    boolean onPositionClick(Activity activity, DeviceBean deviceBean, TextView valueView);

    int getProductId();
}
