/*
 * Reads a 0x0402/0x02 timing report for the two-channel touch dimming panel into a list in report
 * order. The header fields are consumed and dropped, and the count byte sets the loop bound. Each
 * timing is filled from its own BaseHybridTouchDimmingTwoTimingParser.COUNT-byte slice.
 */
package com.dalvevio.data.report.hybrid.touchDimmingTwo;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.hybrid.touchDimmingTwo.BaseHybridTouchDimmingTwoTimingParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoTiming;
import com.dalvevio.data.report.AbstractReportParser;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

/**
 * cmdType:0x0402 cmdFunction:0x02 定时上报数据
 */
public class ReportParser0x0402_02 extends AbstractReportParser<List<OgeHybridTouchDimmingTwoTiming>> {

    @Override
    public List<OgeHybridTouchDimmingTwoTiming> parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel device) {
        ByteReader reader = new ByteReader(data);
        reader.readByte();// uid
        reader.readInt(); // common_time
        reader.readMainUid();//主Uid
        // As a signed byte the count only reaches 127; for example, 0x02 gives two entries, while
        // 0xFF gives -1 and no entries.
        byte num = reader.readByte();// timing_num
        new StringBuilder().append("TD2-1501 智能触控调光面板(二路) 定时上报 num=").append(num);
        List<OgeHybridTouchDimmingTwoTiming> timingList = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            OgeHybridTouchDimmingTwoTiming timing = new OgeHybridTouchDimmingTwoTiming();
            timing.fillTiming(reader.readBytes(BaseHybridTouchDimmingTwoTimingParser.COUNT), device);
            timing.setDeviceId(device.getDeviceID());
            timingList.add(timing);
        }
        return timingList;
    }

}
