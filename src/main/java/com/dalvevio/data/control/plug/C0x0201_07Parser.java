/*
 * Turns a control reply into a success flag. It skips the leading byte and yields true only if the
 * following result byte is 0.
 */
package com.dalvevio.data.control.plug;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import app.util.ByteReader;

public class C0x0201_07Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader header, byte[] data) {
        ByteReader byteReader = new ByteReader(data);
        byteReader.readByte();
        int result = byteReader.readByte() & 0xFF;
        return result == 0;
    }

}
