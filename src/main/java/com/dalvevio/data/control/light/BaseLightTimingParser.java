/*
 * Decodes a light timing-list reply into OgeLightTiming objects in the order they arrive, with no
 * sorting. parser resolves the device (an exception if absent), returns null on status 1, skips
 * the length, and passes the count byte to fillTimings. fillTimings picks the record width from
 * the device subtype.
 */
package com.dalvevio.data.control.light;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightTiming;

import java.util.ArrayList;
import java.util.List;

public class BaseLightTimingParser extends AbstractControlParser<List<OgeLightTiming>> {
    private static final String TAG = "BaseLightTimingParser";

    /**
     * Subtype 3 records are 55 bytes and all others 51, so 2 timings consume 110 or 102 bytes;
     * each slice goes to fillTiming with the device.
     */
    public static void fillTimings(List<OgeLightTiming> timings, ByteReader reader, int count, OgeCommonDeviceModel device) {
        for (int i = 0; i < count; i++) {
            OgeLightTiming timing = new OgeLightTiming();
            // sub type 3 uses a longer timing record
            if (device.getDeviceSubType() == 3) {
                timing.fillTiming(reader.readBytes(55),device);
            }else {
                timing.fillTiming(reader.readBytes(51),device);
            }
            timings.add(timing);
        }
    }
    @Override
    public List<OgeLightTiming> parser(ProtocolHeader header, byte[] data) throws Exception {
        List<OgeLightTiming> timings = new ArrayList<>();
        ByteReader reader = new ByteReader(data);
        OgeCommonDeviceModel device = getCommonDevice(header);
        if (device == null) {
            throw new Exception("BasePlugTiBaseLightTimingParser  request的device为null");
        }
        // interfaceId
        reader.readByte();
        // status
        int status = (reader.readByte() & 0xff);
        // Status 1 gives null rather than an empty list.
        if (status == 1) {
            return null;
        }
        // length
        reader.readShort();
        // count
        byte count = reader.readByte();
        fillTimings(timings, reader, count, device);
        return timings;
    }
}
