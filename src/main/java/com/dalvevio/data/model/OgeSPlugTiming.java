/*
 * Represents one smart plug timer, decoded from the device's byte buffer. It turns itself into
 * add, cancel or update commands through SmartPlugCommands, and each command needs the pairing
 * password. A zeroed bufferMinLength buffer is returned when no pairing is found.
 */
package com.dalvevio.data.model;

import com.dalvevio.common.constant.ProtocolConstants;

import app.protocol.SmartPlugCommands;
import app.util.ByteReader;

public class OgeSPlugTiming extends OgeCommonTiming {

	public static final int ADD_SERIAL = 100;
	public static final int MODIFY_SERIAL = 101;
	public static final int DELETE_SERIAL = 102;

	public static final int DELETE = 2;

	/**
	 * Day flags are bits of one byte, from MONDAY (2) up to SUNDAY (0x80). EVERYDAY, 0xFE, is all
	 * seven OR-ed together, since 2+4+…+128 = 254, and SINGLE sets no bit. Flags are combined with
	 * OR, so MONDAY|FRIDAY gives 34.
	 */
	public final static byte SINGLE = 0;
	public final static byte MONDAY = 2;
	public final static byte TUESDAY = 4;
	public final static byte WEDNESDAY = 8;
	public final static byte THURSDA = 16;
	public final static byte FRIDAY = 32;
	public final static byte SATURDAY = 64;
	public final static byte SUNDAY = (byte) 0x80;
	public final static byte EVERYDAY = (byte) 0xFE;

	private long endtime;
	private int switchState;
	private long begintime;
	private int timstate;

	/**
	 * Reads in this order: serial, enabled and period as unsigned bytes, the switch state as a
	 * signed byte, begin and end times as 4-byte ints, and the last-modify user as an int.
	 * timstate is not filled here.
	 */
	@Override
	public void fillTiming(byte[] bytes, OgeCommonDeviceModel device) {
		ByteReader br = new ByteReader(bytes);
		setSerial((br.readByte() & 0xFF));
		setEnabled(br.readByte() & 0xFF);
		setPeriod(br.readByte() & 0xFF);
		setSwitchState(br.readByte());
		setBegintime(br.readInt());
		setEndtime(br.readInt());
		setLastModifyUser(br.readInt());
		
	}

	@Override
	public byte[] getAddTimingCMD(OgeCommonDeviceModel model) {
		OgeDeviceOfUser dou = getOgeDeviceOfUser(model);
		if (dou == null) {
			return new byte[ProtocolConstants.bufferMinLength];
		}
		return SmartPlugCommands.buildTimerAdd(
				dou.getPasswrodDecrypt(), model, this);
	}

	@Override
	public byte[] getDeleteTimingCMD(OgeCommonDeviceModel model) {
		OgeDeviceOfUser dou = getOgeDeviceOfUser(model);
		if (dou == null) {
			return new byte[ProtocolConstants.bufferMinLength];
		}
		return SmartPlugCommands.buildTimerCancelCommand(
				dou.getPasswrodDecrypt(), model, this);
	}

	/**
	 * An update is sent as a countdown command.
	 */
	@Override
	public byte[] getUpdateTimingCMD(OgeCommonDeviceModel model) {
		OgeDeviceOfUser dou = getOgeDeviceOfUser(model);
		if (dou == null) {
			return new byte[ProtocolConstants.bufferMinLength];
		}
		return SmartPlugCommands.buildCountdownCommand(
				dou.getPasswrodDecrypt(), model, this);
	}

	@Override
	public OgeSPlugTiming clone() {
		
		try {
			// Makes a shallow copy. If CloneNotSupportedException is thrown, the exception is
			// swallowed and null is returned.
			return (OgeSPlugTiming) super.clone();

		} catch (CloneNotSupportedException e) {
		}
		return null;
		
	}

	public long getBegintime() {
		return begintime;
	}

	public long getEndtime() {
		return endtime;
	}

	@Override
	public int getSerial() {
		return serial;
	}

	public int getSwitchState() {
		return switchState;
	}

	public int getTimstate() {
		return timstate;
	}

	public void setBegintime(long begintime) {
		this.begintime = begintime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	@Override
	public void setSerial(int serial) {
		this.serial = serial;
	}

	public void setSwitchState(int switchState) {
		this.switchState = switchState;
	}

	public void setTimstate(int timstate) {
		this.timstate = timstate;
	}

}
