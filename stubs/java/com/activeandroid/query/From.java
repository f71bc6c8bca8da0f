// Stand-in for ActiveAndroid's query.From (not served by any registry): the WHERE/ORDER BY of a
// Select or Delete, with the values bound as SQL parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... values) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object value : values) {
            args.add(value == null ? null : value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
        }
        return this;
    }

    public From and(String clause, Object... values) {
        return where(clause, values);
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    private String table() {
        return "\"" + ActiveAndroid.tableName(type) + "\"";
    }

    /**
     * A Select gives the matching rows as models; a Delete removes them and gives null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        ActiveAndroid.ensureTable(type);
        String selection = where.length() == 0 ? null : where.toString();
        String[] selectionArgs = args.toArray(new String[0]);
        if (delete) {
            ActiveAndroid.getDatabase().delete(table(), selection, selectionArgs);
            return null;
        }
        List<T> list = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().query(table(), null, selection, selectionArgs, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                // Each row gets a new instance in this stub, unlike ActiveAndroid, which reuses
                // the model of the same Id from its cache.
                Model model = newModel();
                model.loadFromCursor(cursor);
                list.add((T) model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The first matching row, or null.
     */
    public <T extends Model> T executeSingle() {
        if (!delete) {
            limit = "1";
        }
        List<T> list = execute();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private Model newModel() {
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot make " + type, e);
        }
    }
}
