/*
 * Starts a background service that fetches a device's H5 plug-in and relays that service's local
 * broadcasts to a single IH5PlugCallBack. startPlug starts H5PlugIntentService and registers
 * MsgPlugReceiver for plugAction; startNewPlug starts H5NewPlugIntentService and registers
 * MsgNewPlugReceiver for newPlugAction. Both receivers read an H5GetPlugBean status code and map
 * it to callback methods, and codes 1005 (error) and 1006 (finish) unregister the receiver. The
 * callback field is shared: startNewPlug stores none, so new-plug events go to whatever callback
 * the last startPlug stored. Repeated codes are dropped only on the startPlug path, through
 * lastStatus.
 */
package com.calsalio.h5.sdk.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.bean.H5PlugIntentBean;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.h5.sdk.service.H5NewPlugIntentService;
import com.calsalio.h5.sdk.service.H5PlugIntentService;
import com.calsalio.log.Logc;

/**
 * 拉取最新的网页文件显示H5网页工具类
 */
public class H5BasePlugManager {
	public static final String TAG = H5SdkManager.logPrefix
			+ H5BasePlugManager.class.getSimpleName();
	private static H5BasePlugManager instance = null;
	private MsgPlugReceiver plugReceiver;
	private MsgNewPlugReceiver  newPlugReceiver;
	public String plugAction = "com.calsalio.h5.plug.receiver";
	public String  newPlugAction = "com.calsalio.h5.new.plug.receiver";
	private IH5PlugCallBack callback;
	/**
	 * Status code last handled by handleStatus; a broadcast with the same code as the previous one
	 * is ignored, so two 1002 progress broadcasts in a row report only the first.
	 */
	private int lastStatus;
	/**
	 * Tracks whether plugReceiver is currently registered with LocalBroadcastManager; handleStatus
	 * clears it when it unregisters on 1005 or 1006.
	 */
	private boolean registered = false;

	private H5BasePlugManager() {
		lastStatus = 0;
	}

	/**
	 * 获取单例控制类的实例
	 */
	public static H5BasePlugManager getInstance() {
		// Creates the instance on the first call and returns the same one afterwards.
		if (instance == null) {
			synchronized (H5BasePlugManager.class) {
				instance = new H5BasePlugManager();
			}
		}
		return instance;
	}

	/**
	 * 根据设备信息开始获取h5插件页面
	 * 
	 * @param mContext
	 * @param device
	 */
	public void startPlug(Context mContext, DeviceBean device,
						   IH5PlugCallBack callBack) {
		// Passes the device, with hasNewVersion set to false, to H5PlugIntentService as a
		// Serializable under "H5_PLUG_INTENT_BEAN", then listens for plugAction broadcasts; a null
		// context throws IllegalArgumentException.
		if (mContext == null) {
			throw new IllegalArgumentException("mContext is null...");
		}
		registered = false ;
		callback = callBack;
		H5PlugIntentBean intentDevice = new H5PlugIntentBean();
		intentDevice.setDeviceBean(device);
		intentDevice.setHasNewVersion(false);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("H5_PLUG_INTENT_BEAN", intentDevice);
		intent.setClass(mContext, H5PlugIntentService.class);
		intent.putExtras(bundle);
		mContext.startService(intent);

		// Reuses the receiver unless a 1005 or 1006 status has already cleared it to null.
		if (plugReceiver == null) {
			plugReceiver = new MsgPlugReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(plugAction);
		if(!registered){
			LocalBroadcastManager.getInstance(mContext)
					.registerReceiver(plugReceiver, filter);
			registered = true;
		}
		// Reset so the first status of this run is never dropped as a repeat of the previous run's
		// last code, for example 1006.
		lastStatus = 0;

	}

	/**
	 * Registers the receiver before starting the service, so no early broadcast is missed; the
	 * plug bean goes to H5NewPlugIntentService under "H5_DEVICE_PLUG_BEAN". The callback is not
	 * replaced here.
	 */
	public void startNewPlug(Context context, H5DevicePlugBean h5DevicePlugBean) {
		if(newPlugReceiver== null){
			newPlugReceiver = new MsgNewPlugReceiver ();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(newPlugAction);
		LocalBroadcastManager.getInstance(context)
				.registerReceiver(newPlugReceiver, filter);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("H5_DEVICE_PLUG_BEAN", h5DevicePlugBean);
		intent.setClass(context, H5NewPlugIntentService.class);
		intent.putExtras(bundle);
		context.startService(intent);
	}


	public class MsgPlugReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents whose action is plugAction reach handleStatus.
			if (intent.getAction().equals(plugAction)) {
				handleStatus(context, intent);
			}
		}
	}

	/**
	 * Checks no action and relies on the newPlugAction filter used at registration.
	 */
	public class MsgNewPlugReceiver  extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			handleNewStatus(context, intent);
		}
	}

	/**
	 * Reads the H5GetPlugBean under "H5_PLUG_SERVICE_MSG_STATUES_DATA". Codes: 1000 start, 1002
	 * progress, 1003 plug-in path, 1004 new version available, 1005 error, 1006 finished. Error
	 * and finish unregister the receiver only when a callback is set and registered is true.
	 */
	private void handleStatus(Context context, Intent intent) {
		if (intent != null) {
			H5GetPlugBean h5GetPlugBean = (H5GetPlugBean) intent.getSerializableExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA");
			int status = h5GetPlugBean.getStatus();
			if (status != lastStatus) {
				//开始下载
				if (status == 1000) {
					if (callback != null) {
						callback.onStart();
					}
					//更新进度
				} else if (status == 1002) {
					if (callback != null) {
						int progess = h5GetPlugBean.getProgess();
						callback.onProgess(progess);
					}
					//出错
				} else if (status == 1005) {
					if (callback != null) {
						int errId = h5GetPlugBean.getErrId();
						String errMsg = h5GetPlugBean.getErrMsg();
						callback.onH5PlugGetFailed(errId, errMsg);
						if (registered) {
							//结束广播
							LocalBroadcastManager
									.getInstance(context)
									.unregisterReceiver(plugReceiver);
							plugReceiver = null;
							registered = false;
						}
					}
					//插件路径
				}else if (status == 1003) {
					if (callback != null) {
						String h5PlugPath = h5GetPlugBean.getH5PlugPath();
						Logc.debug(TAG, h5PlugPath);
						// An empty or null path is logged but not forwarded to the callback.
						if(!TextUtils.isEmpty(h5PlugPath)){
							callback.onH5PlugPath(h5PlugPath);
						}
					}
					//有新版本
				}else if (status == 1004) {
					if (callback != null) {
						callback.hasNewH5Plug(h5GetPlugBean.getH5DevicePlugBean());
					}
					//完成
				}else if (status == 1006) {
					if (callback != null) {
							callback.onFinish();
							if (registered) {
								// 结束广播
								LocalBroadcastManager
										.getInstance(context)
										.unregisterReceiver(plugReceiver);
								registered = false;
								plugReceiver = null;
							}
					}
				}
				// Recorded for every code, unknown ones too, so any following code is treated as a
				// change.
				lastStatus = status;
			}
		}
	}


	/**
	 * Uses the same extra key and codes as handleStatus but has no repeat check, and 1004 forwards
	 * getH5PlugPath unchecked instead of reporting a new version. On 1005 or 1006 it unregisters
	 * newPlugReceiver only when a callback is set; the field keeps the instance, so the next
	 * startNewPlug registers the same object again.
	 */
	private void handleNewStatus(Context context, Intent intent) {
		if (intent != null) {
			H5GetPlugBean h5GetPlugBean = (H5GetPlugBean) intent.getSerializableExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA");
			int status = h5GetPlugBean.getStatus();
			Logc.e("dealNewMsgIntent",status+"");
			//开始下载
			if (status == 1000) {
				if (callback != null) {
					callback.onStart();
				}
				//更新进度
			} else if (status == 1002) {
				if (callback != null) {
					int progess = h5GetPlugBean.getProgess();
					callback.onProgess(progess);
				}
				//出错
			} else if (status == 1005) {
				if (callback != null) {
					int errId = h5GetPlugBean.getErrId();
					String errMsg = h5GetPlugBean.getErrMsg();
					callback.onH5PlugGetFailed(errId, errMsg);
					//结束广播
					LocalBroadcastManager
							.getInstance(context)
							.unregisterReceiver(newPlugReceiver);
				}
				//插件路径
			}else if (status == 1003) {
				if (callback != null) {
					String h5PlugPath = h5GetPlugBean.getH5PlugPath();
					callback.onH5PlugPath(h5PlugPath);
				}
			}else if (status == 1004) {
				if (callback != null) {
					String h5PlugPath = h5GetPlugBean.getH5PlugPath();
					callback.onH5PlugPath(h5PlugPath);
				}
				//更新完成
			}else if (status == 1006) {
				if (callback != null) {
					callback.onFinish();
					// 结束广播
					LocalBroadcastManager
							.getInstance(context)
							.unregisterReceiver(newPlugReceiver);
				}
			}
		}
	}

}
