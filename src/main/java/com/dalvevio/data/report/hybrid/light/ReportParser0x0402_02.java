/*
 * Produces the light's timing list from a 0x0402/0x02 report, using the same layout as the fan
 * report: skipped uid, common time and main uid, a count byte, then that many blocks. The blocks
 * are sized by the BaseFenmeVanTimingParser in the light control package, not the fan one.
 */
package com.dalvevio.data.report.hybrid.light;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.hybrid.light.BaseFenmeVanTimingParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFenmeVanTiming;
import com.dalvevio.data.report.AbstractReportParser;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

/**
 * cmdType:0x0402 cmdFunction:0x02 定时上报数据
 */
public class ReportParser0x0402_02 extends AbstractReportParser<List<OgeFenmeVanTiming>> {

    @Override
    public List<OgeFenmeVanTiming> parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel device) {
        ByteReader reader = new ByteReader(data);
        reader.readByte();// uid
        reader.readInt(); // common_time
        reader.readMainUid();//主Uid
        byte num = reader.readByte();// timing_num
        new StringBuilder().append("定时上报 num=").append(num);
        List<OgeFenmeVanTiming> timingList = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            OgeFenmeVanTiming timing = new OgeFenmeVanTiming();
            // Blocks are read back to back, so the entry size must match what the device sends or
            // every later entry is shifted.
            timing.fillTiming(reader.readBytes(BaseFenmeVanTimingParser.COUNT), device);
            timing.setDeviceId(device.getDeviceID());
            timingList.add(timing);
        }
        return timingList;
    }
}
