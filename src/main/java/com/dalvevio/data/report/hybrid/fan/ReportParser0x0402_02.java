/*
 * Builds a fan timing list from a 0x0402/0x02 report. The uid, common time and main uid are read
 * only to move past them. The next byte is the entry count, and each entry is a
 * BaseFenmeVanTimingParser.COUNT-byte block passed with the device to fillTiming.
 */
package com.dalvevio.data.report.hybrid.fan;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.hybrid.fan.BaseFenmeVanTimingParser;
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
        // A zero or negative count (a byte of 0x80 and up) yields an empty list without touching
        // the device.
        byte num = reader.readByte();// timing_num
        new StringBuilder().append("定时上报 num=").append(num);
        List<OgeFenmeVanTiming> timingList = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            OgeFenmeVanTiming timing = new OgeFenmeVanTiming();
            timing.fillTiming(reader.readBytes(BaseFenmeVanTimingParser.COUNT), device);
            timing.setDeviceId(device.getDeviceID());
            timingList.add(timing);
        }
        return timingList;
    }
}
