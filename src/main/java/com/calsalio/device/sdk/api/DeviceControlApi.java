/*
 * Wraps the server calls for one device session: each method subscribes to a DeviceApi observable
 * and turns the reply into calls on the OnDeviceDataListener given at construction, or on
 * listeners passed per call. Most replies are an ApiResult whose code 0 means success; the data is
 * then turned back into JSON with GsonUtil and handed on tagged with a DevType, while other codes
 * become onDeviceException calls. getRunFromServer also moves the DeviceBean's online status
 * between OFFLINE and SERVER_ONLINE and fires the matching online or offline callback. The send
 * overloads chain: a DeviceBean payload is encoded by ProtocolManager and then posted by device
 * id, with results going to an OnSendListener.
 */
package com.calsalio.device.sdk.api;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.callback.OnDeviceDataListener;
import com.calsalio.device.sdk.callback.OnSendListener;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;

import rx.functions.Action0;
import rx.functions.Action1;

public class DeviceControlApi
{
    /**
     * Shared by every server call below; each use checks it for null, so a null listener just
     * drops the events.
     */
    private OnDeviceDataListener onDeviceDataListener;

    public DeviceControlApi(OnDeviceDataListener onDeviceDataListener)
    {
        this.onDeviceDataListener = onDeviceDataListener;
    }

    /**
     * Fetches the device config by the bean's device id. Code 0 forwards the data as JSON tagged
     * DEV_CONFIG, and any other code is reported through onDeviceException with the server
     * message. A null result is ignored and transport errors are only printed, so the listener
     * hears nothing in those two cases.
     */
    public void getConfigFromServer(final DeviceBean bean)
    {
        DeviceApi.getApi().getConfig(bean.getDeviceId())//
                .subscribe(new Action1<ApiResult<Object>>()
                {
                    @Override
                    public void call(ApiResult<Object> result)
                    {
                        onConfigResult(result);
                    }

                    public void onConfigResult(ApiResult<Object> result)
                    {
                        if (result != null)
                        {
                            if (result.getCode() == 0)
                            {
                                if (onDeviceDataListener != null)
                                    onDeviceDataListener.onDeviceDataRecv(DevType.DEV_CONFIG, GsonUtil.getInstance()
                                            .toJson(result.getData()));
                            } else
                            {
                                if (onDeviceDataListener != null)
                                    onDeviceDataListener.onDeviceException(result.getCode(), new Exception(result.getMsg
                                            ()));
                            }
                        }
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        onConfigError(throwable);
                    }

                    public void onConfigError(Throwable throwable)
                    {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Polls the device's run state and is the only method here that changes the bean's online
     * status. Code 0 first promotes an OFFLINE bean to SERVER_ONLINE, firing onDeviceOnLine once,
     * then forwards the data tagged DEV_RUN. Code 100022006 marks the bean OFFLINE and fires
     * onDeviceOffLine only if it was not already offline, so repeated polls do not repeat the
     * event. Code 100022000 becomes onDeviceException; any other non-zero code is dropped.
     */
    public void getRunFromServer(final DeviceBean bean)
    {
        DeviceApi.getApi().getRun(bean.getDeviceId())//
                .subscribe(new Action1<ApiResult<Object>>()
                {
                    @Override
                    public void call(ApiResult<Object> result)
                    {
                        onRunResult(result);
                    }

                    public void onRunResult(ApiResult<Object> result)
                    {
                        if (result != null)
                        {
                            if (result.getCode() == 0)
                            {
                                // The status change is made and reported before the run data is
                                // forwarded, so the listener sees the device come online ahead of
                                // its data.
                                if (bean.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus())
                                {
                                    bean.setOnlineStatus(DeviceStatusEnum.SERVER_ONLINE.getStatus());//改变为服务器在线
                                    if (onDeviceDataListener != null)
                                        onDeviceDataListener.onDeviceOnLine();
                                }

                                if (onDeviceDataListener != null)
                                    onDeviceDataListener.onDeviceDataRecv(DevType.DEV_RUN, GsonUtil
                                            .getInstance()
                                            .toJson(result.getData()));
                            } else if (result.getCode() == 100022006)
                            {
                                //设备离线了
                                Logc.trace(bean.getMacAddress() + " 大循环离线 onlineStatus:" + bean.getOnlineStatus());
                                if (bean.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus())
                                {
                                    bean.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                                    //更改设备状态为离线状态
                                    if (onDeviceDataListener != null) onDeviceDataListener.onDeviceOffLine();
                                }
                            } else if (result.getCode() == 100022000)
                            {
                                if (onDeviceDataListener != null)
                                    onDeviceDataListener.onDeviceException(result.getCode(), new Exception(result
                                            .getMsg()));
                            }
                        }
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable t)
                    {
                        onRunError(t);
                    }

                    public void onRunError(Throwable t)
                    {
                        t.printStackTrace();
                        // Transport failures reach the listener too: a ServerException keeps its
                        // own error code, and any other throwable is reported with code -1.
                        if (t instanceof ServerException)
                        {
                            ServerException e = (ServerException)t;
                            int errorCode = e.getErrCode();
                            String errMsg = e.getMessage();

                            if (onDeviceDataListener != null)
                                onDeviceDataListener.onDeviceException(errorCode, t);
                            System.out.println("########## code:" + errorCode + " msg:" + errMsg);
                        } else
                        {
                            if (onDeviceDataListener != null) onDeviceDataListener.onDeviceException(-1, t);
                        }
                    }
                });
    }

    /**
     * Same flow as the config fetch, but success is tagged DEV_ERR; as with the config fetch, the
     * bean is only read for its id and its status is left alone.
     */
    public void getErrorFromServer(DeviceBean bean)
    {
        DeviceApi.getApi().getErrorData(bean.getDeviceId())//
                .subscribe(new Action1<ApiResult<Object>>()
                {
                    @Override
                    public void call(ApiResult<Object> result)
                    {
                        onErrorDataResult(result);
                    }

                    public void onErrorDataResult(ApiResult<Object> result)
                    {
                        if (result != null)
                        {
                            if (result.getCode() == 0)
                            {
                                if (onDeviceDataListener != null)
                                    onDeviceDataListener.onDeviceDataRecv(DevType.DEV_ERR, GsonUtil
                                            .getInstance().toJson(result.getData()));
                            } else
                            {
                                if (onDeviceDataListener != null)
                                    onDeviceDataListener.onDeviceException(result.getCode(), new Exception(result.getMsg()));
                            }
                        }
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        onErrorDataError(throwable);
                    }

                    public void onErrorDataError(Throwable throwable)
                    {
                        throwable.printStackTrace();
                    }
                });


    }


    /**
     * Uses the reply only to report failures: a non-zero code goes to onDeviceException, while a
     * successful DeviceBean payload is neither passed on nor copied into bean.
     */
    public void getDeviceInfo(final DeviceBean bean)
    {
        DeviceApi
                .getApi()
                .getDeviceInfo(bean.getDeviceId())
                .subscribe(new Action1<ApiResult<DeviceBean>>()
                {
                    @Override
                    public void call(ApiResult<DeviceBean> beanApiResult)
                    {
                        onDeviceInfoResult(beanApiResult);
                    }

                    public void onDeviceInfoResult(ApiResult<DeviceBean> beanApiResult)
                    {
                        if (beanApiResult != null)
                        {
                            if (beanApiResult.getCode() != 0)
                            {
                                if (onDeviceDataListener != null)
                                {
                                    onDeviceDataListener.onDeviceException(beanApiResult.getCode(), new Exception
                                            (beanApiResult
                                                    .getMsg()));
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        onDeviceInfoError(throwable);
                    }

                    public void onDeviceInfoError(Throwable throwable)
                    {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Returns the config JSON that ProtocolManager holds for the bean's product id, or null when
     * the bean or its device code is null. The device code only gates the lookup; the key is the
     * product id. An empty result is returned unchanged.
     */
    public String getConfigJson(DeviceBean bean)
    {
        String json = null;
        if (bean != null && bean.getDeviceCode() != null)
        {
            json = ProtocolManager.getInstance().getConfigJson(bean.getProductId());
            if (TextUtils.isEmpty(json))
            {
            }
        }
        return json;
    }

    /**
     * Run-state counterpart of getConfigJson, with the same null rules and the same product-id
     * key.
     */
    public String getRunJson(DeviceBean bean)
    {
        return (bean != null && bean.getDeviceCode() != null) ? ProtocolManager.getInstance().getRunJson(bean.getProductId()) : null;
    }

    /**
     * Loads the protocol for the bean's product: it builds an info JSON with ProtocolManager, asks
     * the server for the protocol list, has ProtocolManager parse the returned string, and then
     * bundles the parsed model with the config and run JSON. getConfigJson and getRunJson are read
     * only after parsing, so they see whatever ProtocolManager holds at that point. With a null
     * bean nothing is requested and none of the three listeners is called.
     */
    public void getProtocolData(final DeviceBean bean, final Action1<DeviceJsonBean> listener, final Action1<Throwable>
            errorListener, final Action0
                                        completeListener)
    {
        if (bean != null)
        {
            final int productId = bean.getProductId();
            String infoJson = ProtocolManager.getInstance().getProtocolInfo(AppDelegate.getAppContext(), bean);

            DeviceApi.getApi().getProtocolListByProductId(String.valueOf(productId), infoJson, 0)//
                    .subscribe(new Action1<String>()
                    {
                        @Override
                        public void call(String protocolResult)
                        {
                            onProtocolListResult(protocolResult);
                        }

                        public void onProtocolListResult(String protocolResult)
                        {
                            // A null reply string skips both parsing and the listener, so the
                            // caller then hears only through completeListener, if the stream
                            // completes.
                            if (protocolResult != null)
                            {
                                ProtocolDataModel protocolDataModel = ProtocolManager.getInstance().parseProtocolData(AppDelegate.getAppContext(),
                                        protocolResult);
                                if (listener != null)
                                {
                                    DeviceJsonBean deviceJsonBean = new DeviceJsonBean(getConfigJson(bean),
                                            getRunJson(bean), protocolDataModel);
                                    listener.call(deviceJsonBean);
                                }
                            }
                        }
                    }, new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable throwable)
                        {
                            onProtocolListError(throwable);
                        }

                        public void onProtocolListError(Throwable throwable)
                        {
                            if (throwable != null)
                            {
                                throwable.printStackTrace();
                            }
                            // errorListener is called even when the throwable is null; only the
                            // printing is guarded by the null check.
                            if (errorListener != null)
                            {
                                errorListener.call(throwable);
                            }
                        }
                    }, new Action0()
                    {
                        @Override
                        public void call()
                        {
                            if (completeListener != null)
                            {
                                completeListener.call();
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the product's config as a DigitalBean whose value is a JSON string, then parses it
     * into a DeviceConfigBean with GsonUtil. configListener is called only when the value is
     * non-empty and parses to a non-null bean; otherwise neither listener fires. Errors go to
     * errorListener without being printed.
     */
    public void getDeviceConfig(final int productId, final Action1<DeviceConfigBean> configListener, final Action1<Throwable> errorListener)
    {
        DeviceApi.getApi().getDeviceConfig(String.valueOf(productId))//
                .subscribe(new Action1<DigitalBean>()
                {
                    @Override
                    public void call(DigitalBean digitalBean)
                    {
                        onDeviceConfigResult(digitalBean);
                    }

                    public void onDeviceConfigResult(DigitalBean deviceConfig)
                    {
                        if (deviceConfig != null && !TextUtils.isEmpty(deviceConfig.getValue()))
                        {
                            String configJson = deviceConfig.getValue();
                            DeviceConfigBean deviceConfigBean = GsonUtil.getInstance()
                                    .toObject(configJson, DeviceConfigBean
                                            .class);
                            if (deviceConfigBean != null)
                            {
                                if (configListener != null)
                                {
                                    configListener.call(deviceConfigBean);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        onDeviceConfigError(throwable);
                    }

                    public void onDeviceConfigError(Throwable throwable)
                    {
                        if (errorListener != null)
                        {
                            errorListener.call(throwable);
                        }
                    }
                });
    }


    /**
     * Sends data addressed by MAC address through setOfflineConfig, with extData passed alongside
     * and the fixed string "4" as second argument. Code 0 calls onSucess, other codes call
     * onFailed with the server code and message, and transport errors call onFailed with -1. A
     * null reply or a null listener gives no callback.
     */
    public void send(String macAdress, String data, String extData, final OnSendListener listener)
    {

        DeviceApi.getApi().setOfflineConfig(macAdress, "4", extData, data).subscribe(new Action1<ApiResult<String>>()
        {
            @Override
            public void call(ApiResult<String> apiResult)
            {
                onOfflineResult(apiResult);
            }

            public void onOfflineResult(ApiResult<String> apiResult)
            {
                if (apiResult != null && listener != null)
                {
                    if (apiResult.getCode() == 0)
                    {
                        Logc.info("setOfflineConfig 大循环发送数据 成功");
                        listener.onSucess();

                    } else
                    {
                        Logc.warn("setOfflineConfig 大循环发送数据 失败");
                        listener.onFailed(apiResult.getCode(), new Exception(apiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                onOfflineError(throwable);
            }

            public void onOfflineError(Throwable throwable)
            {
                Logc.e("setOfflineConfig 大循环发送数据 失败", throwable.toString());
                if (listener != null)
                {
                    listener.onFailed(-1, throwable);
                }
            }
        });

    }


    /**
     * Wraps the JSON in a PacketDataBean carrying the bean's type, subtype and MAC, encodes it
     * with ProtocolManager, and hands the result to the device-id overload.
     */
    public void send(DeviceBean bean, String data, final OnSendListener listener)
    {
        PacketDataBean packetDataBean = new PacketDataBean();
        packetDataBean.setJson(data);

        if (bean != null)
        {
            // The casts keep only the low 16 bits of the type id and the low 8 bits of the subtype
            // id; for example a subtype id of 300 becomes the byte 44.
            packetDataBean.setDeviceType((short)bean.getDeviceTypeId());
            packetDataBean.setDeviceSubType((byte)bean.getDeviceSubtypeId());
            packetDataBean.setDeviceMac(bean.getMacAddress());
        }

        String packedData = ProtocolManager.getInstance().encodePacket(packetDataBean);
        // If encoding yields null or empty, the raw data is sent unchanged instead of the packet.
        if (TextUtils.isEmpty(packedData))
        {//协议转换为空
            packedData = data;
        }

        // This check comes after encoding, so with a null bean a packet with only the JSON set is
        // still built, then discarded, and the listener gets -1 with nothing sent.
        if (bean == null)
        {
            if (listener != null) listener.onFailed(-1, new Exception("device bean is null"));
            return;
        }
        send(bean.getDeviceId(), packedData, listener);
    }

    /**
     * Posts the JSON to setConfig by device id, with the same "4" argument and the same success
     * and failure mapping as the MAC overload; transport errors are also printed.
     */
    public void send(String deviceId, String json, final OnSendListener listener)
    {

        DeviceApi.getApi().setConfig(deviceId, "4", json).subscribe(new Action1<ApiResult<String>>()
        {
            @Override
            public void call(ApiResult<String> apiResult)
            {
                onSendResult(apiResult);
            }

            public void onSendResult(ApiResult<String> apiResult)
            {
                if (apiResult != null && listener != null)
                {
                    if (apiResult.getCode() == 0)
                    {
                        Logc.info("大循环发送数据 成功");
                        listener.onSucess();

                    } else
                    {
                        Logc.warn("大循环发送数据 失败");
                        listener.onFailed(apiResult.getCode(), new Exception(apiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                onSendError(throwable);
            }

            public void onSendError(Throwable throwable)
            {
                Logc.warn("大循环发送数据 失败");
                throwable.printStackTrace();
                if (listener != null)
                {
                    listener.onFailed(-1, throwable);
                }
            }
        });
    }


}
