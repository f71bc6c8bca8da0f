// Stand-in for ActiveAndroid's Model (not served by any registry): a row of its class's @Table;
// save() inserts or updates it by its Id, delete() removes it.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import com.activeandroid.query.Select;

public abstract class Model {
    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        ActiveAndroid.ensureTable(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                put(values, ActiveAndroid.columnName(field), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.tableName(getClass());
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert("\"" + table + "\"", null, values);
        } else {
            ActiveAndroid.getDatabase().update("\"" + table + "\"", values, "Id = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    /** The rows of type whose column foreignKey holds this row's Id. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where("\"" + foreignKey + "\" = ?", getId()).execute();
    }

    public final void delete() {
        ActiveAndroid.ensureTable(getClass());
        if (mId != null) {
            ActiveAndroid.getDatabase().delete("\"" + ActiveAndroid.tableName(getClass()) + "\"", "Id = ?", new String[]{mId.toString()});
        }
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Number) {
            values.put(key, value instanceof Float || value instanceof Double
                    ? (Double) ((Number) value).doubleValue() : (Long) ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        } else if (value instanceof Enum) {
            values.put(key, ((Enum) value).name());
        } else {
            // Any other value, a related Model included, is stored as its toString() in this stub,
            // unlike ActiveAndroid, which stores a related model by its Id and passes other types
            // through registered type serializers.
            values.put(key, value.toString());
        }
    }

    /**
     * Fills this model from the cursor's current row.
     */
    @SuppressWarnings("unchecked")
    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                int index = cursor.getColumnIndex(ActiveAndroid.columnName(field));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                Object value;
                if (type == int.class || type == Integer.class) {
                    value = cursor.getInt(index);
                } else if (type == long.class || type == Long.class) {
                    value = cursor.getLong(index);
                } else if (type == short.class || type == Short.class) {
                    value = cursor.getShort(index);
                } else if (type == byte.class || type == Byte.class) {
                    value = (byte) cursor.getInt(index);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (type == float.class || type == Float.class) {
                    value = cursor.getFloat(index);
                } else if (type == double.class || type == Double.class) {
                    value = cursor.getDouble(index);
                } else if (type == byte[].class) {
                    value = cursor.getBlob(index);
                } else if (type == Date.class) {
                    value = new Date(cursor.getLong(index));
                } else if (type.isEnum()) {
                    value = Enum.valueOf((Class<Enum>) type, cursor.getString(index));
                } else {
                    // Every other field type gets the column's string here, a Model field
                    // included, unlike ActiveAndroid, which loads a related model from the stored
                    // Id.
                    value = cursor.getString(index);
                }
                field.set(this, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
