/*
 * Decodes the curtain calibration report into a two-road curtain model. The int after the leading
 * byte becomes the model's last local data time. After the length come four bytes, in this order:
 * calibration branch, calibration state, maximum outward stroke duration and maximum inward
 * closing duration. It returns the same model object, typed as the subtype.
 */
package com.dalvevio.data.report.hybrid.curtain;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel;
import com.dalvevio.data.report.BaseReportParse0x0402_01;

import app.util.ByteReader;

public class ReportParser0x0402_03 extends BaseReportParse0x0402_01 {

    public static final String TAG = "ReportParser0x0402_03";

    @Override
    public OgeHybridCurtainTwoRoadModel parser(ProtocolHeader info, byte[] data, OgeCommonDeviceModel model) {
        // The cast throws ClassCastException unless the caller passes an
        // OgeHybridCurtainTwoRoadModel.
        OgeHybridCurtainTwoRoadModel twoRoadModel = (OgeHybridCurtainTwoRoadModel) model;
        ByteReader reader = new ByteReader(data);
        int account = reader.readByte();
        model.setLastLocalDataTime(reader.readInt());
        int len = reader.readLength();
        byte calibrationBranch = reader.readByte();
        twoRoadModel.setCalibrationBranch(calibrationBranch);
        twoRoadModel.setCalibrationState(reader.readByte());
        twoRoadModel.setMaximumOutwardDrivingTime(reader.readByte());
        twoRoadModel.setMaximumDurationOfInwardClosingStroke(reader.readByte());
        // Stamps TAG on the model to record that this sub-parser filled it.
        twoRoadModel.setCmdTypeOf0x0402(TAG);
        return twoRoadModel;
    }
}
