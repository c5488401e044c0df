/*
 * Decodes a list of switch timings from a control reply. parser checks the result byte, skips the
 * length, reads a count byte and hands the reader to fillTimings, which reads each record field by
 * field in wire order. fillTimings is public and static, so other parsers can reuse it on a reader
 * already positioned at the first record. A result of 1 gives an empty list rather than null.
 */
package com.dalvevio.data.control.light.clock;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeSwitchTiming;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class BaseClockTimingParser extends AbstractControlParser<List<OgeSwitchTiming>> {
    private static final String TAG = "BaseFeederTimingParser";

    /**
     * Reads count records back to back, and the read order is the record layout: moving any read
     * shifts every later field and record. A null deviceModel leaves the device id unset.
     */
    public static void fillTimings(List<OgeSwitchTiming> list, ByteReader byteReader, int count, OgeSwitchModel deviceModel) {
        for (int i = 0; i < count; i++) {
            OgeSwitchTiming timing = new OgeSwitchTiming();
            timing.setSerial(byteReader.readByte() & 0xFF);
            timing.setSwitchSerial(byteReader.readByte() & 0xFF);
            timing.setTimingName(byteReader.readString(32));
            timing.setEnabled(byteReader.readByte() & 0xFF);
            timing.setPeriod(byteReader.readByte() & 0xFF);
            timing.setSwitchState(byteReader.readByte());
            timing.setExecuteTime(byteReader.readInt());
            timing.setLastModifyDate(byteReader.readBytes(4));
            timing.setLastModifyUser(byteReader.readInt());
            if (deviceModel != null) {
                timing.setDeviceId(deviceModel.getDeviceID());
            }
            list.add(timing);
        }
    }

    @Override
    public List<OgeSwitchTiming> parser(ProtocolHeader header, byte[] data) {
        List<OgeSwitchTiming> list = new ArrayList<>();
        ByteReader byteReader = new ByteReader(data);
        int serialNumber = byteReader.readByte() & 0xFF;
        int result = byteReader.readByte() & 0xFF;
        if (result == 1) {
            new StringBuilder().append("DataParser0x0201_").append(serialNumber).append("==控制结果不为0");
            return list;
        }
        int len = byteReader.readShort();
        new StringBuilder().append("定时后续字节长度=").append(len);
        // Not masked with 0xFF like the serial and result, so the count ranges from -128 to 127. A
        // negative count makes fillTimings add nothing.
        int timingNum = byteReader.readByte();
        new StringBuilder().append("定时的个数===").append(timingNum);
        fillTimings(list, byteReader, timingNum, null);
        return list;
    }
}
