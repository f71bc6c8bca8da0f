/*
 * Turns a scanned code string into a product lookup and reports the outcome through one
 * QrBindListener. The startScan overloads all funnel into a single call on the registered
 * QrScanStarter, which does the scanning. parseQrCode classifies the text into a result bean with
 * a command number, and dispatchResult either reports a product directly or fetches it from
 * BindApi by product id or by bar code. The singleton holds the starter, listener and optional
 * decoder, so setScanCallback, setResultListener and setDecoder must be called before scanning or
 * parsing for results to be delivered.
 */
package com.calsalio.bind.sdk;

import android.content.Context;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.api.BindApi;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.logic.sdk.qr.bean.HeTQrResultBean;
import com.calsalio.bind.logic.sdk.qr.bean.QrCodeBean;
import com.calsalio.bind.sdk.qrcode.callback.OnQrScanListener;
import com.calsalio.bind.sdk.qrcode.callback.QrBindListener;
import com.calsalio.bind.sdk.qrcode.callback.QrErrorCallback;
import com.calsalio.bind.sdk.qrcode.callback.QrScanStarter;
import com.calsalio.bind.sdk.qrcode.parser.QrCodeBeanParser;
import com.calsalio.bind.sdk.qrcode.parser.impl.DefaultQrCodeParser;
import com.calsalio.bind.util.DeviceTypes;
import com.calsalio.module.api.ServiceLocator;
import com.calsalio.module.api.status.ScanCodeParser;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 二维码业务管理类
 **/
public class QrScanManager {

    /**
     * Lazily created by getInstance with double-checked locking.
     */
    private static QrScanManager instance = null;
    private QrScanStarter scanCallback;
    private QrBindListener resultListener;
    /**
     * Optional parser used only for codes the default parser classifies as QrCodeBean; without it
     * those codes fall through to the ScanCodeParser branch.
     */
    private QrCodeBeanParser decoder;

    public static QrScanManager getInstance() {
        if (instance == null) {
            synchronized (QrScanManager.class) {
                if (instance == null) {
                    instance = new QrScanManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置扫描控件的启动回调
     *
     * @param callback 扫描控件的启动回调
     */
    public void setScanCallback(QrScanStarter callback) {
        this.scanCallback = callback;
    }

    /**
     * 开始扫描工作
     *
     * @param context 上下文信息
     */
    public void startScan(Context context, OnQrScanListener scanListener) {
        // Defaults used down the chain: format 0, no error callback, validation scan on,
        // isBackCamera false.
        startScan(context, scanListener, 0);
    }

    /**
     * 开始扫描工作
     *
     * @param context 上下文信息
     */
    public void startScan(Context context, OnQrScanListener scanListener, int format) {
        startScan(context, scanListener, null, format);
    }

    /**
     * 开始扫描工作
     *
     * @param context        上下文信息
     * @param scanListener   扫描结果回调
     * @param isFullFunction 是否启动全能 扫描功能
     */
    public void startScan(Context context, OnQrScanListener scanListener, boolean isFullFunction) {
        // isFullFunction is forwarded as the validationScan argument of the five-argument
        // overload.
        startScan(context, scanListener, 0, isFullFunction);
    }

    /**
     * 开始扫描工作
     *
     * @param context        上下文信息
     * @param scanListener   扫描结果回调
     * @param isFullFunction 是否启动全能 扫描功能
     */
    public void startScan(Context context, OnQrScanListener scanListener, int format, boolean isFullFunction) {
        startScan(context, scanListener, null, format, isFullFunction);
    }

    /**
     * 开始扫描工作
     *
     * @param context       上下文信息
     * @param scanListener  扫描结果回调
     * @param errorCallback 扫描错误回调
     * @param formats       支持的扫描格式
     */
    public void startScan(Context context, OnQrScanListener scanListener, QrErrorCallback errorCallback, int formats) {
        startScan(context, scanListener, errorCallback, formats, true);
    }

    /**
     * 开始扫描工作
     *
     * @param context        上下文信息
     * @param scanListener   扫描结果回调
     * @param errorCallback  扫描错误回调
     * @param formats        支持的扫描格式
     * @param validationScan 是否开启验证扫描
     */
    public void startScan(Context context, OnQrScanListener scanListener, QrErrorCallback errorCallback, int formats, boolean validationScan) {
        startScan(context, scanListener, errorCallback, formats, validationScan, false);
    }

    /**
     * 开始扫描工作
     *
     * @param context        上下文信息
     * @param scanListener   扫描结果回调
     * @param errorCallback  扫描错误回调
     * @param formats        支持的扫描格式
     * @param validationScan 是否开启验证扫描
     */
    public void startScan(Context context, OnQrScanListener scanListener,
                          QrErrorCallback errorCallback, int formats, boolean validationScan,
                          boolean isBackCamera) {
        // With no starter registered the request is dropped and no listener is called.
        if (scanCallback != null) {
            scanCallback.startScan(context, scanListener, errorCallback, formats, validationScan, isBackCamera);
        }
    }

    /**
     * 解析二维码信息
     *
     * @param qrCode 二维码信息
     */
    public boolean parseQrCode(String qrCode) {
        boolean success = false;
        HeTQrResultBean result = null;
        // The default parser decides the kind of code; its result is used unchanged only when it
        // is already a HeTQrResultBean.
        Object parsed = new DefaultQrCodeParser().parseAll(qrCode);
        // A QrCodeBean is parsed again by the custom decoder and wrapped with command 3, which
        // dispatchResult sends to the product-id lookup; a null decoder result leaves result null.
        if (parsed instanceof QrCodeBean && decoder != null) {
            QrCodeBean data = decoder.parse(qrCode);
            if (data != null) {
                result = new HeTQrResultBean();
                result.setCommand(3);
                result.setData(data);
            }
        } else if (parsed instanceof HeTQrResultBean) {
            result = (HeTQrResultBean) parsed;
        } else {
            // Fallback: every registered ScanCodeParser is tried, and any one not returning -1
            // marks the text as a bar code (command 2) carrying the raw string; later matches
            // rebuild the same result.
            List<ScanCodeParser> parseList = ServiceLocator.getAll(ScanCodeParser.class);
            if (parseList != null && !parseList.isEmpty()) {
                for (ScanCodeParser parser : parseList) {
                    if (parser != null && parser.parse(qrCode) != -1) {
                        result = new HeTQrResultBean();
                        result.setCommand(2);
                        result.setData(qrCode);
                    }
                }
            }
        }
        if (result != null) {
            // The raw text is stored on the result so the product looked up later can carry it.
            result.setQrCode(qrCode);
        }
        // true means only that the text was recognised; the network lookup that follows reports
        // through the listener, not through this return value.
        success = result != null;
        dispatchResult(result);
        return success;
    }

    /**
     * 二维码解析分发
     */
    private void dispatchResult(final HeTQrResultBean result) {
        if (result == null) {
            return;
        }

        // Commands handled: 0 carries a ready product, 1 and 3 a QrCodeBean that needs a
        // product-id lookup, and 2 a bar code string; any other command, or data of an unexpected
        // type, produces no callback.
        switch (result.getCommand()) {
            case 0: {
                if (result.getData() instanceof DevProductBean) {
                    DevProductBean product = (DevProductBean) result.getData();
                    if (resultListener != null) {
                        // First argument 0 marks a product taken straight from the code, with no
                        // request made.
                        resultListener.onBindSuccess(0, product);
                    }
                }
                break;
            }
            case 1:
            case 3: {
                //根据解析出来的数据，去请求获取详细的产品信息
                if (result.getData() instanceof QrCodeBean) {
                    // Declared final so the anonymous subscriber can copy its mac and imei onto
                    // the fetched product.
                    final QrCodeBean qrCode = (QrCodeBean) result.getData();
                    if (resultListener != null) {
                        // onStart comes before the request; onComplete comes from the completion
                        // action, and onBindError from an error code or a thrown error.
                        resultListener.onStart();
                    }
                    BindApi.getInstance().getProductByCode(String.valueOf(qrCode.getProductId()), null)
                            .subscribe(new Action1<ApiResult<DevProductBean>>() {
                                @Override
                                public void call(ApiResult<DevProductBean> apiResult) {
                                    handleResult(apiResult);
                                }

                                public void handleResult(ApiResult<DevProductBean> productApiResult) {
                                    // Code 0 with a null product produces neither success nor
                                    // error here; only onComplete follows.
                                    if (productApiResult.getCode() == 0) {
                                        DevProductBean product = productApiResult.getData();
                                        if (product != null) {
                                            product.setDeviceMacAddr(qrCode.getMac()); // 设置mac
                                            product.setImei(qrCode.getImei());// imei
                                            product.setQrCode(result.getQrCode());
                                            // 1 when DeviceTypes supports the product's bind type,
                                            // otherwise 2; both are reported as success with the
                                            // enriched product.
                                            if (DeviceTypes.isSupportedType(product.getBindType())) {
                                                if (resultListener != null) {
                                                    resultListener.onBindSuccess(1, product);
                                                }
                                            } else {
                                                if (resultListener != null) {
                                                    resultListener.onBindSuccess(2, product);
                                                }
                                            }
                                        }
                                    } else {
                                        if (resultListener != null) {
                                            // The server message becomes the exception text.
                                            resultListener.onBindError(new Exception(productApiResult.getMsg()));
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    handleError(throwable);
                                }

                                public void handleError(Throwable throwable) {
                                    // resultListener is read when the response arrives, so a
                                    // listener replaced after the request receives the callbacks.
                                    if (resultListener != null) {
                                        resultListener.onBindError(throwable);
                                    }
                                }
                            }, new Action0() {
                                @Override
                                public void call() {
                                    if (resultListener != null) {
                                        resultListener.onComplete();
                                    }
                                }
                            });

                }
                break;
            }
            case 2: {

                if (result.getData() instanceof String) {
                    String barCode = (String) result.getData();
                    if (resultListener != null) {
                        resultListener.onStart();
                    }
                    BindApi.getInstance().getProductByBarCode(barCode)
                            .subscribe(new Action1<ApiResult<DevProductBean>>() {
                                @Override
                                public void call(ApiResult<DevProductBean> apiResult) {
                                    handleResult(apiResult);
                                }

                                public void handleResult(ApiResult<DevProductBean> productApiResult) {
                                    if (productApiResult.getCode() == 0) {
                                        // Unlike the product-id branch, an empty successful
                                        // response is reported as an error here.
                                        if (productApiResult.getData() == null) {
                                            if (resultListener != null) {
                                                resultListener.onBindError(new Exception("qr code is error rule"));
                                            }
                                        } else {
                                            DevProductBean product = productApiResult.getData();
                                            if (product != null) {
                                                product.setQrCode((String) result.getData());
                                                if (resultListener != null) {
                                                    // In this branch the product is reported with 2 and
                                                    // gets only the raw code, no mac or imei.
                                                    resultListener.onBindSuccess(2, product);
                                                }
                                            }
                                        }
                                    } else {
                                        if (resultListener != null) {
                                            resultListener.onBindError(new Exception(productApiResult.getMsg()));
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    handleError(throwable);
                                }

                                public void handleError(Throwable throwable) {
                                    if (resultListener != null) {
                                        resultListener.onBindError(throwable);
                                    }
                                }
                            }, new Action0() {
                                @Override
                                public void call() {
                                    if (resultListener != null) {
                                        resultListener.onComplete();
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Must be set before parseQrCode for codes of type QrCodeBean to be decoded and looked up.
     */
    public void setDecoder(QrCodeBeanParser decoder) {
        this.decoder = decoder;
    }

    /**
     * One listener is shared by every lookup; setting null silences results without stopping
     * requests already made.
     */
    public void setResultListener(QrBindListener resultListener) {
        this.resultListener = resultListener;
    }
}
