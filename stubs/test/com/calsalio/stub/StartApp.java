package com.calsalio.stub;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.sdk.ModuleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start under Robolectric (its host here): Robolectric builds the manifest's
 * Application (TestRainbowApplication on this class path) and this prints what it set up.
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("AppDelegate app context: " + AppDelegate.getAppContext());
        System.out.println("Host: " + AppGlobalHost.getHost());
        for (Class<?> module : ModuleRegistry.getModules()) {
            System.out.println("Module: " + module.getName());
        }
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        System.out.println("Database: " + db.getPath() + " (version " + db.getVersion() + ")");
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null);
        while (tables.moveToNext()) {
            System.out.println("Table: " + tables.getString(0));
        }
        tables.close();
    }
}
