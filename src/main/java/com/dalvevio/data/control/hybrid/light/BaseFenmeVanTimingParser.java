/*
 * Produces a time-of-day-ordered list from a timing-list response. parser needs the device model
 * resolved from the header before reading and hands record decoding to fillTimings. It then sorts
 * with the one static HH:mm formatter that every call shares.
 */
package com.dalvevio.data.control.hybrid.light;

import android.annotation.SuppressLint;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFenmeVanTiming;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Light variant of the timing-list parser, with the same layout: command, status, length, count,
 * then COUNT-byte records. It produces OgeFenmeVanTiming entries.
 */
public class BaseFenmeVanTimingParser extends AbstractControlParser<List<OgeFenmeVanTiming>> {

    private static final String TAG = "BaseFenmeVanTimingParser";
    public final static int COUNT = 49;

    @Override
    public List<OgeFenmeVanTiming> parser(ProtocolHeader protocolHeader, byte[] value) throws Exception {

        List<OgeFenmeVanTiming> timings = new ArrayList<>();
        ByteReader byteReader = new ByteReader(value);
        OgeCommonDeviceModel deviceModel = getCommonDevice(protocolHeader);
        if (deviceModel == null) {
            throw new Exception("BaseFanTimingParser request的device为null");
        }

        // command byte
        byteReader.readByte();

        int status = byteReader.readByte() & 0xff;

        // Status 1 means no records: the empty list is returned before the length and count are
        // read.
        if (status == 1) {
            return timings;
        }
        // length of the following timing data
        byteReader.readShort();
        //总数目
        int timingTotalCount = byteReader.readByte();
        fillTimings(timings, byteReader, timingTotalCount, deviceModel);

        Collections.sort(timings, new Comparator<OgeFenmeVanTiming>() {
            @Override
            public int compare(OgeFenmeVanTiming o1, OgeFenmeVanTiming o2) {
                // Two timings at 09:30 on different days compare equal, because only hours and
                // minutes reach the comparison. They then keep the order in which fillTimings
                // appended them.
                return getTimeFormat().format(o1.getExecuteTimeDate()).compareTo(getTimeFormat().format(o2.getExecuteTimeDate()));
            }
        });
        return timings;
    }

    public static void fillTimings(List<OgeFenmeVanTiming> timings, ByteReader byteReader, int count, OgeCommonDeviceModel deviceModel) {

        // A count of zero or below skips the loop; each pass consumes exactly COUNT bytes, which
        // keeps the records aligned.
        for (int i = 0; i < count; i++) {

            OgeFenmeVanTiming timing = new OgeFenmeVanTiming();
            byte[] lineData = byteReader.readBytes(COUNT);
            timing.fillTiming(lineData, deviceModel);

            timings.add(timing);
        }
    }

    /**
     * The default locale is read once at class load and is not updated afterwards.
     */
    @SuppressLint("ConstantLocale")
    private static final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    static SimpleDateFormat getTimeFormat() {
        return mSimpleDateFormat;
    }
}
