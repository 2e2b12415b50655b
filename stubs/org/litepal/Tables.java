// Stand-in for LitePal's internals (org.litepal, not on Maven Central): the database, one table per model class
// (its simple name, created on first use), one column per own field; every value goes in as a parameter.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Tables {
    private static Context context;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> ready = new HashSet<>();

    private Tables() {
    }

    static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context) {
            if (db != null) db.close();
            db = null;
            ready.clear();
        }
        context = app;
    }

    public static String table(Class<?> c) {
        return c.getSimpleName().toLowerCase();
    }

    public static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The model's own persisted fields (its class and superclasses up to LitePalSupport), without "id". */
    public static List<Field> columns(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (Class<?> k = c; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || f.getName().equals("id")) continue;
                // Fields of any other type, such as Date or byte[], which LitePal stores, are
                // skipped here and never saved or read.
                if (sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    public static Field idField(Class<?> c) {
        for (Class<?> k = c; k != null && k != LitePalSupport.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField("id");
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Boolean.class) return "INTEGER";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        return null;
    }

    /** The open database with the model's table created (and any new field added as a column). */
    public static synchronized SQLiteDatabase database(Class<?> c) {
        if (context == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
        if (db == null || !db.isOpen()) {
            // The database name is fixed here rather than taken from litepal.xml as LitePal does.
            db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            ready.clear();
        }
        if (ready.add(c)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(c) + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(c)) sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            db.execSQL(sql + ")");
            Set<String> have = new HashSet<>();
            try (Cursor cur = db.rawQuery("PRAGMA table_info(\"" + table(c) + "\")", null)) {
                while (cur.moveToNext()) have.add(cur.getString(1).toLowerCase());
            }
            // Missing columns are only ever added; no column is dropped or changed, unlike
            // LitePal's version-driven upgrade.
            for (Field f : columns(c))
                if (!have.contains(f.getName().toLowerCase()))
                    db.execSQL("ALTER TABLE \"" + table(c) + "\" ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
        }
        return db;
    }

    public static ContentValues values(Object model) {
        ContentValues v = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                Object o = f.get(model);
                if (o == null) v.putNull(f.getName());
                else if (o instanceof Boolean) v.put(f.getName(), (Boolean) o ? 1 : 0);
                else if (o instanceof Float || o instanceof Double) v.put(f.getName(), ((Number) o).doubleValue());
                else if (o instanceof Number) v.put(f.getName(), ((Number) o).longValue());
                else v.put(f.getName(), o.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    public static <T> T read(Class<T> c, Cursor cur) {
        try {
            java.lang.reflect.Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            T m = ctor.newInstance();
            for (Field f : columns(c)) {
                int i = cur.getColumnIndex(f.getName());
                if (i < 0 || cur.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == int.class || t == Integer.class) f.set(m, cur.getInt(i));
                else if (t == long.class || t == Long.class) f.set(m, cur.getLong(i));
                else if (t == short.class || t == Short.class) f.set(m, cur.getShort(i));
                else if (t == byte.class) f.set(m, (byte) cur.getInt(i));
                else if (t == boolean.class || t == Boolean.class) f.set(m, cur.getInt(i) != 0);
                else if (t == float.class || t == Float.class) f.set(m, cur.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(m, cur.getDouble(i));
                else if (t == char.class || t == Character.class) f.set(m, cur.getString(i).charAt(0));
                else f.set(m, cur.getString(i));
            }
            long id = cur.getLong(cur.getColumnIndex("id"));
            ((LitePalSupport) m).assignId(id);
            return m;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
