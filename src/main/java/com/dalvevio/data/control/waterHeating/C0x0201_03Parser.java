/*
 * Reads a water-heating temperature reply into an OgeWaterHeatingModel. It returns null when the
 * result byte is 1 or the declared length is 0.
 */
package com.dalvevio.data.control.waterHeating;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeWaterHeatingModel;

import app.util.ByteReader;

public class C0x0201_03Parser extends AbstractControlParser<OgeWaterHeatingModel> {

    @Override
    public OgeWaterHeatingModel parser(ProtocolHeader protocolHeader, byte[] bytes) {
        ByteReader byteReader = new ByteReader(bytes);
        int control = byteReader.readByte() & 0xff;
        int result = byteReader.readByte() & 0xff;
        if (result == 0x01) {
            return null;
        }
        short length = byteReader.readShort();
        if (length == 0) {
            return null;
        }
        // The body holds four 2-byte temperatures followed by a 1-byte heating value, 9 bytes in
        // total. Reordering these reads would shift every later field.
        OgeWaterHeatingModel model = new OgeWaterHeatingModel();
        model.setPowerOnRoomTemperature(byteReader.readShort());
        model.setPowerOffRoomTemperature(byteReader.readShort());
        model.setPowerOnWaterTemperature(byteReader.readShort());
        model.setPowerOffWaterTemperature(byteReader.readShort());
        model.setHeatingData(byteReader.readByte());
        return model;
    }
}
