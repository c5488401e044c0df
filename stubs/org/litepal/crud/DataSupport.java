/*
 * Stand-in for LitePal 1.x (org.litepal.android:core, not served on Maven Central): the base of the
 * stored models, doing the work over Android's SQLite. Each model class has its own table
 * (ModelTable); baseObjId is the row id of an object once it has been saved or read (a field named
 * id gets it too). Conditions are a where clause with '?' placeholders followed by its arguments,
 * e.g. ("deviceID=? and uid=?", "7", "3").
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Offers much less than LitePal's DataSupport, which also has findAll, findFirst, count,
 * updateAll, setToDefault and isSaved.
 */
public class DataSupport implements Serializable {
    private static final Object LOCK = new Object();

    /** Row id once saved or read, else 0. Serialized with the model, so a copy passed in an Intent still knows its row. */
    long baseObjId;

    /** Inserts the object, or writes it over its row when it was saved before. False when the insert fails (e.g. a unique column clash). */
    public boolean save() {
        synchronized (LOCK) {
            ModelTable table = Store.table(getClass());
            if (baseObjId > 0 && write(table, baseObjId) > 0) {
                return true;
            }
            return insert(table);
        }
    }

    /** Writes the object over every row matching the conditions, or inserts it when none match. */
    public boolean saveOrUpdate(String... conditions) {
        synchronized (LOCK) {
            ModelTable table = Store.table(getClass());
            if (conditions == null || conditions.length == 0) {
                return save();
            }
            Cursor cursor = Store.db().query(ModelTable.quote(table.name), new String[]{"id"},
                    conditions[0], arguments(conditions), null, null, "id");
            long[] ids;
            try {
                ids = new long[cursor.getCount()];
                for (int i = 0; cursor.moveToNext(); i++) {
                    ids[i] = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
            if (ids.length == 0) {
                return insert(table);
            }
            for (long id : ids) {
                write(table, id);
            }
            baseObjId = ids[0];
            table.setId(this, ids[0]);
            return true;
        }
    }

    /** Writes every stored field of this object into row id; returns the number of rows changed. */
    public int update(long id) {
        // Writes every stored field, nulls and zeros too, unlike LitePal, whose update(id) skips
        // fields still at their default value unless setToDefault names them.
        synchronized (LOCK) {
            return write(Store.table(getClass()), id);
        }
    }

    /** For callers (Kotlin) that pass an Int id. */
    public int update(int id) {
        return update((long) id);
    }

    /** Deletes this object's row; returns the number of rows deleted (0 when it was never saved). */
    public int delete() {
        synchronized (LOCK) {
            if (baseObjId <= 0) {
                return 0;
            }
            ModelTable table = Store.table(getClass());
            int rows = Store.db().delete(ModelTable.quote(table.name), "id = ?", new String[]{String.valueOf(baseObjId)});
            baseObjId = 0;
            return rows;
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int delete(Class<?> modelClass, long id) {
        synchronized (LOCK) {
            ModelTable table = Store.table(modelClass);
            return Store.db().delete(ModelTable.quote(table.name), "id = ?", new String[]{String.valueOf(id)});
        }
    }

    /** Deletes the rows matching the conditions, or all rows when none are given. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (LOCK) {
            ModelTable table = Store.table(modelClass);
            boolean all = conditions == null || conditions.length == 0;
            return Store.db().delete(ModelTable.quote(table.name), all ? null : conditions[0], all ? null : arguments(conditions));
        }
    }

    /** Writes the given columns into row id; returns the number of rows changed. */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        synchronized (LOCK) {
            ModelTable table = Store.table(modelClass);
            return Store.db().updateWithOnConflict(ModelTable.quote(table.name), values, "id = ?",
                    new String[]{String.valueOf(id)}, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /** Runs a raw query: the SQL, then the arguments of its '?' placeholders. */
    public static Cursor findBySQL(String... sql) {
        synchronized (LOCK) {
            return Store.db().rawQuery(sql[0], arguments(sql));
        }
    }

    /** Saves every model of the collection in one transaction. */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        synchronized (LOCK) {
            SQLiteDatabase db = Store.db();
            db.beginTransaction();
            try {
                for (T model : collection) {
                    model.save();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    static <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        synchronized (LOCK) {
            ModelTable table = Store.table(modelClass);
            boolean all = conditions == null || conditions.length == 0;
            Cursor cursor = Store.db().query(ModelTable.quote(table.name), null, all ? null : conditions[0],
                    all ? null : arguments(conditions), null, null, orderBy, limit);
            return table.read(cursor);
        }
    }

    private boolean insert(ModelTable table) {
        // Null fields are left out, so their columns take their @Column defaultValue.
        long id = Store.db().insert(ModelTable.quote(table.name), "id", table.values(this, true));
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        table.setId(this, id);
        return true;
    }

    private int write(ModelTable table, long id) {
        // A unique column clash leaves the row as it was and counts as no change.
        return Store.db().updateWithOnConflict(ModelTable.quote(table.name), table.values(this, false), "id = ?",
                new String[]{String.valueOf(id)}, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private static String[] arguments(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }
}
