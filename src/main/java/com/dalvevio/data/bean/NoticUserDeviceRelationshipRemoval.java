/*
 * Holds the two ints of an unbind notice, the device DID and its branch number. Both read 0 until
 * their setters run, and the class has no other logic.
 */
package com.dalvevio.data.bean;

/**
 * <p> 通知：用户，解除设备绑定
 */

public class NoticUserDeviceRelationshipRemoval {

    /**所解除绑定的分线编号*/
    private int deviceBranchNo;
    /**所解除绑定的设备DID*/
    private int deviceDID;


    public int getDeviceBranchNo() {
        return deviceBranchNo;
    }

    public int getDeviceDID() {
        return deviceDID;
    }

    public void setDeviceBranchNo(int deviceBranchNo) {
        this.deviceBranchNo = deviceBranchNo;
    }

    public void setDeviceDID(int deviceDID) {
        this.deviceDID = deviceDID;
    }
}
