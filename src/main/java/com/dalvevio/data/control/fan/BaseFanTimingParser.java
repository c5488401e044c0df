/*
 * Turns a fan timing reply into OgeFanTiming entries sorted by time of day. parser looks up the
 * device for the header, then reads a command byte, a status byte, a length field and a record
 * count. fillTimings then decodes the records in fixed 49-byte slices, and the list is sorted
 * through the shared HH:mm formatter.
 */
package com.dalvevio.data.control.fan;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFanTiming;

import app.util.ByteReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 风扇定时解析
 *
 */

public class BaseFanTimingParser extends AbstractControlParser<List<OgeFanTiming>> {

    /**
     * Byte size of one timing record; each pass of fillTimings takes exactly this many bytes from
     * the reader.
     */
    public static final int COUNT = 49;
    private static final String TAG = "BasePlugTimingParser";
    /**
     * Static and shared by every call; the HH pattern yields zero-padded 24-hour hours, which lets
     * the comparator order times by plain string comparison.
     */
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
            "HH:mm");

    @Override
    public List<OgeFanTiming> parser(ProtocolHeader header, byte[] data) throws Exception {

        List<OgeFanTiming> result = new ArrayList<>();
        ByteReader reader = new ByteReader(data);

        OgeCommonDeviceModel deviceModel = getCommonDevice(header);
        if (deviceModel == null) {
            throw new Exception("BaseFanTimingParser request的device为null");
        }

        int cmd = reader.readByte() & 0xff;
        int result_state = reader.readByte() & 0xff;
        // Only a status of exactly 1 stops early, returning the still-empty list; any other value
        // goes on to the length and count reads.
        if (result_state == 1) {
            StringBuilder builder = new StringBuilder();
            builder.append("DataParser0x0201_").append(cmd)
                    .append("==控制结果不为0");
            return result;
        }
        // The length value only advances the reader; how much is consumed is set by count times
        // COUNT.
        int limitLength = reader.readShort();
            StringBuilder builder = new StringBuilder();
            builder.append("定时后续字节长度=").append(limitLength);

        int count = reader.readByte();
            StringBuilder sb = new StringBuilder();
            sb.append("定时的个数===").append(count);

        fillTimings(result, reader, count, deviceModel);
        // Orders by hour and minute alone: 09:05 formats to "09:05" and 18:30 to "18:30", so the
        // first sorts ahead; equal minutes keep parse order because Collections.sort is stable.
        Collections.sort(result, new Comparator<OgeFanTiming>() {
            @Override
            public int compare(OgeFanTiming first, OgeFanTiming second) {
                String time1 = getTimeFormat().format(first.getExecuteTimeDate());
                String time2 = getTimeFormat().format(second.getExecuteTimeDate());
                return time1.compareTo(time2);
            }
        });
        return result;
    }

    static SimpleDateFormat getTimeFormat() {
        return mSimpleDateFormat;
    }

    /**
     * Appends count records read back to back; a count of zero or below adds nothing, and
     * OgeFanTiming.fillTiming decodes each slice against the device model.
     */
    public static void fillTimings(List<OgeFanTiming> result,
                                ByteReader reader, int count,
                                OgeCommonDeviceModel deviceModel) {
        for (int i = 0; i < count; i++) {
            OgeFanTiming timingModel = new OgeFanTiming();
            byte[] timingBytes = reader.readBytes(COUNT);
            timingModel.fillTiming(timingBytes, deviceModel);
            result.add(timingModel);
        }
    }
}
