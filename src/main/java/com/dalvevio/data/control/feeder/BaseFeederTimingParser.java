/*
 * Parses a feeder timing reply into OgeFeedFishTiming entries, kept in the order they arrive.
 * parser looks up the device for the header, then reads a command byte, a status byte, a length
 * field and a record count. fillTimings then decodes each record field by field and stamps it with
 * the device ID. Unlike the fan parser, this one does no sorting.
 */
package com.dalvevio.data.control.feeder;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFeedFishTiming;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 喂食器定时解析
 *
 */

public class BaseFeederTimingParser extends AbstractControlParser<List<OgeFeedFishTiming>> {

    private static final String TAG = "BaseFeederTimingParser";

    @Override
    public List<OgeFeedFishTiming> parser(ProtocolHeader header, byte[] data) throws Exception {

        List<OgeFeedFishTiming> result = new ArrayList<>();
        ByteReader reader = new ByteReader(data);

        OgeCommonDeviceModel deviceModel = getCommonDevice(header);
        if (deviceModel == null) {
            throw new Exception("BaseFeederTimingParser request的device为null");
        }

        int cmd = reader.readByte() & 0xff;
        int result_state = reader.readByte() & 0xff;
        // A status of exactly 1 returns null, not an empty list, so callers must check for null;
        // other values continue parsing.
        if (result_state == 1) {
            StringBuilder builder = new StringBuilder();
            builder.append("DataParser0x0201_").append(cmd)
                    .append("==控制结果不为0");
            return null;
        }
        // Read only to move past the length field; the number of records decides how far the
        // reader goes.
        int limitLength = reader.readShort();
            StringBuilder builder = new StringBuilder();
            builder.append("定时后续字节长度=").append(limitLength);

        int count = reader.readByte();
            StringBuilder sb = new StringBuilder();
            sb.append("定时的个数===").append(count);

        fillTimings(result, reader, count, deviceModel);
        return result;
    }

    public static void fillTimings(List<OgeFeedFishTiming> result,
                                       ByteReader reader, int count,
                                       OgeCommonDeviceModel deviceModel) {
        // Per record, in order: serial byte, a name via readString(32), enabled byte, period,
        // action byte, an int execute time, four raw last-modify date bytes and an int last-modify
        // user; count zero or less adds nothing.
        for (int i = 0; i < count; i++) {
            OgeFeedFishTiming timingModel = new OgeFeedFishTiming();
            timingModel.setSerial(reader.readByte()&0xff);
            timingModel.setTimingName(reader.readString(32));
            timingModel.setEnabled(reader.readByte()&0xff);
            timingModel.setPeriod(reader.readByte());
            timingModel.setAction(reader.readByte()&0xff);
            int executeTime = reader.readInt();
            timingModel.setExecuteTime(executeTime);

            byte[] lastModifyDate = reader.readBytes(4);
            timingModel.setLastModifyDate(lastModifyDate);

            int lastModifyUser = reader.readInt();
            timingModel.setLastModifyUser(lastModifyUser);

            // deviceModel is non-null here because parser throws before reaching fillTimings when
            // the lookup fails.
            timingModel.setDeviceId(deviceModel.getDeviceID());
            result.add(timingModel);
        }
    }
}
