/*
 * Static entry point that wires up app-wide services and chooses which backend environment the app
 * talks to. init or initHttp must run first: they store the Application, set up the OkHttp layer
 * and Fresco, create the ACache instance and start a thread that puts a network time into
 * TokenManager. The environment choice lives in the cache under the key "switchNet" as test, pre
 * or release. loadHost reads it back into AppGlobalHost and AppConstant.hostType, switchNet1
 * writes it from a dialog, and the isXxxHost checks prefer it over the configured host. Database
 * calls go to AppSqliteDelegate, and onTerminate tears the services down.
 */
package com.calsalio.basic;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.calsalio.basic.base.NetWorkSwitchActivity;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.basic.base.helper.InternetManaeger;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.UserLoginStatusManager;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.StrategyBean;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.basic.utils.ImagePipelineConfigUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;

import java.util.HashSet;
import java.util.Set;

import rx.functions.Action1;

/**
 * 应用初始化与环境切换的外部代理
 */
public class AppDelegate {
    /**
     * Set by init or initHttp; while it is null, getAppContext returns null and initFacebook skips
     * Fresco.
     */
    private static Application app = null;
    /**
     * Created lazily by whichever of init, initHttp, loadHost or switchNet1 runs first; holds the
     * "switchNet" environment key.
     */
    private static ACache appAcache = null;
    private static Set<Class> activeAndroidModelClasses = new HashSet();

    /**
     * Full start-up: loadHost runs first, so the stored environment is restored before networking,
     * images and the cache are set up; this path also installs certificates through initOkHttps.
     */
    public static void init(Application application) {
        app = application;
        loadHost(app);
        AppNetDelegate.initOkHttps(application);
        initFacebook();
        if (appAcache == null) {
            appAcache = ACache.get(getAppContext());
        }

        // The time is fetched off the calling thread, so TokenManager's timestamp is not yet set
        // when init returns.
        new Thread(new Runnable() {
            public void run() {
                Long nettime = DateTimeUtils.getNetTime();
                TokenManager.getInstance().setTimestamp(nettime);
            }
        }).start();

    }

    /**
     * Lighter start-up: unlike init it does not call loadHost, and it uses initOkHttp, which skips
     * OkHttpManager.setCertificates.
     */
    public static void initHttp(Application application) {
        app = application;
        AppNetDelegate.initOkHttp(application);

        initFacebook();

        if (appAcache == null) {
            appAcache = ACache.get(getAppContext());
        }

        new Thread(new Runnable() {
            public void run() {
                Long nettime = DateTimeUtils.getNetTime();
                TokenManager.getInstance().setTimestamp(nettime);
            }
        }).start();
    }

    /**
     * 获取网络数据的版本
     * @return
     */
    public static String getHttpVersion() {
        return AppNetDelegate.getHttpVersion();
    }
    /**
     * 获取应用Context
     *
     * @return
     */
    public static Context getAppContext() {
        return app == null ? null : app.getApplicationContext();
    }

    /**
     * facebook初始化
     */
    private static void initFacebook() {
        if (app != null) {
            Fresco.initialize(app, ImagePipelineConfigUtils.getDefaultImagePipelineConfig(app));
        }
    }

    /**
     * 初始化ActivieAndroid
     */
    public static void initActiveAndroid() {
       // Passes the Application stored by init or initHttp, which is null if neither has run.
       AppSqliteDelegate.initActiveAndroid(app);
    }

    /**
     * 初始化ActiveAndroid
     * @param application
     */
    public static void initActiveAndroid(Application application) {
       AppSqliteDelegate.initActiveAndroid(application);
    }

    /**
     * 初始化ActiveAndroid 更新数据结构
     * @param versionCode  数据库版本号
     */
    public static void initActiveAndroid(int versionCode) {
       AppSqliteDelegate.initActiveAndroid(app,versionCode);
    }

    /**
     * 初始化ActiveAndroid 更新数据结构
     * @param versionCode    数据库版本号
     */
    public static void initActiveAndroidRelative(int versionCode){
        AppSqliteDelegate.initActiveAndroidRelative(app,versionCode);
    }

    /**
     * 用于添加新的数据结构
     * @param model  需要添加的实体类
     */
    public static void addModelClass(Class... model){
       AppSqliteDelegate.addModelClass(model);
    }

    /**
     * 初始化ActiveAndroid 更新数据库
     *
     * @param databaseName        数据库名称
     * @param databaseVersionCode 数据库版本号
     */
    public static void initActiveAndroid(String databaseName, int databaseVersionCode) {
       AppSqliteDelegate.initActiveAndroid(app, databaseName, databaseVersionCode);
    }

    /**
     * 设置数据库名字
     *
     * @param name 数据库名字
     */
    public static void setDatabaseName(String name) {
       AppSqliteDelegate.setDatabaseName(name);
    }

    /**
     * 设置数据库版本
     *
     * @param version 数据库版本号
     */
    public static void setDatabaseVersion(int version) {
       AppSqliteDelegate.setDatabaseVersion(version);
    }

    /**
     * logic 退出 知道app退出的时候才能调用
     */
    public static void onTerminate() {
        // Shutdown order: image pipeline, database, login status, connectivity manager, then the
        // network delegate, which clears RxBus events.
        Fresco.shutDown();
        AppSqliteDelegate.onTerminate();
        UserLoginStatusManager.getInstance().onTerminate();
        InternetManaeger.getInstnce().release();
        AppNetDelegate.onTerminate();
    }


    /**
     * 设置域名，必须设置
     *
     * @param host
     */
    public static void setHost(String host) {
        // A null or empty host is ignored and the previous host stays; a non-empty one is stored
        // through AppGlobalHost.setHostHttps, the same path setHostHttps uses.
        if (!TextUtils.isEmpty(host)) {
            AppGlobalHost.setHostHttps(host);
        }
    }

    /**
     * 设置Https域名，必须设置
     *
     * @param host
     */
    public static void setHostHttps(String host) {
        if (!TextUtils.isEmpty(host)) {
            AppGlobalHost.setHostHttps(host);
        }
    }

    /**
     * 设置http域名，后台如果正式和测试环境暴露得是http的地址，就设置
     *
     * @param host
     */
    public static void setHostHttp(String host) {
        if (!TextUtils.isEmpty(host)) {
            AppGlobalHost.setHostHttp(host);
        }
    }

    /**
     * 设置 appId
     *
     * @param appId
     */
    public static void setAppId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            AppConstant.APPID = appId;
        }
    }

    /**
     * 设置 AppSecret
     *
     * @param secret
     */
    public static void setAppSecret(String secret) {
        if (!TextUtils.isEmpty(secret)) {
            AppConstant.APP_SECRET = secret;
        }
    }

    /**
     * 设置 AppId 和 AppSecret
     *
     * @param appId 不为空时设置APPID
     * @param secret appId不为空且secret不为空时设置
     */
    public static void setAppIdInfo(String appId,String secret) {
        if (!TextUtils.isEmpty(appId)){
            AppConstant.APPID = appId;
            if (!TextUtils.isEmpty(secret)){
              AppConstant.APP_SECRET=secret;
            }
        }
    }

    /**
     * 切换环境
     *
     * @param context 上下文
     * @param host    接口主机域名
     */
    public static void switchNet(Context context, String host) {
        // The host goes to NetWorkSwitchActivity as the "host" extra; this overload installs no
        // listener or callback, so any left in the activity's static fields by an earlier call
        // remain.
        Intent intent = new Intent(context, NetWorkSwitchActivity.class);
        intent.putExtra("host", host);
        context.startActivity(intent);
    }


    /**
     * 监听切换环境
     * @param context
     * @param listener 监听切换状态
     */
    public static void switchNet(Context context, String host, INetWorkChangeListener listener) {
        Intent intent = new Intent(context, NetWorkSwitchActivity.class);
        intent.putExtra("host", host);
        // Static field on the activity, set before the activity starts; it stays set after this
        // switch until something overwrites it.
        NetWorkSwitchActivity.listener = listener;
        context.startActivity(intent);
    }

    /**
     * 监听切换环境
     * @param context
     * @param callback 监听切换状态
     */
    public static void switchNet(Context context, String host, INetWorkChangeCallback callback) {
        Intent intent = new Intent(context, NetWorkSwitchActivity.class);
        intent.putExtra("host", host);
        // Same handoff as the listener overload, through the activity's static callback field.
        NetWorkSwitchActivity.netWorkChangeCallback = callback;
        context.startActivity(intent);
    }

    /**
     * 手动快速切换环境入口
     *
     * @param context  上下文
     * @param callback 通知切换回调
     */
    public static void switchNet1(Context context, final Handler.Callback callback) {
        // Ensures the cache exists even when this runs before init.
        if (appAcache == null) {
            appAcache = ACache.get(getAppContext());
        }
        AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
        // The item order fixes the index passed to onClick: 0 is test, 1 is pre-production, 2 is
        // release.
        builder2.setItems(new String[]{context.getString(R.string.common_basic_test_address), context.getString(R.string.common_basic_pre_address), context.getString(R.string.common_basic_product_address)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /*
                 * 点击内容
                 */
                if (which == 0) { // 测试环境
                    // Only the host and the cached key change here; AppConstant.hostType keeps its
                    // value until loadHost runs again.
                    setHost(AppGlobalHost.TEST_HOST);
                    appAcache.put("switchNet", "test");
                } else if (which == 1) {  // 预生产环境
                    setHost(AppGlobalHost.PRE_HOST);
                    appAcache.put("switchNet", "pre");
                } else {
                    // Any index other than 0 or 1 falls through to release.
                    setHost(AppGlobalHost.RELEASE_HOST);
                    appAcache.put("switchNet", "release");
                }


                // The callback gets the key just stored (tapping the second item sends "pre" in
                // message.obj), and it runs before the network layer is rebuilt.
                if (callback != null) {
                    Message message = Message.obtain();
                    message.obj = appAcache.getAsString("switchNet");
                    callback.handleMessage(message);
                }
                // 重新初始化okhttp 本地缓存
                OkHttpManager.release();
                // Both managers are released and then rebuilt through initOkHttp, not initOkHttps.
                RetrofitManager.release();
                AppNetDelegate.initOkHttp(app);

                dialog.dismiss();
            }
        });
        builder2.show();
    }

    /**
     * 保存上一次环境切换
     *
     * @param hostTyte
     */
    public static void savaHostType(String hostTyte) {
        // Does nothing until init, initHttp, loadHost or switchNet1 has created the cache.
        if (appAcache != null) {
            appAcache.put("switchNet", hostTyte);
        }
    }


    /**
     * 返回debug_host: 0 : 正式环境   1 : 预生产环境  2 ：测试环境
     * @return
     */
    public static int getHostType() {
        return AppConstant.hostType;
    }

    /**
     * 加载本地存储的域名地址
     *
     * @param context
     */
    public static void loadHost(Context context) {
        if (appAcache == null) {
            appAcache = ACache.get(context);
        }
        // A stored key wins over the configured host and is matched ignoring case; an unrecognised
        // value such as "dev" changes neither hostType nor the host.
        String isTestHost = appAcache.getAsString("switchNet");
        if (!TextUtils.isEmpty(isTestHost)) {
            if (isTestHost.equalsIgnoreCase("test")) {
                AppConstant.hostType = 2;
                setHost(AppGlobalHost.TEST_HOST);
            } else if (isTestHost.equalsIgnoreCase("pre")) {
                AppConstant.hostType = 1;
                setHost(AppGlobalHost.PRE_HOST);
            } else if (isTestHost.equalsIgnoreCase("release")) {
                AppConstant.hostType = 0;
                setHost(AppGlobalHost.RELEASE_HOST);
            }
        } else { // 没有切换过域名 赋值为默认域名 获取当前的环境类别
            // With no stored key, the environment comes from the host prefix: a host beginning
            // with PRE_HOST sets hostType 1. The RELEASE_HOST check is a separate if, run after
            // the others against getHost() as it then stands.
            if (AppGlobalHost.getHost()!= null){
                if (AppGlobalHost.getHost().startsWith(AppGlobalHost.TEST_HOST)){
                    AppConstant.hostType = 2;
                    setHost(AppGlobalHost.TEST_HOST);
                }else if (AppGlobalHost.getHost().startsWith(AppGlobalHost.PRE_HOST)){
                    AppConstant.hostType = 1;
                    setHost(AppGlobalHost.PRE_HOST);
                }
                if (AppGlobalHost.getHost().startsWith(AppGlobalHost.RELEASE_HOST)){
                    AppConstant.hostType = 0;
                    setHost(AppGlobalHost.RELEASE_HOST);
                }
            }
        }
    }

    public static boolean isTestHost() {

        boolean isTest = false;

        // Same precedence as loadHost: when the cache exists and holds a "switchNet" key, that key
        // decides, and the configured host's prefix is checked only otherwise.
        if (appAcache != null && appAcache.getAsString("switchNet") != null) {

            isTest = appAcache.getAsString("switchNet").equalsIgnoreCase("test")?true:false;

        } else { // 没有切换过域名 赋值为默认域名 获取当前的环境类别

            if (AppGlobalHost.getHost() != null && AppGlobalHost.getHost().startsWith(AppGlobalHost.TEST_HOST)) {

                isTest = true;
            }

        }
        return isTest;
    }

    public static boolean isPreHost() {

        boolean isPreHost = false;

        // Mirrors isTestHost for the "pre" key and the PRE_HOST prefix.
        if (appAcache != null && appAcache.getAsString("switchNet") != null) {

            isPreHost = appAcache.getAsString("switchNet").equalsIgnoreCase("pre");

        } else { // 没有切换过域名 赋值为默认域名 获取当前的环境类别

            if (AppGlobalHost.getHost() != null && AppGlobalHost.getHost().startsWith(AppGlobalHost.PRE_HOST)) {

                isPreHost = true;

            }

        }
        return isPreHost;
    }

    public static boolean isReleaseHost() {

        boolean isReleaseHost = false;

        // Mirrors isTestHost for the "release" key and the RELEASE_HOST prefix.
        if (appAcache != null && appAcache.getAsString("switchNet") != null) {

            isReleaseHost = appAcache.getAsString("switchNet").equalsIgnoreCase("release")?true:false;

        } else { // 没有切换过域名 赋值为默认域名 获取当前的环境类别

            if (AppGlobalHost.getHost() != null && AppGlobalHost.getHost().startsWith(AppGlobalHost.RELEASE_HOST)) {

                isReleaseHost = true;

            }

        }
        return isReleaseHost;
    }

    public static void startToAddImei(String modelCode) {
        // Sends the model code. When the reply has code 0 and a non-empty getHetTest value, that
        // value is saved under "strategy" and initOkHttps runs again; other codes do nothing and
        // errors are only logged.
        Api.getInstance().addImei(modelCode).subscribe(new Action1<ApiResult<StrategyBean>>() {
            @Override
            public void call(ApiResult<StrategyBean> data) {
                if (data != null && data.getCode() == 0 && data.getData() != null && !TextUtils.isEmpty(data.getData().getHetTest())) {
                    SharePreferencesUtil.putString(getAppContext(), "strategy", data.getData().getHetTest());
                    AppNetDelegate.initOkHttps(AppDelegate.app);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.log(throwable.getMessage(),false);
            }
        });
    }

    public static void getStrategy(String modelCode){
        // Same result check as startToAddImei, but the strategy is only saved; the OkHttp setup is
        // not rerun.
        Api.getInstance().getStrategy(modelCode).subscribe(new Action1<ApiResult<StrategyBean>>() {
            @Override
            public void call(ApiResult<StrategyBean> data) {
                if (data != null && data.getCode() == 0 && data.getData() != null && !TextUtils.isEmpty(data.getData().getHetTest())) {
                    SharePreferencesUtil.putString(getAppContext(), "strategy", data.getData().getHetTest());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.log(throwable.getMessage(),false);
            }
        });
    }
    public static void isOpenPlatform(boolean isOpenPlatform){
        // Only true is applied, so once the flag is set it stays true for the process; passing
        // false has no effect.
        if (isOpenPlatform){
            AppNetDelegate.IS_OPEN_PLATFORM = isOpenPlatform;
        }
    }

}
