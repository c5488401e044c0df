/*
 * Serializable bean pairing an appliance ID and a separate local id with an appliance type number
 * and a display name; it only stores and prints these values.
 */
package com.dalvevio.data.model;

import java.io.Serializable;

public class OgeSwitchReviseModel implements Serializable {
    // 设备id
    private int applianceID;
    /**
     * Kept apart from applianceID; nothing here links the two values.
     */
    private int id;
    // 电器编号
    private int applianceType;
    private String applianceName;

    public int getApplianceID() {
        return applianceID;
    }

    public void setApplianceID(int applianceID) {
        this.applianceID = applianceID;
    }

    public int getApplianceType() {
        return applianceType;
    }

    public void setApplianceType(int applianceType) {
        this.applianceType = applianceType;
    }

    public String getApplianceName() {
        return applianceName;
    }

    public void setApplianceName(String applianceName) {
        this.applianceName = applianceName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Prints all four fields; a null name shows as null inside the quotes.
     */
    @Override
    public String toString() {
        return "OgeSwitchReviseModel{" +
                "applianceID=" + applianceID +
                ", id=" + id +
                ", applianceType=" + applianceType +
                ", applianceName='" + applianceName + '\'' +
                '}';
    }
}
