/*
 * Stand-in for LitePal 1.x (org.litepal.android:core, not served on Maven Central): the table of
 * one model class. The table is named after the class and has an "id INTEGER PRIMARY KEY
 * AUTOINCREMENT" column plus one column per stored field of the class and its superclasses up to
 * DataSupport: static, transient and @Column(ignore = true) fields are skipped, as are fields of
 * types other than numbers, boolean, char, String, Date and byte[]. A field named id holds the row
 * id. Columns are named exactly like their fields.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Fields whose type is another model or a list of models get no column here, unlike LitePal, which
 * maps them as associations through foreign key columns or join tables.
 */
final class ModelTable {
    private static final Map<Class<?>, ModelTable> TABLES = new LinkedHashMap<>();

    final Class<?> type;
    final String name;
    final List<Field> columns = new ArrayList<>();
    Field idField;

    private ModelTable(Class<?> type) {
        this.type = type;
        this.name = type.getSimpleName();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                Column column = f.getAnnotation(Column.class);
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || (column != null && column.ignore()) || sqlType(f.getType()) == null) {
                    continue;
                }
                // A subclass field hides a superclass field of the same name (SQLite names ignore case).
                if (!seen.add(f.getName().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                f.setAccessible(true);
                if (f.getName().equalsIgnoreCase("id") && isWhole(f.getType())) {
                    idField = f;
                } else {
                    columns.add(f);
                }
            }
        }
    }

    static synchronized ModelTable of(Class<?> type) {
        ModelTable table = TABLES.get(type);
        if (table == null) {
            table = new ModelTable(type);
            TABLES.put(type, table);
        }
        return table;
    }

    /** Creates the table, or adds the columns that an older table lacks. */
    void create(SQLiteDatabase db) {
        // Only adds missing columns and never drops or retypes one, unlike LitePal, which upgrades
        // tables when the litepal.xml version rises, dropping columns of removed fields and
        // changing column types.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns) {
            sql.append(", ").append(definition(f, true));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        Cursor info = db.rawQuery("PRAGMA table_info(" + quote(name) + ")", null);
        try {
            while (info.moveToNext()) {
                existing.add(info.getString(info.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
            }
        } finally {
            info.close();
        }
        for (Field f : columns) {
            if (!existing.contains(f.getName().toLowerCase(Locale.ROOT))) {
                // SQLite cannot add a UNIQUE or NOT NULL column without a default to a table.
                db.execSQL("ALTER TABLE " + quote(name) + " ADD COLUMN " + definition(f, false));
            }
        }
    }

    private static String definition(Field f, boolean full) {
        StringBuilder d = new StringBuilder(quote(f.getName())).append(' ').append(sqlType(f.getType()));
        Column column = f.getAnnotation(Column.class);
        if (column != null) {
            if (full && !column.nullable()) {
                d.append(" NOT NULL");
            }
            if (full && column.unique()) {
                d.append(" UNIQUE");
            }
            if (!column.defaultValue().isEmpty()) {
                d.append(" DEFAULT '").append(column.defaultValue().replace("'", "''")).append('\'');
            }
        }
        return d.toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static boolean isWhole(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    static String quote(String identifier) {
        return '"' + identifier + '"';
    }

    /** The stored fields of a model as column values; with skipNulls, null fields are left out. */
    ContentValues values(Object model, boolean skipNulls) {
        ContentValues values = new ContentValues();
        for (Field f : columns) {
            Object v = get(f, model);
            String key = f.getName();
            if (v == null) {
                if (!skipNulls) {
                    values.putNull(key);
                }
            } else if (v instanceof Integer) {
                values.put(key, (Integer) v);
            } else if (v instanceof Long) {
                values.put(key, (Long) v);
            } else if (v instanceof Short) {
                values.put(key, (Short) v);
            } else if (v instanceof Byte) {
                values.put(key, (Byte) v);
            } else if (v instanceof Boolean) {
                values.put(key, (Boolean) v);
            } else if (v instanceof Float) {
                values.put(key, (Float) v);
            } else if (v instanceof Double) {
                values.put(key, (Double) v);
            } else if (v instanceof Date) {
                values.put(key, ((Date) v).getTime());
            } else if (v instanceof byte[]) {
                values.put(key, (byte[]) v);
            } else {
                values.put(key, v.toString());
            }
        }
        return values;
    }

    /** Reads every row of the cursor into a new model and closes the cursor. */
    <T> List<T> read(Cursor cursor) {
        List<T> result = new ArrayList<>();
        try {
            Constructor<?> constructor = simplestConstructor();
            Object[] arguments = new Object[constructor.getParameterTypes().length];
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = zero(constructor.getParameterTypes()[i]);
            }
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T model = (T) constructor.newInstance(arguments);
                for (Field f : columns) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0) {
                        set(f, model, column(cursor, index, f.getType()));
                    }
                }
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                ((DataSupport) model).baseObjId = id;
                setId(model, id);
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + type.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The constructor with the fewest parameters; rows are read into objects it makes from zero/null arguments. */
    private Constructor<?> simplestConstructor() {
        Constructor<?> best = null;
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
                best = c;
            }
        }
        best.setAccessible(true);
        return best;
    }

    private static Object zero(Class<?> t) {
        if (!t.isPrimitive()) return null;
        if (t == boolean.class) return false;
        if (t == char.class) return (char) 0;
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == byte.class) return (byte) 0;
        if (t == short.class) return (short) 0;
        return 0;
    }

    void setId(Object model, long id) {
        if (idField != null) {
            Class<?> t = idField.getType();
            Object value = Long.valueOf(id);
            if (t == int.class || t == Integer.class) {
                value = Integer.valueOf((int) id);
            }
            set(idField, model, value);
        }
    }

    private static Object column(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            return null;
        }
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == Date.class) return new Date(c.getLong(i));
        if (t == byte[].class) return c.getBlob(i);
        String s = c.getString(i);
        if (t == char.class || t == Character.class) {
            return s.isEmpty() ? null : s.charAt(0);
        }
        return s;
    }

    private static Object get(Field f, Object model) {
        try {
            return f.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object model, Object value) {
        // A NULL column leaves a primitive field at the value the constructor gave it.
        if (value == null && f.getType().isPrimitive()) {
            return;
        }
        try {
            f.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
