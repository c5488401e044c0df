/*
 * Describes one timer entry for a switch device, decoded from a fixed binary record and turned
 * into add, delete or update commands. Identity rests on the timer serial plus the device ID, so
 * equals and hashCode treat two entries with those values as the same timer whatever their other
 * fields. Each command builder first needs the current user's stored binding to the device, whose
 * decrypted password goes into the command.
 */
package com.dalvevio.data.model;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.SwitchCommands;

import app.util.ByteReader;

public class OgeSwitchTiming extends OgeCommonTiming {
    private int id;
    private int switchSerial = 0;
    private int switchState;

    public static final String PASS_KEY = "OgeSwitchTiming";


    /**
     * Compares only serial and deviceId; the getClass check stops subclasses and other timing
     * types from matching.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OgeCommonTiming timer = (OgeSwitchTiming) o;

        if (serial != timer.serial) return false;
        return deviceId == timer.deviceId;

    }

    /**
     * Reads fields in wire order: serial, switch serial, a 32-byte name, enabled flag, period,
     * switch state, execute time, modify date and modify user. Masking with 0xFF keeps one-byte
     * fields unsigned, so byte 0xFF becomes 255 rather than -1; the switch state is read unmasked.
     * The device ID comes from the model, not the record.
     */
    @Override
    public void fillTiming(byte[] details, OgeCommonDeviceModel model) {

        ByteReader reader = new ByteReader(details);
        setSerial((reader.readByte() & 0xFF));
        setSwitchSerial(reader.readByte() & 0xFF);
        setTimingName(reader.readString(32));
        setEnabled(reader.readByte() & 0xFF);
        setPeriod(reader.readByte() & 0xFF);
        setSwitchState(reader.readByte());
        setExecuteTime(reader.readInt());
        setLastModifyDate((reader.readDate(4)));
        setLastModifyUser(reader.readInt());
        setDeviceId(model.getDeviceID());
    }


    /**
     * With no binding for the current user and device, returns a zero-filled buffer of the minimum
     * protocol length instead of a built command.
     */
    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel model) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), userId);
        if (ou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return SwitchCommands.buildAddSwitchTiming(ou.getPasswrodDecrypt(), model, this);
        }
    }

    /**
     * Same binding lookup and zero-filled fallback as the add command.
     */
    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel model) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), userId);
        if (ou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return SwitchCommands.buildDeleteSwitchTiming(ou.getPasswrodDecrypt(), model, this);
        }


    }

    /**
     * Same binding lookup and zero-filled fallback as the add command.
     */
    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel model) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ou = OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), userId);

        if (ou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return SwitchCommands.buildUpdateSwitchTiming(ou.getPasswrodDecrypt(), model, this);
        }
    }

    /**
     * Consistent with equals: serial 2 on device 100 hashes to 2*31+100 = 162.
     */
    @Override
    public int hashCode() {
        return serial * 31 + deviceId;
    }

    /**
     * Field-by-field shallow copy; yields null if the superclass refuses cloning.
     */
    @Override
    public OgeSwitchTiming clone() {
        try {
            return (OgeSwitchTiming) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public long getExecuteTime() {
        return executeTime;
    }

    @Override
    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getPeriod() {
        return period;
    }

    @Override
    public void setPeriod(int period) {
        this.period = period;
    }

    public int getSwitchSerial() {
        return switchSerial;
    }

    public void setSwitchSerial(int switchSerial) {
        this.switchSerial = switchSerial;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    /**
     * Narrows period to one byte, keeping its low eight bits, so a period of 200 becomes the byte
     * -56.
     */
    @Override
    public byte getRepeatByte() {
        return (byte) period;
    }

    /**
     * Returns the raw int state, the same value as getSwitchState.
     */
    public int isSwitchState() {
        return switchState;
    }

    @Override
    public String toString() {
        return "OgeSwitchTiming{" +
                "id=" + id +
                ", serial=" + serial +
                ", switchSerial=" + switchSerial +
                ", timingName='" + timingName + '\'' +
                ", used=" + enabled +
                ", repeat=" + period +
                ", open=" + switchState +
                ", executeTime=" + executeTime +
                ", deviceId=" + deviceId +
                ", date=" + lastModifyDate +
                '}';
    }
}
