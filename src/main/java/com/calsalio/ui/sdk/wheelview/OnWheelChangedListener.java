/*
 * Called by WheelView after the current item has changed and the rows have been rebuilt.
 */
package com.calsalio.ui.sdk.wheelview;

/** The wheel's current item changed from oldValue to newValue. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
