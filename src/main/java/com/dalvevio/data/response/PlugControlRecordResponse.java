/*
 * Holds a page of control records in two shapes, typed FanControlRecordShowBean entries in fanList
 * and untyped key-value maps in items, alongside CurrentCount and total.
 */
package com.dalvevio.data.response;

import com.dalvevio.data.bean.FanControlRecordShowBean;

import java.util.HashMap;
import java.util.List;

public class PlugControlRecordResponse {
    private int CurrentCount;
    private int total;
    private List<FanControlRecordShowBean> fanList;
    /**
     * Both lists start null, and nothing here fills one from the other or checks either size
     * against the counts.
     */
    private List<HashMap<String, Object>> items;

    public int getCurrentCount() {
        return CurrentCount;
    }

    public List<FanControlRecordShowBean> getFanList() {
        return fanList;
    }

    public List<HashMap<String, Object>> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrentCount(int currentCount) {
        CurrentCount = currentCount;
    }

    public void setFanList(List<FanControlRecordShowBean> fanList) {
        this.fanList = fanList;
    }

    public void setItems(List<HashMap<String, Object>> items) {
        this.items = items;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
