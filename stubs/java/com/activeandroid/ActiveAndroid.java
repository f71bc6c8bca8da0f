// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid, not served by any registry): a small
// ORM over Android's SQLite. initialize opens the database; every @Table Model class gets its
// table on first use (CREATE TABLE IF NOT EXISTS, an "Id" key plus one column per @Column field).
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> created = new HashSet<>();

    private ActiveAndroid() {
    }

    /**
     * Opens (or makes) databaseName at version; the listed model classes get their tables now,
     * others on first use. A newer version drops and remakes the tables.
     */
    public static synchronized void initialize(Context context, String databaseName, int version, List<Class<? extends Model>> models) {
        dispose();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), databaseName, null, version) {
            // Creates nothing, whereas ActiveAndroid creates every model's table when the database
            // is made; here tables come from ensureTable.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Upgrading drops every table and its data, whereas ActiveAndroid keeps them and
                // runs the migration scripts in its assets.
                android.database.Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
                List<String> tables = new ArrayList<>();
                while (c.moveToNext()) {
                    tables.add(c.getString(0));
                }
                c.close();
                for (String table : tables) {
                    db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
                }
            }
        };
        if (models != null) {
            for (Class<? extends Model> model : models) {
                ensureTable(model);
            }
        }
    }

    public static synchronized void dispose() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        created.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    /**
     * The @Column fields of type and its superclasses up to Model.
     */
    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    public static synchronized void ensureTable(Class<?> type) {
        if (created.contains(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type))
                .append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            sql.append(", \"").append(columnName(field)).append("\" ").append(sqlType(field.getType()));
        }
        getDatabase().execSQL(sql.append(")").toString());
        created.add(type);
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        return "INTEGER";
    }
}
