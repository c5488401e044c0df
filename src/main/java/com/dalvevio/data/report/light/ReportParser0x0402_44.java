/*
 * Turns a two-value light report into a list. Element 0 is the gear byte and element 1 is the rate
 * int, both read after a skipped byte, int and short.
 */
package com.dalvevio.data.report.light;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_44 extends AbstractReportParser<List<Integer>> {

    public static final String TAG = "ReportParser0x0402_42";

    @Override
    public List<Integer> parser(ProtocolHeader header, byte[] data, OgeCommonDeviceModel model) {
        List<Integer> timings = new ArrayList<>();
        ByteReader byteReader = new ByteReader(data);
        byteReader.readByte();
        byteReader.readInt();
        byteReader.readShort();
        // Masking with 0xFF keeps the gear unsigned, so a byte of 0xC8 gives 200 rather than -56.
        int gear = byteReader.readByte() & 0xFF;
        int rate = byteReader.readInt();
        timings.add(gear);
        timings.add(rate);
        return timings;
    }
}
