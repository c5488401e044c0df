package com.dalvevio.data.control.waterHeating;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import app.util.ByteReader;

/**
 * Reads the control and result bytes of a water-heating reply and returns true only when the
 * result is zero; any later bytes are ignored.
 */
public class C0x0201_08Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader protocolHeader, byte[] bytes) {
        ByteReader byteReader = new ByteReader(bytes);
        int control = byteReader.readByte() & 0xff;
        int result = byteReader.readByte() & 0xff;
        return result == 0x00;
    }

}
