/*
 * Carries an int link status that reads 0 until set and a message string, each with only a plain
 * getter and setter.
 */
package com.dalvevio.data.response;

public class AlexaBindResponse {

    private int LinkStatus;
    private String msg;

    public int getLinkStatus() {
        return LinkStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setLinkStatus(int linkStatus) {
        LinkStatus = linkStatus;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
