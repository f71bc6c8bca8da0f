// Stand-in for ActiveAndroid's query.Delete (not served by any registry): new Delete().from(X.class)
// .where(...).execute() deletes the matching rows of X's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
