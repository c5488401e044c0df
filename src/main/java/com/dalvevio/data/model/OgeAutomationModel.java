/*
 * Holds one automation as read from the server and edited on the phone, plus the time helpers its
 * screens use. Parsers fill it through setters. clone gives an editable copy, and clearCondition
 * returns the condition fields to the state a new instance starts in. The static helpers convert
 * between epoch seconds and local clock times using the default Calendar and time zone. The repeat
 * text is produced by lending period to a throwaway OgeUserSceneModel.
 */
package com.dalvevio.data.model;

import android.view.View;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * An automation (linkage) kept on the server: when the condition of the main device holds within
 * the active hours (startTime..endTime, seconds since the epoch) on the days of period (the weekday
 * bitmask of OgeUserSceneModel), its tasks run. A conditionType below 0 means no condition is set.
 */
public class OgeAutomationModel implements Serializable, Cloneable {
    public static final String PASS_KEY = "OgeAutomationModel";

    private int automationID;
    private String name;
    private boolean enable;
    private boolean msgEnable;
    private int period;
    private int startTime;
    private int endTime;
    private int mainDeviceID;
    private String mainDeviceName;
    /**
     * -1 is both the starting value and what clearCondition restores, so a fresh automation reads
     * as having no condition.
     */
    private int conditionType = -1;
    private String conditionContent = "";
    private String conditionDesp = "";
    private String conditionStateJson = "";
    private int branch;
    private String barnchName;
    private boolean mixDevice;
    /** Device IDs of the tasks, comma separated, as the automation list gives them. */
    private String taskDIDs;
    /**
     * Starts empty so a new automation can take tasks at once; the setter stores whatever
     * reference it is given, null included.
     */
    private List<OgeAutomationTaskModel> ogeAutomationTaskModels = new ArrayList<>();

    /** A copy whose task list is its own (the tasks themselves are shared). */
    @Override
    public OgeAutomationModel clone() {
        try {
            OgeAutomationModel copy = (OgeAutomationModel) super.clone();
            // Without this line both objects would hold the same list, so adding a task to the
            // copy would also add it to the original.
            copy.ogeAutomationTaskModels = new ArrayList<>(ogeAutomationTaskModels);
            return copy;
        } catch (CloneNotSupportedException e) {
            // super.clone cannot throw here because the class implements Cloneable; this branch
            // only satisfies the checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Resets every condition field, including branch and mixDevice, to a new instance's starting
     * values; enable, period, hours and tasks are left unchanged.
     */
    public void clearCondition() {
        mainDeviceID = 0;
        mainDeviceName = null;
        conditionType = -1;
        conditionContent = "";
        conditionDesp = "";
        conditionStateJson = "";
        branch = 0;
        barnchName = null;
        mixDevice = false;
    }

    public byte getRepeatByte() {
        // The cast keeps the low 8 bits: period 127 gives 0x7F, and a period of -128 read from a
        // signed byte gives back 0x80 unchanged.
        return (byte) period;
    }

    /** The days of period as text ("Everyday", "Mon、Tue", ...), worded as for scenes. */
    public String getRepeatString(View view) {
        // Only period is set on the throwaway scene, so OgeUserSceneModel's weekday wording is
        // reused as it stands.
        OgeUserSceneModel days = new OgeUserSceneModel();
        days.setPeriod(period);
        return days.getRepeatString(view);
    }

    /** Today (or tomorrow when nextDay) at hour:00:00 local time, in seconds. */
    public static int getTimeAfterSetHourOfTheDay(boolean nextDay, int hour) {
        // Calendar.getInstance uses the default time zone, so the result follows the phone's zone
        // setting.
        Calendar calendar = Calendar.getInstance();
        // With minutes, seconds and milliseconds cleared, hour 8 gives 08:00:00.000; Calendar is
        // lenient by default, so hour 24 rolls over to 00:00 of the next day.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (nextDay) {
            // Adding to DAY_OF_MONTH carries over month and year ends, so 31 December plus one
            // becomes 1 January.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Dividing the milliseconds by 1000 gives epoch seconds, which fit in an int only until
        // early 2038.
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    public static int getTodayZeroSecond() {
        return getTimeAfterSetHourOfTheDay(false, 0);
    }

    public static int getTomorrowZeroSecond() {
        return getTimeAfterSetHourOfTheDay(true, 0);
    }

    /** "HH:mm" of a time in seconds. */
    public static String getTimeFormatString(int seconds) {
        // seconds * 1000L widens to long before multiplying; an int product of 1700000000 seconds
        // would overflow. The formatter is created per call and so is never shared, and HH gives
        // 00..23 in the default zone.
        return new SimpleDateFormat("HH:mm").format(new Date(seconds * 1000L));
    }

    /** The hour of the day of a time in seconds. */
    public static int getTimeFormatStringHH(int seconds) {
        Calendar calendar = Calendar.getInstance();
        // Same widening to long as above; HOUR_OF_DAY gives 0..23 in the default zone, for example
        // 13 for a time at 1 p.m.
        calendar.setTimeInMillis(seconds * 1000L);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getAutomationID() {
        return automationID;
    }

    public void setAutomationID(int automationID) {
        this.automationID = automationID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isMsgEnable() {
        return msgEnable;
    }

    public void setMsgEnable(boolean msgEnable) {
        this.msgEnable = msgEnable;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getMainDeviceID() {
        return mainDeviceID;
    }

    public void setMainDeviceID(int mainDeviceID) {
        this.mainDeviceID = mainDeviceID;
    }

    public String getMainDeviceName() {
        return mainDeviceName;
    }

    public void setMainDeviceName(String mainDeviceName) {
        this.mainDeviceName = mainDeviceName;
    }

    public int getConditionType() {
        return conditionType;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public String getConditionContent() {
        return conditionContent;
    }

    public void setConditionContent(String conditionContent) {
        this.conditionContent = conditionContent;
    }

    public String getConditionDesp() {
        return conditionDesp;
    }

    public void setConditionDesp(String conditionDesp) {
        this.conditionDesp = conditionDesp;
    }

    public String getConditionStateJson() {
        return conditionStateJson;
    }

    public void setConditionStateJson(String conditionStateJson) {
        this.conditionStateJson = conditionStateJson;
    }

    public int getBranch() {
        return branch;
    }

    public void setBranch(int branch) {
        this.branch = branch;
    }

    public String getBarnchName() {
        return barnchName;
    }

    public void setBarnchName(String barnchName) {
        this.barnchName = barnchName;
    }

    public void setMixDevice(boolean mixDevice) {
        this.mixDevice = mixDevice;
    }

    public String getTaskDIDs() {
        return taskDIDs;
    }

    public void setTaskDIDs(String taskDIDs) {
        this.taskDIDs = taskDIDs;
    }

    public List<OgeAutomationTaskModel> getOgeAutomationTaskModels() {
        return ogeAutomationTaskModels;
    }

    public void setOgeAutomationTaskModels(List<OgeAutomationTaskModel> ogeAutomationTaskModels) {
        this.ogeAutomationTaskModels = ogeAutomationTaskModels;
    }
}
