/*
 * Parses a hybrid curtain timing reply into OgeHybridCurtainTwoRoadTiming entries sorted by time
 * of day. parser looks up the device for the header and throws if there is none. It then reads a
 * command byte, a status byte, a length field and a record count. fillTimings decodes 49-byte
 * records, and the list is ordered through the shared formatter.
 */
package com.dalvevio.data.control.hybrid.curtain;

import android.annotation.SuppressLint;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadTiming;

import app.util.ByteReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 混合类（窗帘）定时解析
 *
 */

public class BaseHybridCurtainTimingParser extends AbstractControlParser<List<OgeHybridCurtainTwoRoadTiming>> {

    /**
     * Byte size of one record; fillTimings reads this many bytes per timing.
     */
    public static final int COUNT = 49;
    private static final String TAG = "BaseHybridEightTimingParser";
    /**
     * The default locale is captured once, when the class loads; the annotation silences Android
     * lint's warning about a locale fixed at initialisation.
     */
    @SuppressLint("ConstantLocale")
    private final static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
            "HH:mm", Locale.getDefault());

    @Override
    public List<OgeHybridCurtainTwoRoadTiming> parser(ProtocolHeader header, byte[] data) throws Exception {

        List<OgeHybridCurtainTwoRoadTiming> result = new ArrayList<>();
        ByteReader reader = new ByteReader(data);

        OgeCommonDeviceModel deviceModel = getCommonDevice(header);
        if (deviceModel == null) {
            throw new Exception("BaseFanTimingParser request的device为null");
        }

        int cmd = reader.readByte() & 0xff;
        int result_state = reader.readByte() & 0xff;
        // A status of exactly 1 returns the empty list; any other value continues to the record
        // reads.
        if (result_state == 1) {
            StringBuilder builder = new StringBuilder();
            builder.append("DataParser0x0201_").append(cmd)
                    .append("==控制结果不为0");
            return result;
        }
        // The length value is discarded; reading it positions the reader on the count byte.
        reader.readShort();

        // The count byte is read while the arguments are evaluated, so it is consumed before
        // fillTimings starts taking record slices.
        fillTimings(result, reader, reader.readByte(), deviceModel);
        // Sorts by formatted HH:mm text, so 06:15 precedes 19:40 whatever the date; equal times
        // keep their parse order.
        Collections.sort(result, new Comparator<OgeHybridCurtainTwoRoadTiming>() {
            @Override
            public int compare(OgeHybridCurtainTwoRoadTiming first, OgeHybridCurtainTwoRoadTiming second) {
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
     * Reads count records of COUNT bytes each; a count of zero or below adds none.
     */
    public static void fillTimings(List<OgeHybridCurtainTwoRoadTiming> result,
                                ByteReader reader, int count,
                                OgeCommonDeviceModel deviceModel) {
        for (int i = 0; i < count; i++) {
            OgeHybridCurtainTwoRoadTiming timingModel = new OgeHybridCurtainTwoRoadTiming();
            byte[] timingBytes = reader.readBytes(COUNT);
            timingModel.fillTiming(timingBytes, deviceModel);
            result.add(timingModel);
        }
    }
}
