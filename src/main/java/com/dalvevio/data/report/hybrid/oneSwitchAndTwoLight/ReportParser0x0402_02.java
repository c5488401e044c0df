/*
 * Decodes a 0x0402/0x02 timing report for the one-switch two-light device into
 * OgeHybridEightTiming entries. After the uid, common time and main uid are skipped, one byte
 * gives the count, and each entry takes BaseHybridEightTimingParser.COUNT bytes.
 */
package com.dalvevio.data.report.hybrid.oneSwitchAndTwoLight;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.hybrid.oneSwitchTwoLight.BaseHybridEightTimingParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridEightTiming;
import com.dalvevio.data.report.AbstractReportParser;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

/**
 * cmdType:0x0402 cmdFunction:0x02 定时上报数据
 */
public class ReportParser0x0402_02 extends AbstractReportParser<List<OgeHybridEightTiming>> {

    @Override
    public List<OgeHybridEightTiming> parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel device) {
        ByteReader reader = new ByteReader(data);
        reader.readByte();// uid
        reader.readInt(); // common_time
        reader.readMainUid();//主Uid
        byte num = reader.readByte();// timing_num
        new StringBuilder().append("定时上报 num=").append(num);
        List<OgeHybridEightTiming> timingList = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            OgeHybridEightTiming timing = new OgeHybridEightTiming();
            timing.fillTiming(reader.readBytes(BaseHybridEightTimingParser.COUNT), device);
            // Each entry gets the device id directly, in addition to whatever fillTiming takes
            // from the device, so device must be non-null whenever the count is positive.
            timing.setDeviceId(device.getDeviceID());
            timingList.add(timing);
        }
        return timingList;
    }
}
