/*
 * Serializable holder for one account's login details. The uid constructor chains to the
 * two-argument one, so username and password are set the same way in both.
 */
package com.dalvevio.data.bean;

import java.io.Serializable;

/**
 * The account of the running login: user name (e-mail or phone, "" for a login by uid), password
 * (kept encrypted by HexAesCrypto, or the MD5 of an automatic password) and the uid the server
 * gave. Saved as "LAST_USER" to log in again.
 */
public class OgeLoginInfoBean implements Serializable {
    private String username;
    private String password;
    /**
     * uid is a primitive int, so an unset uid reads as 0, not null. The no-argument and
     * two-argument constructors leave it at 0.
     */
    private int uid;

    public OgeLoginInfoBean() {
    }

    public OgeLoginInfoBean(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public OgeLoginInfoBean(String username, String password, int uid) {
        this(username, password);
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
