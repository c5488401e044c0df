/*
 * Turns a timing-list reply into OgeHybridEightTiming objects ordered by time of day. parser
 * resolves the requesting device, throwing if there is none, skips the interface id, and returns
 * an empty list when the unsigned status is 1. Otherwise it skips the two-byte length and reads a
 * one-byte count. fillTimings then cuts that many fixed slices, one for each timing to decode.
 * Last, the list is sorted by hour and minute through one formatter shared by every instance.
 */
package com.dalvevio.data.control.hybrid.oneSwitchTwoLight;

import android.annotation.SuppressLint;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridEightTiming;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BaseHybridEightTimingParser extends AbstractControlParser<List<OgeHybridEightTiming>> {
    // 一条定时的长度
    public static final int COUNT = 0x31;
    private static final String TAG = "BaseHybridEightTimingParser";
    @SuppressLint("ConstantLocale")
    private static final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Each record is COUNT (0x31 = 49) bytes, so a count of 3 advances the reader by 147 bytes;
     * timings keep wire order in the caller's list.
     */
    public static void fillTimings(List<OgeHybridEightTiming> timings, ByteReader reader, int count,
                                       OgeCommonDeviceModel device) {
        for (int i = 0; i < count; i++) {
            OgeHybridEightTiming timing = new OgeHybridEightTiming();
            timing.fillTiming(reader.readBytes(COUNT), device);
            timings.add(timing);
        }
    }

    @Override
    public List<OgeHybridEightTiming> parser(ProtocolHeader header, byte[] data) throws Exception {
        List<OgeHybridEightTiming> timings = new ArrayList<>();
        ByteReader reader = new ByteReader(data);
        OgeCommonDeviceModel device = getCommonDevice(header);
        if (device == null) {
            throw new Exception("BaseFanTimingParser request的device为null");
        }
        // interfaceId
        reader.readByte();
        // status
        int status = (reader.readByte() & 0xff);
        if (status == 1) {
            return timings;
        }
        // length
        reader.readShort();
        // count
        int count = reader.readByte();
        fillTimings(timings, reader, count, device);
        // Zero-padded 24-hour strings sort like clock times, so "09:05" comes before "18:30";
        // dates are ignored, and entries with the same minute keep wire order because
        // Collections.sort is stable.
        Collections.sort(timings, new Comparator<OgeHybridEightTiming>() {
            @Override
            public int compare(OgeHybridEightTiming o1, OgeHybridEightTiming o2) {
                return getTimeFormat().format(o1.getExecuteTimeDate())
                        .compareTo(getTimeFormat().format(o2.getExecuteTimeDate()));
            }
        });
        return timings;
    }

    static SimpleDateFormat getTimeFormat() {
        return mSimpleDateFormat;
    }
}
