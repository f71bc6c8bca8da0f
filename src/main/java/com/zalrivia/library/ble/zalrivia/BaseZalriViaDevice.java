/*
 * Base for protocol devices that turns numeric command codes into jobs and posts them to a
 * CommandDispatcher. sendCmd asks dispatchCommand for a job. Code 3 comes from the subclass's
 * createCommand. Every other code is built by pairing a writer and a reader on the characteristics
 * the subclass picks for that code. Built jobs get a wrapped callback that first stores the head
 * and calls the protected hooks, then forwards each event to the caller. A disconnect stops the
 * dispatcher before the base class reports it.
 */
package com.zalrivia.library.ble.zalrivia;

import android.support.annotation.NonNull;
import android.util.Log;

import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.BleDevice;
import com.zalrivia.library.ble.android.a.ConnectListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.zalrivia.library.ble.zalrivia.common.TransferCallback;
import com.zalrivia.library.ble.zalrivia.common.TransferListener;
import com.zalrivia.library.ble.zalrivia.processor.CharacteristicWriter;
import com.zalrivia.library.ble.zalrivia.processor.CommandDispatcher;
import com.zalrivia.library.ble.zalrivia.processor.CommonProcessor;
import com.zalrivia.library.ble.zalrivia.processor.QueueReader;
import com.zalrivia.library.ble.zalrivia.processor.Reader;
import com.zalrivia.library.ble.zalrivia.processor.Writer;

import java.io.File;

public abstract class BaseZalriViaDevice extends BleDevice implements TransferListener{
	private static final String TAG2 = "BaseZalriViaDevice";
	
	private ProtocolHead head;
	private boolean connected;
	private int state;
	private int protocolVersion;
	private int deviceType;
	/**
	 * Receives every supported command job from sendCmd and is stopped when the link drops.
	 */
	private CommandDispatcher commandQueue;
	
	public BaseZalriViaDevice(@NonNull BleDeviceModel deviceModel, int protocolVersion, int deviceType) {
		super(deviceModel);
		this.protocolVersion = protocolVersion;
		this.deviceType = deviceType;
		
		commandQueue = new CommandDispatcher();
	}

	/**
	 * Plain ConnectListeners are ignored. Only ZalriViaConnectionListener instances get registered,
	 * through addCallback below.
	 */
	@Override
	public void addListener(String key, ConnectListener callbackAdapter) {
		//no-op
	}

	/**
	 * Calls the base class's addListener directly, because this class's own addListener override
	 * drops everything; this is the path listeners must use to be registered.
	 */
	public void addCallback(String key, ZalriViaConnectionListener callbackAdapter) {
		super.addListener(key, callbackAdapter);
	}

	/**************Device abstract*******************/

	@Override
	protected void notifyDisconnected() {
		// The dispatcher is stopped before the base class sends out the disconnect notice.
		commandQueue.stop();
		super.notifyDisconnected();
	}

	/**************Device interface*******************/
	@Override
	public void addCallback(TransferCallback callback) {
		// Each of these TransferListener methods sends one fixed code through sendCmd with no
		// payload: 49 here, then 55, 53 and 57 below.
		sendCmd(49, callback, null);
	}

	@Override
	public void removeCallback(TransferCallback callback) {
		sendCmd(55, callback, null);
	}

	@Override
	public void start(TransferCallback callback) {
		sendCmd(53, callback, null);
	}

	@Override
	public void cancel(TransferCallback callback) {
		sendCmd(57, callback, null);
	}

	@Override
	public boolean isRunning() {
		// Returns the flag a subclass last set with setConnected; it is not a live check of the
		// link.
		return connected;
	}

	@Override
	public int getProgress() {
		// Returns whatever int the subclass last passed to setState, which is zero until then.
		return state;
	}
	
	/**
	 * Unsupported codes never reach the dispatcher. For example, if getWriteChannel(49) returns
	 * null, buildCommand yields null and the caller's onError gets -1 with a not-supported
	 * message. With a null callback, the command is dropped without any report.
	 */
	public void sendCmd(int method, TransferCallback origCallback, Object payload) {
		Log.e(TAG2, "sendCmd：" + method);
		Runnable cmd = dispatchCommand(method, origCallback, payload);
		if (null != cmd) {
			commandQueue.post(cmd);
		} else if (null != origCallback) {
			origCallback.onError(-1, "不支持该命令.");//如果命令不支持，直接返回-1
		}
	}

	private Runnable dispatchCommand(int method, TransferCallback origCallback, Object payload) {
		Runnable cmd;
		// 命令3交给子类创建，其余命令用通用的读写处理
		if (method == 3) {
			// Code 3 is handed the caller's callback unwrapped, so this class does not run the
			// hooks below for it.
			cmd = createCommand(method, origCallback, payload);
		} else {
			cmd = buildCommand(method, origCallback, payload);
		}
		return cmd;
	}

	protected Runnable buildCommand(int method, TransferCallback origCallback, Object payload) {
		Writer writer = createWriter(method);
		Reader reader = createReader(method);
		// Both directions are required; a missing write or read channel makes the code
		// unsupported.
		if (writer == null || reader == null) {
			return null;
		}
		
		return new CommonProcessor(method, wrapCallback(method, origCallback), payload, writer, reader);
	}

	protected void setHead(ProtocolHead head) {
		this.head = head;
	}
	protected void setConnected(boolean connected) {
		this.connected = connected;
	}
	
	protected void setState(int state) {
		this.state = state;
	}

	private TransferCallback wrapCallback(final int method, final TransferCallback origCallback) {
		return new TransferCallback() {
			
			@Override
			public void onGetCmdHead(ProtocolHead head) {
				// Keeps a clone of the head, then runs the subclass hook, then the caller, so both
				// of them run after the stored copy is updated.
				BaseZalriViaDevice.this.head = head.clone();
				BaseZalriViaDevice.this.onCmdHead(method, head);
				
				if (null != origCallback) {
					origCallback.onGetCmdHead(head);
				}
			}
			
			@Override
			public void onError(int errorCode, String msg) {
				BaseZalriViaDevice.this.onError2(method, errorCode, msg);
				if (null != origCallback) {
					origCallback.onError(errorCode, msg);
				}
			}
			
			@Override
			public void onComplete(byte[] datas) {
				BaseZalriViaDevice.this.onData(method, datas);
				if (null != origCallback) {
					origCallback.onComplete(datas);
				}
			}
			
			@Override
			public void onDataProgress(int progress) {
				BaseZalriViaDevice.this.onDataProgress2(method, progress);
				if (null != origCallback) {
					origCallback.onDataProgress(progress);
				}
			}
		};
	}
	
	/**
	 * Hooks for subclasses, called with the command code before the caller's callback gets the
	 * same event. The defaults do nothing.
	 */
	protected void onData(int method, byte[] datas) {
		//no-op
	}

	protected void onError2(int method, int errorCode, String msg) {
		//no-op
	}

	protected void onCmdHead(int method, ProtocolHead head) {
		//no-op
	}
	
	protected void onDataProgress2(int method, int progress) {
		//no-op
	}
	
	protected abstract Runnable createCommand(int method, TransferCallback origCallback,
			Object payload);

	
	protected abstract BleCharacteristic getWriteChannel(int method);
	
	protected abstract BleCharacteristic getReadChannel(int method);
	
	/**
	 * A null channel for the code means no writer, which buildCommand treats as unsupported.
	 */
	protected Writer createWriter(int method) {
		BleCharacteristic channel = getWriteChannel(method);
		return channel == null ? null : new CharacteristicWriter(channel);
	}
	
	protected Reader createReader(int method) {
		BleCharacteristic channel = getReadChannel(method);
		Log.e("jdoe", "getReader : "+method);
		return channel == null ? null : new QueueReader(channel);
	}

	/**
	 * Pairs a file name with a local File.
	 */
	public static class DeviceFileInfo {
		String name;//文件名
		File file;
	}
}
