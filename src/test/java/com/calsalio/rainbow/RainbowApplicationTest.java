package com.calsalio.rainbow;

import android.app.Application;

import com.calsalio.a.DemoModule;
import com.calsalio.a.ModuleSpec;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.sdk.LifeCycleManager;
import com.calsalio.sdk.ModuleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RainbowApplicationTest {

    @Test
    public void startSetsUpAppDelegateAndTheModules() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RainbowApplication);
        assertSame(app, AppDelegate.getAppContext());
        assertEquals(System.getProperty("calsalio.host"), AppGlobalHost.getHost());

        assertTrue(ModuleRegistry.getModules().contains(DemoModule.class));
        ModuleSpec module = ModuleRegistry.getProxy(ModuleSpec.class);
        assertEquals("this is devuser", module.getName());
        // One instance a module, whichever name of the table looks it up.
        assertSame(module, LifeCycleManager.getProxy(ModuleSpec.class));
        assertNull(ModuleRegistry.getProxy(Runnable.class));
    }
}
