/*
 * Turns a light report with two one-byte magnetic values and two int lux values into a
 * four-element list. The order is left-right magnetic, forward-backward magnetic, left-right lux,
 * forward-backward lux. The list index is the only thing that tells the values apart.
 */
package com.dalvevio.data.report.light;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_45 extends AbstractReportParser<List<Integer>> {

    public static final String TAG = "ReportParser0x0402_42";

    @Override
    public List<Integer> parser(ProtocolHeader header, byte[] data, OgeCommonDeviceModel model) {
        List<Integer> timings = new ArrayList<>();
        ByteReader byteReader = new ByteReader(data);
        byteReader.readByte();
        byteReader.readInt();
        byteReader.readShort();
        // Both one-byte values are masked into 0..255. The two ints that follow are stored as
        // read, sign included.
        int leftRightMagnetic = byteReader.readByte() & 0xFF;
        int forwardBackwardMagnetic = byteReader.readByte() & 0xFF;
        int leftRightMaxNoteLux = byteReader.readInt();
        int forwardBackwardMaxLux = byteReader.readInt();
        timings.add(leftRightMagnetic);
        timings.add(forwardBackwardMagnetic);
        timings.add(leftRightMaxNoteLux);
        timings.add(forwardBackwardMaxLux);
        return timings;
    }
}
