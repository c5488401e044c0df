/*
 * Decodes a fan timing list. It reads past a leading byte, an int and a length, then reads a
 * one-byte record count. It then reads that many fixed-size records in sequence. Each record fills
 * a new OgeFanTiming against the model and is stamped with the model's device id.
 */
package com.dalvevio.data.report.fan;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.fan.BaseFanTimingParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFanTiming;
import com.dalvevio.data.report.AbstractReportParser;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_02 extends AbstractReportParser<List<OgeFanTiming>> {

    @Override
    public List<OgeFanTiming> parser(ProtocolHeader info, byte[] data, OgeCommonDeviceModel model) {
        ByteReader reader = new ByteReader(data);
        int account = reader.readByte();
        reader.readInt();
        int len = reader.readLength();
        int num = reader.readByte();
        List<OgeFanTiming> list = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            OgeFanTiming timing = new OgeFanTiming();
            // Each record is exactly BaseFanTimingParser.COUNT bytes, so a wrong COUNT shifts
            // every later record.
            byte[] value = reader.readBytes(BaseFanTimingParser.COUNT);
            timing.fillTiming(value, model);
            timing.setDeviceId(model.getDeviceID());
            list.add(timing);
        }
        return list;
    }
}
