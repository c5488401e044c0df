/*
 * Holds the live state of a two-channel hybrid touch dimming device and finds stored rows by
 * device ID through LitePal. Status reports of 48 or 69 bytes are decoded into the power reading
 * and into switch state, speed and light level for each channel. Each command getter looks up the
 * current user's binding for the device and passes its decrypted password, with this model, to the
 * packet builder. Switch state lives in a four-byte array that is created on first use, and this
 * class only touches indexes 0 and 1. The model also splits itself into two per-channel task items
 * and supplies fixed lists of condition and task actions.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.HybridTouchDimmingPacketBuilder;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import app.util.ByteReader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class OgeHybridTouchDimmingTwoModel extends OgeHybridDeviceModel {
    private static final String TAG = "OgeHybridTouchDimmingTwoModel";
    /**
     * 开关状态
     */
    private byte[] switchState;
    /**
     * 当前功率
     */
    private int currentPower;
    /**
     * 总功耗
     */
    private long totalPower;
    /**
     * 总使用时长
     */
    private int totalServiceLife;
    /**
     * 开关变化识别用户标识
     */
    private int switchChangeUID;
    /**
     * 开关变化方式
     */
    private byte switchActionType;
    /**
     * 当前开关次数
     */
    private byte[] currentSwitchTimes;
    /**
     * 各位开关标识
     */
    private byte[] switchIsChange;

    /**
     * 开关1风速
     */
    private int speed1;
    /**
     * 开关2风速
     */
    private int speed2;
    /**
     * 当前开启的总时长
     */
    private byte[] currentTimeOfSwitchOpen;

    /**
     * Returned by getId and changed only through setId within this class.
     */
    private int id;

    /**
     * 开关1亮度
     */
    private int mixLightLevel1;
    /**
     * 开关2亮度
     */
    private int mixLightLevel2;

    public byte[] getCurrentSwitchTimes() {
        return currentSwitchTimes;
    }

    public void setCurrentSwitchTimes(byte[] currentSwitchTimes) {
        this.currentSwitchTimes = currentSwitchTimes;
    }

    public byte[] getCurrentTimeOfSwitchOpen() {
        return currentTimeOfSwitchOpen;
    }

    public void setCurrentTimeOfSwitchOpen(byte[] currentTimeOfSwitchOpen) {
        this.currentTimeOfSwitchOpen = currentTimeOfSwitchOpen;
    }

    public byte[] getSwitchIsChange() {
        return switchIsChange;
    }

    public void setSwitchIsChange(byte[] switchIsChange) {
        this.switchIsChange = switchIsChange;
    }

    public int getSwitchChangeUID() {
        return switchChangeUID;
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

    public static OgeHybridTouchDimmingTwoModel findByDid(int deviceId) {
        // A device ID of 0 returns null at once, without running a query.
        if (deviceId == 0)
            return null;
        // The ID is passed as a string and bound to the placeholder. When several rows share the
        // ID, only the first one is returned.
        List<OgeHybridTouchDimmingTwoModel> list = DataSupport.where("deviceID=?", String.valueOf(deviceId))
                .find(OgeHybridTouchDimmingTwoModel.class);
        if (list.size() == 0)
            return null;

        return list.get(0);
    }

    @Override
    public boolean deepEquals(OgeCommonDeviceModel another, OgeCommonDeviceModel another2) {
        return false;
    }

    @Override
    public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> daps) {
        return null;
    }

    @Override
    public void parseWorkStatus(byte[] ws) {
        // Only these two report lengths are decoded. Any other length leaves the model unchanged.
        if (ws.length == 48) {
            parseStatus48(ws);
        } else if (ws.length == 69) {
            parseStatus69(ws);
        }
    }

    /**
     * The 48-byte layout writes switch 1 state to index 0 and switch 2 to index 1, the indexes
     * isSwitchState, setSwitchState(boolean), the switch command and the screen read.
     */
    private void parseStatus48(byte[] ws) {
        ByteReader reader = new ByteReader(ws);
        setWifiPower(reader.readByte());
        int power = reader.readInt();
        setCurrentPower(power);
        byte[] block = reader.readBytes(16);
        // The sub-reader only sees the 16-byte block, so switch 1 takes its first three bytes. The
        // outer reader has already moved past the whole block, so the switch 2 fields come from
        // the bytes right after it.
        ByteReader blockReader = new ByteReader(block);
        setSwitchStateByIndex(0, blockReader.readByte());
        int speedA = blockReader.readByte();
        setSpeed1(speedA);
        int mixLightLevel = blockReader.readByte();
        setMixLightLevel1(mixLightLevel);

        setSwitchStateByIndex(1, reader.readByte());
        setSpeed2(reader.readByte());
        int mixLightLevel2 = reader.readByte();
        setMixLightLevel2(mixLightLevel2);
    }

    private void parseStatus69(byte[] ws) {
        // Reads the same leading fields in the same order as the 48-byte layout. Bytes after the
        // switch 2 light level are not read here.
        ByteReader reader = new ByteReader(ws);
        setWifiPower(reader.readByte());
        int power = reader.readInt();
        setCurrentPower(power);
        byte[] block = reader.readBytes(16);
        ByteReader blockReader = new ByteReader(block);
        setSwitchStateByIndex(0, blockReader.readByte());
        int speedA = blockReader.readByte();
        setSpeed1(speedA);
        int mixLightLevel1 = blockReader.readByte();
        setMixLightLevel1(mixLightLevel1);

        setSwitchStateByIndex(1, reader.readByte());
        setSpeed2(reader.readByte());
        int mixLightLevel2 = reader.readByte();
        setMixLightLevel2(mixLightLevel2);
    }

    @Override
    public byte[] getQueryTimingCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ofUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        // With no stored binding for this device and the current user, a zero-filled buffer of the
        // protocol minimum length is returned instead of a packet.
        if (ofUser == null)
            return new byte[ProtocolConstants.bufferMinLength];
        return HybridTouchDimmingPacketBuilder.buildStatusQueryPacket(ofUser.getPasswrodDecrypt(), this);
    }

    public byte[] getControlCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ofUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (ofUser == null)
            return new byte[ProtocolConstants.bufferMinLength];

        // This model is passed to the switch packet builder as it stands, so any switch state
        // should be set before this call.
        return HybridTouchDimmingPacketBuilder.buildSwitchPacket(ofUser.getPasswrodDecrypt(), this);
    }

    @Override
    public List<OgeCommonDeviceModel> getHybridDeviceTaskItem(OgeCommonDeviceModel device,
                                                              List<OgeSwitchReviseModel> switchRevices) {
        List<OgeCommonDeviceModel> items = new ArrayList<>();

        // The argument must be an instance of this class, or the cast throws ClassCastException.
        // Each copy gets its own switch array, so editing one branch leaves the other unchanged.
        OgeHybridTouchDimmingTwoModel model = (OgeHybridTouchDimmingTwoModel) device.copy();
        model.setTaskBranchType(133);
        // The picture type is built from this model's types, not the argument's, as two hex digits
        // each. For example, main type 4 and sub type 2 give "0402".
        model.setBranchPicType(
                String.format("%02x", getDeviceMainType()) + String.format("%02x", getDeviceSubType()));
        model.setUpdateBranch(1);
        // Names are applied only when the list has exactly two entries. Entry 0 names branch 1 and
        // entry 1 names branch 2, so list order must match branch order.
        if (switchRevices != null && switchRevices.size() == 2) {
            String switchName = switchRevices.get(0).getApplianceName();
            model.setTaskBranchName(switchName);
        }

        OgeHybridTouchDimmingTwoModel cloneModel = (OgeHybridTouchDimmingTwoModel) device.copy();
        cloneModel.setTaskBranchType(133);
        cloneModel.setBranchPicType(
                String.format("%02x", getDeviceMainType()) + String.format("%02x", getDeviceSubType()));
        cloneModel.setUpdateBranch(2);
        if (switchRevices != null && switchRevices.size() == 2) {
            String switchName = switchRevices.get(1).getApplianceName();
            cloneModel.setTaskBranchName(switchName);
        }

        items.add(model);
        items.add(cloneModel);
        return items;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context ctx) {
        List<OgeDeviceActionBean> result = new ArrayList<>();
        // Both condition actions use type 1, and their JSON states differ only in the power value,
        // 1 or 0.
        OgeDeviceActionBean onAction = new OgeDeviceActionBean();
        onAction.setActionType(1);
        onAction.setActionContent("1");
        onAction.setActionDesp(ctx.getString(R.string.action_power_on));
        onAction.setActionDespFormat(ctx.getString(R.string.action_power_on));
        onAction.setActionJsonState("{\"power\":1}");

        OgeDeviceActionBean offAction = new OgeDeviceActionBean();
        offAction.setActionType(1);
        offAction.setActionContent("0");
        offAction.setActionDesp(ctx.getString(R.string.action_power_off));
        offAction.setActionDespFormat(ctx.getString(R.string.action_power_off));
        offAction.setActionJsonState("{\"power\":0}");

        result.add(onAction);
        result.add(offAction);
        return result;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context ctx) {
        List<OgeDeviceActionBean> result = new ArrayList<>();
        OgeDeviceActionBean brightnessAction = new OgeDeviceActionBean();
        // Both real task actions use type 133. Each one's content string matches the ratio in its
        // JSON, 50 for brightness and 0 for off.
        brightnessAction.setActionType(133);
        brightnessAction.setActionContent("50");
        brightnessAction.setActionDesp(ctx.getString(R.string.action_brightness) + " Brightness:50%");
        brightnessAction.setActionDespFormat(ctx.getString(R.string.action_brightness));

        brightnessAction.setActionJsonState(
                "{\"isSmartDevice\":1,\"deviceType\":10,\"content\":{\"ratio\":50}}");

        OgeDeviceActionBean offAction = new OgeDeviceActionBean();
        offAction.setActionType(133);
        offAction.setActionContent("0");
        offAction.setActionDesp(ctx.getString(R.string.action_light_off));

        offAction.setActionDespFormat(ctx.getString(R.string.action_light_off));
        offAction.setActionJsonState(
                "{\"isSmartDevice\":1,\"deviceType\":10,\"content\":{\"ratio\":0}}");

        // This entry has only its task button type set and no content or JSON state.
        OgeDeviceActionBean buttonAction = new OgeDeviceActionBean();
        buttonAction.setTaskButtonType(133);

        // The order is fixed: brightness first, then the button entry, then light off.
        result.add(brightnessAction);
        result.add(buttonAction);
        result.add(offAction);

        return result;
    }

    @Override
    public OgeHybridTouchDimmingTwoModel copy() {
        // This is a field-by-field copy. The switch array is cloned; the other array fields are
        // shared with the source. speed1, speed2 and id are not copied and stay 0.
        OgeHybridTouchDimmingTwoModel model = new OgeHybridTouchDimmingTwoModel();
        model.deviceMAC = deviceMAC;
        model.deviceIp = deviceIp;
        model.deviceName = deviceName;
        model.onLineState = onLineState;
        model.wifiMac = wifiMac;
        model.serverState = serverState;
        model.deviceID = deviceID;
        model.proVersion = proVersion;
        model.deviceMainType = deviceMainType;
        model.deviceSubType = deviceSubType;
        model.firmwareVersion = firmwareVersion;
        model.resetVersion = resetVersion;
        model.productAttribute = productAttribute;

        model.wifiPower = wifiPower;
        model.isVirtualDevice = isVirtualDevice;
        model.currentPower = currentPower;
        model.totalPower = totalPower;
        model.totalServiceLife = totalServiceLife;
        model.switchChangeUID = switchChangeUID;
        model.switchActionType = switchActionType;
        model.currentSwitchTimes = currentSwitchTimes;
        model.switchIsChange = switchIsChange;
        // A cloned array keeps state writes on a task-item copy from reaching the source model.
        model.switchState = switchState == null ? null : switchState.clone();
        model.currentTimeOfSwitchOpen = currentTimeOfSwitchOpen;
        model.mixLightLevel1 = mixLightLevel1;
        model.mixLightLevel2 = mixLightLevel2;

        return model;
    }

    public int getCurrentPower() {
        return currentPower;
    }

    public void setCurrentPower(int currentPower) {
        this.currentPower = currentPower;
    }

    public byte[] getSwitchState() {
        return switchState;
    }

    public void setSwitchState(byte[] switchState) {
        this.switchState = switchState;
    }

    public int getSwitchStateByIndex(int indexPosition) {
        // Reading also creates the array when it is missing, so a model with no state yet reports
        // 0 (OFF) at every index.
        if (switchState == null)
            switchState = new byte[4];

        if (indexPosition < 0 || indexPosition > 3) {
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于3 [0-3]");
        }
        return this.switchState[indexPosition];
    }

    /**
     * @param state 0或1
     */
    public void setSwitchStateByIndex(int index, int state) {

        if (switchState == null)
            switchState = new byte[4];

        if (index < 0 || index > 3) {
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于3 [0-3]");
        }
        // The cast keeps only the low eight bits, so a state of 256 would be stored as 0.
        this.switchState[index] = (byte) state;
    }

    @Override
    public void setSwitchState(boolean state) {
        // Sets both used channels together. Indexes 2 and 3 keep whatever they held before.
        if (state) {
            setSwitchStateByIndex(0, ON);
            setSwitchStateByIndex(1, ON);
        } else {
            setSwitchStateByIndex(0, OFF);
            setSwitchStateByIndex(1, OFF);
        }
    }

    @Override
    public boolean isSwitchState() {
        boolean state = false;
        int deviceType = getDeviceSubType();
        // The device counts as on when channel 0 or channel 1 holds ON, for sub type 0x0002 and
        // for every other sub type alike.
        if (deviceType == 0x0002) {
            if (getSwitchStateByIndex(0) == ON
                    || getSwitchStateByIndex(1) == ON) {
                state = true;
            }
        } else {
            if (getSwitchStateByIndex(0) == ON
                    || getSwitchStateByIndex(1) == ON) {
                state = true;
            }
        }

        return state;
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
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public byte[] getLowLevelCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ofUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (ofUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // Uses the same binding lookup and zero-filled fallback as the other command getters, but
        // builds the light-level packet.
        return HybridTouchDimmingPacketBuilder.buildMixLightLevelPacket(ofUser.getPasswrodDecrypt(), this);
    }

    public OgeHybridTouchDimmingTwoModel parse0402_01Report(OgeHybridTouchDimmingTwoModel model) {
        // Copies the report fields from a freshly parsed model into this one and returns this for
        // chaining. Array fields are taken by reference, and both light levels keep their current
        // values.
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
     * Source retention means the annotation is dropped at compile time, and it declares no
     * members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OgeSwitchState {
    }

    /**
     * The values stored in switch state slots and compared by isSwitchState.
     */
    public static final int ON = 1;
    public static final int OFF = 0;

}
