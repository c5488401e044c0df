/*
 * Models one curtain device's state as LitePal loads it, as status payloads decode it and as it is
 * turned into command bytes. Status bytes enter through parseWorkStatus, which picks a layout by
 * payload length and fills the power, switch, lock, stroke, calibration and working-mode fields.
 * parse0402Report then merges fields from a previously held model, according to that model's
 * cmdTypeOf0x0402 tag. Each get...CMD method looks up the current user's record for this deviceID
 * and hands its decrypted password plus this model to HybridCurtainOneProtocol, so the fields must
 * be set before a command is built. The action lists give the entries that scenes and conditions
 * can offer for the device.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.annotation.SuppressLint;
import android.content.Context;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.HybridCurtainOneProtocol;
import com.dalvevio.data.bean.OgeDeviceActionBean;
import com.dalvevio.data.report.hybrid.curtainOne.ReportParser0x0402_04;

import app.util.ByteReader;
import app.util.ByteUtils;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.litepal.crud.DataSupport;

public class OgeHybridCurtainOneModel extends OgeCommonDeviceModel {
    private static final String TAG = "OgeHybridCurtainOneModel";
    public static final int ON = 0x01;
    public static final int OFF = 0x00;
    /**
     * OPEN (0x64, i.e. 100) and CLOSE (0) are the values setSwitchState writes into switchState1;
     * PAUSE has the same value as CLOSE, so once stored the two cannot be told apart.
     */
    public static final int OPEN = 0x64;
    public static final int CLOSE = 0x00;
    public static final int PAUSE = 0x00;

    public static final int CURTAIN_OPEN = 0x13040101;
    public static final int CURTAIN_CLOSE = 0x13040100;
    public static final int CURTAIN_PAUSE = 0x13040000;

    /**
     * Source-only marker on the int parameters of the setSwitchStateByIndex overloads; it has no
     * members and enforces no range by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    @SuppressLint("UniqueConstants")
    public @interface OgeSwitchState {
    }
    /**
     * Row id, returned through the getId override.
     */
    private int id;
    private int currentPower;
    /**
     * The single stored switch value: setSwitchState, both setSwitchStateByIndex overloads and
     * getSwitchStateByIndex all read or write this one field.
     */
    private int switchState1;
    private int lckedState1;
    private int outwardSwitchingState1;
    private int inwardSwitchState1;
    private int calibrationState1;
    private int currentWorkingMode1;
    private int switchOpenCount1;
    private boolean switchIsChange1;
    private int executionDurationTime1;
    private int switchChangeUid1;
    private int switchChangeType1;
     /**
      * These calibration and stroke-time fields are zeroed by the 32-byte status layout and by
      * parse0402_01Report, and parse0402_03Report carries them over from an older model; copy()
      * does not transfer them.
      */
     private int calibrationBranch;
    private int calibrationState;
    private int maximumOutwardDrivingTime;
    private int maximumDurationOfInwardClosingStroke;

    /**
     * Names the 0x0402 report parser that produced an older model; parse0402Report branches on
     * null, "ReportParser0x0402_03" and "ReportParser0x0402_04".
     */
    private String cmdTypeOf0x0402;

    public String getTaskBranchName() {
        return taskBranchName;
    }

    public void setTaskBranchName(String taskBranchName) {
        this.taskBranchName = taskBranchName;
    }

    public int getTaskBranchType() {
        return taskBranchType;
    }

    public void setTaskBranchType(int taskBranchType) {
        this.taskBranchType = taskBranchType;
    }

    private String taskBranchName;
    private int taskBranchType;

    /**
     * A did of 0 returns null without running a query; otherwise this returns the first stored row
     * whose deviceID column matches, or null when no row matches.
     */
    public static OgeHybridCurtainOneModel findByDid(int did) {
        if (did == 0) {
            return null;
        }

        List<OgeHybridCurtainOneModel> models = DataSupport.where("deviceID=?",
                String.valueOf(did)).find(OgeHybridCurtainOneModel.class);
        if (models.isEmpty()) {
            return null;
        } else {
            return models.get(0);
        }
    }

    /**
     * The new instance gets the shared device fields and the status fields; calibration, stroke
     * times, cmdTypeOf0x0402, task branch, the update fields and id keep their defaults (0 or
     * null) in the copy.
     */
    @Override
    public OgeHybridCurtainOneModel copy() {
        OgeHybridCurtainOneModel model = new OgeHybridCurtainOneModel();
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
        model.switchState1 = switchState1;
        model.lckedState1 = lckedState1;
        model.outwardSwitchingState1 = outwardSwitchingState1;
        model.inwardSwitchState1 = inwardSwitchState1;
        model.calibrationState1 = calibrationState1;
        model.currentWorkingMode1 = currentWorkingMode1;
        model.switchOpenCount1 = switchOpenCount1;
        model.switchIsChange1 = switchIsChange1;
        model.executionDurationTime1 = executionDurationTime1;
        model.switchChangeUid1 = switchChangeUid1;
        model.switchChangeType1 = switchChangeType1;
        return model;
    }

    /**
     * Reads one wifi-power byte, a four-byte current-power int and six single-byte states, then
     * skips 10 and 6 bytes, 27 bytes in all; nothing after that is read, so 69- and 76-byte
     * payloads decode into the same fields.
     */
    private void parseStatus(byte[] deviceState) {
        ByteReader reader = new ByteReader(deviceState);

        setWifiPower(reader.readByte());
        setCurrentPower(reader.readInt());
        setSwitchState1(reader.readByte());
        setLckedState1(reader.readByte());
        setOutwardSwitchingState1(reader.readByte());
        setInwardSwitchState1(reader.readByte());
        setCalibrationState1(reader.readByte());
        setCurrentWorkingMode1(reader.readByte());

        reader.readBytes(10);
        reader.readBytes(6);
    }
    /**
     * Does the same 27-byte read as parseStatus, then zeroes the four calibration and stroke-time
     * fields, so no value from an earlier payload or merge survives a 32-byte status.
     */
    private void parseStatus32(byte[] deviceState) {
        ByteReader reader = new ByteReader(deviceState);
        setWifiPower(reader.readByte());
        setCurrentPower(reader.readInt());
        setSwitchState1(reader.readByte());
        setLckedState1(reader.readByte());
        setOutwardSwitchingState1(reader.readByte());
        setInwardSwitchState1(reader.readByte());
        setCalibrationState1(reader.readByte());
        setCurrentWorkingMode1(reader.readByte());
        reader.readBytes(10);
        reader.readBytes(6);
        setCalibrationBranch(0);
        setCalibrationState(0);
        setMaximumOutwardDrivingTime(0);
        setMaximumDurationOfInwardClosingStroke(0);
    }


    /**
     * Picks the layout by exact length: 76 or 69 bytes go to parseStatus, 32 bytes to
     * parseStatus32, and any other length, such as 40, changes no field.
     */
    @Override
    public void parseWorkStatus(byte[] deviceState) {
        if (deviceState.length == 76) {
            parseStatus(deviceState);
        } else if (deviceState.length == 69) {
            parseStatus(deviceState);
        } else if (deviceState.length == 32) {
            parseStatus32(deviceState);
        } else {
            new StringBuilder()
                    .append(deviceState.length)
                    .append("  混合双路窗帘长度异常... deviceState: ").append(deviceState.length)
                    .append("  ").append(ByteUtils.toHexString(deviceState));
        }

    }


    public int getCurrentPower() {
        return currentPower;
    }

    public void setCurrentPower(int currentPower) {
        this.currentPower = currentPower;
    }

    public int getSwitchState1() {
        return switchState1;
    }

    public void setSwitchState1(int switchState1) {
        this.switchState1 = switchState1;
    }

    public int getLckedState1() {
        return lckedState1;
    }

    public void setLckedState1(int lckedState1) {
        this.lckedState1 = lckedState1;
    }

    public int getOutwardSwitchingState1() {
        return outwardSwitchingState1;
    }

    public void setOutwardSwitchingState1(int outwardSwitchingState1) {
        this.outwardSwitchingState1 = outwardSwitchingState1;
    }

    public int getInwardSwitchState1() {
        return inwardSwitchState1;
    }

    public void setInwardSwitchState1(int inwardSwitchState1) {
        this.inwardSwitchState1 = inwardSwitchState1;
    }

    public int getCalibrationState1() {
        return calibrationState1;
    }

    public void setCalibrationState1(int calibrationState1) {
        this.calibrationState1 = calibrationState1;
    }

    public int getCurrentWorkingMode1() {
        return currentWorkingMode1;
    }

    public void setCurrentWorkingMode1(int currentWorkingMode1) {
        this.currentWorkingMode1 = currentWorkingMode1;
    }

    public int getSwitchOpenCount1() {
        return switchOpenCount1;
    }

    public void setSwitchOpenCount1(int switchOpenCount1) {
        this.switchOpenCount1 = switchOpenCount1;
    }

    public boolean isSwitchIsChange1() {
        return switchIsChange1;
    }

    public void setSwitchIsChange1(boolean switchIsChange1) {
        this.switchIsChange1 = switchIsChange1;
    }

    public int getExecutionDurationTime1() {
        return executionDurationTime1;
    }

    public void setExecutionDurationTime1(int executionDurationTime1) {
        this.executionDurationTime1 = executionDurationTime1;
    }

    public int getSwitchChangeUid1() {
        return switchChangeUid1;
    }

    public void setSwitchChangeUid1(int switchChangeUid1) {
        this.switchChangeUid1 = switchChangeUid1;
    }

    public int getSwitchChangeType1() {
        return switchChangeType1;
    }

    public void setSwitchChangeType1(int switchChangeType1) {
        this.switchChangeType1 = switchChangeType1;
    }


    /**
     * Without a record for this device and the logged-in user, this returns a zero-filled buffer
     * of ProtocolConstants.bufferMinLength bytes instead of a command; otherwise it returns the
     * branch-control frame built from the decrypted password and this model's current fields.
     */
    public byte[] getControlCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HybridCurtainOneProtocol.buildBranchControl(deviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * Writes OPEN (100) or CLOSE (0) through index 0, which lands in switchState1.
     */
    @Override
    public void setSwitchState(boolean on) {
        if (on) {
            setSwitchStateByIndex(0, OPEN);
        } else {
            setSwitchStateByIndex(0, CLOSE);
        }
    }


    /**
     * Any non-zero switchState1 counts as on, so a partial value such as 50 reads true just like
     * OPEN.
     */
    @Override
    public boolean isSwitchState() {
        return getSwitchStateByIndex(0) != 0;
    }

    public int getCalibrationBranch() {
        return calibrationBranch;
    }

    public void setCalibrationBranch(int calibrationBranch) {
        this.calibrationBranch = calibrationBranch;
    }

    public int getCalibrationState() {
        return calibrationState;
    }

    public void setCalibrationState(int calibrationState) {
        this.calibrationState = calibrationState;
    }

    public int getMaximumOutwardDrivingTime() {
        return maximumOutwardDrivingTime;
    }

    public void setMaximumOutwardDrivingTime(int maximumOutwardDrivingTime) {
        this.maximumOutwardDrivingTime = maximumOutwardDrivingTime;
    }

    public int getMaximumDurationOfInwardClosingStroke() {
        return maximumDurationOfInwardClosingStroke;
    }

    public void setMaximumDurationOfInwardClosingStroke(int maximumDurationOfInwardClosingStroke) {
        this.maximumDurationOfInwardClosingStroke = maximumDurationOfInwardClosingStroke;
    }

    /**
     * Accepts indices 0 to 3 and throws IllegalArgumentException for others such as -1 or 4; every
     * accepted index returns switchState1.
     */
    public int getSwitchStateByIndex(int index) {
        if(index < 0||index > 3){
            throw  new IllegalArgumentException("开关的索引位置不能<0或不能大于3 [0-3]");
        }
        if (index == 0) {
            return switchState1;
        } else {
            return switchState1;
        }
    }

    /**
     * Uses the same range check as the getter; indices 0 and 1 both write switchState1, while 2
     * and 3 pass the check and change nothing.
     */
    public void setSwitchStateByIndex(int index, @OgeHybridCurtainOneModel.OgeSwitchState int switchState) {
        if(index < 0||index > 3){
            throw  new IllegalArgumentException("开关的索引位置不能<0或不能大于3 [0-3]");
        }
        if (index == 0) {
            this.switchState1 = switchState;
        } else if (index == 1) {
            this.switchState1 = switchState;
        }
    }
    /**
     * Writes switchState1 directly, with no index or range check.
     */
    public void setSwitchStateByIndex( @OgeHybridCurtainOneModel.OgeSwitchState int switchState) {
        this.switchState1 = switchState;
    }
    public String getCmdTypeOf0x0402() {
        return cmdTypeOf0x0402;
    }

    public void setCmdTypeOf0x0402(String cmdTypeOf0x0402) {
        this.cmdTypeOf0x0402 = cmdTypeOf0x0402;
    }

    /**
     * Dispatches on the older model's tag. A null tag clears this model's tag and copies status
     * through parse0402_01Report, "ReportParser0x0402_03" copies the calibration values, and
     * "ReportParser0x0402_04" goes to ReportParser0x0402_04.updateMode. Any other tag returns this
     * unchanged; oldModel must be non-null.
     */
    public OgeHybridCurtainOneModel parse0402Report(OgeHybridCurtainOneModel oldModel) {
        if (oldModel.getCmdTypeOf0x0402() == null) {
            this.setCmdTypeOf0x0402(null);
            return parse0402_01Report(oldModel);
        } else if (Objects.equals(oldModel.getCmdTypeOf0x0402(), "ReportParser0x0402_03")) {
            return parse0402_03Report(oldModel);
        } else if (oldModel.getCmdTypeOf0x0402().equals("ReportParser0x0402_04")) {
            return ReportParser0x0402_04.updateMode(this, oldModel);
        }

        return this;
    }

    /**
     * Acts only when oldModel's tag is null: it copies wifi power, current power and the six state
     * values from oldModel, zeroes the calibration and stroke-time fields and keeps oldModel's
     * last local data time. With a non-null tag it returns this untouched.
     */
    public OgeHybridCurtainOneModel parse0402_01Report(OgeHybridCurtainOneModel oldModel) {
        if (oldModel.getCmdTypeOf0x0402() == null) {
            this.setWifiPower(oldModel.getWifiPower());
            this.setCurrentPower(oldModel.getCurrentPower());
            this.setSwitchState1(oldModel.getSwitchState1());
            this.setLckedState1(oldModel.getLckedState1());
            this.setOutwardSwitchingState1(oldModel.getOutwardSwitchingState1());
            this.setInwardSwitchState1(oldModel.getInwardSwitchState1());
            this.setCalibrationState1(oldModel.getCalibrationState1());
            this.setCurrentWorkingMode1(oldModel.getCurrentWorkingMode1());
            this.setCalibrationBranch(0);
            this.setCalibrationState(0);
            this.setMaximumOutwardDrivingTime(0);
            this.setMaximumDurationOfInwardClosingStroke(0);
            this.setLastLocalDataTime(oldModel.getLastLocalDataTime());
        }
        return this;
    }

    /**
     * Copies the four calibration and stroke-time values from oldModel, leaves every other field
     * as this model already holds it, and returns this.
     */
    public OgeHybridCurtainOneModel parse0402_03Report(OgeHybridCurtainOneModel oldModel) {
        this.setCalibrationBranch(oldModel.calibrationBranch);
        this.setCalibrationState(oldModel.calibrationState);
        this.setMaximumOutwardDrivingTime(oldModel.getMaximumOutwardDrivingTime());
        this.setMaximumDurationOfInwardClosingStroke(oldModel.getMaximumDurationOfInwardClosingStroke());

        return this;
    }

    /**
     * Plain values with accessors; copy() does not carry them.
     */
    private int updatePercent;
    private int updateBranch;
    private int updatePranchSwitchState;

    public int getUpdatePercent() {
        return updatePercent;
    }

    public void setUpdatePercent(int updatePercent) {
        this.updatePercent = updatePercent;
    }

    public int getUpdateBranch() {
        return updateBranch;
    }

    public void setUpdateBranch(int updateBranch) {
        this.updateBranch = updateBranch;
    }

    public int getUpdatePranchSwitchState() {
        return updatePranchSwitchState;
    }

    public void setUpdatePranchSwitchState(int updatePranchSwitchState) {
        this.updatePranchSwitchState = updatePranchSwitchState;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Uses the same user lookup and zero-filled fallback as getControlCMD, and builds the
     * working-mode frame from this model.
     */
    public byte[] getCurrentWorkingCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HybridCurtainOneProtocol.buildWorkingMode(deviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * Builds the lock-state frame with the same lookup and fallback as getControlCMD.
     */
    public byte[] getLckedCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HybridCurtainOneProtocol.buildLockState(deviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * Builds a branch query frame through buildBranchQuery, with the same lookup and zero-filled
     * fallback as getControlCMD.
     */
    public byte[] getCalibrationCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HybridCurtainOneProtocol.buildBranchQuery(deviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * Builds a status query frame through buildStatusQuery, with the same lookup and fallback.
     */
    @Override
    public byte[] getQueryTimingCMD() {
        int uid = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HybridCurtainOneProtocol.buildStatusQuery(deviceOfUser.getPasswrodDecrypt(), this);
    }

    /**
     * Returns three entries in the order open, rocker, close. Open and close use action type 132
     * with content "100" and "0" and a JSON state whose ratio matches. The rocker entry sets only
     * task button type 132 and has no content, description or JSON state; the context supplies the
     * localized descriptions.
     */
    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        List<OgeDeviceActionBean> actions = new ArrayList<>();
        OgeDeviceActionBean open = new OgeDeviceActionBean();
        open.setActionType(132);
        open.setActionContent("100");
        open.setActionDesp(context.getString(R.string.curtain_open) + " 100%");
        open.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":12,\"content\":{\"ratio\":100}}");
        OgeDeviceActionBean close = new OgeDeviceActionBean();
        close.setActionType(132);
        close.setActionContent("0");
        close.setActionDesp(context.getString(R.string.curtain_close));
        close.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":12,\"content\":{\"ratio\":0}}");
        OgeDeviceActionBean rocker = new OgeDeviceActionBean();
        rocker.setTaskButtonType(132);
        actions.add(open);
        actions.add(rocker);
        actions.add(close);
        return actions;
    }


    /**
     * Returns two condition entries, power on and then off, both of action type 1, with content
     * "1" and "0" and the matching power JSON; one localized string fills both the description and
     * the format.
     */
    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        List<OgeDeviceActionBean> actions = new ArrayList<>();
        OgeDeviceActionBean on = new OgeDeviceActionBean();
        on.setActionType(1);
        on.setActionContent("1");
        on.setActionDesp(context.getString(R.string.power_on));
        on.setActionDespFormat(context.getString(R.string.power_on));
        on.setActionJsonState("{\"power\":1}");
        OgeDeviceActionBean off = new OgeDeviceActionBean();
        off.setActionType(1);
        off.setActionContent("0");
        off.setActionDesp(context.getString(R.string.power_off));
        off.setActionDespFormat(context.getString(R.string.power_off));
        off.setActionJsonState("{\"power\":0}");
        actions.add(on);
        actions.add(off);
        return actions;
    }

    /**
     * Returns null for every map, so no model is built from a parameter map here.
     */
    @Override
    public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> paramMap) {
        return null;
    }

    /**
     * Returns false for any pair, so the two models always count as different.
     */
    @Override
    public boolean deepEquals(OgeCommonDeviceModel deviceUpdate, OgeCommonDeviceModel dataInDB) {
        return false;
    }
}
