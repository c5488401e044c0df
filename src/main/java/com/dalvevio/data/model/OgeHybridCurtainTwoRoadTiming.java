/*
 * Turns one fixed-layout timing record for a two-road hybrid curtain into this object, and builds
 * add, update and delete commands for that timing. fillTiming reads the fields in wire order and
 * then takes the device id from the device model. Each command method finds the current user's
 * OgeDeviceOfUser record for the device and hands getPasswrodDecrypt(), the device and this timing
 * to HybridCurtainTwoRoadProtocol. Two timings count as the same when serial and deviceId match,
 * and hashCode uses those same two fields.
 */
package com.dalvevio.data.model;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.HybridCurtainTwoRoadProtocol;

import app.util.ByteReader;

public class OgeHybridCurtainTwoRoadTiming extends OgeCommonTiming {
    @Override
    public void fillTiming(byte[] timings, OgeCommonDeviceModel device) {
        // Fields are read strictly in order: serial at byte 0, branch at byte 1, a 32-byte name at
        // bytes 2 to 33, then enabled at 34, period at 35 and switch state at 36, with the ints
        // and the 4-byte date after them.
        ByteReader reader = new ByteReader(timings);

        // The 0xff mask makes the byte unsigned, so a byte of -56 becomes 200.
        this.setSerial(reader.readByte() & 0x00ff);
        setBranch(reader.readByte() & 0x00ff);
        String timingName = reader.readString(32);
        setTimingName(timingName);
        setEnabled(reader.readByte() & 0x00ff);
        setPeriod(reader.readByte() & 0x00ff);
        // Not masked, so a byte of 0x80 or above is stored as a negative int.
        setSwitchState(reader.readByte());
        setExecuteTime(reader.readInt());
        setLastModifyDate(reader.readBytes(4));
        setLastModifyUser(reader.readInt());

        // The device id comes from the model passed in, not from the record bytes.
        this.setDeviceId(device.getDeviceID());
    }

    private int branch;

    public int getBranch() {
        return branch;
    }

    public void setBranch(int branch) {
        this.branch = branch;
    }

    private int switchState;
    /**
     * fillTiming never sets speed; only setSpeed changes it.
     */
    private int speed;

    public int getSwitchState() {
        return switchState;
    }

    /**
     * Returns the same int as getSwitchState.
     */
    public int isSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel mDevice) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user =
                OgeDeviceOfUser.findByDeviceAndUid(mDevice.getDeviceID(), userId);
        // With no record for the current user, the result is a zero-filled buffer of
        // ProtocolConstants.bufferMinLength bytes rather than a built command.
        if (user == null) return new byte[ProtocolConstants.bufferMinLength];
        return HybridCurtainTwoRoadProtocol.buildAddTiming(user.getPasswrodDecrypt(), mDevice, this);
    }

    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel mDevice) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user =
                OgeDeviceOfUser.findByDeviceAndUid(mDevice.getDeviceID(), userId);
        if (user == null) return new byte[ProtocolConstants.bufferMinLength];
        return HybridCurtainTwoRoadProtocol.buildUpdateTiming(user.getPasswrodDecrypt(),mDevice,this);
    }

    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel mDevice) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user =
                OgeDeviceOfUser.findByDeviceAndUid(mDevice.getDeviceID(), userId);
        if (user == null) return new byte[ProtocolConstants.bufferMinLength];
        return HybridCurtainTwoRoadProtocol.buildDeleteTiming(user.getPasswrodDecrypt(), mDevice, this);
    }

    @Override
    public int hashCode() {
        return this.serial * 31 + this.deviceId;
    }

    @Override
    public OgeHybridCurtainTwoRoadTiming clone() {
        try {
            return (OgeHybridCurtainTwoRoadTiming) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OgeCommonTiming that = (OgeHybridCurtainTwoRoadTiming) o;
        return this.serial == that.serial && this.deviceId == that.deviceId;
    }
}
