/*
 * Decodes a feeder timing list. It reads past a leading byte, an int and a length, then reads a
 * one-byte count. It then reads that many records in sequence. Each record becomes an
 * OgeFeedFishTiming filled against the model and tagged with the device id.
 */
package com.dalvevio.data.report.feeder;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFeedFishTiming;
import com.dalvevio.data.report.AbstractReportParser;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_02 extends AbstractReportParser<List<OgeFeedFishTiming>> {

    @Override
    public List<OgeFeedFishTiming> parser(ProtocolHeader info, byte[] data, OgeCommonDeviceModel model) {
        ByteReader reader = new ByteReader(data);
        int account = reader.readByte();
        reader.readInt();
        int len = reader.readLength();
        int num = reader.readByte();
        List<OgeFeedFishTiming> list = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            OgeFeedFishTiming timing = new OgeFeedFishTiming();
            // Feeder records have a fixed size of 48 bytes, given here as a literal rather than a
            // shared constant.
            byte[] value = reader.readBytes(48);
            timing.fillTiming(value, model);
            timing.setDeviceId(model.getDeviceID());
            list.add(timing);
        }
        return list;
    }
}
