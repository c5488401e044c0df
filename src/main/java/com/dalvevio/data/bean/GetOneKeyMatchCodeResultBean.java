/*
 * Adds a write-only serial number to the infrared base request; it stays 0 until setSerialNumber
 * is called.
 */
package com.dalvevio.data.bean;

/**
 * Request body asking for the result of a one-key match, by the serial number the match request
 * was answered with.
 */
public class GetOneKeyMatchCodeResultBean extends OgeBaseInfraredBean {

    private int serialNumber;

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }
}
