/*
 * Holds one page of curtain control records together with two counts; CurrentCount and total are
 * stored as given and are not checked against the items list.
 */
package com.dalvevio.data.response;

import com.dalvevio.data.bean.HybridCurtainControlRecordShowBean;

import java.util.List;

public class HybridCurtainControlRecordResponse {
    private int CurrentCount;
    private int total;
    /**
     * Null until setItems is called.
     */
    private List<HybridCurtainControlRecordShowBean> items;

    public int getCurrentCount() {
        return CurrentCount;
    }

    public List<HybridCurtainControlRecordShowBean> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrentCount(int currentCount) {
        CurrentCount = currentCount;
    }

    public void setItems(List<HybridCurtainControlRecordShowBean> items) {
        this.items = items;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
