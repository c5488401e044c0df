/*
 * Serializable holder for a heating timing setting: an int control type plus three byte arrays,
 * pre-sized to 8, 4 and 4 bytes. The getters return the stored arrays themselves, and the setters
 * keep the reference they are given. Callers therefore share each array, and its length is
 * whatever was last set.
 */
package com.dalvevio.HttpResponse.waterHeating;

import java.io.Serializable;

public class HeatingTimingBean implements Serializable {
    private int controlType;
    private byte[] timing = new byte[8];
    private byte[] timingRoomTemperature = new byte[4];
    private byte[] timingWaterTemperature = new byte[4];

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public byte[] getTiming() {
        return timing;
    }

    public void setTiming(byte[] timing) {
        this.timing = timing;
    }

    public byte[] getTimingRoomTemperature() {
        return timingRoomTemperature;
    }

    public void setTimingRoomTemperature(byte[] timingRoomTemperature) {
        this.timingRoomTemperature = timingRoomTemperature;
    }

    public byte[] getTimingWaterTemperature() {
        return timingWaterTemperature;
    }

    public void setTimingWaterTemperature(byte[] timingWaterTemperature) {
        this.timingWaterTemperature = timingWaterTemperature;
    }
}
