/*
 * DeviceBean plus one public boolean, checked, with no other logic.
 */
package com.calsalio.rainbow.mode;

import com.calsalio.basic.model.DeviceBean;

public class PopupListModel extends DeviceBean {
	/**
	 *  是否是当前在使用的设备
	 */
	public boolean checked;

}
