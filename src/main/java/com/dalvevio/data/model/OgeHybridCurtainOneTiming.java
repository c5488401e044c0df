/*
 * Holds one timer entry for the curtain device: fillTiming decodes a fixed 49-byte record into the
 * fields, and the add, update and delete methods turn this entry plus a device model into command
 * frames through HybridCurtainOneProtocol. Equality and hashing use only serial and deviceId.
 */
package com.dalvevio.data.model;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.HybridCurtainOneProtocol;

import app.util.ByteReader;

public class OgeHybridCurtainOneTiming extends OgeCommonTiming {
    private int branch;
    private int speed;
    private int switchState;

    public int getBranch() {
        return branch;
    }

    public void setBranch(int branch) {
        this.branch = branch;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    /**
     * Serial and branch are masked to 0-255, but the switch-state byte is not, so 0xFF becomes -1
     * while 0x64 stays 100. The reads total 1+1+32+1+1+1+4+4+4 = 49 bytes, and the device id comes
     * from deviceModel, not from the bytes.
     */
    @Override
    public void fillTiming(byte[] timingBytes, OgeCommonDeviceModel deviceModel) {
        ByteReader reader = new ByteReader(timingBytes);
        setSerial(reader.readByte() & 0xff);
        setBranch(reader.readByte() & 0xff);
        setTimingName(reader.readString(32));
        setEnabled(reader.readByte() & 0xff);
        setPeriod(reader.readByte() & 0xff);
        setSwitchState(reader.readByte());
        setExecuteTime(reader.readInt());
        setLastModifyDate(reader.readBytes(4));
        setLastModifyUser(reader.readInt());
        setDeviceId(deviceModel.getDeviceID());
    }

    /**
     * Returns the same int as getSwitchState.
     */
    public int isSwitchState() {
        return switchState;
    }

    /**
     * Looks up the record for the device passed in, not this entry's deviceId; without one it
     * returns a zero-filled buffer of bufferMinLength bytes. Update and delete below follow the
     * same pattern.
     */
    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel deviceState) {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceState.getDeviceID(), uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HybridCurtainOneProtocol.buildAddTiming(deviceOfUser.getPasswrodDecrypt(), deviceState, this);
    }

    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel deviceState) {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceState.getDeviceID(), uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HybridCurtainOneProtocol.buildUpdateTiming(deviceOfUser.getPasswrodDecrypt(), deviceState, this);
    }

    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel deviceState) {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceState.getDeviceID(), uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HybridCurtainOneProtocol.buildDeleteTiming(deviceOfUser.getPasswrodDecrypt(), deviceState, this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OgeHybridCurtainOneTiming model = (OgeHybridCurtainOneTiming) o;
        if (serial != model.serial) return false;
        return deviceId == model.deviceId;
    }

    @Override
    public int hashCode() {
        return serial * 31 + (deviceId);
    }

    @Override
    public OgeHybridCurtainOneTiming clone() {
        try {
            return (OgeHybridCurtainOneTiming) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
