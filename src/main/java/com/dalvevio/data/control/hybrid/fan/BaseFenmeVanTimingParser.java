/*
 * Decodes a timing-list response into OgeFenmeVanTiming entries sorted by time of day. The layout
 * is a command byte, a status byte, a length field, a count byte, then fixed-width records. parser
 * checks the device first, fillTimings decodes the records, and the shared HH:mm formatter orders
 * the result.
 */
package com.dalvevio.data.control.hybrid.fan;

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

public class BaseFenmeVanTimingParser extends AbstractControlParser<List<OgeFenmeVanTiming>> {

    private static final String TAG = "BaseFenmeVanTimingParser";
    /**
     * Width of one record, so three records occupy 147 bytes after the header fields.
     */
    public final static int COUNT = 49;

    @Override
    public List<OgeFenmeVanTiming> parser(ProtocolHeader protocolHeader, byte[] value) throws Exception {

        List<OgeFenmeVanTiming> timings = new ArrayList<>();
        ByteReader byteReader = new ByteReader(value);
        OgeCommonDeviceModel deviceModel = getCommonDevice(protocolHeader);
        // Checked before any byte is read, so an unknown device throws instead of returning an
        // empty list.
        if (deviceModel == null) {
            throw new Exception("BaseFanTimingParser request的device为null");
        }

        // command byte
        byteReader.readByte();

        int status = byteReader.readByte() & 0xff;

        if (status == 1) {
            return timings;
        }
        // length of the following timing data
        byteReader.readShort();
        //总数目
        int timingTotalCount = byteReader.readByte();
        // The length field is discarded and the count alone sets how many records are read, so
        // bytes beyond them are never consumed.
        fillTimings(timings, byteReader, timingTotalCount, deviceModel);

        Collections.sort(timings, new Comparator<OgeFenmeVanTiming>() {
            @Override
            public int compare(OgeFenmeVanTiming o1, OgeFenmeVanTiming o2) {
                return getTimeFormat().format(o1.getExecuteTimeDate()).compareTo(getTimeFormat().format(o2.getExecuteTimeDate()));
            }
        });
        return timings;
    }

    /**
     * Reads count fixed-size records in sequence and appends them to timings.
     */
    public static void fillTimings(List<OgeFenmeVanTiming> timings, ByteReader byteReader, int count, OgeCommonDeviceModel deviceModel) {

        for (int i = 0; i < count; i++) {

            OgeFenmeVanTiming timing = new OgeFenmeVanTiming();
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
