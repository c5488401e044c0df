/*
 * Turns a timing-list response into OgeHybridCurtainOneTiming entries sorted by time of day.
 * parser resolves the device model and then reads the command, status, length and count fields.
 * fillTimings then cuts out COUNT-byte records, and each timing decodes its own slice against that
 * device model. Finally the list is ordered with the shared HH:mm formatter.
 */
package com.dalvevio.data.control.hybrid.curtainOne;

import android.annotation.SuppressLint;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridCurtainOneTiming;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BaseHybridCurtainOneTimingParser extends AbstractControlParser<List<OgeHybridCurtainOneTiming>> {

    private static final String TAG = "BaseHybridEightTimingParser";
    public final static int COUNT = 49;

    @Override
    public List<OgeHybridCurtainOneTiming> parser(ProtocolHeader protocolHeader, byte[] value) throws Exception {

        List<OgeHybridCurtainOneTiming> timings = new ArrayList<>();
        ByteReader byteReader = new ByteReader(value);
        OgeCommonDeviceModel deviceModel = getCommonDevice(protocolHeader);
        if (deviceModel == null) {
            throw new Exception("BaseFanTimingParser request的device为null");
        }

        // command byte
        byteReader.readByte();

        int status = byteReader.readByte() & 0xff;

        // Only status 1 returns the empty list early; any other value, 0 included, goes on to read
        // the records.
        if (status == 1) {
            return timings;
        }
        // length of the following timing data
        byteReader.readShort();
        //总数目
        int timingTotalCount = byteReader.readByte();
        fillTimings(timings, byteReader, timingTotalCount, deviceModel);

        // Compares zero-padded 24-hour text, which sorts like clock time: "07:45" comes before
        // "18:05". Dates and seconds are ignored, and equal times keep wire order because
        // Collections.sort is stable.
        Collections.sort(timings, new Comparator<OgeHybridCurtainOneTiming>() {
            @Override
            public int compare(OgeHybridCurtainOneTiming o1, OgeHybridCurtainOneTiming o2) {
                return getTimeFormat().format(o1.getExecuteTimeDate()).compareTo(getTimeFormat().format(o2.getExecuteTimeDate()));
            }
        });
        return timings;
    }

    /**
     * Expects the reader to sit at the first record; a count of zero or below appends nothing.
     */
    public static void fillTimings(List<OgeHybridCurtainOneTiming> timings, ByteReader byteReader, int count, OgeCommonDeviceModel deviceModel) {

        for (int i = 0; i < count; i++) {

            OgeHybridCurtainOneTiming timing = new OgeHybridCurtainOneTiming();
            byte[] lineData = byteReader.readBytes(COUNT);
            timing.fillTiming(lineData, deviceModel);

            timings.add(timing);
        }
    }

    @SuppressLint("ConstantLocale")
    private static final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    static SimpleDateFormat getTimeFormat() {
        return mSimpleDateFormat;
    }
}
