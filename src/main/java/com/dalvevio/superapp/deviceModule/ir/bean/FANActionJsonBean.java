/*
 * Holds one fan action as appliance id, device type, an int smart-device flag and string-to-string
 * content, with getters and setters only.
 */
package com.dalvevio.superapp.deviceModule.ir.bean;

import java.util.Map;

public class FANActionJsonBean {
    private int applianceID;
    private Map<String, String> content;
    private int deviceType;
    private int isSmartDevice;

    public int getApplianceID() {
        return this.applianceID;
    }

    public Map<String, String> getContent() {
        return this.content;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public int getIsSmartDevice() {
        return this.isSmartDevice;
    }

    public void setApplianceID(int applianceID) {
        this.applianceID = applianceID;
    }

    /**
     * Stores the caller's map reference without copying, so later changes to that map show through
     * getContent.
     */
    public void setContent(Map<String, String> content) {
        this.content = content;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIsSmartDevice(int isSmartDevice) {
        this.isSmartDevice = isSmartDevice;
    }
}
