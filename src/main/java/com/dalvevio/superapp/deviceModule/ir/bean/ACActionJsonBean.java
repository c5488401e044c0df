/*
 * Holds one air-conditioner action as appliance id, device type, an int smart-device flag and a
 * content payload typed as Object, so any content shape can be stored; it has getters and setters
 * only.
 */
package com.dalvevio.superapp.deviceModule.ir.bean;

public class ACActionJsonBean {
    private int applianceID;
    private Object content;
    private int deviceType;
    private int isSmartDevice;

    public int getApplianceID() {
        return this.applianceID;
    }

    public Object getContent() {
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

    public void setContent(Object content) {
        this.content = content;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIsSmartDevice(int isSmartDevice) {
        this.isSmartDevice = isSmartDevice;
    }
}
