/*
 * Holds the state of a two-channel mixed light: one switch byte, speed and mix-light level per
 * channel, plus power and switch counters. Rows are looked up in the LitePal database by device
 * ID. parseWorkStatus fills the fields from a status frame of 32 or 69 bytes. Each command getter
 * finds the current user's binding to this device, decrypts its password and passes it with this
 * model to LightHybridPacketBuilder. The switch array is created on first use by the index
 * accessors, so parsing and the boolean switch setter can write to it before any report has
 * arrived. getHybridDeviceTaskItem splits one device into two per-channel branch copies.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.LightHybridPacketBuilder;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import app.util.ByteReader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 混光灯的model
 */
public class OgeLightHybridModel extends OgeHybridDeviceModel {

    /**
     * ON and OFF are the byte values kept in each switch slot; isSwitchState compares against ON.
     */
    private static final String TAG = "OgeLightHybridModel";
    public static final int ON = 1;
    public static final int OFF = 0;

    /**
     * Returns null for ID 0 without querying, and null when no row matches. When several rows
     * share the device ID, the first row the query returns is used.
     */
    public static OgeLightHybridModel findByDid(int modelId) {
        if (modelId == 0) {
            return null;
        }
        // The device ID is bound as a string parameter of the where clause.
        List<OgeLightHybridModel> models = DataSupport.where("deviceID=?", String.valueOf(modelId)).find(OgeLightHybridModel.class);
        if (models.size() == 0) {
            return null;
        }
        return models.get(0);
    }

    /**
     * Source-retention marker with no members; it is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OgeSwitchState {
    }

    private int id;
    private int currentPower;//当前功率  2
    private long totalPower;//总功率   4
    private int totalServiceLife;//用电量使用时间  4
    private int switchChangeUID;//开关改变的 UID  2
    private byte switchActionType;//开关改变的操作  1
    private byte[] currentSwitchTimes;  //当前四个开关一共被开了多少次 4
    private byte[] switchIsChange;  //四个开关是否开过,1-被操作过，0-没有被操作过
    /**
     * Indexed 0 to 3 by the accessors below; stays null until the first index access or a
     * whole-array set.
     */
    private byte[] switchState; //从PC8_01中 取值
    private byte[] currentTimeOfSwitchOpen; //当前四个开关开的时间

    /**
     * Mix-light level per channel; written only by the status parsers and the setters.
     */
    private int mixLightLevel1;//mix灯 亮度
    private int mixLightLevel2;

    /**
     * Speed per channel, filled from status frames; copy() leaves both speeds at zero.
     */
    private int speed1;
    private int speed2;


    // 状态数据长度为 32 或 69
    @Override
    public void parseWorkStatus(byte[] result) {
        // The length must match exactly. Any other length, including 0, returns without changing
        // any field and without throwing.
        if (result.length == 32) {
            parseStatus32(result);
        } else if (result.length == 69) {
            parseStatus69(result);
        }
    }


    /**
     * Reads byte 0 as Wi-Fi power and bytes 1-2 as an unsigned short of current power. It then
     * takes a 16-byte block (bytes 3-18), whose first three bytes give channel 0's switch, speed
     * and level. Channel 1's switch, speed and level come from bytes 19-21 of the outer reader,
     * after the block. Bytes 22-68 are not read.
     */
    private void parseStatus69(byte[] result) {
        ByteReader byteReader = new ByteReader(result);
        setWifiPower(byteReader.readByte());

        setCurrentPower(byteReader.readUnsignedShort());

        byte[] electricAndLightLevel = byteReader.readBytes(16);
        ByteReader electricReader = new ByteReader(electricAndLightLevel);
        setSwitchStateByIndex(0, electricReader.readByte());
        setSpeed1(electricReader.readByte());
        setMixLightLevel1(electricReader.readByte());


        // These reads continue on the outer reader, not the block reader, so they start right
        // after the 16-byte block.
        setSwitchStateByIndex(1, byteReader.readByte());
        setSpeed2(byteReader.readByte());
        setMixLightLevel2(byteReader.readByte());

    }

    /**
     * Uses the same 22-byte prefix layout as the 69-byte frame; bytes 22-31 are not read.
     */
    private void parseStatus32(byte[] result) {
        ByteReader byteReader = new ByteReader(result);
        setWifiPower(byteReader.readByte());
        setCurrentPower(byteReader.readUnsignedShort());

        byte[] electricAndLightLevel = byteReader.readBytes(16);
        ByteReader electricReader = new ByteReader(electricAndLightLevel);
        setSwitchStateByIndex(0, electricReader.readByte());
        setSpeed1(electricReader.readByte());
        setMixLightLevel1(electricReader.readByte());

        setSwitchStateByIndex(1, byteReader.readByte());
        setSpeed2(byteReader.readByte());
        setMixLightLevel2(byteReader.readByte());


    }


    @Override
    public byte[] getQueryTimingCMD() {

        // The current user's binding to this device supplies the password. Without a binding, the
        // method returns a zero-filled array of bufferMinLength rather than null.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // The password is decrypted here and passed to the builder together with the whole model.
        String password = deviceOfUser.getPasswrodDecrypt();
        return LightHybridPacketBuilder.buildStatusQueryPacket(password, OgeLightHybridModel.this);
    }


    /**
     * Uses the same binding lookup and zero-filled fallback as the query command, but builds a
     * switch packet.
     */
    public byte[] getControlCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String password = deviceOfUser.getPasswrodDecrypt();
        return LightHybridPacketBuilder.buildSwitchPacket(password, this);
    }

    /**
     * Uses the same lookup and fallback, but builds a mix-light level packet.
     */
    public byte[] getLowLevelCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String password = deviceOfUser.getPasswrodDecrypt();
        return LightHybridPacketBuilder.buildMixLightLevelPacket(password, this);
    }

    @Override
    public boolean isSwitchState() {
        // Reads only slots 0 and 1, and calling it creates the array if needed. The light counts
        // as on when either slot equals 1. Any other value, such as 2, counts as off for that
        // slot.
        int switch1 = getSwitchStateByIndex(0);
        int switch2 = getSwitchStateByIndex(1);


        return (switch1 == OgeLightHybridModel.ON)
                ||
                (switch2 == OgeLightHybridModel.ON)

                ;
    }

    /**
     * 设置开关状态
     */
    @Override
    public void setSwitchState(boolean openState) {
        // Writes the same value to slots 0 and 1, and also to slot 2 when the subtype is 1. Slot 3
        // is never written here, and isSwitchState does not read slot 2.
        if (openState) {
            setSwitchStateByIndex(0, 1);
            setSwitchStateByIndex(1, 1);
            if (getDeviceSubType() == 1) {
                setSwitchStateByIndex(2, 1);
            }
        } else {
            setSwitchStateByIndex(0, 0);
            setSwitchStateByIndex(1, 0);
            if (getDeviceSubType() == 1) {
                setSwitchStateByIndex(2, 0);
            }
        }
    }

    private void setPowerList(int averagePower) {
    }

    /**
     * Copies report fields from an already-parsed model into this one and returns this. The byte
     * arrays are assigned by reference, so both models share them. Mix-light levels and id are not
     * copied. Example: calling setSwitchStateByIndex on recModel afterwards also changes this
     * model's switch state.
     */
    public OgeLightHybridModel parse0402_01Report(OgeLightHybridModel recModel) {
        setWifiPower(recModel.getWifiPower());
        setCurrentPower(recModel.getCurrentPower());
        setTotalPower(recModel.getTotalPower());
        setTotalServiceLife(recModel.getTotalServiceLife());
        setSwitchChangeUID(recModel.getSwitchChangeUID());
        setSwitchActionType(recModel.getSwitchActionType());
        setCurrentSwitchTimes(recModel.getCurrentSwitchTimes());
        setSwitchIsChange(recModel.getSwitchIsChange());
        // Replaces the whole array. If recModel's array is null, the next index access recreates
        // four zero bytes.
        setSwitchState(recModel.getSwitchState());
        setSpeed1(recModel.getSpeed1());
        setSpeed2(recModel.getSpeed2());
        setCurrentTimeOfSwitchOpen(recModel.getCurrentTimeOfSwitchOpen());
        return this;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCurrentPower() {
        return currentPower;
    }

    public long getTotalPower() {
        return totalPower;
    }

    public int getTotalServiceLife() {
        return totalServiceLife;
    }

    public int getSwitchChangeUID() {
        return switchChangeUID;
    }

    public byte getSwitchActionType() {
        return switchActionType;
    }

    public byte[] getCurrentSwitchTimes() {
        return currentSwitchTimes;
    }

    public byte[] getSwitchIsChange() {
        return switchIsChange;
    }

    /**
     * Returns the internal array itself, which may be null before the first index access; writing
     * through it changes this model.
     */
    public byte[] getSwitchState() {
        return switchState;
    }

    public byte[] getCurrentTimeOfSwitchOpen() {
        return currentTimeOfSwitchOpen;
    }

    public void setCurrentPower(int currentPower) {
        this.currentPower = currentPower;
    }

    public void setTotalPower(long totalPower) {
        this.totalPower = totalPower;
    }


    public void setTotalServiceLife(int totalServiceLife) {
        this.totalServiceLife = totalServiceLife;
    }

    public void setSwitchChangeUID(int switchChangeUID) {
        this.switchChangeUID = switchChangeUID;
    }

    public void setSwitchActionType(byte switchActionType) {
        this.switchActionType = switchActionType;
    }

    public void setCurrentSwitchTimes(byte[] currentSwitchTimes) {
        this.currentSwitchTimes = currentSwitchTimes;
    }

    public void setSwitchIsChange(byte[] switchIsChange) {
        this.switchIsChange = switchIsChange;
    }

    public void setSwitchState(byte[] switchState) {
        this.switchState = switchState;
    }

    public void setCurrentTimeOfSwitchOpen(byte[] currentTimeOfSwitchOpen) {
        this.currentTimeOfSwitchOpen = currentTimeOfSwitchOpen;
    }


    /**
     * 返回第index个开关的状态()
     *
     * @param index 第几个开关
     */
    public int getSwitchStateByIndex(int index) {
        // The array is created before the range check, so even a call that throws leaves a 4-byte
        // array behind.
        if (switchState == null) {
            switchState = new byte[4];
        }
        if (index < 0 || index > 3) {
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于3 [0-3]");
        }
        // The stored byte is widened with its sign, so a stored 0xFF reads back as -1.
        return switchState[index];
    }

    /**
     * Description：修改第index个开关状态（1开，0关）
     *
     * @param value 要修改的状态（1开、0关）
     */
    public void setSwitchStateByIndex(int index, int value) {
        if (switchState == null) {
            switchState = new byte[4];
        }
        if (index < 0 || index > 3) {
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于3 [0-3]");
        }
        // The cast keeps only the low 8 bits. For example, 257 is stored as 1 and 256 as 0.
        switchState[index] = (byte) value;
    }

    public int getMixLightLevel1() {
        return mixLightLevel1;
    }

    public void setMixLightLevel1(int mixLightLevel1) {
        this.mixLightLevel1 = mixLightLevel1;
    }

    public int getMixLightLevel2() {
        return mixLightLevel2;
    }

    public void setMixLightLevel2(int mixLightLevel2) {
        this.mixLightLevel2 = mixLightLevel2;
    }

    public int getSpeed1() {
        return speed1;
    }

    public void setSpeed1(int speed1) {
        this.speed1 = speed1;
    }

    public int getSpeed2() {
        return speed2;
    }

    public void setSpeed2(int speed2) {
        this.speed2 = speed2;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        // Entries are added in the order brightness, button, off, which differs from the order
        // they are created in. Both content entries use action type 133. Their content strings
        // match the ratio in their JSON state: 50 and 0.
        List<OgeDeviceActionBean> actionList = new ArrayList<>();

        OgeDeviceActionBean brightnessAction = new OgeDeviceActionBean();
        brightnessAction.setActionType(133);
        brightnessAction.setActionContent("50");
        // The shown description appends a fixed English suffix to the localized label, while the
        // format field holds the localized label alone.
        brightnessAction.setActionDesp(context.getString(R.string.action_brightness) + " Brightness:50%");
        brightnessAction.setActionDespFormat(context.getString(R.string.action_brightness));
        brightnessAction.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":10,\"content\":{\"ratio\":50}}");


        OgeDeviceActionBean offActionBean = new OgeDeviceActionBean();
        offActionBean.setActionType(133);
        offActionBean.setActionContent("0");
        offActionBean.setActionDesp(context.getString(R.string.action_ratio_off));
        offActionBean.setActionDespFormat(context.getString(R.string.action_ratio_off));
        offActionBean.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":10,\"content\":{\"ratio\":0}}");


        // Only the task button type is set; every other field keeps its default.
        OgeDeviceActionBean buttonActionBean = new OgeDeviceActionBean();
        buttonActionBean.setTaskButtonType(133);


        actionList.add(brightnessAction);
        actionList.add(buttonActionBean);
        actionList.add(offActionBean);


        return actionList;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        // Returns two entries of action type 1: on, with content "1" and JSON power 1, then off,
        // with content "0" and JSON power 0.
        List<OgeDeviceActionBean> ogeDeviceActionBeen = new ArrayList<>();
        OgeDeviceActionBean onAction = new OgeDeviceActionBean();
        onAction.setActionType(1);
        onAction.setActionContent("1");
        onAction.setActionDesp(context.getString(R.string.condition_on));
        onAction.setActionDespFormat(context.getString(R.string.condition_on));
        onAction.setActionJsonState("{\"power\":1}");


        OgeDeviceActionBean offAction = new OgeDeviceActionBean();
        offAction.setActionType(1);
        offAction.setActionContent("0");
        offAction.setActionDesp(context.getString(R.string.condition_off));
        offAction.setActionDespFormat(context.getString(R.string.condition_off));
        offAction.setActionJsonState("{\"power\":0}");


        ogeDeviceActionBeen.add(onAction);
        ogeDeviceActionBeen.add(offAction);
        return ogeDeviceActionBeen;
    }

    @Override
    public OgeLightHybridModel copy() {
        // The switch array is cloned, so the copy has its own; the counter arrays are still shared
        // with this model. Speeds, id and branch names are not copied.
        OgeLightHybridModel device = new OgeLightHybridModel();
        // Base-class fields are copied one by one, so a field added to the parent type is missing
        // from copies until it is listed here.
        device.deviceMAC = this.deviceMAC;
        device.deviceIp = this.deviceIp;
        device.deviceName = this.deviceName;
        device.onLineState = this.onLineState;
        device.wifiMac = this.wifiMac;
        device.serverState = this.serverState;
        device.deviceID = this.deviceID;
        device.proVersion = this.proVersion;
        device.deviceMainType = this.deviceMainType;
        device.deviceSubType = this.deviceSubType;
        device.firmwareVersion = this.firmwareVersion;
        device.resetVersion = this.resetVersion;
        device.productAttribute = this.productAttribute;
        device.wifiPower = this.wifiPower;
        device.isVirtualDevice = this.isVirtualDevice;

        device.currentPower = this.currentPower;
        device.totalPower = this.totalPower;
        device.totalServiceLife = this.totalServiceLife;
        device.switchChangeUID = this.switchChangeUID;
        device.switchActionType = this.switchActionType;
        device.currentSwitchTimes = this.currentSwitchTimes;
        device.switchIsChange = this.switchIsChange;
        device.switchState = this.switchState == null ? null : this.switchState.clone();
        device.currentTimeOfSwitchOpen = this.currentTimeOfSwitchOpen;
        device.mixLightLevel1 = this.mixLightLevel1;
        device.mixLightLevel2 = this.mixLightLevel2;

        return device;
    }

    private String deviceBranchName1;
    private String deviceBranchName2;

    /**
     * Always returns false and ignores appendTo, so every comparison reports the models as
     * different.
     */
    @Override
    public boolean deepEquals(OgeCommonDeviceModel other, OgeCommonDeviceModel appendTo) {
        return false;
    }

    /**
     * Always returns null, so a caller that parses through this method gets no model back.
     */
    @Override
    public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> acceptMapData) {
        return null;
    }


    /**
     * The argument is copied twice and cast. It must be an OgeLightHybridModel, or the cast throws
     * ClassCastException. The two copies become branches 1 and 2, both with branch type 133. Names
     * are applied only when exactly two revise models are given; otherwise the copies keep no
     * branch name.
     */
    @Override
    public List<OgeCommonDeviceModel> getHybridDeviceTaskItem(OgeCommonDeviceModel commonDeviceModel, List<OgeSwitchReviseModel> ogeSwitchReviseModels) {
        List<OgeCommonDeviceModel> result = new ArrayList<>();
        OgeLightHybridModel device1 = (OgeLightHybridModel) commonDeviceModel.copy();
        device1.setTaskBranchType(133);
        // The picture type comes from this model's types, not the argument's: two lowercase hex
        // digits each. Example: main type 10 and sub type 3 give "0a03". A value of 256 would give
        // three digits, "100".
        String mainType = String.format("%02x", getDeviceMainType()).toString() + String.format("%02x", getDeviceSubType()).toString();
        device1.setBranchPicType(mainType);
        device1.setUpdateBranch(1);

        // The first revise model names branch 1 and the second names branch 2.
        if (ogeSwitchReviseModels != null && ogeSwitchReviseModels.size() == 2) {
            device1.setTaskBranchName(ogeSwitchReviseModels.get(0).getApplianceName());
        }
        OgeLightHybridModel device2 = (OgeLightHybridModel) commonDeviceModel.copy();
        device2.setTaskBranchType(133);
        String mainType2 = String.format("%02x", getDeviceMainType()).toString() + String.format("%02x", getDeviceSubType()).toString();
        device2.setBranchPicType(mainType2);
        device2.setUpdateBranch(2);
        if (ogeSwitchReviseModels != null && ogeSwitchReviseModels.size() == 2) {
            device2.setTaskBranchName(ogeSwitchReviseModels.get(1).getApplianceName());
        }


        // The result always holds branch 1 first, then branch 2.
        result.add(device1);
        result.add(device2);
        return result;
    }
}
