/*
 * Applies a 0x0402/0x03 multicast report to the curtain device model in place and returns that
 * same object. After the uid byte it stores the device's local time and skips the main uid. It
 * then reads four single bytes in fixed order: calibration branch, calibration state, outward
 * driving time and inward closing time.
 */
package com.dalvevio.data.report.hybrid.curtainOne;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.report.BaseReportParse0x0402_01;

import app.util.ByteReader;
import app.util.ByteUtils;

/**
 * cmdType:0x0402 cmdFunction:0x03 多播数据
 */
public class ReportParser0x0402_03 extends BaseReportParse0x0402_01 {


    public static final String TAG = "ReportParser0x0402_03";

    @Override
    public OgeHybridCurtainOneModel parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel device) {
        new StringBuilder().append("ReportParser0x0402_03 多播数据：").append(ByteUtils.toHexString(data));
        // The passed device must be an OgeHybridCurtainOneModel; any other model type throws
        // ClassCastException here.
        OgeHybridCurtainOneModel curtainOne = (OgeHybridCurtainOneModel) device;
        ByteReader reader = new ByteReader(data);
        reader.readByte();//uid
        device.setLastLocalDataTime(reader.readInt());//当前设备时间
        reader.readMainUid();
        byte calibrationBranch = reader.readByte();//校准分路
        curtainOne.setCalibrationBranch(calibrationBranch);
        curtainOne.setCalibrationState(reader.readByte());// 校准状态
        curtainOne.setMaximumOutwardDrivingTime(reader.readByte());// 出门驱动时间
        curtainOne.setMaximumDurationOfInwardClosingStroke(reader.readByte());//进门关闭时间
        // Marks this multicast report as the model's latest 0x0402 source.
        curtainOne.setCmdTypeOf0x0402(TAG);
        new StringBuilder().append("ReportParser0x0402_03 多播数据校准：").append(curtainOne.getCalibrationState()).append(" 分路：").append(calibrationBranch).append(" CmdTypeOf0x0402:").append(curtainOne.getCmdTypeOf0x0402());
        return curtainOne;
    }

}
