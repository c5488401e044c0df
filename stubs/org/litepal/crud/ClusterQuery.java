/*
 * Stand-in for LitePal 1.x (org.litepal.android:core, not served on Maven Central): the query that
 * DataSupport.where(...) starts; order(...) sets the SQL order, find/findLast read the rows of a
 * model class.
 */
package org.litepal.crud;

import java.util.List;

/**
 * Has no select, limit, offset or count, which LitePal's ClusterQuery offers.
 */
public class ClusterQuery {
    private final String[] conditions;
    private String orderBy;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** An SQL order, e.g. "id desc". */
    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.find(modelClass, conditions, orderBy, null);
    }

    /** The matching row saved last (highest id), or null. */
    public <T> T findLast(Class<T> modelClass) {
        List<T> rows = DataSupport.find(modelClass, conditions, "id DESC", "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
