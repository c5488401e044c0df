/*
 * Reads a water-heating settings reply into an OgeWaterHeatingModel. It returns null when the
 * result byte is 1 or the declared length is 0.
 */
package com.dalvevio.data.control.waterHeating;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeWaterHeatingModel;

import app.util.ByteReader;

public class C0x0201_02Parser extends AbstractControlParser<OgeWaterHeatingModel> {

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
        // After the length, the fields follow in this order: a freeze-enable byte, seven shorts
        // and a heating byte. That is 1 + 14 + 1 = 16 bytes, read without checking them against
        // the length. The setter order therefore fixes the wire layout.
        OgeWaterHeatingModel model = new OgeWaterHeatingModel();
        model.setFreezIsEnable(byteReader.readByte());
        model.setFreezeProofingMode(byteReader.readShort());
        model.setPowerOnRoomTemperature(byteReader.readShort());
        model.setPowerOffRoomTemperature(byteReader.readShort());
        model.setPowerOnWaterTemperature(byteReader.readShort());
        model.setPowerOffWaterTemperature(byteReader.readShort());
        model.setAntifreezingPowerOnWaterTemperature(byteReader.readShort());
        model.setAntifreezingPowerOffWaterTemperature(byteReader.readShort());
        model.setHeatingData(byteReader.readByte());
        return model;
    }
}
