/*
 * Models a hybrid switch that LitePal stores, with up to three branches: one plain on/off branch
 * and two branches that also carry a speed and a mix light level. parseWorkStatus picks a parser
 * by report length, and each parser writes branch states through setSwitchStateByIndex into a
 * shared 4-slot switchState array. The same array feeds isSwitchState and setSwitchState(boolean).
 * The command getters all look up the current user's OgeDeviceOfUser record and delegate to
 * HybridEightProtocol. getHybridDeviceTaskItem splits the device into three copies numbered 1 to 3
 * in updateBranch, and getDeviceSupportActions then offers either power actions or ratio actions,
 * depending on that number.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.HybridEightProtocol;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import app.util.ByteReader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class OgeHybridSw08Model extends OgeHybridDeviceModel {


    /**
     * Compared with the stored branch bytes in isSwitchState; a byte other than 1 does not count
     * as on.
     */
    public static final int ON = 1;
    public static final int OFF = 0;
    private static final String TAG = OgeHybridSw08Model.class.getSimpleName();
    private int currentPower;
    private long totalPower;
    private int totalServiceLife;
    private int switchChangeUID;
    private byte switchActionType;
    private byte[] currentSwitchTimes;
    private byte[] switchIsChange;
    /**
     * One byte per branch at indices 0 to 3. It is created lazily as four zeros by the index
     * accessors and is the only array that copy() duplicates.
     */
    private byte[] switchState;
    private byte[] currentTimeOfSwitchOpen;
    private int mixLightLevel1;
    private int mixLightLevel2;
    private int speed1;
    private int speed2;
    private int id;


    /**
     * A did of 0 returns null without a query; otherwise the first row whose deviceID matches is
     * returned, or null if there is none.
     */
    public static OgeHybridSw08Model findByDid(int did) {
        if (did == 0) return null;
        List<OgeHybridSw08Model> models =
                DataSupport.where("deviceID=?", String.valueOf(did)).find(OgeHybridSw08Model.class);
        if (models.size() == 0) {
            return null;
        } else {
            return models.get(0);
        }
    }


    private void parseStatus32(byte[] report) {
        ByteReader reader = new ByteReader(report);
        setWifiPower(reader.readByte());
        setCurrentPower((reader.readInt()));

        {
            int i = 0;

            byte[] block = reader.readBytes(16);

            ByteReader blockReader = new ByteReader(block);

            setSwitchStateByIndex(i, blockReader.readByte());

        }
        // skip the remaining bytes before the second branch
        reader.readBytes(15);
        {
            int i = 1;

            setSwitchStateByIndex(i, reader.readByte());

        }
        setSpeed1(reader.readByte());
        setMixLightLevel1(reader.readByte());
    }


    private void setPowerList(int i) {
    }

    private void parseStatus48(byte[] report) {
        // Reads, in order: wifi power byte, current power int, a 16-byte block whose first byte is
        // branch 0's state, and a second 16-byte block holding branch 1's state, speed1 and
        // mixLightLevel1. After that come single bytes for branch 2's state, speed2 and
        // mixLightLevel2.
        ByteReader reader = new ByteReader(report);
        setWifiPower(reader.readByte());
        setCurrentPower((reader.readInt()));

        {
            int i = 0;

            byte[] block = reader.readBytes(16);

            // Only the first byte of branch 0's block is used; the other 15 are passed over by
            // reading the whole block.
            setSwitchStateByIndex(i, block[0]);
        }

        {
            int i = 1;

            byte[] block = reader.readBytes(16);

            // A separate reader over the block keeps these reads inside it, so the outer reader
            // moves a full 16 bytes whatever is used.
            ByteReader blockReader = new ByteReader(block);
            setSwitchStateByIndex(i, blockReader.readByte());
            setSpeed1(blockReader.readByte());
            setMixLightLevel1(blockReader.readByte());
        }

        {
            int i = 2;

            setSwitchStateByIndex(i, reader.readByte());
        }

        setSpeed2(reader.readByte());
        setMixLightLevel2(reader.readByte());
    }

    private void parseStatus69(byte[] report) {
        // Follows the same read sequence as parseStatus48; bytes after mixLightLevel2 are not
        // read.
        ByteReader reader = new ByteReader(report);
        setWifiPower(reader.readByte());
        setCurrentPower((reader.readInt()));

        {
            int i = 0;

            byte[] block = reader.readBytes(16);

            setSwitchStateByIndex(i, block[0]);
        }

        {
            int i = 1;

            byte[] block = reader.readBytes(16);

            ByteReader blockReader = new ByteReader(block);
            setSwitchStateByIndex(i, blockReader.readByte());
            setSpeed1(blockReader.readByte());
            setMixLightLevel1(blockReader.readByte());
        }

        {
            int i = 2;

            setSwitchStateByIndex(i, reader.readByte());
        }

        setSpeed2(reader.readByte());
        setMixLightLevel2(reader.readByte());
    }

    /**
     * Builds the branch-control command from this model's current fields; with no user record it
     * returns a zero-filled buffer of ProtocolConstants.bufferMinLength bytes.
     */
    public byte[] getControlCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user =
                OgeDeviceOfUser.findByDeviceAndUid(this.deviceID, userId);
        if (user == null) return new byte[ProtocolConstants.bufferMinLength];
        return HybridEightProtocol.buildBranchControl(user.getPasswrodDecrypt(), this);
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        List<OgeDeviceActionBean> actions = new ArrayList<>();
        OgeDeviceActionBean action = new OgeDeviceActionBean();
        if (getUpdateBranch() == 1) {
            // Type 1 with content "1" or "0" matches the power field in the JSON state.
            action.setActionType(1);
            action.setActionContent("1");
            action.setActionDesp(context.getString(R.string.turn_on));
            action.setActionDespFormat(context.getString(R.string.turn_on));
            action.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":1,\"content\":{\"power\":1}}");
            OgeDeviceActionBean action_off = new OgeDeviceActionBean();
            action_off.setActionType(1);
            action_off.setActionContent("0");
            action_off.setActionDesp(context.getString(R.string.turn_off));
            action_off.setActionDespFormat(context.getString(R.string.turn_off));
            action_off.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":1,\"content\":{\"power\":0}}");

            actions.add(action);
            actions.add(action_off);
        } else {
            // Type 133 carries a ratio; content "50" pairs with ratio 50 in the JSON and in the
            // "Brightness:50%" label.
            action.setActionType(133);
            action.setActionContent("50");
            action.setActionDesp(context.getString(R.string.turn_on) + " "+"Brightness:50%");
            action.setActionDespFormat(context.getString(R.string.turn_on));
            action.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":10,\"content\":{\"ratio\":50}}");
            OgeDeviceActionBean action_off = new OgeDeviceActionBean();
            action_off.setActionType(133);
            action_off.setActionContent("0");
            action_off.setActionDesp(context.getString(R.string.turn_off));
            action_off.setActionDespFormat(context.getString(R.string.turn_off));
            action_off.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":10,\"content\":{\"ratio\":0}}");
            // This entry only has its task button type set to 133, and it is placed between the on
            // and off actions.
            OgeDeviceActionBean buttonAction = new OgeDeviceActionBean();
            buttonAction.setTaskButtonType(133);

            actions.add(action);
            actions.add(buttonAction);
            actions.add(action_off);
        }
        return actions;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        List<OgeDeviceActionBean> actions = new ArrayList<>();
        {
            OgeDeviceActionBean action = new OgeDeviceActionBean();
            action.setActionType(1);
            action.setActionContent("1");
            action.setActionDesp(context.getString(R.string.condition_on));
            action.setActionDespFormat(context.getString(R.string.condition_on));
            action.setActionJsonState("{\"power\":1}");
            actions.add(action);
        }
        {
            OgeDeviceActionBean action = new OgeDeviceActionBean();
            action.setActionType(1);
            action.setActionContent("0");
            action.setActionDesp(context.getString(R.string.condition_off));
            action.setActionDespFormat(context.getString(R.string.condition_off));
            action.setActionJsonState("{\"power\":0}");
            actions.add(action);
        }
        return actions;



    }

    @Override
    public List<OgeCommonDeviceModel> getHybridDeviceTaskItem(OgeCommonDeviceModel device, List<OgeSwitchReviseModel> branchNameListTemps) {
        // Each item is a fresh copy of device, so the three items do not share switchState with
        // device or with each other.
        List<OgeCommonDeviceModel> taskItemList = new ArrayList<>();

        // The cast requires device.copy() to return an OgeHybridSw08Model; any other model throws
        // ClassCastException.
        OgeHybridSw08Model item1 = (OgeHybridSw08Model) device.copy();
        item1.setTaskBranchType(1);
        // The picture type comes from this model's main and sub types, each as two lowercase hex
        // digits; for example, main 4 and sub 2 give "0402".
        item1.setBranchPicType(String.format("%02x", getDeviceMainType()) + String.format("%02x", getDeviceSubType()));
        item1.setUpdateBranch(1);
        // Names are applied only when exactly three entries are given, in branch order. Otherwise
        // taskBranchName stays null, because copy() does not set it.
        if (branchNameListTemps != null && branchNameListTemps.size() == 3) {
            item1.setTaskBranchName(branchNameListTemps.get(0).getApplianceName());
        }

        OgeHybridSw08Model item2 = (OgeHybridSw08Model) device.copy();
        // Branches 2 and 3 use task type 133 and branch 1 uses type 1, matching the action sets in
        // getDeviceSupportActions.
        item2.setTaskBranchType(133);
        item2.setBranchPicType(String.format("%02x", getDeviceMainType()) + String.format("%02x", getDeviceSubType()));
        item2.setUpdateBranch(2);
        if (branchNameListTemps != null && branchNameListTemps.size() == 3) {
            item2.setTaskBranchName(branchNameListTemps.get(1).getApplianceName());
        }

        OgeHybridSw08Model item3 = (OgeHybridSw08Model) device.copy();
        item3.setTaskBranchType(133);
        item3.setBranchPicType(String.format("%02x", getDeviceMainType()) + String.format("%02x", getDeviceSubType()));
        item3.setUpdateBranch(3);
        if (branchNameListTemps != null && branchNameListTemps.size() == 3) {
            item3.setTaskBranchName(branchNameListTemps.get(2).getApplianceName());
        }

        taskItemList.add(item1);
        taskItemList.add(item2);
        taskItemList.add(item3);

        return taskItemList;
    }

    @Override
    public boolean deepEquals(OgeCommonDeviceModel o1, OgeCommonDeviceModel o2) {
        return false;
    }

    @Override
    public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> params) {
        return null;
    }

    /**
     * Builds the mix-light-level command from mixLightLevel1 and mixLightLevel2 via
     * HybridEightProtocol; with no user record it returns a zero-filled minimum-length buffer.
     */
    public byte[] getLowLevelCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user =
                OgeDeviceOfUser.findByDeviceAndUid(this.deviceID, userId);
        if (user == null) return new byte[ProtocolConstants.bufferMinLength];
        return HybridEightProtocol.buildMixLightLevels(user.getPasswrodDecrypt(), this);
    }

    @Override
    public byte[] getQueryTimingCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user =
                OgeDeviceOfUser.findByDeviceAndUid(this.deviceID, userId);
        if (user == null) return new byte[ProtocolConstants.bufferMinLength];
        return HybridEightProtocol.buildStatusQuery(user.getPasswrodDecrypt(), this);
    }

    public void setSwitchChangeUID(int switchChangeUID) {
        this.switchChangeUID = switchChangeUID;
    }


    public byte getSwitchActionType() {
        return switchActionType;
    }

    public void setSwitchActionType(byte switchActionType) {
        this.switchActionType = switchActionType;
    }

    public byte[] getCurrentSwitchTimes() {
        return currentSwitchTimes;
    }

    public void setCurrentSwitchTimes(byte[] currentSwitchTimes) {
        this.currentSwitchTimes = currentSwitchTimes;
    }

    public byte[] getSwitchIsChange() {
        return switchIsChange;
    }

    public void setSwitchIsChange(byte[] switchIsChange) {
        this.switchIsChange = switchIsChange;
    }





    public byte[] getSwitchState() {
        return switchState;
    }

    public void setSwitchState(byte[] switchState) {
        this.switchState = switchState;
    }

    public int getCurrentPower() {
        return currentPower;
    }

    public void setCurrentPower(int currentPower) {
        this.currentPower = currentPower;
    }


    public byte[] getCurrentTimeOfSwitchOpen() {
        return currentTimeOfSwitchOpen;
    }

    public void setCurrentTimeOfSwitchOpen(byte[] currentTimeOfSwitchOpen) {
        this.currentTimeOfSwitchOpen = currentTimeOfSwitchOpen;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMixLightLevel1() {
        return this.mixLightLevel1;
    }

    public void setMixLightLevel1(int mixLightLevel1) {
        this.mixLightLevel1 = mixLightLevel1;
    }

    public int getMixLightLevel2() {
        return this.mixLightLevel2;
    }

    public void setMixLightLevel2(int mixLightLevel2) {
        this.mixLightLevel2 = mixLightLevel2;
    }

    public long getTotalPower() {
        return totalPower;
    }

    public void setTotalPower(long totalPower) {
        this.totalPower = totalPower;
    }

    public int getTotalServiceLife() {
        return totalServiceLife;
    }

    public void setTotalServiceLife(int totalServiceLife) {
        this.totalServiceLife = totalServiceLife;
    }

    public int getSwitchChangeUID() {
        return switchChangeUID;
    }


    @Override
    public void parseWorkStatus(byte[] statusData) {
        if (statusData.length == 48) {
            parseStatus48(statusData);
        } else if (statusData.length == 69) {
            parseStatus69(statusData);
        }
    }

    /**
     * Copies the listed fields from model into this model and returns this. The arrays are shared,
     * not duplicated, so later changes to model's arrays show up here. mixLightLevel1,
     * mixLightLevel2 and id are not copied and keep their values.
     */
    public OgeHybridSw08Model parse0402_01Report(OgeHybridSw08Model model) {
        setWifiPower(model.getWifiPower());
        setCurrentPower(model.getCurrentPower());
        setTotalPower(model.getTotalPower());

        setTotalServiceLife(model.getTotalServiceLife());

        setSwitchChangeUID(model.getSwitchChangeUID());

        setSwitchActionType(model.getSwitchActionType());


        setCurrentSwitchTimes(model.getCurrentSwitchTimes());

        setSwitchIsChange(model.getSwitchIsChange());

        setSwitchState(model.getSwitchState());

        setSpeed1(model.getSpeed1());
        setSpeed2(model.getSpeed2());

        setCurrentTimeOfSwitchOpen(model.getCurrentTimeOfSwitchOpen());
        return this;
    }

    /**
     * The array is allocated before the index check, so a read of a branch that was never set
     * returns 0. The byte widens with its sign, so a stored 0xFF reads as -1.
     */
    public int getSwitchStateByIndex(int index) {
        if (this.switchState == null) {
            this.switchState = new byte[4];
        }
        // Valid indices are 0 to 3; any other index throws IllegalArgumentException.
        if (index < 0 || index > 3) {
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于3 [0-3]");
        }
        return switchState[index];
    }

    public void setSwitchStateByIndex(int index, int swState) {
        if (this.switchState == null) {
            this.switchState = new byte[4];
        }
        if (index < 0 || index > 3) {
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于3 [0-3]");
        }
        // Only the low 8 bits are kept; for example, 257 is stored as 1.
        this.switchState[index] = (byte) swState;
    }

    @Override
    public void setSwitchState(boolean state) {
        // Sets branches 0, 1 and 2 together; index 3 is left as it was.
        if (state) {
            setSwitchStateByIndex(0, 1);
            setSwitchStateByIndex(1, 1);
            setSwitchStateByIndex(2, 1);
        } else {
            setSwitchStateByIndex(0, 0);
            setSwitchStateByIndex(1, 0);
            setSwitchStateByIndex(2, 0);
        }

    }

    @Override
    public boolean isSwitchState() {
        // Sub type 0x02 checks only branches 0 and 1; every other sub type also checks branch 2.
        // For example, states {0, 0, 1} read as off for sub type 0x02 but on for any other.
        if (getDeviceSubType()==0x02){

            return getSwitchStateByIndex(0) == ON
                    || getSwitchStateByIndex(1) == ON
                    ;

        }else {
            return getSwitchStateByIndex(0) == ON
                    || getSwitchStateByIndex(1) == ON
                    || getSwitchStateByIndex(2) == ON;

        }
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
    public OgeHybridSw08Model copy() {
        // Copies the base fields and this class's fields into a new instance. Only switchState is
        // cloned, so branch changes on a copy do not reach the original, while the other arrays
        // stay shared. id and the task-branch fields are not copied.
        OgeHybridSw08Model device = new OgeHybridSw08Model();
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
        device.speed1 = this.speed1;
        device.speed2 = this.speed2;
        return device;

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OgeSwitchState {}

}
