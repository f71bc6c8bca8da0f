/*
 * Sends HTTP requests on behalf of H5 pages. requestJson, requestParams, getDeviceInfo and getUser
 * go through a Retrofit H5HttpService. For these, HetParamsMerge merges access token, timestamp
 * and an optional signature into the parameters, and the results are composed with RxSchedulers.
 * requestUrl and requestHost instead use a new HeTHttpApi per call and emit raw strings.
 * getInstance returns the single shared object but rebuilds its service on every call.
 */
package com.calsalio.h5.sdk.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5HttpParamBean;
import com.calsalio.h5.sdk.bean.H5UserBean;
import com.calsalio.h5.sdk.http.service.H5HttpService;
import com.calsalio.log.Logc;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;

public class H5HttpClient {

    private static H5HttpClient instance = null;
    private final String defaultMethod = "GET";
    private final String defaultSign = "1";
    private H5HttpService api;

    private H5HttpClient() {
    }

    private void initApi() {
        OkHttpTag tag = new OkHttpTag(this.getClass().getName());
        api = RetrofitManager.getRetrofit(tag).create(H5HttpService.class);
    }

    public static H5HttpClient getInstance() {
        if (instance == null) {
            synchronized (H5HttpClient.class) {
                if (instance == null) {
                    instance = new H5HttpClient();
                }
            }
        }
        // Runs outside the lock on every call, replacing api with a fresh service from
        // RetrofitManager.
        instance.initApi();
        return instance;
    }

    /**
     * 普通的rest请求
     *
     * @param path   请求路劲
     * @param json   参数
     * @param method GET、POST
     */
    public Observable<ApiResult<Object>> requestJson(String path, String json, String
            method, String needSign) {
        Logc.debug("===>path" + path + ",json:" + json + ",method:" + method + ",needSign:" + needSign);
        // Open-platform hosts (host containing "dp" or "50") get relative paths moved under the
        // /app/open prefix. With version v1, "/v1/device/list" loses "/v1" and becomes
        // "/v1/app/open/device/list". replace removes every occurrence of the version segment.
        // Full URLs and already-prefixed paths are left alone.
        if(AppNetDelegate.IS_OPEN_PLATFORM){
            String host = AppGlobalHost.getHost();
            if( host.contains("dp") || host.contains("50")){//开放平台
                //判断是否包含dp或者50
                if(!path.startsWith("http") && !path.contains("/"+AppDelegate.getHttpVersion()+"/app/open")) {
                    String replace = path.replace("/" + AppDelegate.getHttpVersion(), "");
                    path = "/" + AppDelegate.getHttpVersion() +"/app/open"+ replace;
                }

            }
        }

        // JSON must be a flat object of string-convertible values. A parse error is printed and
        // leaves paramMap null, so the request is sent without extra parameters.
        TreeMap<String, String> paramMap = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                Type typeOfT = new TypeToken<TreeMap<String, String>>() {
                }.getType();
                paramMap = new Gson().fromJson(json, typeOfT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HetParamsMerge merge = null;
        // A full URL goes to the HetParamsMerge constructor; a relative path is set with setPath.
        if (path != null && path.startsWith("http")) {
            merge = new HetParamsMerge(path);
        } else {
            merge = new HetParamsMerge();
            merge.setPath(path);
        }
        if (paramMap != null) {
            merge.addMap(paramMap);
        }
        merge.isHttps(true).accessToken(true).timeStamp(true);

        // Any method other than GET, in any case, is sent as POST. needSign "1" turns signing on,
        // using signget for GET and sign for POST.
        if (method.equalsIgnoreCase("GET")) {
            merge.signget(needSign.equalsIgnoreCase("1"));
            TreeMap finalParam = merge.getParams();
            return api.get(path, finalParam).compose(RxSchedulers.<ApiResult<Object>>io_main());
        } else {
            merge.sign(needSign.equalsIgnoreCase("1"));
            TreeMap finalParam = merge.getParams();
            return api.post(path, finalParam).compose(RxSchedulers.<ApiResult<Object>>io_main());
        }
    }

    /**
     * Unlike requestJson, adds no token, timestamp or signature. A GET ignores json entirely, and
     * "{}" or empty json posts with null parameters.
     */
    public Observable<String> requestUrl(String path, String json, String method) {
        Logc.debug("===>path" + path + ",json:" + json + ",method:" + method);

        HeTHttpApi heTHttpApi = new HeTHttpApi();
        TreeMap<String, String> paramMap = null;
        Type typeOfT = new TypeToken<TreeMap<String, String>>() {
        }.getType();
        if (!TextUtils.isEmpty(json) && !json.equals("{}")) {
            paramMap = new Gson().fromJson(json, typeOfT);
        }

        Type typeOfT2 = new TypeToken<String>() {
        }.getType();

        if (method.equalsIgnoreCase("GET")) {
            return heTHttpApi.getUrl(path, typeOfT2);
        } else {
            return heTHttpApi.postUrl(path, paramMap, typeOfT2);
        }
    }

    /**
     * json describes the whole request: the HTTPS, timestamp, token, app id and sign flags, the
     * method and the data. Empty json, "{}" or json that parses to null makes this return null
     * rather than an Observable, so callers must check for null.
     */
    public Observable<String> requestHost(String host, String path, String json) {
        Logc.debug("===>host" + host + ",path:" + path + ",paramJson:" + json);
        HeTHttpApi heTHttpApi = new HeTHttpApi();

        Type typeOfT1 = new TypeToken<H5HttpParamBean>() {
        }.getType();
        if (!TextUtils.isEmpty(json) && !json.equals("{}")) {
            H5HttpParamBean bean = new Gson().fromJson(json, typeOfT1);
            if (bean != null) {
                //构建参数及请求方式
                Type typeOfT2 = new TypeToken<String>() {
                }.getType();

                HetParamsMerge merge = new HetParamsMerge(host);
                // Each flag is off only when 0; any other number turns it on.
                merge.isHttps(bean.getIsHttps() == 0 ? false : true)
                        .timeStamp(bean.getNeedTimeStamp() == 0 ? false : true)
                        .accessToken(bean.getNeedAccessToken() == 0 ? false : true)
                        .needAppId(bean.getNeedAppId() == 0 ? false : true)
                        .setPath(path);

                Object data = bean.getData();
                // data arrives either as a JSON string to parse again or as a map already built by
                // Gson. Other types add no parameters. A map is copied into a TreeMap with its
                // values converted to strings.
                if (data != null && !TextUtils.isEmpty(data.toString()) && data != null) {
                    if (data instanceof String) {
                        if (!TextUtils.isEmpty(data.toString()) && !data.equals("{}")) {
                            Type typeOfT = new TypeToken<TreeMap<String, String>>() {
                            }.getType();
                            TreeMap<String, String> params = new Gson().fromJson(data.toString(), typeOfT);

                            merge.addMap(params);
                        }
                    } else if (data instanceof Map) {
                        TreeMap<String, String> mapParams = new TreeMap<>();
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                            mapParams.put(String.valueOf(entry.getKey()), valueToString(entry.getValue()));
                        }
                        merge.addMap(mapParams);
                    }

                }

                // Only a method equal to POST, ignoring case, is posted. Empty, missing or any
                // other method is sent as GET.
                if (!TextUtils.isEmpty(bean.getMethod()) && bean.getMethod().toUpperCase().equals("POST")) {
                    merge.sign(bean.getNeedSign() == 0 ? false : true);
                    return heTHttpApi.post(host, path, merge.getParams(), typeOfT2);
                } else {
                    merge.signget(bean.getNeedSign() == 0 ? false : true);
                    return heTHttpApi.get(host, path, merge.getParams(), typeOfT2);
                }

            }
        }

        return null;
    }

    /**
     * Gson reads untyped JSON numbers as Double, so 5 would otherwise become "5.0". Whole values
     * below 1e15 in magnitude print as long: 5.0 gives "5", while 2.5 stays "2.5". Infinities are
     * excluded, and NaN fails the rint comparison. A null value stays null in the map.
     */
    private String valueToString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Double) {
            double d = (Double) value;
            if (!Double.isInfinite(d) && d == Math.rint(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }

    private boolean isString(Object data) {
        if (data instanceof String) {
            return true;
        }
        return false;
    }

    /**
     * 添加默认的get参数表
     *
     * @param path     请求路劲
     * @param params   参数
     * @param getOrPost 请求方式
     * @param needSign  是否签名
     */
    public Observable<ApiResult<Object>> requestParams(String path, TreeMap<String, String> params,
                                                       int getOrPost, int  needSign) {
        Logc.debug("===>path" + path + ",getOrPost:" + getOrPost + ",needSign:" + needSign+ ",params:" + (params == null?null:params.toString()));

        if(AppNetDelegate.IS_OPEN_PLATFORM){
            String host = AppGlobalHost.getHost();
            if( host.contains("dp") || host.contains("50")){//开放平台
                //判断是否包含dp或者50
                if(!path.contains("/"+AppDelegate.getHttpVersion()+"/app/open")) {
                    String replace = path.replace("/" + AppDelegate.getHttpVersion(), "");
                    path = "/" + AppDelegate.getHttpVersion() +"/app/open"+ replace;
                }

            }
        }


        // Same open-platform rewrite as requestJson, but without the exemption for full URLs.
        // getOrPost 1 means GET and any other value POST; needSign 1 means signed. Both branches
        // use sign, not signget, and always add HTTPS, token and timestamp.
        if (getOrPost == 1) {
            return api.get(path, new HetParamsMerge().addMap(params).setPath(path).isHttps(true).sign(needSign==1?true:false).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<Object>>io_main());
        } else {
            return api.post(path, new HetParamsMerge().addMap(params).setPath(path).isHttps(true).sign(needSign==1?true:false).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<Object>>io_main());
        }
    }


    /**
     * Fixed parameters version "1.1" and appType "1" are sent with the device id, unsigned but
     * with token and timestamp.
     */
    public Observable<DeviceBean> getDeviceInfo(String deviceId) {
        String path = "/" + AppDelegate.getHttpVersion() + "/device/getDeviceInfo";
        return api.getDeviceInfo(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("version", "1.1")
                .add("appType", "1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers._io_main());

    }
    /**
     * Sends only the token and timestamp parameters, unsigned, to the user endpoint under the
     * current HTTP version.
     */
    public Observable<H5UserBean> getUser() {
        String path = "/" + AppDelegate.getHttpVersion() + "/user/get";
        return api.getUser(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers._io_main());

    }

}
