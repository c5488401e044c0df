package com.dalvevio.data.model;

import java.io.Serializable;

/**
 * A client connected to a plug working as Wi-Fi repeater, as its 0x0201/0x09 reply lists it.
 */
public class OgeRepeaterClient implements Serializable {
    private String mac;
    private String ip;
    private String clientName;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }
}
