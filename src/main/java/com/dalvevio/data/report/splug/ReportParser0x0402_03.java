/*
 * Turns a timing report for this plug type into OgeSPlugTiming objects. A byte, int and short are
 * skipped, a one-byte count follows, and then come that many records of
 * BaseSPlugTimingParser.COUNT bytes each. Every timing is filled from its slice and the model,
 * then tagged with the model's device ID.
 */
package com.dalvevio.data.report.splug;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.splug.BaseSPlugTimingParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSPlugTiming;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_03 extends AbstractReportParser<List<OgeSPlugTiming>> {

    @Override
    public List<OgeSPlugTiming> parser(ProtocolHeader header, byte[] data,
                                       OgeCommonDeviceModel model) {
        ByteReader byteReader = new ByteReader(data);
        byteReader.readByte();
        byteReader.readInt();
        byteReader.readShort();
        byte num = byteReader.readByte();
        // report message is built but not logged
        new StringBuilder().append("定时上报 num=").append(num);
        List<OgeSPlugTiming> timings = new ArrayList<OgeSPlugTiming>();
        // The loop runs num times and reads one record each time. A signed count above 127 reads
        // as negative and gives an empty list.
        for (int i = 0; i < num; i++) {
            OgeSPlugTiming ogeTiming = new OgeSPlugTiming() ;
            byte[] timing = byteReader.readBytes(BaseSPlugTimingParser.COUNT);
            ogeTiming.fillTiming(timing, model);
            // Done after fillTiming, so the model's device ID is the value the timing ends up
            // with.
            ogeTiming.setDeviceId( model.getDeviceID());
            timings.add(ogeTiming);
        }
        return timings;
    }

}
