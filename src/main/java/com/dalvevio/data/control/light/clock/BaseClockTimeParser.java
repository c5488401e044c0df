/*
 * Decodes a clock-time reply into a map keyed by the public constants. After a serial byte and a
 * result byte it skips a length field, then reads a four-byte time, signed hour and minute zone
 * bytes, and an unsigned zone id. Only a result of exactly 1 returns null instead of a map.
 */
package com.dalvevio.data.control.light.clock;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import app.util.ByteReader;

import java.util.HashMap;
import java.util.Map;

public class BaseClockTimeParser extends AbstractControlParser<Map<String, Object>> {
    private static final String TAG = "BaseFeederTimingParser";
    public final static String CURRENT_TIME = "current_time";
    public final static String TIMEZONE_H = "timezoneH";
    public final static String TIMEZONE_M = "timezoneM";
    public final static String TIME_ZONE_ID = "timeZoneId";

    @Override
    public Map<String, Object> parser(ProtocolHeader header, byte[] data) {
        Map<String, Object> map = new HashMap<>();
        ByteReader byteReader = new ByteReader(data);
        int serialNumber = byteReader.readByte() & 0xFF;
        int result = byteReader.readByte() & 0xFF;
        if (result == 1) {
            new StringBuilder().append("DataParser0x0201_").append(serialNumber).append("==控制结果不为0");
            return null;
        }
        // Consumes the length field so the time is read from the right offset; its value is never
        // checked against the data.
        byteReader.readShort();
        int time = byteReader.readInt();
        // Stored as a signed byte, so 0xFB becomes the Byte -5. Callers must cast these two map
        // entries to Byte and the other two to Integer.
        byte timezoneH = byteReader.readByte();
        byte timezoneM = byteReader.readByte();
        int timeZoneId = byteReader.readByte() & 0xFF;
        map.put(CURRENT_TIME, time);
        map.put(TIMEZONE_H, timezoneH);
        map.put(TIMEZONE_M, timezoneM);
        map.put(TIME_ZONE_ID, timeZoneId);
        return map;
    }

}
