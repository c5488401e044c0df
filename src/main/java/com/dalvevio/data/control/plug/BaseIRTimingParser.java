/*
 * Parses infrared appliance timings from a control reply and returns them sorted by time of day.
 * Unlike the fixed-block plug timings, each record carries three length-prefixed fields, so
 * fillIRTimings reads it field by field and every length read decides where the next field begins.
 * parser resolves the device first and throws without one, then checks the result byte, reads the
 * count and hands over the positioned reader. The list is then ordered through the shared HH:mm
 * formatter.
 */
package com.dalvevio.data.control.plug;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeIrApplianceTiming;

import app.util.ByteReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseIRTimingParser extends AbstractControlParser<List<OgeIrApplianceTiming>> {
    private static final String TAG = "BasePlugTimingParser";
    public static final int COUNT = 49;
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");

    /**
     * Needs a non-null deviceModel, because every record takes its device id from it. parser
     * ensures this by throwing before any record is read.
     */
    public static void fillIRTimings(List<OgeIrApplianceTiming> list, ByteReader byteReader, int count,
                                     OgeCommonDeviceModel deviceModel) {
        for (int i = 0; i < count; i++) {
            OgeIrApplianceTiming timing = new OgeIrApplianceTiming();
            timing.setSerial(byteReader.readByte() & 0xFF);
            timing.setEnabled(byteReader.readByte() & 0xFF);
            timing.setPeriod(byteReader.readByte() & 0xFF);
            timing.setExecuteTime(byteReader.readInt());
            timing.setApplicanceID(byteReader.readInt());
            timing.setApplicanceType((byte) (byteReader.readByte() & 0xFF));

            // The length read here sizes the next read directly. A wrong value shifts the
            // description, the struct and every later record.
            timing.setActionContentLength(byteReader.readShort());
            timing.setActionContent(byteReader.readString(timing.getActionContentLength()));

            timing.setActionDespLength(byteReader.readShort());
            timing.setActionDesp(byteReader.readString(timing.getActionDespLength()));

            // The struct is kept as raw bytes, unlike content and description, which are read as
            // strings of their stated length.
            timing.setActionStructLength(byteReader.readShort());
            timing.setActionStruct(byteReader.readBytes(timing.getActionStructLength()));

            // Fixed-size fields close the record, and the next iteration starts right after them.
            timing.setLastModifyDate(byteReader.readBytes(4));
            timing.setLastModifyUser(byteReader.readInt());
            timing.setDeviceId(deviceModel.getDeviceID());
            list.add(timing);
        }
    }

    @Override
    public List<OgeIrApplianceTiming> parser(ProtocolHeader header, byte[] data) throws Exception {
        List<OgeIrApplianceTiming> list = new ArrayList<>();
        ByteReader byteReader = new ByteReader(data);
        // Checked before reading, so a missing device throws even if the reply reports failure.
        OgeCommonDeviceModel deviceModel = getCommonDevice(header);
        if (deviceModel == null) {
            throw new Exception("BasePlugTimingParser request的device为null");
        }
        int serialNumber = byteReader.readByte() & 0xFF;
        int result = byteReader.readByte() & 0xFF;
        if (result == 1) {
            new StringBuilder().append("DataParser0x0201_").append(serialNumber).append("==控制结果不为0");
            return list;
        }
        int len = byteReader.readShort();
        new StringBuilder().append("定时后续字节长度=").append(len);
        // Unmasked, so the count reads as -128 to 127, and a negative count leaves the list empty.
        int timingNum = byteReader.readByte();
        new StringBuilder().append("定时的个数===").append(timingNum);
        fillIRTimings(list, byteReader, timingNum, deviceModel);

        //Sort timings by execute time (HH:mm).
        Collections.sort(list, new Comparator<OgeIrApplianceTiming>() {
            @Override
            public int compare(OgeIrApplianceTiming item, OgeIrApplianceTiming other) {
                return getSimpleDateFormat().format(item.getExecuteTimeDate()).compareTo(getSimpleDateFormat().format(other.getExecuteTimeDate()));
            }
        });
        return list;
    }

    static SimpleDateFormat getSimpleDateFormat() {
        return mSimpleDateFormat;
    }
}
