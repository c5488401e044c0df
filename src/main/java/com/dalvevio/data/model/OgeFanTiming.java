/*
 * Models one scheduled timing entry of a fan device: it parses the entry from device bytes and
 * builds the add, delete and update command packets for it. fillTiming fills the fields, and each
 * command method pairs this entry with the current user's decrypted device password before handing
 * both to the packet builder.
 */
package com.dalvevio.data.model;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.FanPacketBuilder;

import app.util.ByteReader;

public class OgeFanTiming extends OgeCommonTiming {

	/**
	 * 风扇的风速档位,默认是0
	 */
	private int gear = 0;
	/**
	 * 开关状态
	 */
	private int switchState;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;

		OgeFanTiming that = (OgeFanTiming) obj;

		// Two entries are equal when serial and device id match, whatever their name, gear or
		// schedule differ in.
		if (this.serial != that.serial)
			return false;
		return this.deviceId == that.deviceId;
	}

	@Override
	public void fillTiming(byte[] data, OgeCommonDeviceModel deviceModel) {
		ByteReader reader = new ByteReader(data);
		// Fields are read in wire order: serial, gear, a 32-byte name, enabled, period, switch
		// state, an int execute time, a 4-byte date and the modifying user. Masking with 0xFF
		// reads a byte as unsigned, so 0xC8 gives 200, not -56.
		setSerial(reader.readByte() & 0xFF);
		setGear(reader.readByte()&0xFF);
		setTimingName(reader.readString(32));
		setEnabled(reader.readByte() & 0xFF);
		setPeriod(reader.readByte() & 0xFF);
		setSwitchState(reader.readByte());
		setExecuteTime(reader.readInt());
		setLastModifyDate(reader.readDate(4));
		setLastModifyUser(reader.readInt());
		// The device id comes from the model, not from the bytes, so equality and hashing depend
		// on which device is passed in.
		setDeviceId(deviceModel.getDeviceID());
	}

	@Override
	public byte[] getAddTimingCMD(
			OgeCommonDeviceModel commonDeviceModel) {
		int userId = DeviceManager.getInstance().getUserId();
		OgeDeviceOfUser userDeviceModel = OgeDeviceOfUser.findByDeviceAndUid(commonDeviceModel.getDeviceID(), userId);
		// With no user-device link, the caller gets a zero-filled buffer of the minimum length
		// instead of null.
		if (userDeviceModel == null) {
			return new byte[ProtocolConstants.bufferMinLength];
		}

		return FanPacketBuilder.buildAddTimingCommand(
				userDeviceModel.getPasswrodDecrypt(), commonDeviceModel,this);

	}

	@Override
	public byte[] getDeleteTimingCMD(
			OgeCommonDeviceModel commonDeviceModel) {
		int userId = DeviceManager.getInstance().getUserId();
		OgeDeviceOfUser userDeviceModel = OgeDeviceOfUser.findByDeviceAndUid(commonDeviceModel.getDeviceID(), userId);

		if (userDeviceModel == null) {
			return new byte[ProtocolConstants.bufferMinLength];
		}

		return FanPacketBuilder.buildDeleteTimingCommand(
				userDeviceModel.getPasswrodDecrypt(), commonDeviceModel,
				this);
	}

	@Override
	public byte[] getUpdateTimingCMD(
			OgeCommonDeviceModel commonDeviceModel) {
		int userId = DeviceManager.getInstance().getUserId();
		OgeDeviceOfUser userDeviceModel = OgeDeviceOfUser.findByDeviceAndUid(commonDeviceModel.getDeviceID(), userId);

		if (userDeviceModel == null) {
			return new byte[ProtocolConstants.bufferMinLength];
		}

		return FanPacketBuilder.buildUpdateTimingCommand(
				userDeviceModel.getPasswrodDecrypt(), commonDeviceModel,
				this);
	}
	
	@Override
	public int hashCode() {
		int result = serial;
		// Uses the same two fields as equals; serial 2 and device 10 give 31*2+10 = 72.
		result = 31 * result + deviceId;
		return result;
	}

	
	@Override
	public OgeFanTiming clone() {
		try {
			return (OgeFanTiming)super.clone();
		} catch (CloneNotSupportedException e) {
			// Callers get null rather than an exception.
			return null;
		}
	}

	public int getGear() {
		return gear;
	}


	public int getSwitchState() {
		return switchState;
	}

	/**
	 * Returns the same int as getSwitchState.
	 */
	public int isSwitchState() {
		return switchState;
	}

	public void setGear(int gear) {
		this.gear = gear;
	}

	public void setSwitchState(int switchState) {
		this.switchState = switchState;
	}
	
	

}
