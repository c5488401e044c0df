/*
 * Skips the leading command byte and returns true only when the following status byte is zero.
 */
package com.dalvevio.data.control.hybrid.curtain;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import app.util.ByteReader;

public class C0x0201_08Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader header, byte[] data) {
        ByteReader reader = new ByteReader(data);
        reader.readByte();// cmd
        int result = reader.readByte() & 0xff;
        return result == 0;
    }
}
