/*
 * Holds UID, Token, DID and a StartTime to EndTime range for a power statistics query. The range
 * bounds are stored as Strings.
 */
package com.dalvevio.data.request;

public class PowerStatisByDateReq {

    private int UID;
    private String Token;
    private int DID;
    /**
     * Because the bounds are text, this class enforces no date format. Whatever is set is returned
     * unchanged.
     */
    private String StartTime;
    private String EndTime;

    public int getDID() {
        return DID;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getStartTime() {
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

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUID(int UID) {
        this.UID = UID;
    }
}
