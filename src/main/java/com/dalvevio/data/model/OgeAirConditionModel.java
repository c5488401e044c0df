/*
 * Holds the device ID, the code set ID and the raw code set JSON of one IR air conditioner. The
 * JSON has a setter but no getter, so it is only read back through resolver.
 */
package com.dalvevio.data.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * An IR air conditioner driven through a device: the device, the IR server's code set id and that
 * code set (JSON of OgeIRDeiveCode), which resolver() reads.
 */
public class OgeAirConditionModel implements Serializable {
    private int deviceID;
    private long codeID;
    private String irDeviceCode;

    /**
     * Parses the stored JSON with a new Gson on every call, so each call returns a fresh object
     * and reflects the latest setIrDeviceCode.
     */
    public OgeIRDeiveCode resolver() {
        return new Gson().fromJson(irDeviceCode, OgeIRDeiveCode.class);
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public long getCodeID() {
        return codeID;
    }

    public void setCodeID(long codeID) {
        this.codeID = codeID;
    }

    public void setIrDeviceCode(String irDeviceCode) {
        this.irDeviceCode = irDeviceCode;
    }
}
