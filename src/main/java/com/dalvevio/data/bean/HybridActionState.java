/*
 * Holds a device type, a smart-device marker stored as an int, and a nested content object whose
 * only value is a ratio.
 */
package com.dalvevio.data.bean;

public class HybridActionState {

    /**
     * Null until setContent is called, so getContent().getRatio() on an unset object throws
     * NullPointerException.
     */
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * isSmartDevice is an int, not a boolean, and its value is stored without any check.
     */
    public int getIsSmartDevice() {
        return isSmartDevice;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIsSmartDevice(int isSmartDevice) {
        this.isSmartDevice = isSmartDevice;
    }

    private int deviceType;
    private int isSmartDevice;

    public static class  ContentBean{

        private int ratio;

        public int getRatio() {
            return ratio;
        }

        public void setRatio(int ratio) {
            this.ratio = ratio;
        }
    }

}
