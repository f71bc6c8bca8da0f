/*
 * Runs once at process start in a fixed order: core setup, the main and unbind actions, the sleep
 * parameters, the module lifecycles in list order, the database and then push. onTerminate walks
 * the same list in the same order and shuts AppDelegate down last.
 */
package com.calsalio.rainbow;

import android.app.Application;

import com.calsalio.a.ModuleLifecycle;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.bluetoothoperate.BluetoothLifeCycle;
import com.calsalio.bind.BindLifeCycle;
import com.calsalio.device.DeviceLifeCycle;
import com.calsalio.h5.sdk.AppSignLifeCycle;
import com.calsalio.share.ShareLifeCycle;
import com.calsalio.sdk.ApplicationLifecycle;
import com.calsalio.rainbow.utils.SleepParamManager;
import com.zalrivia.library.basecore.BaseCore;
import com.calsalio.hetlogmanagersdk.LogModule;
import com.calsalio.hetloginuisdk.LoginUiManager;
import com.calsalio.share.ShareLifeCycle;
import com.calsalio.sdk.ApplicationLifecycle;
import com.calsalio.version.lib.VersionInitializer;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's start: sets up AppDelegate (host, OkHttp, Fresco), runs the ApplicationLifecycle
 * classes, which register their modules in ModuleRegistry (and their model classes), then opens
 * the database with the model classes registered so far.
 */
public class RainbowApplication extends Application {
    /** Where a device page goes back to after unbinding: the main screen. */
    public static final String MAIN_ACTION = "com.calsalio.rainbow.action.MAIN";

    /**
     * Kept so that onTerminate reaches the same instances that onCreate started.
     */
    private final List<ApplicationLifecycle> lifecycles = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // BaseCore's start: AppDelegate (host, OkHttp, Fresco), app id and secret, the login UI,
        // the lib injector and the BLE helper of com.zalrivia.library.
        BaseCore.helper().init(this, AppConstant.APPID, AppConstant.APP_SECRET);
        BaseCore.helper().setMainAction(MAIN_ACTION);
        // The unbind action points to the same main screen action as the main action.
        BaseCore.helper().setUnBindAction(MAIN_ACTION);
        SleepParamManager.init(this);
        // The order of the adds is the order of the onCreate calls below.
        lifecycles.add(new ModuleLifecycle());
        lifecycles.add(new LogModule());
        lifecycles.add(new VersionInitializer());
        lifecycles.add(new ShareLifeCycle(null));
        lifecycles.add(new DeviceLifeCycle());
        lifecycles.add(new AppSignLifeCycle(AppConstant.APPID));
        lifecycles.add(new BluetoothLifeCycle());
        lifecycles.add(new BindLifeCycle());
        for (ApplicationLifecycle lifecycle : lifecycles) {
            lifecycle.onCreate(this);
        }
        // The database opens after the loop, so it sees every model class the lifecycles
        // registered. A lifecycle that registers models after this point would not have them in
        // it.
        AppDelegate.initActiveAndroid();
        // Push starts once the database is open: its receiver keeps the registration id there.
        JPushInterface.init(this);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, never on production
        // devices.
        for (ApplicationLifecycle lifecycle : lifecycles) {
            lifecycle.onTerminate();
        }
        AppDelegate.onTerminate();
        super.onTerminate();
    }
}
