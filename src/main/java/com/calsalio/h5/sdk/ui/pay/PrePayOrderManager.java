/*
 * Builds and sends a signed prepay-order request. prePayOrder puts the eight order fields plus a
 * random nonce into a TreeSet as "name=value&" strings so they sort by name. It joins them,
 * appends a fixed key and takes an uppercased MD5 as the sign. The same values and the sign are
 * placed in a HetParamsMerge with needAppId, accessToken, sign and timeStamp set to false, then
 * posted through PayService. One lazily created instance holds the Retrofit service.
 */
package com.calsalio.h5.sdk.ui.pay;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;

import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import rx.Observable;

public class PrePayOrderManager{

    private static PrePayOrderManager instance = null;
    /**
     * Used both as the Retrofit path argument and as the path given to the merge.
     */
    public static String PREPAY_ORDER_PATH = "/pay/manager/prePayOrder";
    private PayService payService;


    private PrePayOrderManager(){
        // The OkHttp tag for this service is this class's fully qualified name.
        payService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(PayService.class);
    }

    /**
     * 唯一Manager对象
     */
    public static PrePayOrderManager getInstance()
    {
        // The outer test skips locking once an instance exists; the inner test stops two threads
        // that both saw null from each building one.
        if (instance == null)
        {
            synchronized (PrePayOrderManager.class)
            {
                if (instance == null)
                {
                    instance = new PrePayOrderManager();
                }
            }
        }

        return instance;
    }


    public Observable<ApiResult<String>> prePayOrder(String orderAccountId, String orderAppId, String orderAppUrlScheme, String orderBody, String orderFailSence, String orderOutOrderId, String orderSuccessSence, String orderTotalFee) {
        //字典排序
        Set<String> paramsSet = new TreeSet();
        String accountId = orderAccountId;
        paramsSet.add("accountId=" + accountId + "&");
        String appId = orderAppId;
        paramsSet.add("appId=" + appId + "&");
        String appUrlScheme = orderAppUrlScheme;
        paramsSet.add("appUrlScheme=" + appUrlScheme + "&");
        String body = orderBody;
        paramsSet.add("body=" + body + "&");
        String failSence = orderFailSence;
        paramsSet.add("failSence=" + failSence + "&");
        // The nonce length is 1 to 32: nextInt(32) yields 0 to 31, plus one.
        String nonceStr = randomNonce(new Random().nextInt(32) + 1);
        paramsSet.add("nonceStr=" + nonceStr + "&");
        String outOrderId = orderOutOrderId;
        paramsSet.add("outOrderId=" + outOrderId + "&");
        String successSence = orderSuccessSence;
        paramsSet.add("successSence=" + successSence + "&");
        String totalFee = orderTotalFee;
        // Only this entry lacks the trailing "&". Since "totalFee" sorts after accountId, appId,
        // appUrlScheme, body, failSence, nonceStr, outOrderId and successSence, the joined string
        // ends without a separator before "&key=".
        paramsSet.add("totalFee=" + totalFee);
        //sign加密
        String sign = signParams(paramsSet);
        // The posted fields must carry exactly the values that were signed, including this same
        // nonceStr, or the sign would not match them.
        HetParamsMerge merge =  new HetParamsMerge()
                .needAppId(false)
                .add("accountId", accountId)
                .add("appId", appId)
                .add("appUrlScheme", appUrlScheme)
                .add("body", body)
                .add("failSence", failSence)
                .add("nonceStr", nonceStr)
                .add("outOrderId", outOrderId)
                .add("successSence", successSence)
                .add("totalFee", totalFee)
                .add("sign", sign);
        return payService
                .postPrePayOrder(PREPAY_ORDER_PATH
                        , merge.setPath(PREPAY_ORDER_PATH)
                        .accessToken(false)
                        .isHttps(true)
                        .sign(false)
                        .timeStamp(false)
                        .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 获取指定长度的随机字符串
     */
    private static String randomNonce(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < length; ++i) {
            // Each character is drawn from the 62 letters and digits in chars.
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * 签名sign
     */
    private String signParams(Set<String> paramsSet){
        StringBuilder sb = new StringBuilder();
        // Joins the entries in TreeSet order, e.g. "accountId=a&appId=b&...&totalFee=100", after
        // which the key suffix is appended.
        for (Object param : paramsSet) {
            sb.append(param);
        }
        String str = sb.append("&key=PAY_SIGN_KEY_PLACEHOLDER").toString();
        // The digest from MD5.encode is uppercased to form the sign value.
        return MD5.encode(str).toUpperCase();
    }




}
