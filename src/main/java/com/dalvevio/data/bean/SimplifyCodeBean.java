/*
 * Carries a list of OgeSimplifyCodeSet entries together with two counts, count and total, each
 * stored independently.
 */
package com.dalvevio.data.bean;

import com.dalvevio.data.model.OgeSimplifyCodeSet;

import java.util.List;

public class SimplifyCodeBean {

    private List<OgeSimplifyCodeSet> codesets;
    /**
     * count and total are set separately and never compared with codesets.size(), so either one
     * can differ from the list length.
     */
    private int count;
    private int total;
    public List<OgeSimplifyCodeSet> getCodesets() {
        return codesets;
    }
    public int getCount() {
        return count;
    }
    public int getTotal() {
        return total;
    }
    public void setCodesets(List<OgeSimplifyCodeSet> codesets) {
        this.codesets = codesets;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public void setTotal(int total) {
        this.total = total;
    }
}
