/*
 * Holds SDK-wide setup in one lazily created instance. init stores the Application, registers
 * SleepCacheModel, and passes the app id, secret and current host to AppDelegate before
 * initialising it. It then starts LoginUiManager and ZalriViaBleHelper. The changeHost variants
 * later point the network layer at a new host by releasing BaseApi and reconfiguring AppDelegate,
 * and they keep hostUrl in step so getHostUrl reports the host in use.
 */
package com.zalrivia.library.basecore;

import android.app.Application;
import android.content.Context;

import com.zalrivia.library.basecore.config.HttpUrl;
import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.lib.injector.Injector;
import com.zalrivia.library.basecore.mvp.model.SleepCacheModel;
import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.hetloginuisdk.LoginUiManager;

public class BaseCore {
    private static BaseCore gCore;
    private Application mApp;
    /**
     * Default host given to AppDelegate in init; each changeHost variant overwrites it.
     */
    private String hostUrl="https://api.host.example";
    private String mainAction;
    private String unBindAction;
    /**
     * Returns the shared instance, creating it on the first call; init must run on it before
     * appContext or changeHost(String), which both read mApp.
     */
    public static BaseCore helper(){
        if (gCore==null){
            gCore=new BaseCore();
        }
        return gCore;
    }

    public  void init(Application application,String appId,String appSecret){
        this.mApp=application;
        Injector.init(application);
        AppDelegate.addModelClass(SleepCacheModel.class);
        AppDelegate.setAppId(appId);
        AppDelegate.setAppSecret(appSecret);
        // Host, model class, id and secret are all set before AppDelegate.init so the delegate
        // starts with them in place.
        AppDelegate.setHost(hostUrl);
        AppDelegate.init(application);
        LoginUiManager.init(mApp);
        ZalriViaBleHelper.init(mApp);
    }

    /**
     * Drops the cached BaseApi, then re-runs AppDelegate.init with the new host so later requests
     * are built against it.
     */
    public void changeHost(final String host) {
        BaseApi.release();
        AppDelegate.setHost(host);
        AppDelegate.init(mApp);
        this.hostUrl=host;
    }

    public void changeHost(final Context oContext, final String host) {
        BaseApi.release();
        AppDelegate.switchNet(oContext, host);
        this.hostUrl=host;
    }

    /**
     * Here the BaseApi release and the hostUrl update wait for the switch's success callback. The
     * caller's listener may be null, and it runs before hostUrl changes, so getHostUrl read inside
     * it still returns the old host.
     */
    public void changeHost(final Context oContext, final String host, final INetWorkChangeListener listener) {
        AppDelegate.switchNet(oContext, host, new INetWorkChangeListener() {

            @Override
            public void sucess() {
                BaseApi.release();
                if (listener != null) {
                    listener.sucess();
                }
                BaseCore.this.hostUrl=host;
            }
        });
    }

    public void changeWebHost(String host) {
        // Changes only the static web page host in HttpUrl; hostUrl and AppDelegate keep their
        // values.
        HttpUrl.H5_SERVER_HOST = host;
    }

    public  void onTerminate(){
        AppDelegate.onTerminate();
    }

    public   String getHostUrl(){
        return hostUrl;
    }

    /**
     * Throws NullPointerException until init has stored the Application.
     */
    public Context appContext(){
        return mApp.getApplicationContext();
    }

    public String getUnBindAction() {
        return unBindAction;
    }

    public void setUnBindAction(String unBindAction) {
        this.unBindAction = unBindAction;
    }

    public String getMainAction() {
        return mainAction;
    }

    public void setMainAction(String mainAction) {
        this.mainAction = mainAction;
    }
}
