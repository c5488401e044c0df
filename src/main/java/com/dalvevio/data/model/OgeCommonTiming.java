/*
 * Base for device timers stored through LitePal, holding a device id, an execution time in epoch
 * seconds, an enabled flag, a name and a weekday bitmask in period. Subclasses turn a timer into
 * add, update and delete command bytes and fill it from timing bytes. This class converts hour and
 * minute into Date values, derives minutes since midnight and renders the bitmask as localized
 * text. The static timeToDate helpers each format a day as yyyy-MM-dd-HH-mm, swap in the requested
 * hour and minute, then parse the text back, which leaves seconds at zero.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.view.View;

import app.util.ByteUtils;

import com.dalvevio.api.DeviceManager;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

public abstract class OgeCommonTiming extends DataSupport implements Serializable, Cloneable {

    public static final String PASS_KEY = "OgeCommonTiming";

    /**
     * Repeat bits in period: 0 means no repeat, and each weekday owns one bit from 0x02 (Monday)
     * to 0x80 (Sunday); bit 0x01 is not a day.
     */
    public static final byte SINGLE = 0;

    /**
     * All seven day bits: 0x02|0x04|0x08|0x10|0x20|0x40|0x80 = 0xfe, which is -2 as a byte, the
     * same as (byte) period when period is 0xfe.
     */
    public static final byte EVERYDAY = (byte) 0xfe;

    public static final byte SUNDAY = (byte) 0x80;

    public static final byte MONDAY = 0x02;
    public static final byte TUESDAY = 0x04;
    public static final byte WEDNESDAY = 0x08;
    public static final byte THURSDA = 0x10;
    public static final byte FRIDAY = 0x20;
    public static final byte SATURDAY = 0x40;
    public static final int DELETE = 2;

    protected int serial = -1;
    protected int deviceId;
    /**
     * Seconds since the epoch; setExecuteTime(Date) divides milliseconds by 1000 and
     * getExecuteTimeDate multiplies back.
     */
    protected long executeTime;
    protected int enabled;
    protected String timingName;
    protected int period;
    protected int lastModifyUser;
    protected int lastModifyDate;

    public abstract void fillTiming(byte[] timing, OgeCommonDeviceModel device);

    /**
     * Minutes since midnight in the default time zone; for example, 07:30 gives 7 * 60 + 30 = 450.
     * With executeTime 0 it uses the current clock time.
     */
    public int getCode() {
        int hour = getExecuteTimeDate().getHours();
        int minite = getExecuteTimeDate().getMinutes();
        return hour * 60 + minite;
    }
    /**
     * 获取该定时增加的指令
     */
    public abstract byte[] getAddTimingCMD(OgeCommonDeviceModel device);

    public abstract byte[] getUpdateTimingCMD(OgeCommonDeviceModel device);

    public abstract byte[] getDeleteTimingCMD(OgeCommonDeviceModel device);

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * True only when enabled is exactly 1; getUsed returns the raw value.
     */
    public boolean getEnabled() {
        return enabled == 1;
    }

    /**
     * Keeps the calendar day of executeTime (in seconds) but sets the given hour and minute with
     * seconds zeroed; a day at 18:45:12 with hour 7 and minute 5 becomes that day at 07:05:00. If
     * parsing fails, the unmodified executeTime date is returned.
     */
    public static Date timeToDate(long executeTime, int hour, int minite) {

        Date date = new Date(executeTime * 1000);
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.getDefault());

        String dStr = sdr.format(date);

        // The pattern yields five hyphen-separated fields (year, month, day, hour, minute), so
        // indexes 3 and 4 are the ones to replace.
        String[] split = dStr.split("-");
        String targetStr = "";
        // Pads single digits so the text fits HH and mm, e.g. 7 becomes 07.
        String hourStr = hour < 10 ? "0" + hour : "" + hour;
        String minuteStr = minite < 10 ? "0" + minite : "" + minite;
        split[3] = hourStr;
        split[4] = minuteStr;
        StringBuilder sBuilder = new StringBuilder("");
        for (int i = 0; i < split.length - 1; i++) {
            sBuilder.append(split[i]).append("-");
        }
        sBuilder.append(split[split.length - 1]);
        targetStr = sBuilder.toString();
        try {
            date = sdr.parse(targetStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;

    }

    /**
     * Same rebuild applied to today; if parsing fails, the current time with its seconds is
     * returned.
     */
    public static Date timeToDate(int hour, int minite) {
        Date retDate = new Date();
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd-HH-mm");

        String dStr = sdr.format(retDate);

        String[] split = dStr.split("-");
        String targetStr = "";
        String hourStr = hour < 10 ? "0" + hour : "" + hour;
        String minuteStr = minite < 10 ? "0" + minite : "" + minite;
        split[3] = hourStr;
        split[4] = minuteStr;
        StringBuilder sBuilder = new StringBuilder("");
        for (int i = 0; i < split.length - 1; i++) {
            sBuilder.append(split[i]).append("-");
        }
        sBuilder.append(split[split.length - 1]);
        targetStr = sBuilder.toString();
        try {
            retDate = sdr.parse(targetStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return retDate;
    }
    /**
     * Today at hour:minute, pushed 24 hours ahead when that moment has already passed. Because
     * seconds are zeroed, a target equal to the current minute also moves: at 08:30:20, a target
     * of 08:30 yields tomorrow at 08:30.
     */
    public static Date timeToDateNextDay(int  hour, int minite) {
        Date retDate = new Date();
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd-HH-mm");

        String dStr = sdr.format(retDate);

        String[] split = dStr.split("-");
        String targetStr = "";
        String hourStr = hour < 10 ? "0" + hour : "" + hour;
        String minuteStr = minite < 10 ? "0" + minite : "" + minite;
        split[3] = hourStr;
        split[4] = minuteStr;
        StringBuilder sBuilder = new StringBuilder("");
        for (int i = 0; i < split.length - 1; i++) {
            sBuilder.append(split[i]).append("-");
        }
        sBuilder.append(split[split.length - 1]);
        targetStr = sBuilder.toString();
        try {
            retDate = sdr.parse(targetStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(retDate!=null){
            // 如果当前的时间已经比要定的时间大了,要实现第二天这个时间
            if(retDate.getTime()< System.currentTimeMillis()){
                retDate = new Date(retDate.getTime()+24*60*60*1000L);
            }
        }
        return retDate;
    }
    /**
     * Chooses today or tomorrow by comparing hour and minute with the current clock, then builds
     * that day at hour:minute. Unlike timeToDateNextDay, a target equal to the current minute
     * stays today: at 08:30 a target of 08:30 is today, and 08:29 is tomorrow.
     */
    public static Date timeToDateCompareCurrent(int hour, int minite) {

        Date retDate = new Date();


        SimpleDateFormat sdfhH = new SimpleDateFormat("yyyy-MM-dd-HH-mm");

        String dStr = sdfhH.format(retDate);
        // Offsets 11–13 and 14–16 pick HH and mm out of yyyy-MM-dd-HH-mm, which holds while the
        // year has four digits.
        String hourStr = dStr.substring(11, 13);
        int currentHour = Integer.parseInt(hourStr);
        String minuteStr = dStr.substring(14, 16);
        int currentMinute = Integer.parseInt(minuteStr);

        Date targetDay = retDate;
        // Only strictly earlier targets shift by a day; targetDay supplies just the date part,
        // because its hour and minute are replaced below.
        if(hour < currentHour ||
                (currentHour == hour && minite< currentMinute)){
              // 目标时间小于当前时间,
            targetDay = new Date(retDate.getTime()+ 1000*60*60*24L);
        }

        String targetDayStr = sdfhH.format(targetDay);
        String[] split = targetDayStr.split("-");
        String targetStr = "";
        String targetHourStr = hour < 10 ? "0" + hour : "" + hour;
        String targetMinuteStr = minite < 10 ? "0" + minite : "" + minite;
        split[3] = targetHourStr;
        split[4] = targetMinuteStr;
        StringBuilder sBuilder = new StringBuilder("");
        for (int i = 0; i < split.length - 1; i++) {
            sBuilder.append(split[i]).append("-");
        }
        sBuilder.append(split[split.length - 1]);
        targetStr = sBuilder.toString();

        try {
            retDate = sdfhH.parse(targetStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return retDate;
    }


    public int getPeriod() {
        return period;
    }

    /**
     * Keeps only the low 8 bits of period, e.g. 0xfe becomes -2, the form in which the day
     * constants are compared.
     */
    public byte getRepeatByte() {

        return (byte) period;
    }

    public String getRepeatString(View view) {

        return getRepeatString(view, " ");
    }

    /**
     * Picks one label in priority order: weekend (0xc0), single (0), everyday (0xfe), workdays
     * (0x3e). Otherwise it lists each set day from Monday to Sunday, so period 0x0a gives the
     * Monday and Wednesday labels.
     */
    public String getRepeatString(View view, String splitStr) {
        List<String> list = new ArrayList<String>();

        if (isWeekend() == true) {

            return view.getResources().getString(R.string.weekend);
        } else {
            byte periodByte;
            periodByte = (byte) period;
            if (periodByte == SINGLE) {
                list.add(view.getResources().getString(R.string.single));
            } else if (periodByte == EVERYDAY) {
                list.add(view.getResources().getString(R.string.everyday));
            } else if (periodByte == (MONDAY | TUESDAY | WEDNESDAY | THURSDA | FRIDAY)) {
                list.add(view.getResources().getString(R.string.workdays));
            } else {
                if ((periodByte & MONDAY) == MONDAY) {
                    list.add(view.getResources().getString(R.string.monday));
                }
                if ((periodByte & TUESDAY) == TUESDAY) {
                    list.add(view.getResources().getString(R.string.tuesday));
                }
                if ((periodByte & WEDNESDAY) == WEDNESDAY) {
                    list.add(view.getResources().getString(R.string.wednesday));
                }
                if ((periodByte & THURSDA) == THURSDA) {
                    list.add(view.getResources().getString(R.string.thursday));
                }
                if ((periodByte & FRIDAY) == FRIDAY) {
                    list.add(view.getResources().getString(R.string.friday));
                }
                if ((periodByte & SATURDAY) == SATURDAY) {
                    list.add(view.getResources().getString(R.string.saturday));
                }
                // SUNDAY is negative as a byte; both operands sign-extend to int, so a set 0x80
                // bit makes the AND equal -128 and the test still holds.
                if ((periodByte & SUNDAY) == SUNDAY) {
                    list.add(view.getResources().getString(R.string.sunday));
                }
            }
        }

        StringBuilder sb = new StringBuilder("");

        // Puts the U+3001 separator between labels, with none after the last.
        for (int i = 0; i < list.size() - 1; i++) {
            String s = list.get(i);
            sb.append(s);
            sb.append("\u3001");

        }
        // The list is empty only when the low byte of period is 0x01, and that case is shown as
        // single.
        if (list.size() == 0) {
            sb.append(view.getResources().getString(R.string.single));
        } else {
            sb.append(list.get(list.size() - 1));
        }

        return sb.toString();

    }

    public int getSerial() {
        return serial;
    }

    public long getExecuteTime() {
        return executeTime;
    }

    /**
     * executeTime 0 yields the current time rather than the epoch.
     */
    public Date getExecuteTimeDate() {
        if (executeTime == 0)
            return new Date();
        return new Date(executeTime * 1000);
    }

    public String getTimingName() {
        return timingName;
    }


    public int getUsed() {
        return enabled;
    }

    /**
     * Masks period to 8 bits and is true only for exactly Saturday plus Sunday, 0x40|0x80 = 0xc0;
     * any extra day makes it false.
     */
    public boolean isWeekend() {
        return ((period & 0xff) == ((SATURDAY | SUNDAY) & 0xff));
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setPeriod(int period) {

        this.period = period;

    }

    public void setExecuteTime(Date executeTimeDate) {
        this.executeTime = executeTimeDate.getTime() / 1000;
    }



    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }


    public void setSerial(int i) {
        this.serial = i;
    }

    public void setTimingName(String timingName) {
        this.timingName = timingName;
    }

    public int getLastModifyUser() {
        return lastModifyUser;
    }

    public int getLastModifyDate() {
        return lastModifyDate;
    }

    public void setLastModifyUser(int lastModifyUser) {
        this.lastModifyUser = lastModifyUser;
    }

    public void setLastModifyDate(int lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public void setLastModifyDate(byte[] b) {
        this.lastModifyDate = ByteUtils.bytesToInt(b);
    }

    /**
     * Looks up the record for this device and the user id held by the DeviceManager singleton.
     */
    protected OgeDeviceOfUser getOgeDeviceOfUser(OgeCommonDeviceModel device) {
        int userID = DeviceManager.getInstance().getUserId();
        return OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), userID);
    }
}
