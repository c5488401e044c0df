/*
 * Represents one timed infrared appliance action on a device: it decodes a timing record from a
 * device byte stream and builds the add, update and delete timing commands for that record.
 * fillTiming reads the timing fields shared through OgeCommonTiming, then the appliance fields, in
 * a fixed order that must match the record layout. Each command builder looks up the current
 * user's binding to the device and passes its decrypted password to SwitchCommands. The display
 * helpers read power, mode and temperature from the first three bytes of actionStruct.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.SwitchCommands;

import app.util.ByteReader;

public class OgeIrApplianceTiming extends OgeCommonTiming {
    /**
     * 红外设备序号登记
     */
    private int applicanceID;
    /**
     * 设备类型
     */
    private byte applicanceType;
    /**
     * 设备动作描述字符串长度
     */
    private short actionDespLength;
    /**
     * 设备动作描述字符串
     */
    private String actionDesp;
    /**
     * 设备动作内容长度
     */
    private short actionContentLength;
    /**
     * 设备动作内容
     */
    private String actionContent;
    /**
     * 记录存储的设备动作自定义数据长度
     */
    private short actionStructLength;
    /**
     * 记录存储的设备动作自定义数据
     */
    private byte[] actionStruct;

    @Override
    public void fillTiming(byte[] contentCommands, OgeCommonDeviceModel deviceModel) {
        // The stream order differs from the declaration order: the action content and its length
        // come before the description. Each variable-length part is read right after its short
        // length prefix, so reordering these reads would shift every later field.
        ByteReader byteReader = new ByteReader(contentCommands);
        // Serial, enabled and period are masked with 0xff, so a byte 0xFF is stored as 255, not
        // -1.
        this.setSerial(byteReader.readByte() & 0xff);
        this.setEnabled(byteReader.readByte() & 0xff);
        this.setPeriod(byteReader.readByte() & 0xff);
        this.setExecuteTime(byteReader.readInt());
        this.setApplicanceID(byteReader.readInt());
        this.setApplicanceType((byte) (byteReader.readByte() & 0xff));
        this.setActionContentLength(byteReader.readShort());
        this.setActionContent(byteReader.readString(this.getActionContentLength()));
        this.setActionDespLength(byteReader.readShort());
        this.setActionDesp(byteReader.readString(this.getActionDespLength()));
        this.setActionStructLength(byteReader.readShort());
        this.setActionStruct(byteReader.readBytes(this.getActionStructLength()));
        this.setLastModifyDate(byteReader.readBytes(4));
        this.setLastModifyUser(byteReader.readInt());
        // The device id is not in the stream; it is taken from the model passed in.
        this.setDeviceId(deviceModel.getDeviceID());
    }

    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel deviceModel) {
        // Returns a zero-filled buffer of ProtocolConstants.bufferMinLength instead of a built
        // command when the current user has no binding to the device.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceModel.getDeviceID(), userId);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SwitchCommands.buildAddApplianceTiming(deviceOfUser.getPasswrodDecrypt(), deviceModel, this);
    }

    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel deviceModel) {
        // Same binding lookup and zero-filled fallback as getAddTimingCMD, but it builds the
        // update command.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceModel.getDeviceID(), userId);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SwitchCommands.buildUpdateApplianceTiming(deviceOfUser.getPasswrodDecrypt(), deviceModel, this);
    }

    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel deviceModel) {
        // Same binding lookup and zero-filled fallback as getAddTimingCMD, but it builds the
        // delete command.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceModel.getDeviceID(), userId);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SwitchCommands.buildDeleteApplianceTiming(deviceOfUser.getPasswrodDecrypt(), deviceModel, this);
    }

    public int getApplicanceID() {
        return applicanceID;
    }

    public void setApplicanceID(int applicanceID) {
        this.applicanceID = applicanceID;
    }

    public byte getApplicanceType() {
        return applicanceType;
    }

    public void setApplicanceType(byte applicanceType) {
        this.applicanceType = applicanceType;
    }

    public short getActionDespLength() {
        return actionDespLength;
    }

    public void setActionDespLength(short actionDespLength) {
        this.actionDespLength = actionDespLength;
    }

    public String getActionDesp() {
        return actionDesp;
    }

    public void setActionDesp(String actionDesp) {
        this.actionDesp = actionDesp;
    }

    public short getActionContentLength() {
        return actionContentLength;
    }

    public void setActionContentLength(short actionContentLength) {
        this.actionContentLength = actionContentLength;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public short getActionStructLength() {
        return actionStructLength;
    }

    public void setActionStructLength(short actionStructLength) {
        this.actionStructLength = actionStructLength;
    }

    public byte[] getActionStruct() {
        return actionStruct;
    }

    public void setActionStruct(byte[] actionStruct) {
        this.actionStruct = actionStruct;
    }

    public String getPowerString(Context context) {
        // Byte 0 of actionStruct holds power: any non-zero value reads as on, and a null or empty
        // struct gives "".
        if (actionStruct == null) {
            return "";
        }
        if (actionStruct.length == 0) {
            return "";
        }
        if (actionStruct[0] != 0) {
            return context.getString(R.string.power_on);
        }
        return context.getString(R.string.power_off);
    }

    public String getModeString(Context context) {
        // Byte 1 holds the mode, with values 1 to 5 mapped to auto, cool, dry, fan and heat. Any
        // other value, or a struct shorter than two bytes, gives "".
        if (actionStruct == null) {
            return "";
        }
        if (actionStruct.length <= 1) {
            return "";
        }
        switch (actionStruct[1]) {
            case 0x1:
                return context.getString(R.string.mode_auto);
            case 0x2:
                return context.getString(R.string.mode_cool);
            case 0x3:
                return context.getString(R.string.mode_dry);
            case 0x4:
                return context.getString(R.string.mode_fan);
            case 0x5:
                return context.getString(R.string.mode_heat);
        }
        return "";
    }

    public String getTempString(Context context) {
        // Byte 2 holds the temperature and is read unsigned, so 0x1A gives "26". A struct shorter
        // than three bytes gives "".
        if (actionStruct == null) {
            return "";
        }
        if (actionStruct.length <= 2) {
            return "";
        }
        return String.valueOf(actionStruct[2] & 0xff);
    }

    @Override
    public OgeIrApplianceTiming clone() {
        // Returns null rather than throwing if the superclass refuses to clone.
        try {
            return (OgeIrApplianceTiming) (super.clone());
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

}
