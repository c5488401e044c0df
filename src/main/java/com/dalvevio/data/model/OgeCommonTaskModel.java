/*
 * Describes one task action as a LitePal-stored model: the device, task, delay, action type and
 * appliance it concerns, plus text for its content, description and state JSON. Two instances
 * count as the same task whenever their taskID values match, and both equals and hashCode rest on
 * that. The three text getters replace null or empty values with the empty string and write it
 * back into the field, so callers never get null from them.
 */
package com.dalvevio.data.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class OgeCommonTaskModel extends DataSupport  implements Serializable {

    /**
     * Key string equal to the simple class name.
     */
    public static final String PASS_KEY = "OgeCommonTaskModel";

    protected int deviceID, taskID, delayTime, actionType, applianceID;
    private int branch;
    protected String actionContent, actionDesp, actionStateJson;
    @Column(ignore = true)
    protected boolean isCondition;
    @Column(ignore = true)
    protected String deviceName;
    private String barnchName;
    private boolean isMixDevice;



    /**
     * Compares only taskID once the runtime classes match, so objects with the same taskID but
     * different devices or content are equal, and a subclass instance never equals a base-class
     * instance.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        OgeCommonTaskModel that = (OgeCommonTaskModel) o;

        if (taskID != that.taskID)
            return false;

        return true;

    }

    /**
     * Returns taskID itself, consistent with equals, so hash-based collections treat all tasks
     * sharing one taskID as a single entry.
     */
    @Override
    public int hashCode() {
        return taskID;
    }

    /**
     * Turns a null or empty field into "" and stores it, so this getter has a side effect: after
     * the call the field is no longer null.
     */
    public String getActionContent() {
        if (TextUtils.isEmpty(actionContent)) {
            actionContent = "";
        }
        return actionContent;
    }

    /**
     * Same write-back normalization as getActionContent.
     */
    public String getActionDesp() {
        if (TextUtils.isEmpty(actionDesp)) {
            actionDesp = "";
        }
        return actionDesp;
    }

    public String getActionStateJson() {
        if (TextUtils.isEmpty(actionStateJson)) {
            actionStateJson = "";
        }
        return actionStateJson;
    }

    /**
     * Reads the fields directly, so null text prints as null here even though the getters would
     * return "". Ends with DataSupport's own toString; branch, barnchName, isMixDevice and
     * applianceID are not shown.
     */
    @Override
    public String toString() {
        return "OgeCommonTaskModel{" +
                "deviceID=" + deviceID +
                ", deviceName='" + deviceName + '\'' +
                ", taskID=" + taskID +
                ", delayTime=" + delayTime +
                ", actionType=" + actionType +
                ", actionContent='" + actionContent + '\'' +
                ", actionDesp='" + actionDesp + '\'' +
                ", actionStateJson='" + actionStateJson + '\'' +
                ", isCondition=" + isCondition +
                "} " + super.toString();
    }

    public int getActionType() {
        return actionType;
    }

    public int getApplianceID( ){
        return applianceID;
    }

    public String getBarnchName() {
        return barnchName;
    }

    public int getBranch() {
        return branch;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getTaskID() {
        return taskID;
    }

    public boolean isCondition() {
        return isCondition;
    }

    public boolean isMixDevice() {
        return isMixDevice;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public void setActionDesp(String actionDesp) {
        this.actionDesp = actionDesp;
    }

    public void setActionStateJson(String actionStateJson) {
        this.actionStateJson = actionStateJson;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void  setApplianceID(int appID) {
        this.applianceID= appID;
    }

    public void setBarnchName(String barnchName) {
        this.barnchName = barnchName;
    }

    public void setBranch(int branch) {
        this.branch = branch;
    }

    public void setCondition(boolean condition) {
        isCondition = condition;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMixDevice(boolean mixDevice) {
        isMixDevice = mixDevice;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }
}
