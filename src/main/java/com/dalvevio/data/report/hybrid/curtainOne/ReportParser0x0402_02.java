/*
 * Turns a 0x0402/0x02 timing report into a list of curtain timing entries. The reader skips the
 * uid, common time and main uid, then reads an entry count. It then cuts that many fixed-size
 * blocks of BaseHybridCurtainOneTimingParser.COUNT bytes, and each block fills a new timing that
 * is tagged with the device id.
 */
package com.dalvevio.data.report.hybrid.curtainOne;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.hybrid.curtainOne.BaseHybridCurtainOneTimingParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridCurtainOneTiming;
import com.dalvevio.data.report.AbstractReportParser;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

/**
 * cmdType:0x0402 cmdFunction:0x02 定时上报数据
 */
public class ReportParser0x0402_02 extends AbstractReportParser<List<OgeHybridCurtainOneTiming>> {

    @Override
    public List<OgeHybridCurtainOneTiming> parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel device) {
        ByteReader reader = new ByteReader(data);
        reader.readByte();// uid
        reader.readInt(); // common_time
        reader.readMainUid();//主Uid
        // This is a signed byte, so a count byte of 0x80 or more reads negative (for example 0x85
        // gives -123), and the loop then runs zero times.
        byte num = reader.readByte();// timing_num
        new StringBuilder().append("定时上报 num=").append(num);
        List<OgeHybridCurtainOneTiming> timingList = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            OgeHybridCurtainOneTiming timing = new OgeHybridCurtainOneTiming();
            timing.fillTiming(reader.readBytes(BaseHybridCurtainOneTimingParser.COUNT), device);
            timing.setDeviceId(device.getDeviceID());
            timingList.add(timing);
        }
        return timingList;
    }

}
