/*
 * Singleton that opens the bind scan screen, classifies scanned text and routes it into the device
 * bind flow. onQrResult builds a HeTQrResultBean through QrResultParser, the optional QrDecoder or
 * the registered QrParserApi implementations. processQrResult then switches on its command: 0
 * opens a ready product, 2 looks the product up by QR text, and 1 or 3 look it up by product id.
 * Lookups open DeviceInputWiFiActivity or DeviceScanActivity from the activity stored by
 * startQrBind, and failures go to BindFlowManager.onBindError.
 */
package com.calsalio.bind.ui.qr;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.bind.logic.api.BindApiManager;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.sdk.qr.bean.HeTQrResultBean;
import com.calsalio.bind.logic.sdk.qr.bean.QrCodeBean;
import com.calsalio.bind.logic.sdk.qr.decoder.QrDecoder;
import com.calsalio.bind.logic.sdk.qr.decoder.impl.QrResultParser;
import com.calsalio.bind.ui.BindFlowManager;
import com.calsalio.bind.ui.exception.BindException;
import com.calsalio.bind.ui.exception.ErrorCodes;
import com.calsalio.bind.ui.ui.DeviceInputWiFiActivity;
import com.calsalio.bind.ui.ui.DeviceScanActivity;
import com.calsalio.module.api.ServiceLocator;
import com.calsalio.module.api.status.QrParserApi;
import com.calsalio.newbind.ui.utils.BindTypeUtils;

import java.io.Serializable;
import java.util.List;

import rx.functions.Action1;

public class HeTQrSDK implements OnQrScanListener {

    /**
     * Created lazily by getInstance and then reused, so the decoder and the stored activity
     * persist across scans.
     */
    private static HeTQrSDK instance = null;
    /**
     * Optional. While it is null, content that QrResultParser classes as QrCodeBean skips decoding
     * and goes to the QrParserApi pass instead.
     */
    private QrDecoder onQrDecoder;
    /**
     * Set only by startQrBind(activity, cameraType) and used to launch every follow-up screen in
     * processQrResult.
     */
    private Activity activity;

    public static HeTQrSDK getInstance() {
        if (instance == null) {
            synchronized (HeTQrSDK.class) {
                if (instance == null) {
                    instance = new HeTQrSDK();
                }
            }
        }
        return instance;
    }

    /*** 二维码解析器，需调用方实现*/
    public void setOnQrDecoder(QrDecoder onQrDecoder) {
        this.onQrDecoder = onQrDecoder;
    }

    /**
     * 启动二维码绑定扫描界面
     *
     * @param activity
     */
    public void startQrBind(Activity activity) {
        startQrBind(activity, 0);
    }

    /**
     * 启动二维码扫描界面，扫描到二维码内容后，不进行任何处理，只进入回调
     *
     * @param activity
     */
    public void startQrScanner(Activity activity, OnQrScanListener listener) {
        // This path neither stores the activity nor registers this instance, so bind routing never
        // runs for it.
        QrScanActivity.startScan(activity, listener);
    }

    /**
     * 启动二维码扫描界面，扫描到二维码内容后，不进行任何处理，只进入回调
     *
     * @param activity
     */
    public void startQrScanner(Activity activity, OnQrScanListener listener, QrErrorListener errorListener) {
        QrScanActivity.startScan(activity, listener, errorListener, 0);
    }

    /**
     * 启动二维码绑定扫描界面
     *
     * @param activity
     * @param cameraType 0后置 1前置
     */
    public void startQrBind(Activity activity, int cameraType) {
        // Stored before this instance is registered as the listener, so it is in place when
        // results are routed.
        this.activity = activity;
        QrScanActivity.startScan(activity, this, cameraType);
    }


    /**
     * A null result, meaning nothing recognised the content, is ignored, as is any command other
     * than 0 to 3.
     */
    private void processQrResult(HeTQrResultBean qrResult) {
        if (qrResult != null) {
            switch (qrResult.getCommand()) {
                case 0:
                    // Command 0 carries a ready DeviceProductBean and opens DeviceScanActivity
                    // with no lookup; it is skipped when no activity has been stored.
                    if (qrResult.getData() instanceof DeviceProductBean) {
                        if (activity != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("DeviceProductBean", (Serializable) qrResult.getData());
                            AppTools.startForwardActivity(activity, DeviceScanActivity.class, bundle, false);
                        }
                    }
                    break;
                case 2:
                    if (qrResult.getData() instanceof String) {
                        String qr = (String) qrResult.getData();

                        // Command 2 carries the raw text matched by a QrParserApi; the server
                        // resolves it to a product before any screen opens.
                        BindApiManager.getInstance().getProductByQrCode(qr).subscribe(new Action1() {
                            @Override
                            public void call(Object value) {
                                onQrDeviceResult((ApiResult<DeviceProductBean>) value);
                            }

                            public void onQrDeviceResult(ApiResult<DeviceProductBean> result) {
                                // Code 0 with data opens Wi-Fi input with the QR text set on the
                                // product. Code 0 without data is reported as INVALID_RULE_CODE,
                                // and any other code reports the server message.
                                if (result.getCode() == 0) {
                                    if (result.getData() != null) {
                                        DeviceProductBean data = result.getData();
                                        if (data != null) {
                                            data.setQrCode((String) qrResult.getData());
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("DeviceProductBean", (Serializable) data);
                                            AppTools.startForwardActivity(activity, DeviceInputWiFiActivity.class, bundle, false);
                                        }
                                    } else {
                                        BindFlowManager.getInstance().onBindError(new BindException("qr code is error rule", ErrorCodes.INVALID_RULE_CODE));
                                    }
                                } else {
                                    BindFlowManager.getInstance().onBindError(new Exception(result.getMsg()));


                                }
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object value) {
                                onQrDeviceError((Throwable) value);
                            }

                            public void onQrDeviceError(Throwable e) {
                                // Stream errors reach the same BindFlowManager error sink as
                                // server failures.
                                BindFlowManager.getInstance().onBindError(e);
                            }
                        });
                    }

                    break;
                // Commands 1 and 3 are handled alike; 3 is the command onQrResult assigns to
                // decoder output.
                case 1:
                case 3:
                    if (qrResult.getData() instanceof QrCodeBean) {
                        // Held final so the success callback can copy its MAC and IMEI onto the
                        // fetched product.
                        final QrCodeBean data = (QrCodeBean) qrResult.getData();
                        // getProductId() is sent as the product id, with null as the second argument.
                        BindApiManager.getInstance().getProductById(String.valueOf(data.getProductId()), null).subscribe(new Action1() {
                            @Override
                            public void call(Object value) {
                                ApiResult result = (ApiResult) value;
                                if (result.getCode() == 0) {
                                    DeviceProductBean productBean = (DeviceProductBean) result.getData();
                                    // A code 0 response with no product opens nothing and reports
                                    // nothing.
                                    if (productBean != null) {
                                        productBean.setDeviceMacAddr(data.getMac());
                                        productBean.setImei(data.getImei());
                                        // Non-QR bind types open Wi-Fi input, while QR bind types
                                        // are marked BindMode.QRCODE and open DeviceScanActivity.
                                        // Both branches send the same object, since
                                        // result.getData() is productBean, so the copied MAC and
                                        // IMEI travel with it.
                                        if (!BindTypeUtils.isQrBindType(productBean.getBindType())) {

                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("DeviceProductBean", (Serializable) result.getData());
                                            AppTools.startForwardActivity(activity, DeviceInputWiFiActivity.class, bundle, false);
                                        } else {//二维码绑定
                                            Bundle bundle = new Bundle();
                                            productBean.setBindMode(BindMode.QRCODE);
                                            bundle.putSerializable("DeviceProductBean", productBean);
                                            AppTools.startForwardActivity(activity, DeviceScanActivity.class, bundle,false);
                                        }
                                    }

                                } else {
                                    BindFlowManager.getInstance().onBindError(new Exception(result.getMsg()));
                                }
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object value) {
                                BindFlowManager.getInstance().onBindError((Throwable) value);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onQrResult(String content) {
        // data stays null unless a branch below recognises the content, and processQrResult then
        // does nothing.
        HeTQrResultBean data = null;
        /*** 是否是{@link  QrCodeBean}二维码规则*/
        Object obj = new QrResultParser().parse(content);
        // A QrCodeBean from QrResultParser only marks the rule as matched. The decoder decodes the
        // content again, and a null decode leaves data null rather than trying other parsers.
        if(obj instanceof QrCodeBean &&onQrDecoder!=null){
            QrCodeBean qrCodeBean= onQrDecoder.decode(content);
            if(qrCodeBean !=null){
                data = new HeTQrResultBean();
                data.setCommand(3);
                data.setData(qrCodeBean);
            }
        }else {

            // A HeTQrResultBean from the parser is used as is, keeping whatever command it set.
            if (obj instanceof HeTQrResultBean) {
                data = (HeTQrResultBean) obj;
            } else {
                //尝试其它二维码处理器
                List<QrParserApi> parsers = ServiceLocator.getAll(QrParserApi.class);
                // With no registered parsers, data stays null.
                if (parsers != null && !parsers.isEmpty()) {
                    for (QrParserApi parser : parsers) {
                        if (parser != null) {
                            // Any parser returning a value other than -1 yields command 2 with the
                            // raw content. The action code itself is discarded, and several
                            // matches just rebuild the same bean. Example: parsers returning -1
                            // and 5 give command 2 with the content as data.
                            int actionCode = parser.parse(content);
                            if (actionCode != -1) {
                                data = new HeTQrResultBean();
                                data.setCommand(2);
                                data.setData(content);
                            }
                        }
                    }
                }
            }
        }
        processQrResult(data);
    }
}
