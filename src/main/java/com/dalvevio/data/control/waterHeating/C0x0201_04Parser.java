/*
 * Reads a water-heating timer reply into one OgeWaterHeatingTiming. A device must exist for the
 * header, otherwise it throws. It returns null when the result byte is 1.
 */
package com.dalvevio.data.control.waterHeating;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeWaterHeatingTiming;

import app.util.ByteReader;

public class C0x0201_04Parser extends AbstractControlParser<OgeWaterHeatingTiming> {

    @Override
    public OgeWaterHeatingTiming parser(ProtocolHeader protocolHeader, byte[] bytes) throws Exception {
        ByteReader byteReader = new ByteReader(bytes);
        // The device is checked before any byte is read, so an unknown device throws even for a
        // reply that holds a failure result.
        OgeCommonDeviceModel device = getCommonDevice(protocolHeader);
        if (device == null) {
            throw new Exception("BasePlugTimingParser request的device为null");
        }
        int control = byteReader.readByte() & 0xff;
        int result = byteReader.readByte() & 0xff;
        if (result == 1) {
            new StringBuilder().append("DataParser0x0201_").append(control).append("==控制结果不为0");
            return null;
        }
        // The length is read to move past it; it is not used to bound the reads that follow.
        short length = byteReader.readShort();
        // The body has a control-type byte, five 8-byte timer blocks, five 4-byte room
        // temperatures and five 4-byte water temperatures. That makes 1 + 40 + 20 + 20 = 81 bytes.
        // The blocks are stored raw for OgeWaterHeatingTiming to interpret.
        OgeWaterHeatingTiming timing = new OgeWaterHeatingTiming();
        timing.setControlType(byteReader.readByte());
        timing.setTiming1(byteReader.readBytes(8));
        timing.setTiming2(byteReader.readBytes(8));
        timing.setTiming3(byteReader.readBytes(8));
        timing.setTiming4(byteReader.readBytes(8));
        timing.setTiming5(byteReader.readBytes(8));
        timing.setTimingRoomTemperature1(byteReader.readBytes(4));
        timing.setTimingRoomTemperature2(byteReader.readBytes(4));
        timing.setTimingRoomTemperature3(byteReader.readBytes(4));
        timing.setTimingRoomTemperature4(byteReader.readBytes(4));
        timing.setTimingRoomTemperature5(byteReader.readBytes(4));
        timing.setTimingWaterTemperature1(byteReader.readBytes(4));
        timing.setTimingWaterTemperature2(byteReader.readBytes(4));
        timing.setTimingWaterTemperature3(byteReader.readBytes(4));
        timing.setTimingWaterTemperature4(byteReader.readBytes(4));
        timing.setTimingWaterTemperature5(byteReader.readBytes(4));
        return timing;
    }
}
