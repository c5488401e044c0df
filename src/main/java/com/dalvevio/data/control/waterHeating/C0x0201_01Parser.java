/*
 * Reads a water-heating reply into a model that holds only the pump state. It returns null when
 * the result byte is 1 or the declared length is 0.
 */
package com.dalvevio.data.control.waterHeating;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeWaterHeatingModel;

import app.util.ByteReader;

public class C0x0201_01Parser extends AbstractControlParser<OgeWaterHeatingModel> {

    @Override
    public OgeWaterHeatingModel parser(ProtocolHeader protocolHeader, byte[] bytes) {
        ByteReader byteReader = new ByteReader(bytes);
        int control = byteReader.readByte() & 0xff;
        int result = byteReader.readByte() & 0xff;
        // Only a result of exactly 1 ends parsing here; other non-zero results still go on to read
        // the length.
        if (result == 0x01) {
            return null;
        }
        short length = byteReader.readShort();
        if (length == 0) {
            return null;
        }
        OgeWaterHeatingModel model = new OgeWaterHeatingModel();
        model.setPumpState(byteReader.readByte());
        return model;
    }
}
