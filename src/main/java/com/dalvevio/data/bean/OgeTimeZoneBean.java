/*
 * A serializable time zone list entry holding an index, a GMT offset text, a first letter, a city
 * name, a checked flag and three stored ints. Three methods parse GMTTimeZone on every call to
 * give hours, minutes or the total offset in minutes, and each returns 0 when the text is null.
 */
package com.dalvevio.data.bean;

import java.io.Serializable;

public class OgeTimeZoneBean implements Serializable {

    private int index;
    private String GMTTimeZone;
    private String firstLetter;
    private String cityName;

    private  boolean checked;

    /**
     * TimeZoneMinute, timeHour and timeMinute change only through their setters and are never
     * derived from GMTTimeZone, so they can differ from what the parsing methods return.
     */
    private int TimeZoneMinute;
    private int timeHour;
    private int timeMinute;


    public  int getTimeZoneH(){
        if (GMTTimeZone==null){
            return 0;
        }
        // Strips GMT and splits on the colon. For example, "GMT+08:00" gives "+08" and "00"; the
        // plus is then dropped, so parseInt gets "08" and returns 8. Non-digit text throws
        // NumberFormatException.
        String time=GMTTimeZone.replace("GMT","");
        String  split[]=time.split(":");
        return  Integer.parseInt(split[0].replace("+",""));
    }

    public  int getTimeZoneM(){
        if (GMTTimeZone==null){
            return 0;
        }
        String time=GMTTimeZone.replace("GMT","");
        String  split[]=time.split(":");
        // Needs a colon: "GMT+8" splits into one piece, so split[1] throws
        // ArrayIndexOutOfBoundsException. The minutes carry no sign, so "GMT-03:30" gives 30.
        return  Integer.parseInt(split[1].replace("+",""));
    }

    /**
     * Total offset in minutes, e.g. "GMT+05:30" gives 330. For negative zones the minutes are
     * subtracted: "GMT-03:30" gives -180-30 = -210.
     */
    public int  getTimeZoneToMinute(){
        if (GMTTimeZone==null){
            return 0;
        }
        String time=GMTTimeZone.replace("GMT","");
        String  split[]=time.split(":");
        int hour=Integer.parseInt(split[0].replace("+",""));
        int minute=Integer.parseInt(split[1].replace("+",""));
        // The sign comes from the text, not from hour, because "-00" parses to 0. So "GMT-00:30"
        // gives hour 0 and minute 30 and returns -30, where testing hour < 0 would give +30.
        return  split[0].trim().startsWith("-") ? 60*hour-minute : 60*hour+minute;
    }


    public String getCityName() {
        return cityName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public String getGMTTimeZone() {
        return GMTTimeZone;
    }

    public int getIndex() {
        return index;
    }

    public int getTimeHour() {
        return timeHour;
    }

    public int getTimeMinute() {
        return timeMinute;
    }

    public int getTimeZoneMinute() {
        return TimeZoneMinute;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setGMTTimeZone(String GMTTimeZone) {
        this.GMTTimeZone = GMTTimeZone;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTimeHour(int timeHour) {
        this.timeHour = timeHour;
    }

    public void setTimeMinute(int timeMinute) {
        this.timeMinute = timeMinute;
    }

    public void setTimeZoneMinute(int timeZoneMinute) {
        TimeZoneMinute = timeZoneMinute;
    }

    @Override
    public String toString() {
        return "TimeZoneBean{" +
                "index=" + index +
                ", GMTTimeZone='" + GMTTimeZone + '\'' +
                ", firstLetter='" + firstLetter + '\'' +
                ", cityName='" + cityName + '\'' +
                ", checked=" + checked +
                ", TimeZoneMinute=" + TimeZoneMinute +
                ", timeHour=" + timeHour +
                ", timeMinute=" + timeMinute +
                '}';
    }
}
