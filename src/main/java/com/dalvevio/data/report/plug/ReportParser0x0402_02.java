/*
 * Turns a plug timing report into a list of switch timings. It skips a byte, int and short, reads
 * a one-byte record count, and slices that many records off the stream. Each timing is filled from
 * its slice and the model, then given the model's device ID.
 */
package com.dalvevio.data.report.plug;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.plug.BasePlugTimingParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchTiming;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_02 extends AbstractReportParser<List<OgeSwitchTiming>> {

    @Override
    public List<OgeSwitchTiming> parser(ProtocolHeader header, byte[] data, OgeCommonDeviceModel model) {
        ByteReader byteReader = new ByteReader(data);
        byteReader.readByte();
        byteReader.readInt();
        byteReader.readShort();
        byte num = byteReader.readByte();
        // report message is built but not logged
        new StringBuilder().append("定时上报 num=").append(num);
        List<OgeSwitchTiming> timings = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            OgeSwitchTiming ogeTiming = new OgeSwitchTiming() ;
            // The record length is the plug control parser's COUNT, so report and control parsing
            // share one record size. num = 4 reads 4 × COUNT bytes.
            byte[] timing = byteReader.readBytes(BasePlugTimingParser.COUNT);
            ogeTiming.fillTiming(timing, model);
            // Set last so the model's device ID wins over any ID value left by fillTiming.
            ogeTiming.setDeviceId( model.getDeviceID());
            timings.add(ogeTiming);
        }
        return timings;

    }
}
