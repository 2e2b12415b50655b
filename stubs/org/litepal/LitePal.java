// Stand-in for LitePal (org.litepal, not on Maven Central): the static query members the app calls, over Android's
// SQLite. One table per model class (its simple name), one column per own field; values go in as parameters.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.util.Collection;
import java.util.List;

public class LitePal {
    /**
     * Only the context is kept: this stub reads no litepal.xml, so a database name or version set
     * there has no effect.
     */
    public static void initialize(Context ctx) {
        Tables.initialize(ctx);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) return new FluentQuery().find(modelClass);
        String[] cond = new String[ids.length + 1];
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            cond[i + 1] = String.valueOf(ids[i]);
        }
        cond[0] = "id in (" + in + ")";
        return new FluentQuery().where(cond).find(modelClass);
    }

    public static int count(Class<?> modelClass) {
        return new FluentQuery().count(modelClass);
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        return new FluentQuery().where(conditions).count(modelClass) > 0;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (Tables.class) {
            return Tables.database(modelClass).delete(Tables.table(modelClass), Tables.clause(conditions), Tables.args(conditions));
        }
    }

    public static <T extends LitePalSupport> void saveAll(Collection<T> models) {
        if (models.isEmpty()) return;
        synchronized (Tables.class) {
            SQLiteDatabase d = Tables.database(models.iterator().next().getClass());
            d.beginTransaction();
            try {
                for (T m : models) m.save();
                d.setTransactionSuccessful();
            } finally {
                d.endTransaction();
            }
        }
    }
}
