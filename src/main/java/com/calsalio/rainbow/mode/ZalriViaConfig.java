/*
 * Key-value settings stored as ConfigModel rows through ActiveAndroid and reached through a lazily
 * created singleton. getValue, setValue and delKey lower-case and trim each key before querying,
 * so keys that differ only in case or outer spaces share one row. The per-device and per-user
 * accessors build keys by appending an id to a fixed prefix, and each supplies its own default
 * when no row exists.
 */
package com.calsalio.rainbow.mode;

import android.text.TextUtils;

import com.activeandroid.query.Select;

import java.util.List;

public class ZalriViaConfig {
	static final String KEY_WIFI_VER = "wifi_ver_";
	static final String KEY_BLE_VER = "ble_ver_";
	static final String KEY_BLE_POWER = "ble_power_";
	static final String KEY_DIALOG_PROMPT = "dialog_primpt_";
	static final String KEY_BLE_UPLOAD = "ble_upload_";
	static final String KEY_PUB_USER = "pub_user";
	static final String KEY_LINK_USER = "link_USER";
	public static final String KEY_FIRST_FLAG = "first_flag";
	/**
	 * Holds the single instance that getIntance creates on its first call.
	 */
	private static ZalriViaConfig appConfig;

	private ZalriViaConfig() {
	}

	public static ZalriViaConfig getIntance() {
		if (appConfig == null) {
			// The second check inside the lock keeps a thread that waited on the lock from
			// creating another instance.
			synchronized (ZalriViaConfig.class) {
				if (appConfig == null) {
					appConfig = new ZalriViaConfig();
				}
			}
		}
		return appConfig;
	}

	public String getValue(String key, String defValue) {
		key = key.toLowerCase().trim();
		List<ConfigModel> list = new Select().from(ConfigModel.class).where("key = ?", key).execute();
		// Only the first matching row is read; if no row matches, defValue is returned.
		if (list != null && list.size() > 0) {
			ConfigModel cm = list.get(0);
			return cm.getValue();
		}
		return defValue;
	}

	public void setValue(String key, String value) {
		// A null value is ignored and leaves any stored value in place; delKey is the way to
		// remove a key.
		if (value != null) {
			key = key.toLowerCase().trim();
			List<ConfigModel> list = new Select().from(ConfigModel.class).where("key = ?", key).execute();
			// Updates the first existing row instead of inserting a new one, so repeated calls do
			// not add rows for the same key.
			if (list != null && list.size() > 0) {
				ConfigModel cm = list.get(0);
				cm.setValue(value);
				cm.save();
			}else {
				ConfigModel cm= new ConfigModel();
				cm.setKey(key);
				cm.setValue(value);
				cm.save();
			}
		}
	}

	public void delKey(String key) {
		key = key.toLowerCase().trim();
		List<ConfigModel> list = new Select().from(ConfigModel.class)
				.where("key = ?", key).execute();
		if (list != null && list.size() > 0) {
			// Deletes every row stored under the key, including any duplicates.
			for (int i = 0; i < list.size(); i++) {
				ConfigModel cm = list.get(i);
				cm.delete();
			}
		}
	}
	/**获取蓝牙版本*/
	public String getBleVer(String devId) {
		// Defaults to 1.0.0, and the null check also covers a row whose stored value is null.
		String value = getValue(KEY_BLE_VER + devId, "1.0.0");
        if (value==null) {
            value = "1.0.0";
        }
		return value;
	}
	/**设置蓝牙版本*/
	public void setBleVer(String devId, String ver) {
		setValue(KEY_BLE_VER + devId, ver);
	}

	/**获取wifi版本*/
	public String getWifiVer(String devId) {
	    String value = getValue(KEY_WIFI_VER + devId, "1.0.0");
	    if (value==null) {
	        value = "1.0.0";
	    }
			return value;
	}
	/**设置wifi版本*/
	public void setWifiVer(String devId, String ver) {
		setValue(KEY_WIFI_VER + devId, ver);
	}

	/***设置电量弹窗提示*/
	public void setPowerPrompt(String devId, String dialogNum) {
		setValue(KEY_DIALOG_PROMPT + devId, dialogNum);
	}

	/***获取电量弹窗提示*/
	public String getPowerPrompt(String devId) {
		return getValue(KEY_DIALOG_PROMPT + devId, "");
	}

	/***设置上传时间*/
	public void setUploadTime(String devId, String dialogNum) {
		setValue(KEY_BLE_UPLOAD + devId, dialogNum);
	}

	/***获取上传时间*/
	public String getUploadTime(String devId) {
		return getValue(KEY_BLE_UPLOAD + devId, "");
	}

	/**
	 * 删除上传时间
	 */
	public void deleteUploadTime(String devId) {
		delKey(KEY_BLE_UPLOAD + devId);
	}

	/**设置蓝牙电量值*/
	public void setBlePower(String devId, int power) {
		// The int is stored as its decimal string.
		setValue(KEY_BLE_POWER + devId, power + "");
	}

	/**获取电量值，设备编号后缀为26时默认90，否则默认20*/
	public String getSnoringPower(String devId) {
		// A device id made of exactly two dash-separated parts whose second part is 26, ignoring
		// case, defaults to 90; any other id, including an empty or null one, defaults to 20.
		if(!TextUtils.isEmpty(devId) && devId.split("-").length == 2 && devId.split("-")[1].equalsIgnoreCase("26")){
			return getValue(KEY_BLE_POWER + devId, "90");
		}
		return getValue(KEY_BLE_POWER + devId, "20");
	}

	/**获取关联状态*/
	public String getLinkStatus(String userid) {
		// Defaults to 1 when no value is stored for the user.
		return getValue(KEY_LINK_USER + userid, "1");
	}

	public void setLinkStatus(String userid, String value) {
		setValue(KEY_LINK_USER + userid, value);

	}

	/**
	 * 是否是第一次使用APP
	 * */
	public String getKeyFirstFlag(){
		// Defaults to 0 until setKeyFirstFlag stores a value.
		return getValue(KEY_FIRST_FLAG, "0");
	}

	public void setKeyFirstFlag(String value){
		setValue(KEY_FIRST_FLAG, value);
	}

}
