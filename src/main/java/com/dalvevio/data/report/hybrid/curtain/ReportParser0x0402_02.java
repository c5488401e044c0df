/*
 * Decodes the two-road curtain timing list. It reads past a leading byte, an int and a length,
 * then reads a one-byte count. It then reads that many records of
 * BaseHybridCurtainTimingParser.COUNT bytes each. Each record becomes an
 * OgeHybridCurtainTwoRoadTiming filled against the model and tagged with the model's device id.
 */
package com.dalvevio.data.report.hybrid.curtain;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.hybrid.curtain.BaseHybridCurtainTimingParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadTiming;
import com.dalvevio.data.report.AbstractReportParser;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_02 extends AbstractReportParser<List<OgeHybridCurtainTwoRoadTiming>> {

    @Override
    public List<OgeHybridCurtainTwoRoadTiming> parser(ProtocolHeader info, byte[] data, OgeCommonDeviceModel model) {
        ByteReader reader = new ByteReader(data);
        int account = reader.readByte();
        reader.readInt();
        int len = reader.readLength();
        int num = reader.readByte();
        List<OgeHybridCurtainTwoRoadTiming> list = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            OgeHybridCurtainTwoRoadTiming timing = new OgeHybridCurtainTwoRoadTiming();
            // Each record takes exactly COUNT bytes, so every record that follows depends on this
            // size.
            byte[] value = reader.readBytes(BaseHybridCurtainTimingParser.COUNT);
            timing.fillTiming(value, model);
            // The device id comes from the model passed in, not from the payload.
            timing.setDeviceId(model.getDeviceID());
            list.add(timing);
        }
        return list;
    }
}
