/*
 * Applies a 0x0402/0x04 data update to the curtain model in place. Unlike the 0x03 multicast
 * parser, the payload starts directly with Wi-Fi strength and an update branch byte. Only branch 1
 * carries the switch fields that follow, and updateMode copies exactly that same set of fields
 * from one model to another.
 */
package com.dalvevio.data.report.hybrid.curtainOne;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.report.BaseReportParse0x0402_01;

import app.util.ByteReader;

/**
 * cmdType:0x0402 cmdFunction:0x04 数据更新上报
 */
public class ReportParser0x0402_04 extends BaseReportParse0x0402_01 {

    public static final String TAG = "ReportParser0x0402_04";

    /**
     * Copies Wi-Fi strength and the update branch, then copies the branch-1 switch fields only
     * when the copied branch is 1. For any other branch the target keeps its own switch fields.
     * Returns toModel itself.
     */
    public static OgeHybridCurtainOneModel updateMode(OgeHybridCurtainOneModel toModel, OgeHybridCurtainOneModel sourceModel) {
        toModel.setWifiPower(sourceModel.getWifiPower());
        toModel.setUpdateBranch(sourceModel.getUpdateBranch());
        if (toModel.getUpdateBranch() == 1) {
            toModel.setSwitchOpenCount1(sourceModel.getSwitchOpenCount1());
            toModel.setSwitchIsChange1(sourceModel.isSwitchIsChange1());
            toModel.setSwitchState1(sourceModel.getSwitchState1());
            toModel.setLckedState1(sourceModel.getLckedState1());
            toModel.setOutwardSwitchingState1(sourceModel.getOutwardSwitchingState1());
            toModel.setInwardSwitchState1(sourceModel.getInwardSwitchState1());
            toModel.setCalibrationState1(sourceModel.getCalibrationState1());
            toModel.setCurrentWorkingMode1(sourceModel.getCurrentWorkingMode1());
            toModel.setExecutionDurationTime1(sourceModel.getExecutionDurationTime1());
            toModel.setSwitchChangeUid1(sourceModel.getSwitchChangeUid1());
            toModel.setSwitchChangeType1(sourceModel.getSwitchChangeType1());
        } else if (toModel.getUpdateBranch() == 2) {
        }
        return toModel;
    }

    @Override
    public OgeCommonDeviceModel parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel device) {
        // Same cast rule as the 0x03 parser: a device that is not a curtain model throws
        // ClassCastException.
        OgeHybridCurtainOneModel localModel = (OgeHybridCurtainOneModel) device;
        ByteReader reader = new ByteReader(data);
        localModel.setWifiPower(reader.readByte());//Wi-Fi自身信号强度
        localModel.setUpdateBranch(reader.readByte());//更新分路
        if (localModel.getUpdateBranch() == 1) {
            localModel.setSwitchOpenCount1(reader.readInt());//开关量次数1
            // Only a byte of exactly 1 counts as changed; 0, 2 or any other value stores false.
            localModel.setSwitchIsChange1(reader.readByte() == 1);//开关改变标志1
            localModel.setSwitchState1(reader.readByte());//开关状态1
            localModel.setLckedState1(reader.readByte());//窗帘门全部开关位置（锁止状态）：          ·1/0不锁止/锁止
            localModel.setOutwardSwitchingState1(reader.readByte());//窗帘门针对“出门开关”位置状态：      1/0在位、动、不在位
            localModel.setInwardSwitchState1(reader.readByte());//窗帘门针对“进门开关”位置状态：      1/0  不在位/在位、动
            localModel.setCalibrationState1(reader.readByte());//校准状态1
            localModel.setCurrentWorkingMode1(reader.readByte());//当前工作模式    ·持续状态、有限制的瞬间多段串行执行状态
            localModel.setExecutionDurationTime1(reader.readInt());//当前工作模式执行时间
            localModel.setSwitchChangeUid1(reader.readInt());//发生开关变化Uid
            localModel.setSwitchChangeType1(reader.readByte());// 开关变化类型
        } else if (localModel.getUpdateBranch() == 2) {
            //还不知道怎么解析
        }
        // This is set on every branch, so the tag records this update even when only Wi-Fi
        // strength and branch were read.
        localModel.setCmdTypeOf0x0402(TAG);
        return localModel;
    }

}
