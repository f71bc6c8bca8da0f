/*
 * Holds the settings handed to the H5 packing SDK: the device, the H5 entry URL, the gateway IP, a
 * small-loop flag, a JS bridge object, a user id and the screen class opened from the title's
 * right button.
 */
package com.calsalio.h5.sdk.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

/**
 * h5打包SDK参数
 */
public class H5PackParamBean implements Serializable {


	private DeviceBean deviceBean;//设备实体类
	private String h5OpenUrl;//h5入口文件
	private String gatewayIp;//网关ip地址
	/**
	 * Defaults to true, so small-loop support stays on unless setSupportSmallLoop(false) is
	 * called.
	 */
	private boolean isSupportSmallLoop = true;
	private Object jsBrdigeInterface;//js桥

	private Class<?> titleRightClickAct; //点击标题右键跳转的界面
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Only deviceBean, h5OpenUrl, titleRightClickAct and gatewayIp are printed; userId,
	 * isSupportSmallLoop and jsBrdigeInterface are left out.
	 */
	@Override
	public String toString() {
		return "H5PackParamBean{" +
				"deviceBean=" + deviceBean +
				", h5OpenUrl='" + h5OpenUrl + '\'' +
				", titleRightClickAct=" + titleRightClickAct +
				", gatewayIp='" + gatewayIp + '\'' +
				'}';
	}

	public Class<?> getTitleRightClickAct() {
		return titleRightClickAct;
	}

	public void setTitleRightClickAct(Class<?> titleRightClickAct) {
		this.titleRightClickAct = titleRightClickAct;
	}

	public DeviceBean getDeviceBean() {
		return deviceBean;
	}

	public void setDeviceBean(DeviceBean deviceBean) {
		this.deviceBean = deviceBean;
	}

	public String getH5OpenUrl() {
		return h5OpenUrl;
	}

	public void setH5OpenUrl(String h5OpenUrl) {
		this.h5OpenUrl = h5OpenUrl;
	}

	public String getGatewayIp() {
		return gatewayIp;
	}

	public void setGatewayIp(String gatewayIp) {
		this.gatewayIp = gatewayIp;
	}

	public boolean isSupportSmallLoop() {
		return isSupportSmallLoop;
	}

	public Object getJsBrdigeInterface() {
		return jsBrdigeInterface;
	}

	public void setJsBrdigeInterface(Object jsBrdigeInterface) {
		this.jsBrdigeInterface = jsBrdigeInterface;
	}

	/**
	 * Setter for the isSupportSmallLoop field; its name drops the "is" that the getter keeps.
	 */
	public void setSupportSmallLoop(boolean supportSmallLoop) {
		isSupportSmallLoop = supportSmallLoop;
	}
}
