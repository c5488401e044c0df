/*
 * Holds one timer entry for the two-channel hybrid touch dimming device: the branch it targets and
 * the switch state to apply at its execute time. fillTiming decodes a timer record received from
 * the device. The update, add and delete getters look up the current user's binding and pass its
 * decrypted password, the device and this timer to the packet builder. Equality and hashing use
 * only the serial and the device ID.
 */
package com.dalvevio.data.model;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.HybridTouchDimmingPacketBuilder;

import app.util.ByteReader;

public class OgeHybridTouchDimmingTwoTiming extends OgeCommonTiming {
    /**
     * 分支
     */
    private int branch;

    /**
     * 各分支开关状态 0关，1开
     */
    private int switchState;

    /**
     * 调节
     */
    private int speed;

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public int getBranch() {
        return branch;
    }

    public void setBranch(int branch) {
        this.branch = branch;
    }

    public int isSwitchState() {
        return switchState;
    }

    @Override
    public void fillTiming(byte[] cmd, OgeCommonDeviceModel device) {
        // Fields are read in record order: serial, branch, a 32-byte name, the enabled flag,
        // period, switch state, execute time, a 4-byte modify date and the modifying user. Speed
        // is not part of this record.
        ByteReader reader = new ByteReader(cmd);
        // Masking keeps a byte of 0xFF as 255 rather than -1.
        setSerial(reader.readByte() & 0xff);
        int branch = reader.readByte() & 0xff;
        setBranch(branch);
        setTimingName(reader.readString(32));
        setEnabled(reader.readByte() & 0xff);
        setPeriod(reader.readByte() & 0xff);
        setSwitchState(reader.readByte());
        setExecuteTime(reader.readInt());
        setLastModifyDate(reader.readBytes(4));
        setLastModifyUser(reader.readInt());
        // The device ID comes from the argument, not from the record.
        setDeviceId(device.getDeviceID());
    }

    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel device) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), userId);
        // With no binding for the current user, a zero-filled buffer of the protocol minimum
        // length is returned instead of a packet.
        if (user == null)
            return new byte[ProtocolConstants.bufferMinLength];
        return HybridTouchDimmingPacketBuilder.buildUpdateTimingPacket(user.getPasswrodDecrypt(), device, this);
    }

    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel device) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), userId);
        if (user == null)
            return new byte[ProtocolConstants.bufferMinLength];
        return HybridTouchDimmingPacketBuilder.buildAddTimingPacket(user.getPasswrodDecrypt(), device, this);
    }

    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel device) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), userId);
        if (user == null)
            return new byte[ProtocolConstants.bufferMinLength];
        return HybridTouchDimmingPacketBuilder.buildDeleteTimingPacket(user.getPasswrodDecrypt(), device, this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        OgeHybridTouchDimmingTwoTiming that = (OgeHybridTouchDimmingTwoTiming) o;

        // Name, time and state are ignored, so two timers with the same serial on the same device
        // count as equal.
        if (serial != that.serial)
            return false;
        return deviceId == that.deviceId;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals. For example, serial 3 on device 10 gives 31*3+10 =
        // 103.
        int result = serial;
        result = 31 * result + deviceId;
        return result;
    }

    @Override
    public OgeHybridTouchDimmingTwoTiming clone() {
        OgeHybridTouchDimmingTwoTiming model = null;
        try {
            // Relies on the inherited field-by-field clone. If cloning is refused, the exception
            // is swallowed and null is returned.
            model = (OgeHybridTouchDimmingTwoTiming) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return model;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
