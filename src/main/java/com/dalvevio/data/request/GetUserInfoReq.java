/*
 * Pairs a lowercase uid with a Token for a user-info request. The accessors read and write the two
 * fields directly.
 */
package com.dalvevio.data.request;

public class GetUserInfoReq {

    private int uid;
    private String Token;

    public String getToken() {
        return Token;
    }

    public int getUid() {
        return uid;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
