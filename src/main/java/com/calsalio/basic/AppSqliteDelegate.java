/*
 * Keeps the database name, version and a set of model classes in static fields, and passes them to
 * ActiveAndroid.initialize. addModelClass must run before an initActiveAndroid call for its
 * classes to reach initialize. The LinkedHashSet drops duplicates and keeps first-added order. The
 * shorter forms all use the stored name, so setDatabaseName only matters if it is called before
 * them.
 */
package com.calsalio.basic;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Sets up ActiveAndroid's database for AppDelegate: its name and version, and the model classes
 * whose tables are made at start (others get theirs on first use).
 */
public class AppSqliteDelegate {
    private static String databaseName = "calsalio.db";
    private static int databaseVersion = 1;
    private static final Set<Class> modelClasses = new LinkedHashSet<>();

    public static void initActiveAndroid(Application application) {
        initActiveAndroid(application, databaseName, databaseVersion);
    }

    public static void initActiveAndroid(Application application, int versionCode) {
        initActiveAndroid(application, databaseName, versionCode);
    }

    /**
     * As initActiveAndroid(application, versionCode), with the classes given to addModelClass
     * made at start.
     */
    public static void initActiveAndroidRelative(Application application, int versionCode) {
        initActiveAndroid(application, databaseName, versionCode);
    }

    @SuppressWarnings("unchecked")
    public static void initActiveAndroid(Application application, String name, int versionCode) {
        // The three-argument form overwrites the stored name and version, so later calls of the
        // shorter forms reuse this name.
        databaseName = name;
        databaseVersion = versionCode;
        // The raw set is copied into a typed list because initialize takes Class<? extends Model>,
        // so only Model subclasses should be passed to addModelClass.
        List<Class<? extends Model>> models = new ArrayList<>();
        for (Class model : modelClasses) {
            models.add(model);
        }
        ActiveAndroid.initialize(application, databaseName, databaseVersion, models);
    }

    public static void addModelClass(Class... models) {
        modelClasses.addAll(Arrays.asList(models));
    }

    public static void setDatabaseName(String name) {
        databaseName = name;
    }

    public static void setDatabaseVersion(int version) {
        databaseVersion = version;
    }

    public static void onTerminate() {
        ActiveAndroid.dispose();
    }
}
