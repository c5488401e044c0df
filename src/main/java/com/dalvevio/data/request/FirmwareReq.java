/*
 * Holds firmType, version, firmKey and status as plain fields for a firmware query, each with a
 * getter and setter.
 */
package com.dalvevio.data.request;

public class FirmwareReq {

    private int firmType;
    /**
     * version is kept as text and is never parsed or compared in this class.
     */
    private String version;
    private String firmKey;
    private int status;

    public String getFirmKey() {
        return firmKey;
    }

    public int getFirmType() {
        return firmType;
    }

    public int getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public void setFirmKey(String firmKey) {
        this.firmKey = firmKey;
    }

    public void setFirmType(int firmType) {
        this.firmType = firmType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
