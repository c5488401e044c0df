/*
 * Parses a human-body panel timing reply into OgeHumanBodyPanelTiming entries sorted by time of
 * day. parser first looks up the device for the header and throws if there is none. It then reads
 * a command byte, a status byte, a length field and a record count. fillTimings slices 49-byte
 * records for each model to decode, and the list is sorted with the shared HH:mm formatter.
 */
package com.dalvevio.data.control.humanbody;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHumanBodyPanelTiming;

import app.util.ByteReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 人体面板定时解析
 *
 */

public class BaseHumanBodyTimingParser extends AbstractControlParser<List<OgeHumanBodyPanelTiming>> {

    /**
     * Fixed byte size of each timing record handed to OgeHumanBodyPanelTiming.fillTiming.
     */
    public static final int COUNT = 49;
    private static final String TAG = "BasePlugTimingParser";
    /**
     * Shared static formatter; zero-padded 24-hour output makes string order match time-of-day
     * order.
     */
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
            "HH:mm");

    @Override
    public List<OgeHumanBodyPanelTiming> parser(ProtocolHeader header, byte[] data) throws Exception {

        List<OgeHumanBodyPanelTiming> result = new ArrayList<>();
        ByteReader reader = new ByteReader(data);

        OgeCommonDeviceModel deviceModel = getCommonDevice(header);
        if (deviceModel == null) {
            throw new Exception("BaseFanTimingParser request的device为null");
        }

        int cmd = reader.readByte() & 0xff;
        int result_state = reader.readByte() & 0xff;
        // A status of exactly 1 returns the empty list; other values, including other non-zero
        // codes, proceed to read records.
        if (result_state == 1) {
            StringBuilder builder = new StringBuilder();
            builder.append("DataParser0x0201_").append(cmd)
                    .append("==控制结果不为0");
            return result;
        }
        // Its value only advances the reader, so the next byte read is the record count.
        int limitLength = reader.readShort();
            StringBuilder builder = new StringBuilder();
            builder.append("定时后续字节长度=").append(limitLength);

        int count = reader.readByte();
            StringBuilder sb = new StringBuilder();
            sb.append("定时的个数===").append(count);

        fillTimings(result, reader, count, deviceModel);
        // Compares only the HH:mm text, so 07:30 on any date sorts before 21:00; the date part is
        // ignored and ties keep parse order.
        Collections.sort(result, new Comparator<OgeHumanBodyPanelTiming>() {
            @Override
            public int compare(OgeHumanBodyPanelTiming first, OgeHumanBodyPanelTiming second) {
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
     * Consumes count times 49 bytes; a count of zero or below leaves result empty.
     */
    public static void fillTimings(List<OgeHumanBodyPanelTiming> result,
                                ByteReader reader, int count,
                                OgeCommonDeviceModel deviceModel) {
        for (int i = 0; i < count; i++) {
            OgeHumanBodyPanelTiming timingModel = new OgeHumanBodyPanelTiming();
            byte[] timingBytes = reader.readBytes(COUNT);
            timingModel.fillTiming(timingBytes, deviceModel);
            result.add(timingModel);
        }
    }
}
