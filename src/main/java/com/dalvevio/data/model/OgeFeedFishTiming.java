/*
 * Models one feed-fish schedule entry. fillTiming decodes a device record into the inherited
 * timing fields plus an action code. The add, delete and update getters turn the entry back into
 * packets through FeedFishPacketBuilder, each first looking up the current user's binding to the
 * device to obtain the decrypted password. equals and hashCode identify an entry by serial and
 * deviceId alone.
 */
package com.dalvevio.data.model;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.FeedFishPacketBuilder;

import app.util.ByteReader;

public class OgeFeedFishTiming extends OgeCommonTiming {

    private static final String TAG = "OgeFeedFishTiming";

    public static final String PASS_KEY = "OgeFeedFishTiming";

    public static final int DELETE = 2;

    private int id;
    //定时动作
    private int action;

    /**
     * Two entries are equal when serial and deviceId match; name, execute time, action and id play
     * no part, which keeps this consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OgeFeedFishTiming that = (OgeFeedFishTiming) o;
        if (serial != that.serial)
            return false;
        return (deviceId == that.deviceId);
    }

    /**
     * Field order follows the record layout: serial, a 32-byte name, enabled, period, action,
     * execute time, 4 date bytes, device id. Serial, enabled and action are masked to unsigned
     * values, while period keeps its signed byte, so a byte 0xFE is stored as -2. Unlike the panel
     * timing, the device id here comes from the record itself, not from the passed model.
     */
    @Override
    public void fillTiming(byte[] data, OgeCommonDeviceModel ogeCommonDeviceModel) {
        ByteReader reader = new ByteReader(data);
        setSerial(reader.readByte() & 0xFF);
        setTimingName(reader.readString(32));
        setEnabled(reader.readByte() & 0xFF);
        setPeriod(reader.readByte());
        setAction(reader.readByte() & 0xFF);
        setExecuteTime(reader.readInt());
        setLastModifyDate(reader.readBytes(4));
        setDeviceId(reader.readInt());
    }

    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel ogeCommonDeviceModel) {
        // When the current user has no binding for this device, the method returns a zero-filled
        // array of ProtocolConstants.bufferMinLength instead of a packet, so callers get a buffer
        // rather than null.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(ogeCommonDeviceModel.getDeviceID(), userId);
        if (ogeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return FeedFishPacketBuilder.buildAddTimingCommand(ogeDeviceOfUser.getPasswrodDecrypt(), ogeCommonDeviceModel, this);
    }

    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel ogeCommonDeviceModel) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(ogeCommonDeviceModel.getDeviceID(), userId);
        if (ogeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return FeedFishPacketBuilder.buildDeleteTimingCommand(ogeDeviceOfUser.getPasswrodDecrypt(), ogeCommonDeviceModel, this);

    }

    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel ogeCommonDeviceModel) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(ogeCommonDeviceModel.getDeviceID(), userId);
        if (ogeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return FeedFishPacketBuilder.buildUpdateTimingCommand(ogeDeviceOfUser.getPasswrodDecrypt(), ogeCommonDeviceModel, this);
    }

    @Override
    public int hashCode() {
        // Example: serial 3 and deviceId 10 give 31*3+10 = 103.
        int result = serial;
        result = 31 * result + (deviceId);
        return result;
    }

    @Override
    public OgeFeedFishTiming clone() {
        // Returns a field-by-field copy from Object.clone, or null when CloneNotSupportedException
        // is thrown.
        try {
            return (OgeFeedFishTiming) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public int getAction() {
        return action;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getSerial() {
        return serial;
    }

    @Override
    public String getTimingName() {
        return timingName;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void setSerial(int serial) {
        this.serial = serial;
    }

    @Override
    public void setTimingName(String timingName) {
        this.timingName = timingName;
    }

    @Override
    public String toString() {
        // The labels differ from the field names: used is enabled, repeat is period and userId is
        // lastModifyUser.
        return "OgeFeedFishTiming{" +
                "id=" + id +
                ", serial=" + serial +
                ", timingName='" + timingName + '\'' +
                ", used=" + enabled +
                ", executeTime=" + executeTime +
                ", repeat=" + period +
                ", action=" + action +
                ", deviceId=" + deviceId +
                ", userId=" + lastModifyUser +
                ", date=" + lastModifyDate +
                '}';
    }
}
