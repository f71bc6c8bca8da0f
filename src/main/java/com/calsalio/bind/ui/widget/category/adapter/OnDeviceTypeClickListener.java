/*
 * Callback through which the category grid reports a clicked type cell or a clicked brand cell;
 * title rows never call it.
 */
package com.calsalio.bind.ui.widget.category.adapter;

import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;

/** Told which device type or brand of the category list was clicked. */
public interface OnDeviceTypeClickListener {
    void onDeviceTypeClick(DeviceTypeIdBean type);

    void onBrandClick(DeviceBrandBean brand);
}
