/*
 * Turns one fixed-layout timing record for an eight-type hybrid device into this object, and
 * builds add, update and delete commands for it through HybridEightProtocol. fillTiming consumes
 * the bytes in wire order and then copies the device id from the model it is given. Each command
 * method looks up the current user's OgeDeviceOfUser record for the device and passes
 * getPasswrodDecrypt(), the device and this timing to the protocol builder. Equality and hashing
 * both depend on serial and deviceId only.
 */
package com.dalvevio.data.model;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.HybridEightProtocol;

import app.util.ByteReader;

public class OgeHybridEightTiming extends OgeCommonTiming {
    @Override
    public void fillTiming(byte[] timings, OgeCommonDeviceModel device) {
        // Layout: serial at byte 0, branch at byte 1, a 32-byte name at bytes 2 to 33, enabled at
        // 34, period at 35, switch state at 36, and then the int and 4-byte date fields.
        ByteReader reader = new ByteReader(timings);

        // Masking with 0xff yields 0 to 255; for example, a byte of -1 becomes 255.
        this.setSerial(reader.readByte() & 0x00ff);
        setBranch(reader.readByte() & 0x00ff);
        String timingName = reader.readString(32);
        setTimingName(timingName);
        setEnabled(reader.readByte() & 0x00ff);
        setPeriod(reader.readByte() & 0x00ff);
        // Stored without the mask, so its sign is kept.
        setSwitchState(reader.readByte());
        setExecuteTime(reader.readInt());
        setLastModifyDate(reader.readBytes(4));
        setLastModifyUser(reader.readInt());

        // The id comes from the model passed in, not from the timing bytes.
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
     * fillTiming does not read speed, so it keeps its last value until setSpeed is called.
     */
    private int speed;

    public int getSwitchState() {
        return switchState;
    }

    /**
     * Same result as getSwitchState.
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
        // If the current user has no record for this device, a zero-filled buffer of
        // ProtocolConstants.bufferMinLength bytes is returned instead of a command.
        if (user == null) return new byte[ProtocolConstants.bufferMinLength];
        return HybridEightProtocol.buildAddTiming(user.getPasswrodDecrypt(), mDevice, this);
    }

    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel mDevice) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user =
                OgeDeviceOfUser.findByDeviceAndUid(mDevice.getDeviceID(), userId);
        if (user == null) return new byte[ProtocolConstants.bufferMinLength];
        return HybridEightProtocol.buildUpdateTiming(user.getPasswrodDecrypt(), mDevice, this);
    }

    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel mDevice) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user =
                OgeDeviceOfUser.findByDeviceAndUid(mDevice.getDeviceID(), userId);
        if (user == null) return new byte[ProtocolConstants.bufferMinLength];
        return HybridEightProtocol.buildDeleteTiming(user.getPasswrodDecrypt(), mDevice, this);
    }

    @Override
    public int hashCode() {
        // Matches equals by using only serial and deviceId; for example, serial 2 and deviceId 50
        // hash to 112.
        return this.serial * 31 + this.deviceId;
    }

    @Override
    public OgeHybridEightTiming clone() {
        // A CloneNotSupportedException yields null, not an exception.
        try {
            return (OgeHybridEightTiming) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, so an instance of any other timing class never compares equal.
        if (o == null || getClass() != o.getClass()) return false;
        OgeCommonTiming that = (OgeHybridEightTiming) o;
        return this.serial == that.serial && this.deviceId == that.deviceId;
    }
}
