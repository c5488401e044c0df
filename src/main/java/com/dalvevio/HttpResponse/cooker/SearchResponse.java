/*
 * A search response envelope holding an error code, a message and one page of results. It has the
 * same shape as CookerRecordResponse, except its rows are RecipeBean entries rather than cooking
 * records.
 */
package com.dalvevio.HttpResponse.cooker;

import java.util.List;

public class SearchResponse {

    private int errorCode;
    private String msg;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * As in the record response, the two counts are set independently of Rows and are not checked
     * against its size; Rows stays null when never set.
     */
    public static class DataBean {
        private int CurrentCount;
        private int TotalCount;
        private List<RecipeBean> Rows;

        public int getCurrentCount() {
            return CurrentCount;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public List<RecipeBean> getRows() {
            return Rows;
        }

        public void setCurrentCount(int CurrentCount) {
            this.CurrentCount = CurrentCount;
        }

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        public void setRows(List<RecipeBean> Rows) {
            this.Rows = Rows;
        }
    }
}
