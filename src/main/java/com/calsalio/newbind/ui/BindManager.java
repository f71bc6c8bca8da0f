/*
 * Singleton that keeps the screen a guided bind began from and a BindFlowManager object. That
 * object is either passed in by the start methods or fetched through its static getInstance when
 * first needed. Private fields of the object (targetActivity, activity, productBean,
 * headIconConfig) are read by reflection, and onBindSuccess is called the same way. A start method
 * must run first for startManualBind to start from the right screen, and release drops that screen
 * afterwards.
 */
package com.calsalio.newbind.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.third.ui.BindInputWiFiActivity;
import com.calsalio.newbind.ui.third.ui.BindMainActivity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * The guided bind's link to the bind flow that opened it (the bind screens' BindFlowManager,
 * reached by reflection, as the guided bind doesn't build against the bind screens): the screen
 * each flow type opens, going back to the manual bind, and reporting a bound device to the flow.
 */
public class BindManager {
    /**
     * Only the class name is stored; the class is loaded through Class.forName only when no flow
     * manager has been given.
     */
    private static final String FLOW_MANAGER = "com.calsalio.bind.ui.BindFlowManager";
    private static BindManager instance;
    private Object flowManager;
    private Activity activity;

    public static synchronized BindManager getInstance() {
        if (instance == null) {
            instance = new BindManager();
        }
        return instance;
    }

    /**
     * Sets the flow manager without touching the stored screen, unlike the start methods.
     */
    public void setFlowManager(Object flowManager) {
        this.flowManager = flowManager;
    }

    /** Flow type 3: the flow's product categories. */
    public void startCategory(Activity activity, Object flowManager) {
        begin(activity, flowManager);
        try {
            // The category flow opens the manual bind screen. Any reflection failure is only
            // logged, and then nothing opens.
            startManualBind();
        } catch (Exception e) {
            Logc.error("guided bind: no category screen: " + e);
        }
    }

    /** Flow type 4: the router input for the flow's product. */
    public void startInputWifi(Activity activity, Object flowManager) {
        begin(activity, flowManager);
        Intent intent = new Intent(activity, BindInputWiFiActivity.class);
        try {
            // A missing or non-Serializable productBean is logged, and the screen still opens
            // without the product extra.
            intent.putExtra("DeviceProductBean", (Serializable) field("productBean"));
        } catch (Exception e) {
            Logc.error("guided bind: no product: " + e);
        }
        activity.startActivity(intent);
    }

    /** Flow type 5: the radar of devices nearby. */
    public void startAddDevice(Activity activity, Object flowManager) {
        begin(activity, flowManager);
        activity.startActivity(new Intent(activity, BindMainActivity.class));
    }

    /** Back to the manual bind: the flow's target screen with its product and scan config. */
    public void startManualBind() throws ClassNotFoundException, NoSuchMethodException, NoSuchFieldException,
            InvocationTargetException, IllegalAccessException {
        // getDeclaredField finds only fields declared in the flow manager's own class, not
        // inherited ones.
        Class<?> target = (Class<?>) field("targetActivity");
        // The stored screen is used first. Without one, the flow manager's own activity field is
        // used, and a null there throws NullPointerException at startActivity.
        Activity from = activity != null ? activity : (Activity) field("activity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("DeviceProductBean", (Serializable) field("productBean"));
        bundle.putSerializable("ScanConfig", (Serializable) field("headIconConfig"));
        from.startActivity(new Intent(from, target).putExtras(bundle));
    }

    /** Reports the bound device to the flow (BindFlowManager.onBindSuccess). */
    public void notifyBindSuccess(DeviceBean device, int code) throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        Object flow = flow();
        // The lookup uses Integer.class, so onBindSuccess must declare an Integer parameter, not
        // int; invoke boxes the int code.
        flow.getClass().getMethod("onBindSuccess", DeviceBean.class, Integer.class).invoke(flow, device, code);
    }

    /** Lets go of the screen the guided bind was started from. */
    public void release() {
        // Only the screen is dropped; the flow manager stays for later reports.
        activity = null;
    }

    private void begin(Activity activity, Object flowManager) {
        this.activity = activity;
        this.flowManager = flowManager;
    }

    private Object flow() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException,
            IllegalAccessException {
        if (flowManager == null) {
            // getInstance is static, so invoke gets a null receiver. The result is kept, so the
            // lookup runs once.
            flowManager = Class.forName(FLOW_MANAGER).getMethod("getInstance").invoke(null);
        }
        return flowManager;
    }

    private Object field(String name) throws ClassNotFoundException, NoSuchMethodException, NoSuchFieldException,
            InvocationTargetException, IllegalAccessException {
        Object flow = flow();
        Field f = flow.getClass().getDeclaredField(name);
        // setAccessible lets private fields be read. Values are read fresh on each call, so
        // changes made by the flow manager are seen.
        f.setAccessible(true);
        return f.get(flow);
    }
}
