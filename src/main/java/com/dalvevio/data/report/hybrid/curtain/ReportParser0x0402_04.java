/*
 * Handles a per-road status update for a two-road curtain switch. parser reads a wifi power byte
 * and a branch byte, then one road's fields into the model passed in. Branch 1 fills the fields
 * ending in 1 and branch 2 fills those ending in 2. updateMode merges such a decoded model into an
 * existing one, copying only the road named by the update's branch, so the other road's state is
 * kept. Both methods mutate and return the model they write into.
 */
package com.dalvevio.data.report.hybrid.curtain;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel;
import com.dalvevio.data.report.BaseReportParse0x0402_01;

import app.util.ByteReader;

/**
 * 心跳，设备的当前状态 CMD-0x0402-04
 */
public class ReportParser0x0402_04 extends BaseReportParse0x0402_01 {

    public static final String TAG = "ReportParser0x0402_04";

    /**
     * 更新一路开关的信息还是另一路
     *
     * @param oldModel    旧的设备信息
     * @param updateModel 更新的设备信息
     */

    public static OgeHybridCurtainTwoRoadModel updateMode(OgeHybridCurtainTwoRoadModel oldModel, OgeHybridCurtainTwoRoadModel updateModel) {
        // Writes into oldModel and returns it, and never changes updateModel. The branch is copied
        // before it is tested, so the choice below follows the update's branch, not the old one.
        oldModel.setWifiPower(updateModel.getWifiPower());
        oldModel.setUpdateBranch(updateModel.getUpdateBranch());
        // With branch 1 only road-1 fields are copied, and with branch 2 only road-2 fields. Any
        // other branch value copies nothing beyond wifi power and the branch itself.
        if (oldModel.getUpdateBranch() == 1) {
            oldModel.setSwitchOpenCount1(updateModel.getSwitchOpenCount1());
            oldModel.setSwitchIsChange1(updateModel.isSwitchIsChange1());
            oldModel.setSwitchState1(updateModel.getSwitchState1());
            oldModel.setLckedState1(updateModel.getLckedState1());
            oldModel.setOutwardSwitchingState1(updateModel.getOutwardSwitchingState1());
            oldModel.setInwardSwitchState1(updateModel.getInwardSwitchState1());
            oldModel.setCalibrationState1(updateModel.getCalibrationState1());
            oldModel.setCurrentWorkingMode1(updateModel.getCurrentWorkingMode1());
            oldModel.setExecutionDurationTime1(updateModel.getExecutionDurationTime1());
            oldModel.setSwitchChangeUid1(updateModel.getSwitchChangeUid1());
            oldModel.setSwitchChangeType1(updateModel.getSwitchChangeType1());
        } else if (oldModel.getUpdateBranch() == 2) {
            oldModel.setSwitchOpenCount2(updateModel.getSwitchOpenCount2());
            oldModel.setSwitchIsChange2(updateModel.isSwitchIsChange2());
            oldModel.setSwitchState2(updateModel.getSwitchState2());
            oldModel.setLckedState2(updateModel.getLckedState2());
            oldModel.setOutwardSwitchingState2(updateModel.getOutwardSwitchingState2());
            oldModel.setInwardSwitchState2(updateModel.getInwardSwitchState2());
            oldModel.setCalibrationState2(updateModel.getCalibrationState2());
            oldModel.setCurrentWorkingMode2(updateModel.getCurrentWorkingMode2());
            oldModel.setExecutionDurationTime2(updateModel.getExecutionDurationTime2());
            oldModel.setSwitchChangeUid2(updateModel.getSwitchChangeUid2());
            oldModel.setSwitchChangeType2(updateModel.getSwitchChangeType2());
        }
        return oldModel;
    }


    @Override
    public OgeCommonDeviceModel parser(ProtocolHeader info, byte[] data, OgeCommonDeviceModel model) {
        // Throws ClassCastException if the model is not an OgeHybridCurtainTwoRoadModel.
        OgeHybridCurtainTwoRoadModel twoRoadModel = (OgeHybridCurtainTwoRoadModel) model;
        ByteReader reader = new ByteReader(data);
        // Unlike the other 0x0402 parsers here, this payload starts directly with wifi power and
        // has no leading byte, int or length.
        twoRoadModel.setWifiPower(reader.readByte());
        twoRoadModel.setUpdateBranch(reader.readByte());
        // Each road's block has the same order: an int open count, a change flag byte, six state
        // bytes, two ints for duration and uid, then a change type byte. A branch other than 1 or
        // 2 reads nothing more and leaves both roads' previous values in place.
        if (twoRoadModel.getUpdateBranch() == 1) {
            twoRoadModel.setSwitchOpenCount1(reader.readInt());
            // The flag is true only when the byte equals 1; 0 and any other value give false.
            twoRoadModel.setSwitchIsChange1(reader.readByte() == 1);
            twoRoadModel.setSwitchState1(reader.readByte());
            twoRoadModel.setLckedState1(reader.readByte());
            twoRoadModel.setOutwardSwitchingState1(reader.readByte());
            twoRoadModel.setInwardSwitchState1(reader.readByte());
            twoRoadModel.setCalibrationState1(reader.readByte());
            twoRoadModel.setCurrentWorkingMode1(reader.readByte());
            twoRoadModel.setExecutionDurationTime1(reader.readInt());
            twoRoadModel.setSwitchChangeUid1(reader.readInt());
            twoRoadModel.setSwitchChangeType1(reader.readByte());
        } else if (twoRoadModel.getUpdateBranch() == 2) {
            twoRoadModel.setSwitchOpenCount2(reader.readInt());
            twoRoadModel.setSwitchIsChange2(reader.readByte() == 1);
            twoRoadModel.setSwitchState2(reader.readByte());
            twoRoadModel.setLckedState2(reader.readByte());
            twoRoadModel.setOutwardSwitchingState2(reader.readByte());
            twoRoadModel.setInwardSwitchState2(reader.readByte());
            twoRoadModel.setCalibrationState2(reader.readByte());
            twoRoadModel.setCurrentWorkingMode2(reader.readByte());
            twoRoadModel.setExecutionDurationTime2(reader.readInt());
            twoRoadModel.setSwitchChangeUid2(reader.readInt());
            twoRoadModel.setSwitchChangeType2(reader.readByte());
        }
        // Stamps TAG so the model records that this sub-parser produced it, which distinguishes it
        // from the 0x0402_03 calibration report.
        twoRoadModel.setCmdTypeOf0x0402(TAG);
        return twoRoadModel;
    }


}
