/*
 * A callback that receives the chosen PopupListModel row together with its list position.
 */
package com.calsalio.rainbow.base2;

import com.calsalio.rainbow.mode.PopupListModel;

public interface PopupItemCallback {
    void onItemSelected(PopupListModel deviceType, int position);
}
