/*
 * Owns one device connection per id and runs all work for it on a dedicated HandlerThread.
 * Connection events from DeviceConnector, listener changes and commands all become messages or
 * runnables on that thread, so the callbacks map is only touched there. A queued command first
 * connects if the device is not connected, then passes its code, callback and payload to the
 * device's sendCmd. release marks the helper as released, removes it from the cache and queues a
 * quit that disconnects and stops the looper. Events and commands handled after release are
 * ignored.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.TransferCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ZalriViaBleHelper
{
	private static final String TAG = "ZalriViaBleHelper";

	/**
	 * init must set this before the first getInstance, because the constructor passes it to
	 * DeviceConnector.
	 */
	private static Context appContext;

	private DeviceConnector bleDevice;

	private Map<String, ZalriViaConnectionListener> callbacks = new HashMap<String, ZalriViaConnectionListener>();

	private HandlerThread handlerThread;

	private Handler handler;
	private String deviceId;

	/**
	 * Holds one helper per device id; an entry is removed only by release.
	 */
	private static Map<String, ZalriViaBleHelper> instances = new HashMap<String, ZalriViaBleHelper>();

	/**
	 * Set by release and checked in handleMessage, so events and commands still in the queue are
	 * ignored from then on.
	 */
	private boolean released;

	public static void init(Context context)
	{
		appContext = context.getApplicationContext();
	}

	public static ZalriViaBleHelper getInstance(String deviceId)
	{
		ZalriViaBleHelper ins = instances.get(deviceId);
		if (ins == null)
		{
			synchronized (ZalriViaBleHelper.class)
			{
				// The lookup is repeated inside the lock, so a helper that another thread created
				// while this one waited is reused.
				ins = instances.get(deviceId);
				if (ins == null)
				{
					ins = new ZalriViaBleHelper(deviceId);
					instances.put(deviceId, ins);
				}
			}
		}
		return ins;
	}

	private ZalriViaBleHelper(String deviceId)
	{
		this.deviceId = deviceId;
		// The handler must exist before DeviceConnector is built, because the listener passed to
		// it posts to the handler.
		initHandler();
		bleDevice = new DeviceConnector(appContext, deviceId, new ZalriViaConnectionListener()
		{
			@Override
			public void onConnecting()
			{
			}

			@Override
			public void onConnectSuc()
			{
				handler.sendEmptyMessage(MSG_CONNECT_SUC);
			}

			@Override
			public void onConnectFail(int errorCode, String errorMsg)
			{
				Message msg = handler.obtainMessage(MSG_CONNECT_FAIL);
				msg.arg1 = errorCode;
				msg.obj = errorMsg;
				handler.sendMessage(msg);
			}

			@Override
			public void onDisConnect()
			{
				handler.sendEmptyMessage(MSG_DISCONNECT);
			}

			@Override
			public void onPowerChange(boolean enabled, int state)
			{
				Message msg = handler.obtainMessage(MSG_POWER_CHANGE);
				// Encoded as 0 for enabled and -1 for disabled; handleMessage turns arg1 == 0 back
				// into the boolean.
				msg.arg1 = enabled ? 0 : -1;
				msg.arg2 = state;
				handler.sendMessage(msg);
			}

		});
	}

	/**
	 * 断开连接，释放资源
	 */
	public void release()
	{
		released = true;
		if (handlerThread != null)
		{
			// Only the first release removes the entry and queues the quit; later calls just set
			// the flag again.
			instances.remove(deviceId);
			handlerThread = null;
			handler.sendEmptyMessage(MSG_QUIT);
		}
	}

	public void addCallback(final String key, final ZalriViaConnectionListener cb)
	{
		// Posted rather than applied directly, so the map changes on the same thread that iterates
		// over it.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				callbacks.put(key, cb);
			}
		});
	}

	public void removeCallback(final String key)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				callbacks.remove(key);
			}
		});
	}

	/**
	 * 获取历史数据
	 * 
	 * @param callback
	 * @param size
	 */
	public void requestHistory(TransferCallback callback, int size)
	{
		Log.e(TAG, "发送获取历史数据命令");
		sendCommand(49, null, callback, size);
	}

	/**
	 * 获取实时数据
	 * 
	 * @param callback
	 * @param size
	 */
	public void requestRealtime(TransferCallback callback, int size)
	{
		Log.e(TAG, "发送获取实时数据命令");
		sendCommand(55, null, callback, size);
	}

	/**
	 * 清除历史数据
	 * 
	 * @param callback
	 * @param size
	 */
	public void clearHistory(TransferCallback callback, int size)
	{
		Log.e(TAG, "发送清除历史数据命令");
		sendCommand(53, null, callback, size);
	}

	/**
	 * 发送升级握手命令
	 *
	 * @param callback
	 * @param size
	 */
	public void startUpgradeHandshake(String macVersion, TransferCallback callback, int size)
	{
		Log.e(TAG, "发送升级握手命令");
		sendCommand(57, macVersion, callback, size);
	}

	/**
	 * 升级握手成功后发送升级文件
	 *
	 * @param callback
	 * @param size
	 */
	public void startUpgrade(String macAddress, final File file, final TransferCallback callback, final int size)
	{

		Log.e(TAG, "发送升级命令_step1");
		// The handshake (code 57) runs first, and only its onComplete queues the file transfer
		// (code 3), 100 ms later. A handshake error goes straight to the caller, while the
		// handshake's head and progress events are not passed on.
		sendCommand(57, macAddress, new TransferCallback()
		{
			@Override
			public void onError(int errorCode, String msg)
			{
				if (callback != null)
				{
					callback.onError(errorCode, msg);
				}
			}

			@Override
			public void onComplete(byte[] datas)
			{
				Log.e(TAG, "发送升级命令_step2");
				postCommand(3, file, callback, size,100);
			}
		}, size);
	}

	/**
	 * 升级握手成功后断开设备连接，延时发送升级文件
	 *
	 * @param callback
	 * @param size
	 */
	public void startUpgradeAfterDisconnect(String macAddress, final File file, final TransferCallback callback, final int size)
	{

		Log.e(TAG, "发送升级命令_step1");
		sendCommand(57, macAddress, new TransferCallback()
		{
			@Override
			public void onError(int errorCode, String msg)
			{
				if (callback != null)
				{
					callback.onError(errorCode, msg);
				}
			}

			@Override
			public void onComplete(byte[] datas)
			{
				Log.e(TAG, "发送升级命令_step2");
				disconnectDevice();
				// The file command runs 25000 ms after the disconnect; at that point the send path
				// reconnects first if the device reports it is not connected.
				postCommand(3, file, callback, size,25000);
			}
		}, size);
	}

	private static final int MSG_CONNECT_SUC = 5;
	private static final int MSG_CONNECT_FAIL = 6;
	private static final int MSG_DISCONNECT = 7;
	private static final int MSG_QUIT = 8;
	private static final int MSG_POWER_CHANGE = 9;
	private static final int MSG_SEND_CMD = 10;

	/**
	 * Carries the payload and the caller's callback in msg.obj, while the command code travels in
	 * arg1.
	 */
	private class PendingCommand
	{
		public TransferCallback callback;

		public Object payload;

		public PendingCommand(Object payload, TransferCallback callback)
		{
			this.payload = payload;
			this.callback = callback;
		}
	}

	private void initHandler()
	{
		handlerThread = new HandlerThread(TAG);
		handlerThread.start();

		handler = new Handler(handlerThread.getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case MSG_CONNECT_SUC:
						if (!released)
						{
							for (ZalriViaConnectionListener cb : callbacks.values())
							{
								cb.onConnectSuc();
							}
						}
						break;
					case MSG_DISCONNECT:
						if (!released)
						{
							for (ZalriViaConnectionListener cb : callbacks.values())
							{
								cb.onDisConnect();
							}
						}
						break;
					case MSG_QUIT:
						// The disconnect runs on the handler thread just before the looper quits,
						// so it happens after every message queued ahead of the quit.
						disconnectDevice();
						handler.getLooper().quit();
						break;
					case MSG_POWER_CHANGE:
						if (!released)
						{
							for (ZalriViaConnectionListener cb : callbacks.values())
							{
								cb.onPowerChange(msg.arg1 == 0, msg.arg2);
							}
						}
						break;
					case MSG_SEND_CMD:
						if (!released)
						{
							PendingCommand pc = (PendingCommand) msg.obj;
							final TransferCallback callback = pc.callback;

							if (!bleDevice.isConnected())
							{
								for (ZalriViaConnectionListener cb : callbacks.values())
								{
									cb.onConnecting();
								}

								// connect runs on the handler thread, so later messages wait until
								// it returns.
								boolean connectSuc = bleDevice.connect();
								if (!connectSuc)
								{
									for (ZalriViaConnectionListener cb : callbacks.values())
									{
										cb.onConnectFail(-1, "连接失败");
									}
									
									Log.e(TAG, "连接失败：" + bleDevice.getErrorCode() + ","
											+ bleDevice.getErrorMessage());

									// After a failed connect the command is dropped. Listeners get
									// a fixed -1 code, while the command's own callback gets the
									// connector's error code and message.
									if (callback != null)
									{
										callback.onError(bleDevice.getErrorCode(), bleDevice.getErrorMessage());
									}
									break;
								}
								else
								{
									// If there is no device object, the command is skipped without
									// any report to its callback.
									if (bleDevice.getDevice() != null)
									{
										bleDevice.getDevice().sendCmd(msg.arg1, callback, pc.payload);
									}
								}
							}
							else
							{
								if (bleDevice.getDevice() != null)
								{
									bleDevice.getDevice().sendCmd(msg.arg1, callback, pc.payload);
								}
							}
						}
						break;

					default:
						break;
				}
			}

		};
	}

	private void disconnectDevice()
	{
		Log.e(TAG, "断开设备连接");
		bleDevice.disconnect();
	}

	private void sendCommand(int method, Object payload, TransferCallback callback, int size)
	{
		postCommand(method, payload, callback, size,0);
	}

	/**
	 * A delay of 0 sends the message at once; any other value is a delay in milliseconds, for
	 * example 100 after a handshake or 25000 after a disconnect.
	 */
	private void postCommand(int method, Object payload, TransferCallback callback, int size,int deley)
	{
		Message msg = handler.obtainMessage(MSG_SEND_CMD);
		msg.arg1 = method;
		msg.arg2 = size;
		msg.obj = new PendingCommand(payload, callback);
		if(deley==0)
		{
			handler.sendMessage(msg);
		}
		else
		{
			handler.sendMessageDelayed(msg,deley);
		}
	}

}
