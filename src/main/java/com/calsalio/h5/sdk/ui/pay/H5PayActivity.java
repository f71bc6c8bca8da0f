/*
 * Runs a prepayment flow. The launcher puts a serialized order request into an Intent, and
 * onCreate reads it back and rejects it if it or any of its eight fields is null. It then asks
 * PrePayOrderManager for an order id. On success the returned id is stored in orderId and the H5
 * payment page is loaded into the inherited WebView with that id in its query; on failure a toast
 * is shown and the activity closes. The custom title is hidden, and the right-click, control-data
 * and send hooks do nothing here.
 */
package com.calsalio.h5.sdk.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.h5.sdk.R;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;

import rx.functions.Action1;

public class H5PayActivity extends H5CommonBaseControlActivity {

    private PrePayOrderReqBean payOrderReq;
    private String orderId;//预支付的订单id

    public static void start(Context context, PrePayOrderReqBean payOrderReq) {
        Intent intent = new Intent(context, H5PayActivity.class);
        // The key "prePayOrderReqBean" must match the one read in onCreate; the bean travels as a
        // Serializable extra.
        intent.putExtra("prePayOrderReqBean", payOrderReq);
        context.startActivity(intent);
    }

    @Override
    protected void initCustomTitleConfig() {
        mCustomTitle.setVisibility(View.GONE);
    }

    @Override
    public void onRightClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the activity was launched without the extra, for example not through
        // start.
        payOrderReq = (PrePayOrderReqBean) getIntent().getSerializableExtra("prePayOrderReqBean");
        if (null == payOrderReq) {
            ToastUtil.showShortToast(this, getString(R.string.common_order_req_error));
            finish();
            return;
        }

        String accountId = payOrderReq.getAccountId();
        String appId = payOrderReq.getAppId();
        String appUrlScheme = payOrderReq.getAppUrlScheme();
        String body = payOrderReq.getBody();
        String failSence = payOrderReq.getFailSence();
        String outOrderId = payOrderReq.getOutOrderId();
        String successSence = payOrderReq.getSuccessSence();
        String totalFee = payOrderReq.getTotalFee();
        // Every field goes into the signed request, so a single null aborts before any network
        // call; empty strings still pass this check.
        if (null == accountId
                || null == appId
                || null == appUrlScheme
                || null == body
                || null == failSence
                || null == outOrderId
                || null == successSence
                || null == totalFee) {

            ToastUtil.showShortToast(this, getString(R.string.common_order_req_error));
            finish();
            return;
        }

        // The manager composes the Observable with RxSchedulers.io_main, so both callbacks below
        // may show toasts and drive the WebView.
        PrePayOrderManager.getInstance()
                .prePayOrder(accountId, appId, appUrlScheme, body, failSence, outOrderId, successSence, totalFee)
                .subscribe(new Action1<ApiResult<String>>() {
                    public void call(ApiResult<String> s) {
                        handleResult(s);
                    }

                    public void handleResult(ApiResult<String> orderInfo) {
                        // orderId must be set before loadPayPage, which reads the field rather
                        // than taking a parameter; a null data value would be appended as the text
                        // "null".
                        orderId = orderInfo.getData();
                        loadPayPage();
                    }
                }, new Action1<Throwable>() {
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // Any request error ends the activity, so the user is not left on a page
                        // with no order id.
                        ToastUtil.showShortToast(H5PayActivity.this, getString(R.string.common_order_id_fail));
                        finish();

                        Logc.debug("throwable=" + throwable);
                    }
                });
    }

    @Override
    protected void initControlData() {

    }

    @Override
    public void initData() {
        super.initData();
    }


    @Override
    protected void send(String msg, IMethodCallBack methodCallBack) {

    }

    /**
     * 加载H5支付页面
     */
    private void loadPayPage() {
        // The order id is appended unencoded after the "#/" fragment, so the page reads it from
        // its client-side route query.
        String url = "https://pay.example/pay/page/#/?orderId=" + orderId;
        Logc.debug("WebView load url=" + url);
        mWebView.loadUrl(url);
    }


}
