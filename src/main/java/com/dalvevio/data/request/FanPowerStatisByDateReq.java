/*
 * Holds UID, Token, DID and an int StartTime to EndTime range as plain fields with accessors.
 */
package com.dalvevio.data.request;

public class FanPowerStatisByDateReq {

    private int UID;
    private String Token;
    private int DID;
    /**
     * The bounds are ints here, while PowerStatisByDateReq holds them as Strings. No setter checks
     * that StartTime comes before EndTime.
     */
    private int StartTime;
    private int EndTime;

    public int getDID() {
        return DID;
    }

    public int getEndTime() {
        return EndTime;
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
