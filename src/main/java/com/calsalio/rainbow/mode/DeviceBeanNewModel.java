package com.calsalio.rainbow.mode;

import com.calsalio.basic.model.DeviceBean;

/**
 * A row of the paged bound-device list (/v1/device/getBind); an empty one (no device id) is the
 * list's trailing experience tile.
 */
public class DeviceBeanNewModel extends DeviceBean {
}
