/*
 * Returns true when the byte after the command byte is 0, and false for every other status,
 * including 1.
 */
package com.dalvevio.data.control.hybrid.light;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

public class C0x0201_01Parser extends AbstractControlParser<Boolean> {


    @Override
    public Boolean parser(ProtocolHeader header, byte[] value) {

        ByteReader byteReader = new ByteReader(value);


        // command byte
        byteReader.readByte();
        int status = byteReader.readByte() & 0xff;
        return status == 0;
    }
}
