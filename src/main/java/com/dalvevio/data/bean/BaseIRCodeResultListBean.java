/*
 * Extends the IR result wrapper so that its data is a list, and adds a read-only total count.
 */
package com.dalvevio.data.bean;

import java.util.List;

/**
 * A paged result of the IR server: one page of entries in data, and the number of entries of all
 * pages.
 */
public class BaseIRCodeResultListBean<T> extends BaseIRCodeResultBean<List<T>> {

    private int total;

    public int getTotal() {
        return total;
    }
}
