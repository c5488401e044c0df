/*
 * Carries a Token and UID pair as plain fields with matching accessors. They stay null and 0 until
 * their setters run.
 */
package com.dalvevio.data.request;

public class AlexaBindCheckReq {

    private String Token;
    private int UID;

    public String getToken() {
        return Token;
    }

    public int getUID() {
        return UID;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUID(int UID) {
        this.UID = UID;
    }
}
