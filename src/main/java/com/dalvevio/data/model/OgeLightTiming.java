/*
 * Models one light timer. It decodes a timer from the device's byte buffer, and it turns itself
 * into add, update or delete packets through LightPacketBuilder using the decrypted password of
 * the matching device-user pairing. It also maps its stored codes to localized display strings.
 * The execute, remind and new-execute times are kept in seconds and are multiplied by 1000
 * whenever a Date is built. Fields marked @Column(ignore = true) live only in memory and are not
 * stored by LitePal.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.view.View;

import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.LightPacketBuilder;

import app.util.ByteReader;

import java.util.Date;

import org.litepal.annotation.Column;

public class OgeLightTiming extends OgeCommonTiming {

	private static final String TAG = "OgeLightTiming";

	/**
	 * Several of these codes share a value: REMIND, COLOR, DELETE and GRADUAL_CHANGE are all 2,
	 * BRIGHT and GLEAM are 1, and BREATHING and EFFECT are 3. Which meaning applies depends on the
	 * field a code is compared against, not on the number.
	 */
	public final static int NONE = 0;
	public final static int TIMIMG = 1;
	public final static int REMIND = 2;
	public final static int COLOR = 2;
	public final static int BREATHING = 3;
	/* 清零 */
	public final static int DELETE = 2;

	/* 闪烁灯 */
	public final static int TWINKLE = 4;
	/* 七彩灯 */
	public final static int RAINBOW = 7;
	public final static int EFFECT = 3;

	/* 渐变 */
	public final static int GRADUAL_CHANGE = 2;

	public final static int BRIGHT = 1;
	/* 微光 */
	public final static int GLEAM = 1;

	/**
	 * In getStyleString, when a sleep-type timer has specialWay 2, true selects the sudden-bright
	 * label and false selects the sudden-off label.
	 */
	private boolean switchType;// 开关状态
	/**
	 * Effect code read from the device. getStyleString gives labels to 1, 2, 3, 4 and 7 and shows
	 * the remind label for any other value.
	 */
	private int specialWay;
	@Column(ignore = true)
	private int remindDays;
	/**
	 * Held in seconds. getRemindInterval treats any value below 1000 as unset.
	 */
	private long remindTime;
	private int type;
	private int way;

	@Column(ignore = true)
	private long newExecuteTime; // 新版定时，闹钟模式和提醒模式的时间戳

	@Column(ignore = true)
	private boolean isMutilClose;// 关闭时，true 为关闭所有定时、false 只关闭当前定时

	public static final int TIMING_TYPE_EVENT = 1;
	public static final int TIMING_TYPE_SLEEP = 2;
	/* 自定义 */
	public static final int TIMING_TYPE_CUSTOM = 3;

	/**
	 * 铃声选择
	 */
	@Column(defaultValue = "1")
	private int ringType;

	/**
	 * 稍后提醒
	 */
	@Column(defaultValue = "1")
	private int alarmRemindSwitch;

	/**
	 * 提醒次数
	 */
	@Column(defaultValue = "2")
	private int alarmRemindTimes;

	/**
	 * 提醒间隔（分钟）
	 */
	@Column(defaultValue = "15")
	private int alarmInterval;

    private int id;// 数据库id

	public OgeLightTiming() {
	}


    /**
     * Only serial and deviceId are compared, so an edited copy with a new name, time or mode still
     * equals the original.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OgeLightTiming that = (OgeLightTiming) o;

        if (serial != that.serial) return false;
        return deviceId == that.deviceId;

    }

    /**
     * Mixes the same two fields as equals, so equal timers hash alike. For example, serial 3 and
     * deviceId 10 give 31*3+10 = 103.
     */
    @Override
    public int hashCode() {
        int result = serial;
        result = 31 * result + deviceId;
        return result;
    }

    /**
     * Fields are read in the fixed order the device sends them. The four alarm bytes are present
     * only for device subtype 3, so changing that check or the order shifts every later field,
     * including the final 4-byte date. Period is read as a signed byte, and switchType is true
     * only for a byte of exactly 1.
     */
    @Override
	public void fillTiming(byte[] bytes, OgeCommonDeviceModel device) {
        ByteReader br = new ByteReader(bytes);

		setSerial(br.readByte() & 0xFF);
		setTimingName(br.readString(32));
		int type = br.readByte() & 0xFF;
		// After parsing, type never holds NONE, because a device value of 0 is stored as
		// TIMING_TYPE_CUSTOM.
		if (type == NONE) {
			// 硬件没有“无模式”,用三种模式替代
			type = TIMING_TYPE_CUSTOM;
		}
		setType(type);
		setWay(br.readByte() & 0xFF);
        setEnabled(br.readByte() & 0xFF);
		setPeriod(br.readByte());
		setSwitchType(br.readByte() == 1);
		setSpecialWay(br.readByte() & 0xFF);
		setExecuteTime(br.readInt());
		setRemindTime(br.readInt());

		if (device.getDeviceSubType() == 3) {
			setRingType(br.readByte());
			setAlarmRemindSwitch(br.readByte());
			setAlarmRemindTimes(br.readByte());
			setAlarmInterval(br.readByte());
		}
		setLastModifyDate(br.readDate(4));

		// The device id comes from the model passed in, not from the buffer.
		setDeviceId(device.getDeviceID());
	}
	
	/**
	 * If no pairing is found for the device, a zeroed buffer of bufferMinLength is returned
	 * instead of a packet. The delete and update builders below behave the same way.
	 */
	@Override
	public byte[] getAddTimingCMD(OgeCommonDeviceModel model) {
		OgeDeviceOfUser dou = getOgeDeviceOfUser(model);
		if (dou == null) {
			return new byte[ProtocolConstants.bufferMinLength];
		}

		return LightPacketBuilder.buildAddTimingPacket(dou.getPasswrodDecrypt(), model, this);
	}

	/**
	 * Returns minutes since midnight of the execute time in the default time zone. For example,
	 * 07:30 gives 7*60+30 = 450, and an executeTime of 0 uses the current clock.
	 */
	@Override
	public int getCode() {
		return this.getExecuteTimeDate().getHours() * 60
				+ this.getExecuteTimeDate().getMinutes();
	}

	@Override
	public byte[] getDeleteTimingCMD(OgeCommonDeviceModel model) {
		OgeDeviceOfUser dou = getOgeDeviceOfUser(model);
		if (dou == null) {
			return new byte[ProtocolConstants.bufferMinLength];
		}
		return LightPacketBuilder.buildDeleteTimingPacket(dou.getPasswrodDecrypt(), model, this);
	}

	@Override
	public Date getExecuteTimeDate() {
		// A stored 0 means "now". Any other value is taken as seconds and converted to
		// milliseconds.
		return executeTime == 0 ? new Date() : new Date(executeTime * 1000);
	}

	/**
	 * Returns whole days between the remind and execute times. For example, 864000 minus 691200 is
	 * 172800 seconds, which gives 2. The long quotient is routed through a String into parseInt,
	 * which throws NumberFormatException if it does not fit an int.
	 */
	public int getRemindInterval() {
		if (remindTime < 1000) {
			return 0;
		} else {
			return Integer.parseInt(String.valueOf((executeTime - remindTime) / (60 * 60 * 24)));
		}
	}

	public String getRingTypeName(Context ctx) {
		String[] ringtypes = ctx.getResources().getStringArray(R.array.ringtypes);
        try {
            // A ringType of 1..n picks entry ringType-1, while 0 picks the last entry. With four
            // names, 2 gives index 1 and 0 gives index 3. An index outside the array is caught and
            // yields an empty string.
            return ringType == 0 ? ringtypes[ringtypes.length - 1] : ringtypes[ringType - 1];
        }catch (Exception e){
        	e.printStackTrace();
			return "";
		}

	}

	/**
	 * 单色灯
	 */
	public String getStyleString(View view) {
		// Only code 2 depends on other state: a TIMING_TYPE_SLEEP timer shows sudden bright or
		// sudden off according to switchType, and any other type shows sudden change.
		if (specialWay == 1) {
			return view.getResources().getString(R.string.dz_slow_gradient);
		} else if (specialWay == 2) {
			if (type == TIMING_TYPE_SLEEP) {
				if (switchType) {
					return view.getResources().getString(
							R.string.dz_sudden_bright);
				} else {
					return view.getResources()
							.getString(R.string.dz_sudden_off);
				}
			} else {
				return view.getResources().getString(R.string.dz_sudden_change);
			}
		} else if (specialWay == 3) {
			return view.getResources().getString(R.string.dz_breathing);
		} else if (specialWay == 4) {
			return view.getResources().getString(R.string.dz_shiantments);
		} else if (specialWay == 7) {
			return view.getResources().getString(R.string.dz_seven_color);
		} else {
			return view.getResources().getString(R.string.remind);
		}
	}

	@Override
	public String getTimingName() {
		return timingName;
	}
	
	@Override
	public byte[] getUpdateTimingCMD(OgeCommonDeviceModel model) {
		OgeDeviceOfUser dou = getOgeDeviceOfUser(model);
		if (dou == null) {
			return new byte[ProtocolConstants.bufferMinLength];
		}
		return LightPacketBuilder.buildUpdateTimingPacket(dou.getPasswrodDecrypt(), model, this);
	}

	public void setRemindTime(long remindTime) {
		this.remindTime = remindTime;
	}

	public void setRemindTime(Date remindTime) {
		// Converts to seconds, and the milliseconds part is dropped.
		this.remindTime = remindTime.getTime() / 1000;
	}


	/**
	 * Leaves id and remindTime at 0. The isUsed argument becomes the enabled flag.
	 */
	public OgeLightTiming(int deviceId, long executeTime, boolean switchType, int period, int serial,
						  int specialWay, String timingName, int type, int way, int isUsed) {
		super();
		this.deviceId = deviceId;
		this.executeTime = executeTime;
		this.switchType = switchType;
		this.period = period;
		this.serial = serial;
		this.specialWay = specialWay;
		this.timingName = timingName;
		this.type = type;
		this.way = way;
		this.enabled = isUsed;
	}

	public OgeLightTiming(int deviceId, long executeTime, int id, boolean switchType,
			long remindTime, byte period, int serial, int specialWay,
			String timingName, int type, int way, int isUsed) {
		super();
		this.deviceId = deviceId;
		this.executeTime = executeTime;
		this.id = id;
		this.switchType = switchType;
		this.period = period;
		this.remindTime = remindTime;
		this.serial = serial;
		this.specialWay = specialWay;
		this.timingName = timingName;
		this.type = type;
		this.way = way;
		this.enabled = isUsed;
	}

	public int getAlarmInterval() {
		return alarmInterval;
	}

	public int getAlarmRemindSwitch() {
		return alarmRemindSwitch;
	}

	public int getAlarmRemindTimes() {
		return alarmRemindTimes;
	}

	@Override
	public boolean getEnabled() {
		return enabled == 1;
	}

	@Override
	public long getExecuteTime() {
		return executeTime;
	}

	public int getId() {
		return id;
	}

	public long getNewExecuteTime() {
		return newExecuteTime;
	}

	public Date getNewExecuteTimeDate() {
		// Unlike getExecuteTimeDate, a value of 0 gives the epoch, not the current time.
		return new Date(newExecuteTime * 1000);
	}

	public int getRemindDays() {
		return remindDays;
	}

	public long getRemindTime() {
		return remindTime;
	}

	public Date getRemindTimeDate() {
		return new Date(remindTime*1000);
	}

	public int getRingType() {
		return ringType;
	}

	public int getSpecialWay() {
		return specialWay;
	}

	public int getType() {
		return type;
	}

	@Override
	public int getUsed() {
		return enabled;
	}

	public int getWay() {
		return way;
	}

	public boolean isMutilClose() {
		return isMutilClose;
	}

	public boolean isSwitchType() {
		return switchType;
	}

	public void setAlarmInterval(int alarmInterval) {
		this.alarmInterval = alarmInterval;
	}

	public void setAlarmRemindSwitch(int alarmRemindSwitch) {
		this.alarmRemindSwitch = alarmRemindSwitch;
	}

	public void setAlarmRemindTimes(int alarmRemindTimes) {
		this.alarmRemindTimes = alarmRemindTimes;
	}

	@Override
	public void setEnabled(int isUsed) {
		this.enabled = isUsed;
	}

	@Override
	public void setExecuteTime(long executeTime) {
		this.executeTime = executeTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMutilClose(boolean isMutilClose) {
		this.isMutilClose = isMutilClose;
	}

	public void setNewExecuteTime(long newExecuteTime) {
		this.newExecuteTime = newExecuteTime;
	}

	public void setRemindDays(int remindDays) {
		this.remindDays = remindDays;
	}

	public void setRingType(int ringType) {
		this.ringType = ringType;
	}

	public void setSpecialWay(int specialWay) {
		this.specialWay = specialWay;
	}

	public void setSwitchType(boolean switchType) {
		this.switchType = switchType;
	}

	@Override
	public void setTimingName(String timingName) {
		this.timingName = timingName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWay(int way) {
		this.way = way;
	}
	
	@Override
	public OgeLightTiming clone() {
		try {
			// Makes a shallow copy. If super.clone throws CloneNotSupportedException, the
			// exception is swallowed and null is returned.
			return (OgeLightTiming) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return null;
	}

	@Override
	public String toString() {
		return "OgeLightTiming{" +
				"id=" + id +
				", type=" + type +
				", way=" + way +
				", switchType=" + switchType +
				", specialWay=" + specialWay +
				", remindDays=" + remindDays +
				", remindTime=" + remindTime +
				", newExecuteTime=" + newExecuteTime +
				", isMutilClose=" + isMutilClose +
				", ringType=" + ringType +
				", alarmRemindSwitch=" + alarmRemindSwitch +
				", alarmRemindTimes=" + alarmRemindTimes +
				", alarmInterval=" + alarmInterval +
				"} " + super.toString();
	}


	public String getTimingName(Context context) {
		// A null name is returned as is. The keys are compared after trimming, but any other name
		// is returned untrimmed.
		if (timingName == null) {
			return timingName;
		}
		if ("tm_get_up".equals(timingName.trim())) {
			return context.getString(R.string.timing_get_up);
		} else if ("tm_sleep".equals(timingName.trim())) {
			return context.getString(R.string.timing_sleep);
		}
		return timingName;
	}
}
