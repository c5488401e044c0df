/*
 * Holds UID, Token, OSType, Code and Type as plain fields. Matching accessors set and read them
 * with no checks.
 */
package com.dalvevio.data.request;

public class AlexaBindReq {

    private int UID;
    private String Token;
    private int OSType;
    private String Code;

    public String getCode() {
        return Code;
    }

    public int getOSType() {
        return OSType;
    }

    public String getToken() {
        return Token;
    }

    public int getType() {
        return Type;
    }

    public int getUID() {
        return UID;
    }

    /**
     * Type is declared below the getters but is an ordinary field like the rest. getType returns 0
     * until setType runs.
     */
    private int Type;

    public void setCode(String code) {
        Code = code;
    }

    public void setOSType(int OSType) {
        this.OSType = OSType;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setUID(int UID) {
        this.UID = UID;
    }
}
