/*
 * Decodes a timing-list reply into OgeHybridTouchDimmingTwoTiming objects sorted by clock time.
 * After resolving the requesting device (an exception if none), parser skips the interface id and
 * stops with an empty list when the unsigned status is 1. Otherwise it skips the two-byte length
 * and reads a one-byte count. fillTimings then slices that many COUNT-byte records, each decoded
 * with the device, and the result is ordered by the HH:mm text of each execute time.
 */
package com.dalvevio.data.control.hybrid.touchDimmingTwo;

import android.annotation.SuppressLint;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoTiming;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BaseHybridTouchDimmingTwoTimingParser extends AbstractControlParser<List<OgeHybridTouchDimmingTwoTiming>> {
    // 一条定时的长度
    public static final int COUNT = 0x31;
    private static final String TAG = "BaseHybridEightTimingParser";
    @SuppressLint("ConstantLocale")
    private static final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Reads count records of 49 bytes each straight after the count byte; with count 2, bytes 5 to
     * 102 of data are consumed.
     */
    public static void fillTimings(List<OgeHybridTouchDimmingTwoTiming> timings, ByteReader reader, int count,
                                       OgeCommonDeviceModel device) {
        for (int i = 0; i < count; i++) {
            OgeHybridTouchDimmingTwoTiming timing = new OgeHybridTouchDimmingTwoTiming();
            timing.fillTiming(reader.readBytes(COUNT), device);
            timings.add(timing);
        }
    }

    @Override
    public List<OgeHybridTouchDimmingTwoTiming> parser(ProtocolHeader header, byte[] data) throws Exception {
        List<OgeHybridTouchDimmingTwoTiming> timings = new ArrayList<>();
        ByteReader reader = new ByteReader(data);
        OgeCommonDeviceModel device = getCommonDevice(header);
        if (device == null) {
            throw new Exception("BaseFanTimingParser request的device为null");
        }
        // interfaceId
        reader.readByte();
        // status
        int status = (reader.readByte() & 0xff);
        // Only status 1 stops early with an empty list; any other non-zero status still goes on to
        // read length, count and records.
        if (status == 1) {
            return timings;
        }
        // length
        reader.readShort();
        // count
        int count = reader.readByte();
        fillTimings(timings, reader, count, device);
        Collections.sort(timings, new Comparator<OgeHybridTouchDimmingTwoTiming>() {
            @Override
            public int compare(OgeHybridTouchDimmingTwoTiming o1, OgeHybridTouchDimmingTwoTiming o2) {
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
