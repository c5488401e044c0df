/*
 * Holds three integer fields with plain getters and setters, plus a content slot typed as the
 * nested ACStateContent.
 */
package com.dalvevio.superapp.deviceModule.automation;

public class ACStateJson {

    private int isSmartDevice;
    private int deviceType;
    private int applianceID;
    private ACStateContent content;

    public int getIsSmartDevice() {
        return isSmartDevice;
    }

    public void setIsSmartDevice(int isSmartDevice) {
        this.isSmartDevice = isSmartDevice;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getApplianceID() {
        return applianceID;
    }

    public void setApplianceID(int applianceID) {
        this.applianceID = applianceID;
    }

    public ACStateJson.ACStateContent getContent() {
        return null;
    }

    public void setContent(ACStateContent content) {
    }

    /**
     * Abstract and declares no members, so any content value must be an instance of some subclass,
     * possibly an anonymous one.
     */
    public abstract static class ACStateContent {
    }
}
