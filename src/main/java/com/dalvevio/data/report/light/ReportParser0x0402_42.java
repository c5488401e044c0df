/*
 * Reads a light timing report. It skips a fixed prefix and reads a one-byte count, then turns that
 * many fixed-size records into timing objects in stream order. The record size depends on the
 * model's device subtype, so the model must already hold the right subtype when this runs.
 */
package com.dalvevio.data.report.light;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_42 extends AbstractReportParser<List<OgeLightTiming>> {

    public static final String TAG = "ReportParser0x0402_42";

    @Override
    public List<OgeLightTiming> parser(ProtocolHeader header, byte[] data, OgeCommonDeviceModel model) {
        ByteReader byteReader = new ByteReader(data);
        // The leading byte, int and short are read and thrown away only to move the reader up to
        // the count.
        byteReader.readByte();
        byteReader.readInt();
        byteReader.readShort();
        byte num = byteReader.readByte();
        List<OgeLightTiming> timings = new ArrayList<>();
        // num is a signed byte, so a count of 0x80 or more reads as negative and the loop body
        // never runs.
        for (int i = 0; i < num; i++) {
            OgeLightTiming ogeTiming = new OgeLightTiming();
            byte[] timing;

            // Subtype 3 takes 55-byte records and every other subtype takes 51. With num = 2 on
            // subtype 3 the loop uses 2 × 55 = 110 bytes.
            if (model.getDeviceSubType() == 3) {
                timing = byteReader.readBytes(55);
                ogeTiming.fillTiming(timing, model);
            } else {
                timing = byteReader.readBytes(51);
                ogeTiming.fillTiming(timing, model);
            }
            timings.add(ogeTiming);
        }
        return timings;
    }
}
