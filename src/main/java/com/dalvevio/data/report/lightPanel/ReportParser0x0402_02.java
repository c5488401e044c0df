/*
 * Turns a light-panel timing report into timing objects. After a skipped byte, int and short, a
 * one-byte count gives how many records follow, each BaseLightPanelTimingParser.COUNT bytes long.
 * Each record fills its own object, which is then stamped with the model's device ID so every
 * entry carries its source device.
 */
package com.dalvevio.data.report.lightPanel;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.lightPanel.BaseLightPanelTimingParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightPanelTiming;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_02 extends AbstractReportParser<List<OgeLightPanelTiming>> {

    @Override
    public List<OgeLightPanelTiming> parser(ProtocolHeader header, byte[] data, OgeCommonDeviceModel model) {

        ByteReader byteReader = new ByteReader(data);
        byteReader.readByte();
        byteReader.readInt();
        byteReader.readShort();
        // Read as a signed byte, so a count above 127 becomes negative and an empty list is
        // returned.
        byte num = byteReader.readByte();
        // report message is built but not logged
        new StringBuilder().append("定时上报 num=").append(num);
        List<OgeLightPanelTiming> timings = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            OgeLightPanelTiming ogeTiming = new OgeLightPanelTiming();
            byte[] timing = byteReader.readBytes(BaseLightPanelTimingParser.COUNT);
            ogeTiming.fillTiming(timing, model);
            // This runs after fillTiming, so the model's device ID replaces whatever ID value
            // fillTiming left in the object.
            ogeTiming.setDeviceId( model.getDeviceID());
            timings.add(ogeTiming);
        }
        return timings;

    }
}
