/*
 * Decodes a cooker timing list. It reads past a leading byte, an int and a length, then reads a
 * one-byte record count. It then cuts that many records of BaseCookerTimingParser.COUNT bytes
 * each, back to back. Each record fills a new OgeCookerTiming with the model's help and is tagged
 * with the model's device id.
 */
package com.dalvevio.data.report.cooker;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.cooker.BaseCookerTimingParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.data.report.AbstractReportParser;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_02 extends AbstractReportParser<List<OgeCookerTiming>> {

    @Override
    public List<OgeCookerTiming> parser(ProtocolHeader info, byte[] data, OgeCommonDeviceModel model) {
        ByteReader reader = new ByteReader(data);
        int account = reader.readByte();
        reader.readInt();
        int len = reader.readLength();
        int num = reader.readByte();
        List<OgeCookerTiming> list = new ArrayList<>();
        // Runs num times, so a count of zero gives an empty list; record i starts i * COUNT bytes
        // after the count byte.
        for (int i = 0; i < num; i++) {
            OgeCookerTiming timing = new OgeCookerTiming();
            byte[] value = reader.readBytes(BaseCookerTimingParser.COUNT);
            timing.fillTiming(value, model);
            timing.setDeviceId(model.getDeviceID());
            list.add(timing);
        }
        return list;
    }
}
