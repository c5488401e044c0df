/*
 * Holds the state of a two-branch curtain device, which is persisted through LitePal and looked up
 * by device ID in findByDid. Raw status bytes come in through parseWorkStatus, which reads the
 * power values and then the same block of per-branch fields for branch 1 and branch 2. Report
 * models are merged in through parse0402Report, which picks a handler from the report's
 * cmdTypeOf0x0402 tag. The get...CMD methods find the current user's record for this device and
 * pass its decrypted password and this model to HybridCurtainTwoRoadProtocol to build outgoing
 * frames. copy() and getHybridDeviceTaskItem split the device into one task item per branch, and
 * the two action-list methods supply fixed scene and condition choices.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.annotation.SuppressLint;
import android.content.Context;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.HybridCurtainTwoRoadProtocol;
import com.dalvevio.data.bean.OgeDeviceActionBean;
import com.dalvevio.data.report.hybrid.curtain.ReportParser0x0402_04;

import app.util.ByteReader;
import app.util.ByteUtils;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.litepal.crud.DataSupport;

/**
 * @Description:混合窗帘双路设备属性实体类
 */
public class OgeHybridCurtainTwoRoadModel extends OgeHybridDeviceModel {
    private static final String TAG = "OgeHybridCurtainTwoRoadModel";

    /**
     * Kept only in source, so it leaves nothing in the compiled classes; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    @SuppressLint("UniqueConstants")
    public @interface OgeSwitchState {
    }

    /**
     * switch state
     */
    public static final int ON = 1;
    /**
     * OFF, CLOSE and PAUSE all equal 0, so a stored state of 0 reads the same for all three; OPEN
     * is 100, the top of the 0~100 opening range.
     */
    public static final int OFF = 0;
    public static final int OPEN = 100;
    public static final int CLOSE = 0;
    public static final int PAUSE = 0;

    public static final int CURTAIN_PAUSE = 0x13040000;
    public static final int CURTAIN_OPEN = 0x13040101;
    public static final int CURTAIN_CLOSE = 0x13040100;

    /**
     * Returns null for device ID 0 without querying, and also when no row matches. If several rows
     * share the ID, the first one in the returned list wins.
     */
    public static OgeHybridCurtainTwoRoadModel findByDid(int deviceId) {
        if (deviceId == 0) {
            return null;
        }
        // LitePal builds the condition from the placeholder and the ID passed as a string, so
        // deviceID is matched as a column value and not spliced into the query text.
        List<OgeHybridCurtainTwoRoadModel> models = DataSupport.where(
                        "deviceID=?",
                        String.valueOf(deviceId))
                .find(OgeHybridCurtainTwoRoadModel.class);
        if (models.size() == 0) {
            return null;
        }
        return models.get(0);
    }


    /**
     * Returned through the overridden getId; nothing in this class sets it except setId.
     */
    private int id;
    private int currentPower;//    开关功率
    private int switchState1;//           开关状态 1  0~100 开度百分比
    private int lckedState1;//            童锁状态
    private int outwardSwitchingState1;
    private int inwardSwitchState1;
    private int calibrationState1;//         校准状态
    private int currentWorkingMode1;//      当前工作模式
    /**
     * In this class only copy() and the accessors touch the open-count, change-flag, duration,
     * change-type and change-uid fields of both branches; no parser here writes them.
     */
    private int switchOpenCount1;//         开关开启计次
    private boolean switchIsChange1;//         开关是否变化
    private int executionDurationTime1;//   执行时长（定时任务执行时长）
    private int switchChangeType1;//        变化类型
    private int switchChangeUid1;//         变化操作对象uid

    private int switchState2;//           开关状态 2  0~100 开度百分比
    private int lckedState2;//            童锁状态
    private int outwardSwitchingState2;
    private int inwardSwitchState2;
    private int calibrationState2;//         校准状态
    private int currentWorkingMode2;//      当前工作模式
    private int switchOpenCount2;//         开关开启计次
    private boolean switchIsChange2;//         开关是否变化
    private int executionDurationTime2;//   执行时长（定时任务执行时长）
    private int switchChangeType2;//        变化类型
    private int switchChangeUid2;//         变化操作对象uid

    // 校准状态同步
    private int calibrationBranch;// 校准支路
    /**
     * calibrationBranch and calibrationState are set from a report only by parse0402_03Report.
     * parseStatus32 and parse0402_01Report reset them to 0, and parseStatus leaves them unchanged.
     */
    private int calibrationState;// 校准状态


    /**
     * 外向驱车时间(校准)
     */
    private int maximumOutwardDrivingTime;
    /**
     * 内向闭合行程时间(校准)
     */
    private int maximumDurationOfInwardClosingStroke;

    /**
     * Tag that parse0402Report reads on the incoming report model: "ReportParser0x0402_03" and
     * "ReportParser0x0402_04" select handlers, null selects the full-status merge, and any other
     * value is ignored.
     */
    private String cmdTypeOf0x0402;


    public OgeHybridCurtainTwoRoadModel() {
        super();
    }


    @Override
    public boolean deepEquals(OgeCommonDeviceModel ogeCommonDeviceModel, OgeCommonDeviceModel o1) {
        return false;
    }

    @Override
    public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> paramDataMap) {
        return null;
    }

    /**
     * Looks up the user record for this device and the current user ID, then builds a status query
     * with buildStatusQuery, despite the method's name.
     */
    @Override
    public byte[] getQueryTimingCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser
                .findByDeviceAndUid(deviceID, userId);
        if (user == null) {
            // No user record means no password to build with, so a zero-filled array of the
            // protocol's minimum buffer length is returned instead of null; callers get a frame of
            // the right size whose bytes are all 0.
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HybridCurtainTwoRoadProtocol.buildStatusQuery(user.getPasswrodDecrypt(), this);
    }

    /**
     * Same lookup and fallback as getQueryTimingCMD, but the frame comes from buildBranchControl,
     * which receives this model and reads its current field values.
     */
    public byte[] getControlCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser
                .findByDeviceAndUid(deviceID, userId);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HybridCurtainTwoRoadProtocol.buildBranchControl(user.getPasswrodDecrypt(), this);
    }

    /**
     * Same lookup and fallback, with the frame built by buildBranchQuery.
     */
    public byte[] getCalibrationCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser
                .findByDeviceAndUid(deviceID, userId);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HybridCurtainTwoRoadProtocol.buildBranchQuery(user.getPasswrodDecrypt(), this);
    }


    /**
     * Same lookup and fallback, with the frame built by buildWorkingMode.
     */
    public byte[] getCurrentWorkingCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser
                .findByDeviceAndUid(deviceID, userId);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HybridCurtainTwoRoadProtocol.buildWorkingMode(user.getPasswrodDecrypt(), this);
    }

    /**
     * Same lookup and fallback, with the frame built by buildLockState.
     */
    public byte[] getLckedCMD() {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser user = OgeDeviceOfUser
                .findByDeviceAndUid(deviceID, userId);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HybridCurtainTwoRoadProtocol.buildLockState(user.getPasswrodDecrypt(), this);
    }

    // 解析设备状态数据
    @Override
    public void parseWorkStatus(byte[] deviceState) {
        // Only three payload lengths are parsed: 76 and 69 go to parseStatus, and 32 goes to
        // parseStatus32. Any other length leaves every field as it was.
        if (deviceState.length == 76) {
            parseStatus(deviceState);
        } else if (deviceState.length == 69) {
            parseStatus(deviceState);
        } else if (deviceState.length == 32) {
            parseStatus32(deviceState);
        } else {
            new StringBuilder().append(deviceState.length)
                    .append("  混合双路窗帘长度异常... deviceState: ")
                    .append(deviceState.length).append("  ").append(ByteUtils.toHexString(deviceState));
        }
    }

    /**
     * Reads fields in a fixed order: wifi power, current power, the six branch-1 bytes, a 10-byte
     * skip, then the six branch-2 bytes. Moving any read shifts every later field.
     */
    private void parseStatus32(byte[] deviceState) {
        ByteReader reader = new ByteReader(deviceState);
        setWifiPower(reader.readByte());
        // ---
        setCurrentPower(reader.readInt());
        // ---
        setSwitchState1(reader.readByte());
        setLckedState1(reader.readByte());
        setOutwardSwitchingState1(reader.readByte());
        setInwardSwitchState1(reader.readByte());
        setCalibrationState1(reader.readByte());
        setCurrentWorkingMode1(reader.readByte());
        //skip
        reader.skip(10);
        // ---
        setSwitchState2(reader.readByte());
        setLckedState2(reader.readByte());
        setOutwardSwitchingState2(reader.readByte());
        setInwardSwitchState2(reader.readByte());
        setCalibrationState2(reader.readByte());
        setCurrentWorkingMode2(reader.readByte());
        // The short payload carries no calibration data, so the calibration branch, state and both
        // stroke times are reset to 0 rather than left from an earlier report.
        setCalibrationBranch(0);
        setCalibrationState(0);
        setMaximumOutwardDrivingTime(0);
        setMaximumDurationOfInwardClosingStroke(0);
    }

    /**
     * Uses the same read order as parseStatus32 but does not reset the calibration fields, so
     * values from an earlier 0402_03 report survive. Bytes after the branch-2 block are not read.
     */
    private void parseStatus(byte[] deviceState) {
        ByteReader reader = new ByteReader(deviceState);
        setWifiPower(reader.readByte());
        // ---
        setCurrentPower(reader.readInt());
        // ---
        setSwitchState1(reader.readByte());
        setLckedState1(reader.readByte());
        setOutwardSwitchingState1(reader.readByte());
        setInwardSwitchState1(reader.readByte());
        setCalibrationState1(reader.readByte());
        setCurrentWorkingMode1(reader.readByte());
        //skip
        reader.skip(10);
        // ---
        setSwitchState2(reader.readByte());
        setLckedState2(reader.readByte());
        setOutwardSwitchingState2(reader.readByte());
        setInwardSwitchState2(reader.readByte());
        setCalibrationState2(reader.readByte());
        setCurrentWorkingMode2(reader.readByte());
    }


    /**
     * Dispatches on the report model's tag, not this model's. For example, a report tagged
     * "ReportParser0x0402_03" updates only the calibration fields, while a report with a null tag
     * replaces the full status.
     */
    public OgeHybridCurtainTwoRoadModel parse0402Report(OgeHybridCurtainTwoRoadModel reportModel) {

        if (reportModel.getCmdTypeOf0x0402() != null) {
            if (Objects.equals(reportModel.getCmdTypeOf0x0402(), "ReportParser0x0402_03")) {
                return parse0402_03Report(reportModel);
            } else if (reportModel.getCmdTypeOf0x0402().equals("ReportParser0x0402_04")) {
                // Delegates to ReportParser0x0402_04.updateMode and returns its result, which may
                // not be this instance.
                return ReportParser0x0402_04.updateMode(this, reportModel);
            } else {
                return this;
            }
        } else {
            // Clears this model's own tag before the full-status merge. parse0402_01Report then
            // checks the report's tag, which is null on this path, so the merge always runs.
            setCmdTypeOf0x0402(null);
            return parse0402_01Report(reportModel);
        }
    }


    /**
     * Returns this unchanged when the report carries any tag, so tagged partial reports never
     * overwrite the full status. Otherwise it copies power and both branch blocks.
     */
    public OgeHybridCurtainTwoRoadModel parse0402_01Report(OgeHybridCurtainTwoRoadModel reportModel) {
        if (reportModel.getCmdTypeOf0x0402() != null) {
            return this;
        }
        setWifiPower(reportModel.getWifiPower());
        // ---
        setCurrentPower(reportModel.getCurrentPower());
        // ---
        setSwitchState1(reportModel.getSwitchState1());
        setLckedState1(reportModel.getLckedState1());
        setOutwardSwitchingState1(reportModel.getOutwardSwitchingState1());
        setInwardSwitchState1(reportModel.getInwardSwitchState1());
        setCalibrationState1(reportModel.getCalibrationState1());
        setCurrentWorkingMode1(reportModel.getCurrentWorkingMode1());
        // ---
        setSwitchState2(reportModel.getSwitchState2());
        setLckedState2(reportModel.getLckedState2());
        setOutwardSwitchingState2(reportModel.getOutwardSwitchingState2());
        setInwardSwitchState2(reportModel.getInwardSwitchState2());
        setCalibrationState2(reportModel.getCalibrationState2());
        setCurrentWorkingMode2(reportModel.getCurrentWorkingMode2());
        // A full-status report carries no calibration data, so the calibration fields are reset to
        // 0, as parseStatus32 does.
        setCalibrationBranch(0);
        setCalibrationState(0);
        setMaximumOutwardDrivingTime(0);
        setMaximumDurationOfInwardClosingStroke(0);

        // The report's local data time is copied as well, so this model's timestamp follows the
        // last merged full report.
        this.setLastLocalDataTime(reportModel.getLastLocalDataTime());
        return this;
    }

    /**
     * Copies only the calibration branch, calibration state and the two stroke times; switch
     * states and power are kept.
     */
    public OgeHybridCurtainTwoRoadModel parse0402_03Report(OgeHybridCurtainTwoRoadModel reportModel) {
        setCalibrationBranch(reportModel.calibrationBranch);
        setCalibrationState(reportModel.calibrationState);
        setMaximumOutwardDrivingTime(reportModel.getMaximumOutwardDrivingTime());
        setMaximumDurationOfInwardClosingStroke(reportModel.getMaximumDurationOfInwardClosingStroke());
        return this;
    }


    /**
     * Accepts 0 to 3: index 0 returns branch 1, and any of 1, 2 or 3 returns branch 2. Anything
     * outside that range throws IllegalArgumentException.
     */
    public int getSwitchStateByIndex(int index) {
        if (index < 0 || index > 3) {
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于3 [0-3]");
        } else if (index == 0) {
            return switchState1;
        } else {
            return switchState2;
        }
    }

    /*
    根据索引设置开关状态
     */
    public void setSwitchStateByIndex(int index, int switchState) {

        if (index < 0 || index > 3) {
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于3 [0-3]");
        } else if (index == 0) {
            this.switchState1 = switchState;
            this.switchState2 = switchState;
        } else if (index == 1) {
            this.switchState1 = switchState;
        } else if (index == 2) {
            this.switchState2 = switchState;
        }
    }

    // region 整机开关状态
    @Override
    public boolean isSwitchState() {
        // True when either branch has a nonzero opening. For example, branch 1 at 0 and branch 2
        // at 35 reports true.
        return getSwitchStateByIndex(0) != 0 || getSwitchStateByIndex(1) != 0;
    }

    @Override
    public void setSwitchState(boolean openOrClose) {
        // Index 0 already writes both branches, and index 1 then rewrites branch 1 with the same
        // value, so both end at 100 (OPEN) or 0 (CLOSE).
        if (openOrClose) {
            setSwitchStateByIndex(0, OPEN);
            setSwitchStateByIndex(1, OPEN);
        } else {
            setSwitchStateByIndex(0, CLOSE);
            setSwitchStateByIndex(1, CLOSE);
        }
    }
    // endregion

    @Override
    public OgeHybridCurtainTwoRoadModel copy() {
        // Copies the shared device fields and every per-branch field. id, the calibration branch
        // and state, both stroke times and cmdTypeOf0x0402 are not copied, so the new instance
        // holds 0 or null for them.
        OgeHybridCurtainTwoRoadModel copy = new OgeHybridCurtainTwoRoadModel();
        //物理信息
        copy.deviceMAC = this.deviceMAC;
        copy.deviceIp = this.deviceIp;
        copy.deviceName = this.deviceName;
        copy.onLineState = this.onLineState;
        //网络信息
        copy.wifiMac = this.wifiMac;
        copy.serverState = this.serverState;
        copy.deviceID = this.deviceID;
        copy.proVersion = this.proVersion;
        copy.deviceMainType = this.deviceMainType;
        copy.deviceSubType = this.deviceSubType;
        copy.firmwareVersion = this.firmwareVersion;
        copy.resetVersion = this.resetVersion;
        copy.productAttribute = this.productAttribute;
        copy.wifiPower = this.wifiPower;
        copy.isVirtualDevice = this.isVirtualDevice;
        //设备实体信息 双路窗帘
        copy.currentPower = this.currentPower;
        // ---
        copy.switchState1 = this.switchState1;
        copy.lckedState1 = this.lckedState1;
        copy.outwardSwitchingState1 = this.outwardSwitchingState1;
        copy.inwardSwitchState1 = this.inwardSwitchState1;
        copy.calibrationState1 = this.calibrationState1;
        copy.currentWorkingMode1 = this.currentWorkingMode1;
        copy.switchOpenCount1 = this.switchOpenCount1;
        copy.switchIsChange1 = this.switchIsChange1;
        copy.executionDurationTime1 = this.executionDurationTime1;
        copy.switchChangeUid1 = this.switchChangeUid1;
        copy.switchChangeType1 = this.switchChangeType1;
        // ---
        copy.switchState2 = this.switchState2;
        copy.lckedState2 = this.lckedState2;
        copy.outwardSwitchingState2 = this.outwardSwitchingState2;
        copy.inwardSwitchState2 = this.inwardSwitchState2;
        copy.calibrationState2 = this.calibrationState2;
        copy.currentWorkingMode2 = this.currentWorkingMode2;
        copy.switchOpenCount2 = this.switchOpenCount2;
        copy.switchIsChange2 = this.switchIsChange2;
        copy.executionDurationTime2 = this.executionDurationTime2;
        copy.switchChangeUid2 = this.switchChangeUid2;
        copy.switchChangeType2 = this.switchChangeType2;
        return copy;
    }


    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        ArrayList<OgeDeviceActionBean> actions = new ArrayList<>();
        OgeDeviceActionBean startAction = new OgeDeviceActionBean();
        // Builds three scene actions. Both the open and close actions carry the same action type
        // and differ only in content, description and the ratio in the JSON state.
        startAction.setActionType(132);
        startAction.setActionContent("100");
        startAction.setActionDesp(context.getString(R.string.open) + " 100%");
        startAction.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":12,\"content\":{\"ratio\":100}}");

        OgeDeviceActionBean stopAction = new OgeDeviceActionBean();
        stopAction.setActionType(132);
        stopAction.setActionContent("0");
        stopAction.setActionDesp(context.getString(R.string.close));
        stopAction.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":12,\"content\":{\"ratio\":0}}");

        // This bean sets only the task-button type; no content, description or JSON is filled in.
        OgeDeviceActionBean rockerAction = new OgeDeviceActionBean();
        rockerAction.setTaskButtonType(132);

        // The list order is open, rocker, close, which differs from the order the beans were
        // created.
        actions.add(startAction);
        actions.add(rockerAction);
        actions.add(stopAction);
        return actions;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        ArrayList<OgeDeviceActionBean> actions = new ArrayList<>();
        // Two condition choices share action type 1 and differ in content "1" or "0", the on or
        // off string resource, and the power value in the JSON state.
        OgeDeviceActionBean turnOnLightAction = new OgeDeviceActionBean();
        turnOnLightAction.setActionType(1);
        turnOnLightAction.setActionContent("1");
        turnOnLightAction.setActionDesp(context.getString(R.string.on));
        turnOnLightAction.setActionDespFormat(context.getString(R.string.on));
        turnOnLightAction.setActionJsonState("{\"power\":1}");

        OgeDeviceActionBean turnOffLightAction = new OgeDeviceActionBean();
        turnOffLightAction.setActionType(1);
        turnOffLightAction.setActionContent("0");
        turnOffLightAction.setActionDesp(context.getString(R.string.off));
        turnOffLightAction.setActionDespFormat(context.getString(R.string.off));
        turnOffLightAction.setActionJsonState("{\"power\":0}");

        actions.add(turnOnLightAction);
        actions.add(turnOffLightAction);
        return actions;
    }

    @Override
    public List<OgeCommonDeviceModel> getHybridDeviceTaskItem(OgeCommonDeviceModel deviceModel, List<OgeSwitchReviseModel> switchList) {
        ArrayList<OgeCommonDeviceModel> taskItems = new ArrayList<>();
        // 拆分为多个设备
        OgeHybridCurtainTwoRoadModel baseModel0 = (OgeHybridCurtainTwoRoadModel) deviceModel.copy();
        OgeHybridCurtainTwoRoadModel baseModel1 = (OgeHybridCurtainTwoRoadModel) deviceModel.copy();
        baseModel0.setTaskBranchType(132);
        // The picture type is built from this model's main and sub types, not deviceModel's, as
        // two lowercase hex digits each. For example, main type 18 and sub type 5 give "1205".
        baseModel0.setBranchPicType(String.format("%02x", getDeviceMainType()) + String.format("%02x", getDeviceSubType()));
        baseModel0.setUpdateBranch(1);
        // Branch names are applied only when exactly two entries are given, with the first entry
        // naming branch 1 and the second naming branch 2; otherwise both items keep the copied
        // names.
        if (switchList != null && switchList.size() == 2) {
            baseModel0.setTaskBranchName(switchList.get(0).getApplianceName());
        }

        baseModel1.setTaskBranchType(132);
        baseModel1.setBranchPicType(String.format("%02x", getDeviceMainType()) + String.format("%02x", getDeviceSubType()));
        baseModel1.setUpdateBranch(2);
        if (switchList != null && switchList.size() == 2) {
            baseModel1.setTaskBranchName(switchList.get(1).getApplianceName());
        }

        taskItems.add(baseModel0);
        taskItems.add(baseModel1);

        return taskItems;
    }


    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Set by parse0402_03Report and reset to 0 by parseStatus32 and parse0402_01Report.
     */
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

    public int getCurrentPower() {
        return currentPower;
    }

    public void setCurrentPower(int currentPower) {
        this.currentPower = currentPower;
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

    public boolean isSwitchIsChange2() {
        return switchIsChange2;
    }

    public void setSwitchIsChange2(boolean switchIsChange2) {
        this.switchIsChange2 = switchIsChange2;
    }

    public int getExecutionDurationTime2() {
        return executionDurationTime2;
    }

    public void setExecutionDurationTime2(int executionDurationTime2) {
        this.executionDurationTime2 = executionDurationTime2;
    }

    public int getSwitchChangeUid2() {
        return switchChangeUid2;
    }

    public void setSwitchChangeUid2(int switchChangeUid2) {
        this.switchChangeUid2 = switchChangeUid2;
    }

    public int getSwitchOpenCount1() {
        return switchOpenCount1;
    }

    public void setSwitchOpenCount1(int switchOpenCount1) {
        this.switchOpenCount1 = switchOpenCount1;
    }

    public int getSwitchChangeType1() {
        return switchChangeType1;
    }

    public void setSwitchChangeType1(int switchChangeType1) {
        this.switchChangeType1 = switchChangeType1;
    }

    public int getSwitchOpenCount2() {
        return switchOpenCount2;
    }

    public void setSwitchOpenCount2(int switchOpenCount2) {
        this.switchOpenCount2 = switchOpenCount2;
    }

    public int getSwitchChangeType2() {
        return switchChangeType2;
    }

    public void setSwitchChangeType2(int switchChangeType2) {
        this.switchChangeType2 = switchChangeType2;
    }

    public int getCalibrationState2() {
        return calibrationState2;
    }

    public void setCalibrationState2(int calibrationState2) {
        this.calibrationState2 = calibrationState2;
    }

    public int getCurrentWorkingMode2() {
        return currentWorkingMode2;
    }

    public void setCurrentWorkingMode2(int currentWorkingMode2) {
        this.currentWorkingMode2 = currentWorkingMode2;
    }

    public int getSwitchState2() {
        return switchState2;
    }

    public void setSwitchState2(int switchState2) {
        this.switchState2 = switchState2;
    }

    public int getLckedState2() {
        return lckedState2;
    }

    public void setLckedState2(int lckedState2) {
        this.lckedState2 = lckedState2;
    }

    public int getOutwardSwitchingState2() {
        return outwardSwitchingState2;
    }

    public void setOutwardSwitchingState2(int outwardSwitchingState2) {
        this.outwardSwitchingState2 = outwardSwitchingState2;
    }

    public int getInwardSwitchState2() {
        return inwardSwitchState2;
    }

    public void setInwardSwitchState2(int inwardSwitchState2) {
        this.inwardSwitchState2 = inwardSwitchState2;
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

    public int getMaximumOutwardDrivingTime() {
        return maximumOutwardDrivingTime;
    }

    /**
     * Filled only from a 0402_03 report; the full-status paths in parseStatus32 and
     * parse0402_01Report zero it.
     */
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
     * Read by parse0402Report on the report model. On this model it is set to null before a
     * full-status merge.
     */
    public String getCmdTypeOf0x0402() {
        return cmdTypeOf0x0402;
    }

    public void setCmdTypeOf0x0402(String cmdTypeOf0x0402) {
        this.cmdTypeOf0x0402 = cmdTypeOf0x0402;
    }
}
