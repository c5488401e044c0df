/*
 * Holds a paged query over a Did's operating records: a startDate to endDate range held as longs,
 * plus pageNo and pageSize.
 */
package com.dalvevio.data.request;

public class OperatingRecordReq {

    private int Did;
    private long endDate;
    /**
     * pageNo and pageSize are kept as set. Nothing here checks that they are positive or that
     * startDate comes before endDate.
     */
    private int pageNo;
    private int pageSize;
    private long startDate;

    public int getDid() {
        return Did;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setDid(int did) {
        Did = did;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }
}
