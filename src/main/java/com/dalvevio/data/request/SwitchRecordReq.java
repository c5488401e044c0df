/*
 * Holds a paged query over switch records: UID and Token, the DID, an int StartTime to EndTime
 * range, and PageNumber and PageSize.
 */
package com.dalvevio.data.request;

public class SwitchRecordReq {

    private int UID;
    private String Token;
    private int DID;
    /**
     * Range bounds are ints, as in FanPowerStatisByDateReq, and are stored without any ordering
     * check.
     */
    private int StartTime;
    private int EndTime;
    /**
     * PageNumber and PageSize stay 0 until set. Nothing here clamps or validates them, so zero or
     * negative values pass through as given.
     */
    private int PageNumber;
    private int PageSize;

    public int getDID() {
        return DID;
    }

    public int getEndTime() {
        return EndTime;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public int getPageSize() {
        return PageSize;
    }

    public int getStartTime() {
        return StartTime;
    }

    public String getToken() {
        return Token;
    }

    public int getUID() {
        return UID;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }

    public void setEndTime(int endTime) {
        EndTime = endTime;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public void setStartTime(int startTime) {
        StartTime = startTime;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUID(int UID) {
        this.UID = UID;
    }
}
