// Stand-in for LitePal's FluentQuery (org.litepal, not on Maven Central): where/order then find/findFirst/count.
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private String[] conditions;
    private String order;

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.order = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        synchronized (Tables.class) {
            List<T> out = new ArrayList<>();
            try (Cursor cur = Tables.database(modelClass).query(Tables.table(modelClass), null,
                    Tables.clause(conditions), Tables.args(conditions), null, null, order)) {
                while (cur.moveToNext()) out.add(Tables.read(modelClass, cur));
            }
            return out;
        }
    }

    /**
     * Loads every matching row and keeps the first, while LitePal limits the query to one row; the
     * result is the same.
     */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> all = find(modelClass);
        return all.isEmpty() ? null : all.get(0);
    }

    public int count(Class<?> modelClass) {
        synchronized (Tables.class) {
            String where = Tables.clause(conditions);
            try (Cursor cur = Tables.database(modelClass).rawQuery("SELECT COUNT(*) FROM \"" + Tables.table(modelClass) + "\""
                    + (where == null ? "" : " WHERE " + where), Tables.args(conditions))) {
                return cur.moveToFirst() ? cur.getInt(0) : 0;
            }
        }
    }
}
