/*
 * Holds an integer link status and a message string, both plain stored values, with the status
 * reading 0 until it is set.
 */
package com.dalvevio.data.response;

public class AlexaBindCheckResponse {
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
