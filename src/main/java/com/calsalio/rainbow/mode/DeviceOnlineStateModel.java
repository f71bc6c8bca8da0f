/*
 * Serializable bean holding a device id, an online status string and an integer operate status,
 * with getters, setters and a readable toString.
 */
package com.calsalio.rainbow.mode;

import java.io.Serializable;

public class DeviceOnlineStateModel implements Serializable {
	/**
	 * A fixed version id keeps serialized forms compatible for as long as the field set stays the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private String deviceId;
	private String onlineStatus;
	private int operateStatus;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(String onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public int getOperateStatus() {
		return operateStatus;
	}

	public void setOperateStatus(int operateStatus) {
		this.operateStatus = operateStatus;
	}

	@Override
	public String toString() {
		// String fields are quoted in the output and the int is not; a null field prints as null.
		return "DeviceOnlineStateModel{" +
				"deviceId='" + deviceId + '\'' +
				", onlineStatus='" + onlineStatus + '\'' +
				", operateStatus=" + operateStatus +
				'}';
	}
}
