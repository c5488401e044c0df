/*
 * Parses a light-panel timing reply into a list sorted by time of day. parser first resolves the
 * device model from the header and throws if there is none. It then checks the result byte and
 * reads the count, and fillTimings cuts the rest into COUNT-byte records that each
 * OgeLightPanelTiming decodes itself. The shared HH:mm formatter drives the sort, and the numbered
 * subclasses in this package reuse the whole path unchanged.
 */
package com.dalvevio.data.control.lightPanel;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightPanelTiming;

import app.util.ByteReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseLightPanelTimingParser extends AbstractControlParser<List<OgeLightPanelTiming>> {
    private static final String TAG = "BasePlugTimingParser";
    /**
     * Bytes per timing record. fillTimings reads exactly this many per record, so if it differs
     * from the wire size, every record after the first is misaligned.
     */
    public static final int COUNT = 49;
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");

    public static void fillTimings(List<OgeLightPanelTiming> list, ByteReader byteReader, int count, OgeCommonDeviceModel deviceModel) {
        for (int i = 0; i < count; i++) {
            OgeLightPanelTiming timing = new OgeLightPanelTiming();
            timing.fillTiming(byteReader.readBytes(COUNT), deviceModel);
            list.add(timing);
        }
    }

    @Override
    public List<OgeLightPanelTiming> parser(ProtocolHeader header, byte[] data) throws Exception {
        List<OgeLightPanelTiming> list = new ArrayList<>();
        ByteReader byteReader = new ByteReader(data);
        // Resolved before any byte is read, so a missing device throws even when the reply reports
        // a failed result.
        OgeCommonDeviceModel deviceModel = getCommonDevice(header);
        if (deviceModel == null) {
            throw new Exception("BaseFanTimingParser request的device为null");
        }
        int serialNumber = byteReader.readByte() & 0xFF;
        int result = byteReader.readByte() & 0xFF;
        if (result == 1) {
            new StringBuilder().append("DataParser0x0201_").append(serialNumber).append("==控制结果不为0");
            return list;
        }
        int len = byteReader.readShort();
        new StringBuilder().append("定时后续字节长度=").append(len);
        // Not masked, so the count reads as -128 to 127, and a negative value adds no timings.
        int timingNum = byteReader.readByte();
        new StringBuilder().append("定时的个数===").append(timingNum);
        fillTimings(list, byteReader, timingNum, deviceModel);

        //Sort timings by execute time (HH:mm).
        Collections.sort(list, new Comparator<OgeLightPanelTiming>() {
            @Override
            public int compare(OgeLightPanelTiming item, OgeLightPanelTiming another) {
                return getSimpleDateFormat().format(item.getExecuteTimeDate()).compareTo(getSimpleDateFormat().format(another.getExecuteTimeDate()));
            }
        });
        return list;
    }

    /**
     * Returns the single formatter shared by every instance and by both sides of the comparator.
     */
    static SimpleDateFormat getSimpleDateFormat() {
        return mSimpleDateFormat;
    }
}
