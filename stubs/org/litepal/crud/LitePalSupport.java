// Stand-in for LitePal's LitePalSupport (org.litepal, not on Maven Central): save, saveOrUpdate, delete, isSaved.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.Tables;

import java.lang.reflect.Field;

public class LitePalSupport {
    /** Row id once saved or loaded; 0 before. */
    private transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public boolean save() {
        synchronized (Tables.class) {
            SQLiteDatabase db = Tables.database(getClass());
            ContentValues v = Tables.values(this);
            if (isSaved()) {
                db.update(Tables.table(getClass()), v, "id = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                long id = db.insert(Tables.table(getClass()), null, v);
                if (id < 0) return false;
                assignId(id);
            }
            return true;
        }
    }

    /** Updates the rows the conditions select with this object's values, or inserts it when none match. */
    public boolean saveOrUpdate(String... conditions) {
        synchronized (Tables.class) {
            if (conditions == null || conditions.length == 0) return save();
            SQLiteDatabase db = Tables.database(getClass());
            String table = Tables.table(getClass());
            long first = 0;
            try (Cursor cur = db.query(table, new String[]{"id"}, conditions[0], Tables.args(conditions), null, null, "id")) {
                if (cur.moveToFirst()) first = cur.getLong(0);
            }
            if (first == 0) return save();
            db.update(table, Tables.values(this), conditions[0], Tables.args(conditions));
            assignId(first);
            return true;
        }
    }

    /**
     * Removes only this row, while LitePal's delete also removes the rows of associated models and
     * counts them in its result.
     */
    public int delete() {
        synchronized (Tables.class) {
            if (!isSaved()) return 0;
            int n = Tables.database(getClass()).delete(Tables.table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
            baseObjId = 0;
            return n;
        }
    }

    /** Sets the row id here and in the model's own "id" field, if it has one. */
    public void assignId(long id) {
        baseObjId = id;
        try {
            Field f = Tables.idField(getClass());
            if (f == null) return;
            if (f.getType() == int.class || f.getType() == Integer.class) f.set(this, (int) id);
            else if (f.getType() == long.class || f.getType() == Long.class) f.set(this, id);
        } catch (IllegalAccessException ignored) {
        }
    }
}
