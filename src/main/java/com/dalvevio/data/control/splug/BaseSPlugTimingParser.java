/*
 * Turns a smart-plug timer reply into a list of OgeSPlugTiming records sorted by time of day.
 * parser first needs a device for the header, then reads the control byte, the result byte, a
 * length and a timer count. It passes the rest to fillTimings, which cuts one fixed-size record
 * per timer, and then sorts the list by hour and minute.
 */
package com.dalvevio.data.control.splug;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSPlugTiming;

import app.util.ByteReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseSPlugTimingParser extends AbstractControlParser<List<OgeSPlugTiming>> {
    /**
     * Size in bytes of one timer record, as fillTimings slices it.
     */
    public static final int COUNT = 16;
    private static final String TAG = "BaseSPlugTimingParser";
    /**
     * One formatter is shared by every parse and by getSimpleDateFormat. It keeps only the hour
     * and minute, so the sort ignores the date.
     */
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");

    @Override
    public List<OgeSPlugTiming> parser(ProtocolHeader protocolHeader, byte[] bytes) throws Exception {
        List<OgeSPlugTiming> timingList = new ArrayList<>();
        ByteReader byteReader = new ByteReader(bytes);
        OgeCommonDeviceModel device = getCommonDevice(protocolHeader);
        // The device is looked up before any byte is read, so a reply for an unknown device throws
        // instead of returning an empty list.
        if (device == null) {
            throw new Exception("BasePlugTimingParser request的device为null");
        }
        int control = byteReader.readByte() & 0xff;
        int result = byteReader.readByte() & 0xff;
        // Only a result of exactly 1 stops early with the empty list; any other value goes on to
        // read timers.
        if (result == 1) {
            new StringBuilder().append("DataParser0x0201_").append(control).append("==控制结果不为0");
            return timingList;
        }
        short length = byteReader.readShort();
        new StringBuilder().append("定时后续字节长度=").append(length);
        int timingCount = byteReader.readByte();
        new StringBuilder().append("定时的个数===").append(timingCount);

        fillTimings(timingList, byteReader, timingCount, device);

        // Zero-padded 24-hour strings compare in clock order: "08:30" sorts before "17:05", and
        // two timers with the same hour and minute compare as equal.
        Collections.sort(timingList, new Comparator<OgeSPlugTiming>() {
            @Override
            public int compare(OgeSPlugTiming o1, OgeSPlugTiming o2) {
                String first = mSimpleDateFormat.format(o1.getExecuteTimeDate());
                String next = mSimpleDateFormat.format(o2.getExecuteTimeDate());
                return first.compareTo(next);
            }
        });

        return timingList;
    }

    static SimpleDateFormat getSimpleDateFormat() {
        return mSimpleDateFormat;
    }

    /**
     * Reads timingCount records of COUNT bytes each, e.g. 3 timings consume 48 bytes; the reader
     * must hold at least that many.
     */
    public static void fillTimings(List<OgeSPlugTiming> timingList, ByteReader reader, int timingCount, OgeCommonDeviceModel device) {
        for (int i = 0; i < timingCount; i++) {
            byte[] datas = reader.readBytes(COUNT);
            OgeSPlugTiming plugTiming = new OgeSPlugTiming();
            plugTiming.fillTiming(datas, device);
            timingList.add(plugTiming);
        }
    }
}
