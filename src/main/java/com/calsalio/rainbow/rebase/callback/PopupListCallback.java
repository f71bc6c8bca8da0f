/*
 * Callback contract that delivers popup list entries or a load error, on top of DeviceSelectView's
 * members.
 */
package com.calsalio.rainbow.rebase.callback;

import com.calsalio.rainbow.base2.DeviceSelectView;
import com.calsalio.rainbow.mode.PopupListModel;

import java.util.List;

public interface PopupListCallback extends DeviceSelectView {
    void onPopupListLoaded(List<PopupListModel> data);

    void onError(Throwable e);
}
