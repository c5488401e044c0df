/*
 * Carries the fields of a failed scene or automation setting message, parsed from JSON content
 * with Gson in getMessageText and rendered by formatFailedMessage.
 */
package com.dalvevio.superapp.messageModule;

public class FailedMessage {

    /**
     * MsgType, Action and PushStatus index string arrays in formatFailedMessage, so they must stay
     * within 0-2, 0-6 and 0-4; zero selects an empty string.
     */
    private int MsgType;
    private int DID;
    private String DeviceName;
    private int Action;
    private int PushStatus;

    public int getAction() {
        return Action;
    }

    public int getDID() {
        return DID;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public int getMsgType() {
        return MsgType;
    }

    public int getPushStatus() {
        return PushStatus;
    }

    public void setAction(int action) {
        Action = action;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setMsgType(int msgType) {
        MsgType = msgType;
    }

    public void setPushStatus(int pushStatus) {
        PushStatus = pushStatus;
    }
}
