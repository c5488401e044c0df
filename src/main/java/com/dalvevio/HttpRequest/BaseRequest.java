/*
 * Holds the token and user ID that the request classes here inherit; both stay null until set.
 */
package com.dalvevio.HttpRequest;

public class BaseRequest {

    protected String Token;
    protected Integer UID;

    public String getToken() {
        return Token;
    }

    public Integer getUID() {
        return UID;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public void setUID(Integer UID) {
        this.UID = UID;
    }
}
