/*
 * Decodes the human-body panel timing list. It reads past a leading byte, an int and a length,
 * then reads a one-byte record count. It then reads that many records of
 * BaseHumanBodyTimingParser.COUNT bytes each. Each record fills a new OgeHumanBodyPanelTiming
 * against the model and is tagged with the model's device id.
 */
package com.dalvevio.data.report.humanbody;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.humanbody.BaseHumanBodyTimingParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHumanBodyPanelTiming;
import com.dalvevio.data.report.AbstractReportParser;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_02 extends AbstractReportParser<List<OgeHumanBodyPanelTiming>> {

    @Override
    public List<OgeHumanBodyPanelTiming> parser(ProtocolHeader info, byte[] data, OgeCommonDeviceModel model) {
        ByteReader reader = new ByteReader(data);
        int account = reader.readByte();
        reader.readInt();
        int len = reader.readLength();
        int num = reader.readByte();
        List<OgeHumanBodyPanelTiming> list = new ArrayList<>();
        // Records are read one after another, so with a count of 3 the reader consumes 3 * COUNT
        // bytes; a count of zero returns an empty list.
        for (int i = 0; i < num; i++) {
            OgeHumanBodyPanelTiming timing = new OgeHumanBodyPanelTiming();
            byte[] value = reader.readBytes(BaseHumanBodyTimingParser.COUNT);
            timing.fillTiming(value, model);
            timing.setDeviceId(model.getDeviceID());
            list.add(timing);
        }
        return list;
    }
}
