/*
 * Holds a device action state: two int fields and a nested ContentBean carrying one int Level,
 * with the sample showing the nesting as a JSON object inside content.
 */
package com.dalvevio.data.bean;

public class FanActionState {

    /**
     * content : {"Level":1}
     * deviceType : 7
     * isSmartDevice : 1
     */

    private ContentBean content;
    private int deviceType;
    /**
     * Stored as int, not boolean; the sample value is 1.
     */
    private int isSmartDevice;

    /**
     * Returns null until setContent runs, so getContent().getLevel() needs a null check first.
     */
    public ContentBean getContent() {
        return content;
    }

    public int getDeviceType() {
        return deviceType;
    }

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

    public static class ContentBean {
        /**
         * Level : 1
         */

        private int Level;

        public int getLevel() {
            return Level;
        }

        public void setLevel(int Level) {
            this.Level = Level;
        }
    }
}
