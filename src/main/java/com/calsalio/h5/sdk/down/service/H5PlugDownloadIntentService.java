/*
 * Runs the plug download jobs in an IntentService, on its worker thread, one intent at a time.
 * Callers use the static helpers, which start the service with an action, optional serializable
 * data and an event id. For each intent the service first makes sure the user is loaded through
 * H5HttpClient. Then dispatchAction picks the job by its action and runs it with
 * H5ResourceUpdater. Every status the job produces is stamped with the intent's event id and sent
 * through DownloadManager.sendStatus.
 */
package com.calsalio.h5.sdk.down.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.bean.H5UserBean;
import com.calsalio.h5.sdk.down.bean.H5StatusBean;
import com.calsalio.h5.sdk.down.DownloadManager;
import com.calsalio.h5.sdk.down.plug.H5ComChecker;
import com.calsalio.h5.sdk.down.plug.PlugDownloadConstants;
import com.calsalio.h5.sdk.http.H5HttpClient;
import com.calsalio.log.Logc;

import java.io.Serializable;

import rx.functions.Action0;
import rx.functions.Action1;

public class H5PlugDownloadIntentService extends IntentService {

    /**
     * Created in onCreate, so it exists before any intent is handled, and shared by all jobs of
     * this service instance.
     */
    private H5ResourceUpdater plugDownloader;
    /**
     * Stays null until a user request in onHandleIntent delivers a user; once it is set, later
     * intents handled by this same instance skip the request.
     */
    private H5UserBean userBean;

    public H5PlugDownloadIntentService() {
        super("H5PlugDownloadIntentService");
        Logc.debug("H5PlugDownloadIntentService...");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logc.debug("onCreate...");
        plugDownloader = new H5ResourceUpdater(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logc.debug("onDestroy -> Thread: " + Thread.currentThread().getName());
    }

    /**
     * Returns the cached user, which is null until a user request has delivered one.
     */
    public H5UserBean getUserBean() {
        return userBean;
    }

    /**
     * Builds an explicit intent for this service. The data may be null, as for the common
     * download, and the event id lets every status produced for the request carry that id.
     */
    private static void sendIntent(Context context, final String action, Serializable data,int eventId) {
        Intent intent = new Intent(context, H5PlugDownloadIntentService.class);
        intent.setAction(action);
        intent.putExtra(PlugDownloadConstants.DATA_TYPE_KEY, data);
        intent.putExtra(PlugDownloadConstants.EVENT_ID_KEY, eventId);
        context.startService(intent);
    }

    /**
     * 检测设备插件版本
     * @param context
     */
    public static void checkDevVersion(Context context, final Serializable data, int eventId) {
        // dispatchAction acts only when the data is a DeviceBean; any other data ends the job
        // without a status.
        sendIntent(context, PlugDownloadConstants.ACTION_CHECK_DEV_VERSION, data, eventId);
    }

    public static void downloadNewPlug(Context context, final Serializable data, int eventId) {
        // The data must be an H5DevicePlugBean; the device bean it holds is the one used for the
        // download.
        sendIntent(context, PlugDownloadConstants.ACTION_DOWN_DEV_NEW_PLUG, data, eventId);
    }

    public static void downloadPlug(Context context, final Serializable data, int eventId) {
        // The data must be a DeviceBean; the common resources are fetched first when they are not
        // ready.
        sendIntent(context, PlugDownloadConstants.ACTION_DOWN_DEV_PLUG, data, eventId);
    }

    public static void downloadCommPlug(Context context, int eventId) {
        // No data is passed, since the common download uses none.
        sendIntent(context, PlugDownloadConstants.ACTION_DOWN_COMM_PLUG, null, eventId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The event id defaults to -1 when the intent carries none.
        final Serializable data = intent.getSerializableExtra(PlugDownloadConstants.DATA_TYPE_KEY);
        final String action = intent.getAction();
        final int eventId = intent.getIntExtra(PlugDownloadConstants.EVENT_ID_KEY,-1);
        // The action is dispatched from onCompleted or onError, so it runs only after the user
        // request finishes. userBean is assigned in onNext before onCompleted.
        if (userBean == null) {
            // A failed user request leaves userBean null, so the next intent asks for the user
            // again before running its job.
            H5HttpClient.getInstance().getUser().subscribe(new Action1<H5UserBean>() {
                @Override
                public void call(H5UserBean userBean) {
                    onUserLoaded(userBean);
                }

                public void onUserLoaded(H5UserBean userBean) {
                    H5PlugDownloadIntentService.this.userBean = userBean;
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onError(throwable);
                }

                public void onError(Throwable throwable) {
                    dispatchAction(action, data, eventId);
                }
            }, new Action0() {
                @Override
                public void call() {
                    dispatchAction(action, data, eventId);
                }
            });
        } else {
            dispatchAction(action, data, eventId);
        }
    }

    /**
     * Matches the action case-insensitively against the four actions. An empty or unknown action,
     * or data of the wrong type, ends the job without sending any status.
     */
    private void dispatchAction(final String action, Serializable data, final int eventId) {
        if (!TextUtils.isEmpty(action)) {
            if (action.equalsIgnoreCase(PlugDownloadConstants.ACTION_DOWN_DEV_PLUG)) {
                if (data != null && data instanceof DeviceBean) {
                    // start
                    final H5StatusBean h5StatusBean = new H5StatusBean();
                    h5StatusBean.setEventId(eventId);
                    h5StatusBean.setMainEvent(PlugDownloadConstants.EventCodes.MAIN_EVENT_DEVICE_DOWNLOAD);
                    h5StatusBean.setSubEvent(PlugDownloadConstants.EventCodes.SUB_EVENT_START);
                    DownloadManager.getInstance().sendStatus(h5StatusBean);
                    final DeviceBean deviceBean = (DeviceBean) data;
                    // com
                    if (!H5ComChecker.checkComReady(H5PlugDownloadIntentService.this)) {
                        plugDownloader.requestCommonZip(new Action1<H5StatusBean>() {
                            @Override
                            public void call(H5StatusBean h5StatusBean) {
                                onStatus(h5StatusBean);
                            }

                            public void onStatus(H5StatusBean h5StatusBean) {
                                if (h5StatusBean != null) {
                                    h5StatusBean.setEventId(eventId);
                                    // Only the success and failure statuses of the common download
                                    // are acted on; its other statuses, such as progress, are not
                                    // forwarded.
                                    if (h5StatusBean.getSubEvent() == PlugDownloadConstants.EventCodes.SUB_EVENT_SUCCESS) {
                                        plugDownloader.requestPlug(deviceBean, new Action1<H5StatusBean>() {
                                            @Override
                                            public void call(H5StatusBean h5StatusBean) {
                                                onStatus(h5StatusBean);
                                            }

                                            public void onStatus(H5StatusBean h5StatusBean) {
                                                h5StatusBean.setEventId(eventId);
                                                DownloadManager.getInstance().sendStatus(h5StatusBean);
                                            }
                                        });
                                    } else if (h5StatusBean.getSubEvent() == PlugDownloadConstants.EventCodes.SUB_EVENT_FAILED) {
                                        // A common failure is relabelled as a device download
                                        // event, since OnPlugDownloadListener handles only that
                                        // main event, and is then sent so the device job is
                                        // reported as failed.
                                        h5StatusBean.setMainEvent(PlugDownloadConstants.EventCodes.MAIN_EVENT_DEVICE_DOWNLOAD);
                                        DownloadManager.getInstance().sendStatus(h5StatusBean);
                                    }
                                }
                            }
                        });
                    } else {
                        // With the common resources ready, the plug is requested directly and each
                        // of its statuses is forwarded with the event id set.
                        plugDownloader.requestPlug(deviceBean, new Action1<H5StatusBean>() {
                            @Override
                            public void call(H5StatusBean h5StatusBean) {
                                onStatus(h5StatusBean);
                            }

                            public void onStatus(H5StatusBean h5StatusBean) {
                                h5StatusBean.setEventId(eventId);
                                DownloadManager.getInstance().sendStatus(h5StatusBean);
                            }
                        });
                    }
                }
            } else if (action.equalsIgnoreCase(PlugDownloadConstants.ACTION_DOWN_COMM_PLUG)) {
                // The common download sends START under MAIN_EVENT_COMM_DOWNLOAD, then forwards
                // every status of the zip request with the event id set.
                H5StatusBean h5StatusBean = new H5StatusBean();
                h5StatusBean.setEventId(eventId);
                h5StatusBean.setMainEvent(PlugDownloadConstants.EventCodes.MAIN_EVENT_COMM_DOWNLOAD);
                h5StatusBean.setSubEvent(PlugDownloadConstants.EventCodes.SUB_EVENT_START);
                DownloadManager.getInstance().sendStatus(h5StatusBean);
                plugDownloader.requestCommonZip(new Action1<H5StatusBean>() {
                    @Override
                    public void call(H5StatusBean h5StatusBean) {
                        onStatus(h5StatusBean);
                    }

                    public void onStatus(H5StatusBean h5StatusBean) {
                        h5StatusBean.setEventId(eventId);
                        DownloadManager.getInstance().sendStatus(h5StatusBean);
                    }
                });
            } else if (action.equalsIgnoreCase(PlugDownloadConstants.ACTION_DOWN_DEV_NEW_PLUG)) {
                // A new plug download skips the common check and downloads the given plug for the
                // device bean that the plug bean holds.
                if (data instanceof H5DevicePlugBean) {
                    //start
                    H5StatusBean h5StatusBean = new H5StatusBean();
                    h5StatusBean.setEventId(eventId);
                    h5StatusBean.setMainEvent(PlugDownloadConstants.EventCodes.MAIN_EVENT_DEVICE_DOWNLOAD);
                    h5StatusBean.setSubEvent(PlugDownloadConstants.EventCodes.SUB_EVENT_START);
                    DownloadManager.getInstance().sendStatus(h5StatusBean);
                    H5DevicePlugBean h5DevicePlugBean = (H5DevicePlugBean) data;
                    plugDownloader.downloadPlug(h5DevicePlugBean, h5DevicePlugBean.getDeviceBean(), new Action1<H5StatusBean>() {
                        @Override
                        public void call(H5StatusBean h5StatusBean) {
                            onStatus(h5StatusBean);
                        }

                        public void onStatus(H5StatusBean h5StatusBean) {
                            h5StatusBean.setEventId(eventId);
                            DownloadManager.getInstance().sendStatus(h5StatusBean);
                        }
                    });
                }
            } else if (action.equalsIgnoreCase(PlugDownloadConstants.ACTION_CHECK_DEV_VERSION)) {
                // The version check sends no START status and uses requestPlugIgnoringCache
                // instead of requestPlug; otherwise it follows the same common-first order as the
                // device plug job.
                if (data != null && data instanceof DeviceBean) {   // 检测
                    final DeviceBean deviceBean = (DeviceBean) data;
                    // com
                    if (!H5ComChecker.checkComReady(H5PlugDownloadIntentService.this)) {
                        plugDownloader.requestCommonZip(new Action1<H5StatusBean>() {
                            @Override
                            public void call(H5StatusBean h5StatusBean) {
                                onStatus(h5StatusBean);
                            }

                            public void onStatus(H5StatusBean h5StatusBean) {
                                if (h5StatusBean != null) {
                                    h5StatusBean.setEventId(eventId);
                                    // Only a successful common download leads on to the plug
                                    // request; any other common status ends this job without a
                                    // status being sent.
                                    if (h5StatusBean.getSubEvent() == PlugDownloadConstants.EventCodes.SUB_EVENT_SUCCESS) {
                                        plugDownloader.requestPlugIgnoringCache(deviceBean, new Action1<H5StatusBean>() {
                                            @Override
                                            public void call(H5StatusBean h5StatusBean) {
                                                onStatus(h5StatusBean);
                                            }

                                            public void onStatus(H5StatusBean h5StatusBean) {
                                                h5StatusBean.setEventId(eventId);
                                                DownloadManager.getInstance().sendStatus(h5StatusBean);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    } else {
                        plugDownloader.requestPlugIgnoringCache(deviceBean, new Action1<H5StatusBean>() {
                            @Override
                            public void call(H5StatusBean h5StatusBean) {
                                onStatus(h5StatusBean);
                            }

                            public void onStatus(H5StatusBean h5StatusBean) {
                                h5StatusBean.setEventId(eventId);
                                DownloadManager.getInstance().sendStatus(h5StatusBean);
                            }
                        });
                    }
                }
            }
        }
    }

}
