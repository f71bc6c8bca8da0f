/*
 * Turns H5StatusBean status events into calls on a download listener's callbacks. Only events
 * whose main event is the device download are handled; others, such as the common download, pass
 * through without effect. Failure and completion remove the event id from DownloadManager. A
 * new-version event hands the subclass an action that starts the new plug download with this same
 * listener, so the follow-up events return here.
 */
package com.calsalio.h5.sdk.down.callback;

import android.content.Context;

import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.biz.BaseDownloadHandler;
import com.calsalio.h5.sdk.down.DownloadManager;
import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.down.bean.H5StatusBean;
import com.calsalio.h5.sdk.down.plug.PlugDownloadConstants;
import com.calsalio.library.h5.base.PlugActivityAction;
import com.calsalio.library.h5.base.PlugHandler;

import java.io.Serializable;

/**
 * 下载回调
 */
public abstract class OnPlugDownloadListener extends BaseDownloadHandler implements Serializable {


    /**
     * Both constructors only pass their argument on to BaseDownloadHandler, which holds the state
     * used below, such as currentActivity.
     */
    public OnPlugDownloadListener(PlugHandler handler) {
        super(handler);
    }

    public OnPlugDownloadListener(Context context) {
        super(context);
    }

    /**
     * Reads the sub event, message, event id and data from the bean and calls the matching
     * callback; a null bean or an unknown sub event does nothing.
     */
    public void onDownloadEvent(final H5StatusBean he5StatusBean) {
        if (he5StatusBean != null) {
            int mainEvent = he5StatusBean.getMainEvent();
            int subEvent = he5StatusBean.getSubEvent();
            String message = he5StatusBean.getMessage();
            int eventId = he5StatusBean.getEventId();
            Object obj = he5StatusBean.getData();
            if (mainEvent == PlugDownloadConstants.EventCodes.MAIN_EVENT_DEVICE_DOWNLOAD) {// 设备资源下载
                switch (subEvent) {
                    case PlugDownloadConstants.EventCodes.SUB_EVENT_START:
                        onStart();
                        break;
                    case PlugDownloadConstants.EventCodes.SUB_EVENT_SUCCESS:
                        // On success the current activity, if there is one, is finished before the
                        // subclass hears the result.
                        if (currentActivity != null) {
                            currentActivity.finish();
                        }
                        // Success needs the data to be an H5DownBean; any other data is reported
                        // through onFailed as ERROR_LOCAL_URL_PARSE_FAILED instead.
                        if (obj != null && obj instanceof H5DownBean) {
                            onSucess((H5DownBean) obj);
                        } else {
                            onFailed(PlugDownloadConstants.ErrorCodes.ERROR_LOCAL_URL_PARSE_FAILED, "local url parse failed..");
                        }
                        break;
                    case PlugDownloadConstants.EventCodes.SUB_EVENT_FAILED:
                        // For a failure the data carries the int error code. onComplete follows
                        // onFailed, so a finished download gets onComplete whether it failed or
                        // completed.
                        DownloadManager.getInstance().removeEvent(eventId);
                        onFailed((int) obj, message);
                        onComplete();
                        break;
                    case PlugDownloadConstants.EventCodes.SUB_EVENT_COMPLETE:
                        DownloadManager.getInstance().removeEvent(eventId);
                        onComplete();
                        break;
                    case PlugDownloadConstants.EventCodes.SUB_EVENT_PROGRESS:
                        // Progress may arrive as a Float or an Integer; for example, an Integer 50
                        // becomes 50.0f before onProgress is called.
                        float progress = 0;
                        if (obj instanceof Float) {
                            progress = (Float) obj;
                        } else if (obj instanceof Integer) {
                            progress = (Integer) obj;
                        } else {
                            progress = (Float) obj;
                        }
                        onProgress(progress);
                        break;
                    case PlugDownloadConstants.EventCodes.SUB_EVENT_NEW_VERSION:
                        final H5DevicePlugBean plugBean = (H5DevicePlugBean) obj;
                        // The action, when run, downloads the new plug through DownloadManager
                        // with this listener, so that download's events reach this same object.
                        onNewVersion(plugBean, new PlugActivityAction() {
                            @Override
                            public void run() {
                                DownloadManager.getInstance().downloadNewPlug(plugBean, OnPlugDownloadListener.this);
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * 下载成功.
     */
    protected abstract void onSucess(H5DownBean obj);


    /**
     * 下载异常错误
     */
    protected abstract void onFailed(int errorCode, String msg);


}
