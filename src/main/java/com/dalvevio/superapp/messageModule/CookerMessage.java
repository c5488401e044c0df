/*
 * Carries the fields of a cooker event message. MessageBaseActivity.getMessageText parses a
 * message's JSON content into it with Gson and reads only deviceName and eventType to build the
 * display text.
 */
package com.dalvevio.superapp.messageModule;

public class CookerMessage {

    private String cookerRecipeID;
    private String cookerRecipeName;
    private String deviceID;
    private String deviceName;
    private int eventTime;
    /**
     * Selects the text in getMessageText: values 1 to 5 for pause messages and 1 to 3 for
     * heating-complete messages. Any other value yields an empty string there.
     */
    private int eventType;

    public String getCookerRecipeID() {
        return cookerRecipeID;
    }

    public String getCookerRecipeName() {
        return cookerRecipeName;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getEventTime() {
        return eventTime;
    }

    public int getEventType() {
        return eventType;
    }

    public void setCookerRecipeID(String cookerRecipeID) {
        this.cookerRecipeID = cookerRecipeID;
    }

    public void setCookerRecipeName(String cookerRecipeName) {
        this.cookerRecipeName = cookerRecipeName;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEventTime(int eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
