/*
 * Implements the device-binding and lookup calls of ApiRequest on top of BindApi.getInstance(),
 * unwrapping each ApiResult envelope into callback events. Every public method subscribes with
 * three actions. The item handler checks the envelope (null, code 0 or server error), the error
 * handler reports transport failures, and the completion handler forwards onComplete, which RxJava
 * 1 does not run after an error. Every method reports a nonzero server code with that same code.
 * Most methods treat a code-0 reply without data as failure 1. What onSuccess receives varies per
 * call, from the whole bean to a single field.
 */
package com.calsalio.bind.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.util.ParamValueUtil;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ServerInfoBean;
import com.calsalio.module.util.LogUtil;
import com.calsalio.module.api.request.RequestCallback;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Inherits the generic transport methods of BaseHttpApi; only the calls below go through BindApi.
 */
public class BindApiImpl extends BaseHttpApi {


    /**
     * Failure codes: 1 for a null envelope, the server's code for a rejected request, and -1 for a
     * transport error.
     */
    @Override
    public void uploadBleVersion(String code, int productId, String version, int type, final RequestCallback callback) {
        BindApi.getInstance()
                .uploadBleVersion(code, productId, version, type)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // ApiResult is raw here, so getData() yields a plain Object and no payload
                        // type is assumed.
                        onResult((ApiResult) o);
                    }

                    public void onResult(ApiResult response) {
                        if (response == null) {
                            callback.onFailure(1, new Exception("response is null"));

                        } else if (response.getCode() == 0) {
                            Object data = response.getData();
                            // The data is forwarded unchecked, so a successful upload may reach
                            // onSuccess with null.
                            callback.onSuccess(data);
                        } else {
                            // The server's code is passed through unchanged, so it can coincide
                            // with the local codes 1 and -1 if the server uses those values.
                            callback.onFailure(response.getCode(), new Exception(response.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        callback.onFailure(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Runs only after a normal completion, following onResult. An error ends
                        // the stream without reaching here, so callers that wait for onComplete
                        // must also handle onFailure.
                        callback.onComplete();
                    }
                });
    }

    /**
     * Unlike the bind calls, a successful reply without data is reported as onSuccess(null) rather
     * than a failure; otherwise only the bean's value field is delivered.
     */
    @Override
    public void getParamByName(String code, RequestCallback callback) {
        BindApi.getInstance()
                .getParamByName(code)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // The generic argument is erased at runtime, so this cast only checks for
                        // ApiResult; a different payload type would fail later, when getData() is
                        // assigned to ParamValueBean.
                        onResult((ApiResult<ParamValueBean>) o);
                    }

                    public void onResult(ApiResult<ParamValueBean> response) {
                        if (response == null) {
                            callback.onFailure(1, new Exception("response is null"));
                        } else if (response.getCode() == 0) {
                            ParamValueBean data = response.getData();
                            if (data == null) {
                                callback.onSuccess(null);
                            } else {
                                callback.onSuccess(data.getValue());
                            }

                        } else {
                            callback.onFailure(response.getCode(), new Exception(response.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        callback.onFailure(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        callback.onComplete();
                    }
                });
    }

    /**
     * On success only the device id from the BindSucessBean is delivered, whereas the other bind
     * calls below pass the whole bean.
     */
    @Override
    public void bindWithCode(String productKey, String identity, String token, RequestCallback callback) {
        BindApi.getInstance()
                .bindWithCode(productKey, identity, token)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((ApiResult<BindSucessBean>) o);
                    }

                    public void onResult(ApiResult<BindSucessBean> response) {
                        if (response == null) {
                            callback.onFailure(1, new Exception("response is null"));

                        } else if (response.getCode() == 0) {
                            BindSucessBean data = response.getData();
                            // A code-0 reply without data is treated like a missing envelope, with
                            // the same code 1 and message.
                            if (null == data) {
                                callback.onFailure(1, new Exception("response is null"));
                            } else {
                                callback.onSuccess(data.getDeviceId());

                            }

                        } else {
                            callback.onFailure(response.getCode(), new Exception(response.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        callback.onFailure(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        callback.onComplete();
                    }
                });
    }

    /**
     * The state is read through BindApi.getDeviceInfo, and the full DeviceBean is delivered. This
     * is the one method here whose transport failures carry code 2 instead of -1, after a log
     * line.
     */
    @Override
    public void getBindState(String deviceId, RequestCallback callback) {
        BindApi.getInstance()
                .getDeviceInfo(deviceId)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((ApiResult<DeviceBean>) o);
                    }

                    public void onResult(ApiResult<DeviceBean> response) {
                        if (response == null) {
                            callback.onFailure(1, new Exception("response is null"));

                        } else if (response.getCode() == 0) {
                            DeviceBean data = response.getData();
                            if (null == data) {
                                callback.onFailure(1, new Exception("response is null"));
                            } else {
                                callback.onSuccess(data);

                            }

                        } else {
                            callback.onFailure(response.getCode(), new Exception(response.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        LogUtil.log("getBindState.Throwable");
                        callback.onFailure(2, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        callback.onComplete();
                    }
                });
    }

    /**
     * The product id is converted to its decimal string and passed before the identifier, the
     * reverse of this method's own parameter order. For example, identifier "AA:BB" with productId
     * 42 becomes bindByMacAndProduct("42", "AA:BB").
     */
    @Override
    public void bindByMacAndProduct(String identifier, int productId, RequestCallback callback) {
        BindApi.getInstance()
                .bindByMacAndProduct(String.valueOf(productId), identifier)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((ApiResult<BindSucessBean>) o);
                    }

                    public void onResult(ApiResult<BindSucessBean> response) {
                        if (response == null) {
                            callback.onFailure(1, new Exception("response is null"));

                        } else if (response.getCode() == 0) {
                            BindSucessBean data = response.getData();
                            if (null == data) {
                                callback.onFailure(1, new Exception("response is null"));
                            } else {
                                callback.onSuccess(data);

                            }

                        } else {
                            callback.onFailure(response.getCode(), new Exception(response.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        callback.onFailure(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        callback.onComplete();
                    }
                });
    }

    /**
     * Arguments go through in the same order as received; envelope handling and codes match
     * bindByMacAndProduct.
     */
    @Override
    public void bindByProductId(int productId, String identifier, String token, RequestCallback callback) {
        BindApi.getInstance()
                .bindByProductId(productId, identifier, token)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((ApiResult<BindSucessBean>) o);
                    }

                    public void onResult(ApiResult<BindSucessBean> response) {
                        if (response == null) {
                            callback.onFailure(1, new Exception("response is null"));

                        } else if (response.getCode() == 0) {
                            BindSucessBean data = response.getData();
                            if (null == data) {
                                callback.onFailure(1, new Exception("response is null"));
                            } else {
                                callback.onSuccess(data);

                            }

                        } else {
                            callback.onFailure(response.getCode(), new Exception(response.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        callback.onFailure(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        callback.onComplete();
                    }
                });
    }

    /**
     * All seven values go to BindApi unchanged and in declaration order; success delivers the
     * whole BindSucessBean.
     */
    @Override
    public void bindByDeviceType(int productId, String identifier, int vendorId, int vendorDeviceId, int vendorResource, int protocalPublicType, String token, RequestCallback callback) {
        BindApi.getInstance()
                .bindByDeviceType(productId, identifier, vendorId, vendorDeviceId, vendorResource, protocalPublicType, token)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((ApiResult<BindSucessBean>) o);
                    }

                    public void onResult(ApiResult<BindSucessBean> response) {
                        if (response == null) {
                            callback.onFailure(1, new Exception("response is null"));

                        } else if (response.getCode() == 0) {
                            BindSucessBean data = response.getData();
                            if (null == data) {
                                callback.onFailure(1, new Exception("response is null"));
                            } else {
                                callback.onSuccess(data);

                            }

                        } else {
                            callback.onFailure(response.getCode(), new Exception(response.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        callback.onFailure(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        callback.onComplete();
                    }
                });
    }

    /**
     * Same envelope handling and codes as the other bind calls, keyed by vendor and device id.
     */
    @Override
    public void bindByIdentifier(String vendor, String deviceId, String token, RequestCallback callback) {
        BindApi.getInstance()
                .bindByIdentifier(vendor, deviceId, token)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((ApiResult<BindSucessBean>) o);
                    }

                    public void onResult(ApiResult<BindSucessBean> response) {
                        if (response == null) {
                            callback.onFailure(1, new Exception("response is null"));

                        } else if (response.getCode() == 0) {
                            BindSucessBean data = response.getData();
                            if (null == data) {
                                callback.onFailure(1, new Exception("response is null"));
                            } else {
                                callback.onSuccess(data);

                            }

                        } else {
                            callback.onFailure(response.getCode(), new Exception(response.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        callback.onFailure(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        callback.onComplete();
                    }
                });
    }

    /**
     * Takes no input; a code-0 reply without a ServerInfoBean is failure 1, otherwise the bean is
     * delivered as is.
     */
    @Override
    public void getServerInfo(RequestCallback callback) {
        BindApi.getInstance()
                .getServerInfo()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((ApiResult<ServerInfoBean>) o);
                    }

                    public void onResult(ApiResult<ServerInfoBean> response) {
                        if (response == null) {
                            callback.onFailure(1, new Exception("response is null"));

                        } else if (response.getCode() == 0) {
                            ServerInfoBean data = response.getData();
                            if (null == data) {
                                callback.onFailure(1, new Exception("response is null"));
                            } else {
                                callback.onSuccess(data);
                            }
                        } else {
                            callback.onFailure(response.getCode(), new Exception(response.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        callback.onFailure(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        callback.onComplete();
                    }
                });
    }

    /**
     * The o argument is not sent with the request; it is used only after a successful reply,
     * together with the returned value string.
     */
    @Override
    public void getHtml5Params(Object o, RequestCallback callback) {
        BindApi.getInstance()
                .getHtml5Params()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((ApiResult<ParamValueBean>) o);
                    }

                    public void onResult(ApiResult<ParamValueBean> response) {
                        if (response == null) {
                            callback.onFailure(1, new Exception("response is null"));

                        } else if (response.getCode() == 0) {
                            ParamValueBean data = response.getData();
                            if (null == data) {
                                callback.onFailure(1, new Exception("response is null"));
                            } else {
                                // Here o is getHtml5Params's own argument, not the emitted item,
                                // because call's parameter is not in scope inside onResult;
                                // ParamValueUtil.fill's String result is what onSuccess receives.
                                String mapData = ParamValueUtil.fill(data.getValue(), o);
                                callback.onSuccess(mapData);
                            }
                        } else {
                            callback.onFailure(response.getCode(), new Exception(response.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        callback.onFailure(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        callback.onComplete();
                    }
                });
    }

    // Keeps the digits of a version like "V1.0.2" (first six characters), "0" if it can't be parsed
    private String parseVersion(String version) {
        // Throwable is caught as well, so a null version, which throws NullPointerException at
        // length(), also yields "0".
        try {
            // Longer strings are cut to six characters before parsing, e.g. "V1.10.25" becomes
            // "V1.10.", then "110".
            if(version.length()>6)
                version = version.substring(0, 6);
            // Dots are removed first, then uppercase V, and the rest is parsed as an int: "V1.0.2"
            // gives "V102", then "102", then 102. Leading zeros vanish, so "V01.2" gives 12, while
            // a lowercase "v" or any other letter throws NumberFormatException.
            return String.valueOf(Integer.parseInt(version.replaceAll("\\.", "").replace("V", "")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Parse failures, including an empty string, map to "0", the same value an input like
            // "V0.0" yields, so callers cannot tell the two apart.
            return String.valueOf(0);
        } catch (Throwable e) {
            return String.valueOf(0);
        }
    }
}
