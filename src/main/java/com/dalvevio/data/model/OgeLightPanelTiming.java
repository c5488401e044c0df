/*
 * Represents one timer entry of a light panel. fillTiming decodes it from a device record, and the
 * three get…TimingCMD methods turn it into add, delete or update command bytes for
 * LightPanelCommands. Two entries are equal when serial and deviceId match, and hashCode uses the
 * same two fields. Each command method first looks up the current user's binding to the device,
 * because the command builders need that binding's decrypted password.
 */
package com.dalvevio.data.model;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.LightPanelCommands;

import app.util.ByteReader;

public class OgeLightPanelTiming extends OgeCommonTiming {

	/**
	 * 挡位
	 */
	private int gear = 0;

	/**
	 * 开关状态
	 */
	private int switchState;

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		OgeLightPanelTiming timing = (OgeLightPanelTiming) o;
		// Identity uses only serial and deviceId, so entries that differ in gear, name or time are
		// still equal when both of these match.
		if (serial != timing.serial)
			return false;
		return deviceId == timing.deviceId;

	}

	@Override
	public void fillTiming(byte[] extras, OgeCommonDeviceModel model) {
		ByteReader reader = new ByteReader(extras);
		setSerial(reader.readByte() & 0xff);
		setGear(reader.readByte() & 0xff);
		setTimingName(reader.readString(32));
		setEnabled(reader.readByte() & 0xff);
		setPeriod(reader.readByte() & 0xff);
		// Unlike the neighbouring fields, this byte is not masked with 0xff, so values from 0x80
		// up are stored as negative ints.
		setSwitchState(reader.readByte());
		setExecuteTime(reader.readInt());
		setLastModifyDate(reader.readBytes(4));
		setLastModifyUser(reader.readInt());
		// The device id comes from the model argument, not from the payload.
		setDeviceId(model.getDeviceID());
	}

	@Override
	public byte[] getAddTimingCMD(OgeCommonDeviceModel device) {
		int currentId = DeviceManager.getInstance().getUserId();
		OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), currentId);
		// If the current user has no binding for this device, a zero-filled buffer of
		// bufferMinLength bytes is returned instead of a built command; the delete and update
		// methods below do the same.
		if (ogeDeviceOfUser == null) {
			return new byte[ProtocolConstants.bufferMinLength];
		}
		return LightPanelCommands.buildAddTiming(ogeDeviceOfUser.getPasswrodDecrypt(), device, this);
	}

	@Override
	public byte[] getDeleteTimingCMD(OgeCommonDeviceModel device) {
		int currentId = DeviceManager.getInstance().getUserId();
		OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), currentId);
		if (ogeDeviceOfUser == null) {
			return new byte[ProtocolConstants.bufferMinLength];
		}
		return LightPanelCommands.buildDeleteTiming(ogeDeviceOfUser.getPasswrodDecrypt(), device, this);
	}

	@Override
	public byte[] getUpdateTimingCMD(OgeCommonDeviceModel device) {
		int currentId = DeviceManager.getInstance().getUserId();
		OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), currentId);
		if (ogeDeviceOfUser == null) {
			return new byte[ProtocolConstants.bufferMinLength];
		}
		return LightPanelCommands.buildUpdateTiming(ogeDeviceOfUser.getPasswrodDecrypt(), device, this);
	}

	@Override
	public int hashCode() {
		// Combines the same two fields as equals; for example, serial 3 and deviceId 10 give 31 *
		// 3 + 10 = 103.
		int result = serial;
		result = 31 * result + deviceId;
		return result;
	}

	@Override
	public OgeLightPanelTiming clone() {
		// Returns null instead of throwing if super.clone raises CloneNotSupportedException, so
		// callers must handle a null copy.
		try {
			return (OgeLightPanelTiming) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public int getGear() {
		return gear;
	}

	public void setGear(int gear) {
		this.gear = gear;
	}

	public int getSwitchState() {
		return switchState;
	}

	public void setSwitchState(int switchState) {
		this.switchState = switchState;
	}

	/**
	 * Returns the same int as getSwitchState.
	 */
	public int isSwitchState() {
		return switchState;
	}
}
