/*
 * Holds the state of a water heating device, decodes its binary work-status frame and builds its
 * command frames. parseWorkStatus reads a fixed sequence of bytes and ints. It expands the alarm
 * byte and the relay byte bit by bit into separate 0/1 flag fields, and getOutputRalays packs the
 * eight relay flags back into one byte. Each command method looks up the current user's record for
 * this deviceID and passes the decrypted device password and this model to a WaterHeatingCommands
 * builder. When no record exists it returns a zero-filled buffer instead. findByDid loads a stored
 * instance through LitePal by its deviceID column.
 */
package com.dalvevio.data.model;

import android.content.Context;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.WaterHeatingCommands;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import app.util.ByteReader;

import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class OgeWaterHeatingModel extends OgeCommonDeviceModel {
    private int id;
    private int PLCState;
    private int aleakWarming;
    private int levelWarming;
    /**
     * roomTemperature, outletTemperature and backwaterTemperature are set only through their
     * setters; parseWorkStatus fills the current* temperature fields instead.
     */
    private int roomTemperature;
    private int outletTemperature;
    private int backwaterTemperature;
    /**
     * Each relay flag holds 0 or 1, set from one bit of the relay status byte: relay n comes from
     * bit n-1.
     */
    private int outputRelay1;
    private int outputRelay2;
    private int outputRelay3;
    private int outputRelay4;
    private int outputRelay5;
    private int outputRelay6;
    private int outputRelay7;
    private int outputRelay8;
    /**
     * freezIsEnable, intentType and the two antifreezing thresholds are touched only through their
     * accessors in this class, and copy() does not carry them over.
     */
    private int freezIsEnable;
    private int powerState;
    private int freezeProofingMode;
    private int currentRunningMode;
    private int currentRoomTemperature;
    private int currentOutletTemperature;
    private int currentBackwaterTemperature;
    private int powerOnRoomTemperature;
    private int powerOffRoomTemperature;
    private int powerOnWaterTemperature;
    private int powerOffWaterTemperature;
    private int antifreezingPowerOnWaterTemperature;
    private int antifreezingPowerOffWaterTemperature;
    private int pumpState;
    private int intentType;
    private byte heatingData;
    private byte outputRalays; // 继电器状态使用位组合,组合规则 [低位-高位] 1-8对应继电器1-8

    private int flowWarming; // 流量警告
    private int overtemperatureWarming; // 高温保护警告

    /**
     * Returns a fresh instance with default field values and does not read the supplied map, so
     * callers get no data from deviceParamsMap.
     */
    @Override
    public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> deviceParamsMap) {

        return new OgeWaterHeatingModel();
    }

    /**
     * The reads must stay in this order because each one advances the reader: seven single bytes,
     * then seven ints. Moving any read shifts every later field onto the wrong bytes. readByte
     * returns a byte, so when it is passed to an int setter it is sign-extended; for example, 0x80
     * stores as -128 in PLCState or powerState.
     */
    @Override
    public void parseWorkStatus(byte[] value) {

        ByteReader reader = new ByteReader(value);

        this.setWifiPower(reader.readByte());
        this.setPLCState(reader.readByte());
        // The alarm byte is split into warning flags here rather than stored whole.
        this.setAlarmStatus(reader.readByte());
        // This stores the raw relay byte and also expands it into the eight outputRelay flags.
        this.setOutputRalays(reader.readByte());
        this.setPowerState(reader.readByte());
        this.setFreezeProofingMode(reader.readByte());
        this.setCurrentRunningMode(reader.readByte());
        this.setCurrentRoomTemperature(reader.readInt());
        this.setCurrentOutletTemperature(reader.readInt());
        this.setCurrentBackwaterTemperature(reader.readInt());
        this.setPowerOnRoomTemperature(reader.readInt());
        this.setPowerOffRoomTemperature(reader.readInt());
        this.setPowerOnWaterTemperature(reader.readInt());
        this.setPowerOffWaterTemperature(reader.readInt());
    }

    /**
     * Maps bits of the alarm byte to warning flags: bit 0 sets flowWarming, bit 1 levelWarming,
     * bit 4 overtemperatureWarming and bit 5 aleakWarming. Bits 2, 3, 6 and 7 are ignored. Every
     * call resets all four flags, so a warning clears as soon as its bit is 0. Example: status
     * 0x11 (binary 0001 0001) gives flowWarming 1, overtemperatureWarming 1, levelWarming 0 and
     * aleakWarming 0.
     */
    public void setAlarmStatus(byte status) {
        if (compare(status, 0)) {
            setFlowWarming(1); // 流量警告
        } else {
            setFlowWarming(0);
        }
        if (compare(status, 1)) {
            setLevelWarming(1); // 液位警告
        } else {
            setLevelWarming(0);
        }
        if (compare(status, 4)) {
            setOvertemperatureWarming(1); // 高温保护警告
        } else {
            setOvertemperatureWarming(0);
        }
        if (compare(status, 5)) {
            setAleakWarming(1); // aleak警告
        } else {
            setAleakWarming(0);
        }
    }

    /**
     * Keeps the raw byte in outputRalays and expands it into the eight flags. A later
     * getOutputRalays call rebuilds the byte from those flags and overwrites the stored value.
     */
    public void setOutputRalays(byte status) {
        this.outputRalays = status;
        this.setOutputStatus(status);
    }

    /**
     * Rebuilds the relay byte from the flags: relay n contributes bit n-1. Because each flag sits
     * in its own bit, XOR acts like OR as long as every flag is 0 or 1. A larger flag value would
     * spill into higher bits; for example, relay1 set to 3 would also set the bit of relay2.
     * Example: relays 1 and 3 on gives 1<<0 ^ 1<<2 = 5. The compound assignment narrows to byte,
     * so relay8 on alone yields -128.
     */
    public byte getOutputRalays() {
        // The field is cleared first so that bits from an earlier call or from setOutputRalays do
        // not survive the XOR loop.
        outputRalays = 0;
        int[] relays = {outputRelay1, outputRelay2, outputRelay3, outputRelay4,
                outputRelay5, outputRelay6, outputRelay7, outputRelay8};
        for (int i = 1; i <= 8; i++) {
            outputRalays ^= relays[i - 1] << (i - 1);
        }
        return outputRalays;
    }

    /**
     * Writes each of the eight relay flags from bits 0 to 7 in turn. Every flag is overwritten on
     * each call, so no stale relay state remains. Example: status 0x05 turns relay1 and relay3 on
     * and all others off.
     */
    private void setOutputStatus(byte status) {
        if (compare(status, 0)) {
            setOutputRelay1(1);
        } else {
            setOutputRelay1(0);
        }
        if (compare(status, 1)) {
            setOutputRelay2(1);
        } else {
            setOutputRelay2(0);
        }
        if (compare(status, 2)) {
            setOutputRelay3(1);
        } else {
            setOutputRelay3(0);
        }
        if (compare(status, 3)) {
            setOutputRelay4(1);
        } else {
            setOutputRelay4(0);
        }
        if (compare(status, 4)) {
            setOutputRelay5(1);
        } else {
            setOutputRelay5(0);
        }
        if (compare(status, 5)) {
            setOutputRelay6(1);
        } else {
            setOutputRelay6(0);
        }
        if (compare(status, 6)) {
            setOutputRelay7(1);
        } else {
            setOutputRelay7(0);
        }
        if (compare(status, 7)) {
            setOutputRelay8(1);
        } else {
            setOutputRelay8(0);
        }
    }

    // 判断字节中指定位(0-7)是否为1
    public boolean compare(byte value, int index) {
        // For indexes 0 to 7 the mask lies inside the low 8 bits, so the sign extension of a
        // negative byte in value & mask does not change the result. Example: value 0x12 with index
        // 4 gives mask 16, 0x12 & 16 = 16, which returns true. Indexes outside 0 to 7 fall through
        // to the false return below.
        if (index >= 0 && index <= 7) {
            int mask = 1 << index;
            return (value & mask) == mask;
        }
        new StringBuilder().append("\u83b7\u53d6\u5c5e\u6027\u7d22\u5f15\u503c\u8d85\u51fa\u8303\u56f4[0-7] bIndex=")
                .append(index);
        return false;
    }

    /**
     * Maps the switch onto powerState, using 1 for on and 0 for off.
     */
    @Override
    public void setSwitchState(boolean isOpen) {
        this.powerState = isOpen ? 1 : 0;
    }

    /**
     * Only the exact value 1 counts as on. Any other powerState, such as 2 or a negative value
     * from a sign-extended status byte, reads as off.
     */
    @Override
    public boolean isSwitchState() {
        return this.powerState == 1;
    }

    /**
     * Always reports false, whatever the two models hold.
     */
    @Override
    public boolean deepEquals(OgeCommonDeviceModel dstModel, OgeCommonDeviceModel srcModel) {
        return false;
    }

    /**
     * Builds a new instance and copies the inherited device identity fields plus the PLC state,
     * warnings, temperatures, modes, power state and pump state. The relay flags, outputRalays,
     * heatingData, id, intentType, freezIsEnable and the antifreezing thresholds keep their
     * defaults in the copy. Any new field must be added here by hand for it to survive a copy.
     */
    @Override
    public OgeWaterHeatingModel copy() {
        OgeWaterHeatingModel model = new OgeWaterHeatingModel();
        model.deviceMAC = this.deviceMAC;
        model.deviceIp = this.deviceIp;
        model.deviceName = this.deviceName;
        model.onLineState = this.onLineState;
        model.wifiMac = this.wifiMac;
        model.serverState = this.serverState;
        model.deviceID = this.deviceID;
        model.proVersion = this.proVersion;
        model.deviceMainType = this.deviceMainType;
        model.deviceSubType = this.deviceSubType;
        model.firmwareVersion = this.firmwareVersion;
        model.resetVersion = this.resetVersion;
        model.productAttribute = this.productAttribute;
        model.wifiPower = this.wifiPower;
        model.isVirtualDevice = this.isVirtualDevice;
        model.PLCState = this.PLCState;
        model.flowWarming = this.flowWarming;
        model.levelWarming = this.levelWarming;
        model.overtemperatureWarming = this.overtemperatureWarming;
        model.aleakWarming = this.aleakWarming;
        model.roomTemperature = this.roomTemperature;
        model.outletTemperature = this.outletTemperature;
        model.backwaterTemperature = this.backwaterTemperature;
        model.powerState = this.powerState;
        model.freezeProofingMode = this.freezeProofingMode;
        model.currentRunningMode = this.currentRunningMode;
        model.currentRoomTemperature = this.currentRoomTemperature;
        model.currentOutletTemperature = this.currentOutletTemperature;
        model.currentBackwaterTemperature = this.currentBackwaterTemperature;
        model.powerOnRoomTemperature = this.powerOnRoomTemperature;
        model.powerOffRoomTemperature = this.powerOffRoomTemperature;
        model.powerOnWaterTemperature = this.powerOnWaterTemperature;
        model.powerOffWaterTemperature = this.powerOffWaterTemperature;
        model.pumpState = this.pumpState;
        return model;
    }

    /**
     * Callers receive null rather than an empty list, so they must check for null before
     * iterating.
     */
    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        return null;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        return null;
    }

    /**
     * Looks up the user-device record for this deviceID and the current user id, then passes the
     * decrypted device password, this model and Dvalue to the simple control builder. Without a
     * record it returns a zero-filled array of bufferMinLength bytes, so the caller never gets
     * null. The remaining command methods below follow the same lookup and fallback and differ
     * only in the builder they call.
     */
    public byte[] setSimpleControlCMD(int Dvalue) {

        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser dou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (dou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = dou.getPasswrodDecrypt();
        return WaterHeatingCommands.buildSimpleControlCommand(devicePwd, this, Dvalue);
    }

    /**
     * Builds the temperature-setting command from the decrypted password and this model, or
     * returns a zero-filled buffer when the user has no record for the device.
     */
    public byte[] setAutomaticTemperatureCMD() {

        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser dou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (dou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = dou.getPasswrodDecrypt();
        return WaterHeatingCommands.buildTemperatureCommand(devicePwd, this);
    }

    /**
     * Builds the temperature query command. It uses the same record lookup and the same
     * zero-filled fallback as the setting command above.
     */
    public byte[] getAutomaticTemperatureCMD() {

        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser dou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (dou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = dou.getPasswrodDecrypt();
        return WaterHeatingCommands.buildQueryTemperatureCommand(devicePwd, this);
    }

    /**
     * Builds the freeze-proofing command from this model, returning a zero-filled buffer when no
     * user-device record is found.
     */
    public byte[] setAntifreezingCMD() {

        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser dou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (dou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = dou.getPasswrodDecrypt();
        return WaterHeatingCommands.buildFreezeProofingCommand(devicePwd, this);
    }

    /**
     * Builds the antifreezing query command through the same password lookup.
     */
    public byte[] getQueryAntifreezingCMD() {

        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser dou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (dou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = dou.getPasswrodDecrypt();
        return WaterHeatingCommands.buildQueryAntifreezingCommand(devicePwd, this);
    }

    /**
     * Overrides the base timing query with the water-heating builder. The zero-filled buffer is
     * still returned when the lookup fails.
     */
    @Override
    public byte[] getQueryTimingCMD() {

        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser dou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (dou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = dou.getPasswrodDecrypt();
        return WaterHeatingCommands.buildQueryTimingCommand(devicePwd, this);
    }

    /**
     * Builds the pump query command. When the lookup fails, the result is a zero-filled array of
     * bufferMinLength bytes.
     */
    public byte[] getQueryPumpCMD() {

        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser dou = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (dou == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = dou.getPasswrodDecrypt();
        return WaterHeatingCommands.buildQueryPumpCommand(devicePwd, this);
    }

    public void setSwitchHeatingStateByIndex(int index, int state) {
    }

    public int getRoomTemperature() {
        return roomTemperature;
    }

    public void setRoomTemperature(int roomTemperature) {
        this.roomTemperature = roomTemperature;
    }

    public int getOutletTemperature() {
        return outletTemperature;
    }

    public void setOutletTemperature(int outletTemperature) {
        this.outletTemperature = outletTemperature;
    }

    public int getBackwaterTemperature() {
        return backwaterTemperature;
    }

    public void setBackwaterTemperature(int backwaterTemperature) {
        this.backwaterTemperature = backwaterTemperature;
    }

    public int getPLCState() {
        return PLCState;
    }

    public void setPLCState(int PLCState) {
        this.PLCState = PLCState;
    }

    public int getFreezIsEnable() {
        return freezIsEnable;
    }

    public void setFreezIsEnable(int freezIsEnable) {
        this.freezIsEnable = freezIsEnable;
    }

    public int getPowerState() {
        return powerState;
    }

    public void setPowerState(int powerState) {
        this.powerState = powerState;
    }

    public int getFreezeProofingMode() {
        return freezeProofingMode;
    }

    public void setFreezeProofingMode(int freezeProofingMode) {
        this.freezeProofingMode = freezeProofingMode;
    }

    public int getCurrentRunningMode() {
        return currentRunningMode;
    }

    public void setCurrentRunningMode(int currentRunningMode) {
        this.currentRunningMode = currentRunningMode;
    }

    public int getCurrentRoomTemperature() {
        return currentRoomTemperature;
    }

    public void setCurrentRoomTemperature(int currentRoomTemperature) {
        this.currentRoomTemperature = currentRoomTemperature;
    }

    public int getCurrentOutletTemperature() {
        return currentOutletTemperature;
    }

    public void setCurrentOutletTemperature(int currentOutletTemperature) {
        this.currentOutletTemperature = currentOutletTemperature;
    }

    public int getCurrentBackwaterTemperature() {
        return currentBackwaterTemperature;
    }

    public void setCurrentBackwaterTemperature(int currentBackwaterTemperature) {
        this.currentBackwaterTemperature = currentBackwaterTemperature;
    }

    public int getPowerOnRoomTemperature() {
        return powerOnRoomTemperature;
    }

    public void setPowerOnRoomTemperature(int powerOnRoomTemperature) {
        this.powerOnRoomTemperature = powerOnRoomTemperature;
    }

    public int getPowerOffRoomTemperature() {
        return powerOffRoomTemperature;
    }

    public void setPowerOffRoomTemperature(int powerOffRoomTemperature) {
        this.powerOffRoomTemperature = powerOffRoomTemperature;
    }

    public int getPowerOnWaterTemperature() {
        return powerOnWaterTemperature;
    }

    public void setPowerOnWaterTemperature(int powerOnWaterTemperature) {
        this.powerOnWaterTemperature = powerOnWaterTemperature;
    }

    public int getPowerOffWaterTemperature() {
        return powerOffWaterTemperature;
    }

    public void setPowerOffWaterTemperature(int powerOffWaterTemperature) {
        this.powerOffWaterTemperature = powerOffWaterTemperature;
    }

    public int getPumpState() {
        return pumpState;
    }

    public void setPumpState(int pumpState) {
        this.pumpState = pumpState;
    }

    public int getIntentType() {
        return intentType;
    }

    public void setIntentType(int intentType) {
        this.intentType = intentType;
    }

    /**
     * Returns the id held in this class's own field rather than anything inherited.
     */
    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A deviceID of 0 returns null at once without touching the database. Otherwise LitePal is
     * queried on the deviceID column and the first returned row is used, or null if none match.
     * When several rows share a deviceID, the query sets no ordering, so which one comes first is
     * not fixed here.
     */
    public static final OgeWaterHeatingModel findByDid(int did) {
        if (did == 0) {
            return null;
        }
        List<OgeWaterHeatingModel> models = DataSupport.where("deviceID=?", String.valueOf(did)).find(OgeWaterHeatingModel.class);
        if (models.size() == 0) {
            return null;
        } else {
            return models.get(0);
        }
    }

    public int getFlowWarming() {
        return flowWarming;
    }

    public void setFlowWarming(int flowWarming) {
        this.flowWarming = flowWarming;
    }

    public int getLevelWarming() {
        return levelWarming;
    }

    public void setLevelWarming(int levelWarming) {
        this.levelWarming = levelWarming;
    }

    public int getOvertemperatureWarming() {
        return overtemperatureWarming;
    }

    public void setOvertemperatureWarming(int overtemperatureWarming) {
        this.overtemperatureWarming = overtemperatureWarming;
    }

    public int getAleakWarming() {
        return aleakWarming;
    }

    public void setAleakWarming(int aleakWarming) {
        this.aleakWarming = aleakWarming;
    }

    public int getAntifreezingPowerOnWaterTemperature() {
        return antifreezingPowerOnWaterTemperature;
    }

    public void setAntifreezingPowerOnWaterTemperature(int antifreezingPowerOnWaterTemperature) {
        this.antifreezingPowerOnWaterTemperature = antifreezingPowerOnWaterTemperature;
    }

    public int getAntifreezingPowerOffWaterTemperature() {
        return antifreezingPowerOffWaterTemperature;
    }

    public void setAntifreezingPowerOffWaterTemperature(int antifreezingPowerOffWaterTemperature) {
        this.antifreezingPowerOffWaterTemperature = antifreezingPowerOffWaterTemperature;
    }

    public int getOutputRelay1() {
        return outputRelay1;
    }

    public void setOutputRelay1(int outputRelay1) {
        this.outputRelay1 = outputRelay1;
    }

    public int getOutputRelay2() {
        return outputRelay2;
    }

    public void setOutputRelay2(int outputRelay2) {
        this.outputRelay2 = outputRelay2;
    }

    public int getOutputRelay3() {
        return outputRelay3;
    }

    public void setOutputRelay3(int outputRelay3) {
        this.outputRelay3 = outputRelay3;
    }

    public int getOutputRelay4() {
        return outputRelay4;
    }

    public void setOutputRelay4(int outputRelay4) {
        this.outputRelay4 = outputRelay4;
    }

    public int getOutputRelay5() {
        return outputRelay5;
    }

    public void setOutputRelay5(int outputRelay5) {
        this.outputRelay5 = outputRelay5;
    }

    public int getOutputRelay6() {
        return outputRelay6;
    }

    public void setOutputRelay6(int outputRelay6) {
        this.outputRelay6 = outputRelay6;
    }

    public int getOutputRelay7() {
        return outputRelay7;
    }

    public void setOutputRelay7(int outputRelay7) {
        this.outputRelay7 = outputRelay7;
    }

    public int getOutputRelay8() {
        return outputRelay8;
    }

    public void setOutputRelay8(int outputRelay8) {
        this.outputRelay8 = outputRelay8;
    }

    public byte getHeatingData() {
        return heatingData;
    }

    public void setHeatingData(byte heatingData) {
        this.heatingData = heatingData;
    }

    /**
     * Integer codes from 0 to 9, each distinct, for the page or setting a screen is opened for;
     * setIntentType itself accepts any int.
     */
    public static class IntentType {
        //默认|主页
        public static final int HEATING_TYPE_HOME = 0;
        public static final int HEATING_TYPE_TIMING_ROOM_TEMPERATURE = 1;
        public static final int HEATING_TYPE_TIMING_WATER_TEMPERATURE = 2;
        public static final int HEATING_TYPE_FREEZ_ROOM_TEMPERATURE = 3;
        public static final int HEATING_TYPE_FREEZ_WATER_TEMPERATURE = 4;
        public static final int HEATING_TYPE_WARM_TEMPERATURE = 5;
        public static final int HEATING_TYPE_FREEZ_TUBE_SELECT = 6;
        public static final int HEATING_TYPE_SETTING = 7;
        public static final int HEATING_TYPE_TIMING_TIME = 8;
        public static final int HEATING_TYPE_CONTROL_RUNNING_MODEL = 9;
    }

}
