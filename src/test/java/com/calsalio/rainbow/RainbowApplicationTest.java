/*
 * Checks what the application's start leaves in place under Robolectric: the application context
 * handed to AppDelegate, the host setting, the module registry with its DemoModule proxy, and the
 * ActiveAndroid database. The database is checked by saving a TestBean and reading the same row
 * back by its id.
 */
package com.calsalio.rainbow;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.calsalio.a.DemoModule;
import com.calsalio.a.ModuleSpec;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.TestBean;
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
    public void startSetsUpAppDelegateTheModulesAndTheDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RainbowApplication);
        // AppDelegate must hold the very application instance Robolectric created, not a copy or
        // another context.
        assertSame(app, AppDelegate.getAppContext());
        // TestRainbowApplication pointed the host setting at the stand-in server.
        assertTrue(AppGlobalHost.getHost().startsWith("http://127.0.0.1:"));

        assertTrue(ModuleRegistry.getModules().contains(DemoModule.class));
        // The proxy's name is the one the registered DemoModule gives, so getName shows the lookup
        // reached that module.
        ModuleSpec module = ModuleRegistry.getProxy(ModuleSpec.class);
        assertEquals("this is devuser", module.getName());
        // One instance a module, whichever name of the table looks it up.
        assertSame(module, LifeCycleManager.getProxy(ModuleSpec.class));
        // A type that no module is registered for yields null, not a proxy or an exception.
        assertNull(ModuleRegistry.getProxy(Runnable.class));

        // Only the file name is checked, since the directory depends on the test environment.
        assertTrue(ActiveAndroid.getDatabase().getPath().endsWith("calsalio.db"));
        TestBean bean = new TestBean();
        bean.setCommand("0200");
        // save returns the new row's id, which the Select uses to find that exact row.
        Long id = bean.save();
        TestBean back = new Select().from(TestBean.class).where("Id = ?", id).executeSingle();
        assertEquals("0200", back.getCommand());
    }
}
