/*
 * A row in a LitePal table that links a device id to an appliance id, with three boolean flags for
 * deletion and upload status. The fields are read and written through plain accessors, and no
 * other logic lives here.
 */
package com.dalvevio.data.model;

import org.litepal.crud.DataSupport;

/**
 * 红外设备与设备的关联
 */
public class OgeIRDeviceOfDevice extends DataSupport {

    private int id;//当前表主健ID

    private int deviceId;
    private int applianceID;//当前子设备的唯一ID



    /**
     * The flags are stored and returned as given; nothing in this class sets them together or
     * checks them against each other.
     */
    private boolean isDeleted;
    private boolean isUpload;
    private boolean isDeletedUpload;



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getApplianceID() {
        return applianceID;
    }

    public void setApplianceID(int applianceID) {
        this.applianceID = applianceID;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public boolean isDeletedUpload() {
        return isDeletedUpload;
    }

    public void setDeletedUpload(boolean deletedUpload) {
        isDeletedUpload = deletedUpload;
    }

}
