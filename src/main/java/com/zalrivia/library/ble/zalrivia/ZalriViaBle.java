/*
 * Gives callers one cached object per device id and forwards each request to that device's
 * ZalriViaBleHelper, which queues the work on its own thread. Every request here passes a size of
 * 0 to the helper.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.TransferCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-device facade. Every call is forwarded to the ZalriViaBleHelper for the same deviceId.
 */
public class ZalriViaBle
{
	private static final String TAG = "ZalriViaBle";

	private String deviceId;

	private static ZalriViaBle instance;

	/**
	 * Facades are kept in this map after creation; disconnect releases the helper but leaves this
	 * entry in place.
	 */
	private static Map<String, ZalriViaBle> instances = new HashMap<String, ZalriViaBle>();

	public static ZalriViaBle getInstance(String deviceId)
	{
		// Repeated calls with the same id return the same object.
		ZalriViaBle ins = instances.get(deviceId);
		if (ins == null)
		{
			ins = new ZalriViaBle(deviceId);
			instances.put(deviceId, ins);
		}
		return ins;
	}

	private ZalriViaBle(String deviceId)
	{
		this.deviceId = deviceId;
	}

	/**
	 * 断开连接
	 */
	public void disconnect()
	{
		// Release stops the helper's thread and drops it from the helper cache, so the next call
		// through this facade gets a new helper with its own thread and connector.
		ZalriViaBleHelper.getInstance(deviceId).release();
	}

	public void addCallback(String key, ZalriViaConnectionListener cb)
	{
		ZalriViaBleHelper.getInstance(deviceId).addCallback(key, cb);
	}

	public void removeCallback(String key)
	{
		ZalriViaBleHelper.getInstance(deviceId).removeCallback(key);
	}

	/**
	 * 获取历史数据
	 * 
	 * @param context
	 */
	public void requestHistory(Context context, TransferCallback callback)
	{
		Log.i(TAG, "发送获取历史数据命令");
		ZalriViaBleHelper.getInstance(deviceId).requestHistory(callback, 0);
	}

	/**
	 * 获取实时数据
	 * 
	 * @param context
	 */
	public void requestRealtime(Context context, TransferCallback callback)
	{
		Log.i(TAG, "发送获取实时数据命令");
		ZalriViaBleHelper.getInstance(deviceId).requestRealtime(callback, 0);
	}

	/**
	 * 清除历史数据
	 * 
	 * @param context
	 */
	public void clearHistory(Context context, TransferCallback callback)
	{
		Log.i(TAG, "发送清除历史数据命令");
		ZalriViaBleHelper.getInstance(deviceId).clearHistory(callback, 0);
	}

	/**
	 * 发送升级握手命令
	 * 
	 * @param context
	 */
	public void startUpgradeHandshake(Context context, String macVersion, TransferCallback callback)
	{
		Log.i(TAG, "发送升级握手命令");
		// Sends the handshake on its own; startUpgrade below repeats the handshake before sending
		// the file.
		ZalriViaBleHelper.getInstance(deviceId).startUpgradeHandshake(macVersion, callback, 0);
	}

	/**
	 * 升级握手成功后发送升级文件
	 * 
	 * @param context
	 */
	public void startUpgrade(Context context, String macAddress, File file, TransferCallback callback)
	{
		Log.i(TAG, "发送升级命令");
		ZalriViaBleHelper.getInstance(deviceId).startUpgrade(macAddress, file, callback, 0);
	}

	/**
	 * 升级握手成功后断开设备连接，延时发送升级文件
	 *
	 * @param context
	 */
	public void startUpgradeAfterDisconnect(Context context, String macAddress, File file, TransferCallback callback)
	{
		Log.i(TAG, "发送升级命令");
		// Works like startUpgrade, but the link is dropped after the handshake and the file is
		// sent 25 seconds later.
		ZalriViaBleHelper.getInstance(deviceId).startUpgradeAfterDisconnect(macAddress, file, callback, 0);
	}

	
}
