/*
 * Skips the command byte and reports true only when the status byte, masked to 0–255, is zero.
 */
package com.dalvevio.data.control.fan;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import app.util.ByteReader;

public class C0x0201_01Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader header, byte[] data) {
        ByteReader reader = new ByteReader(data);
        int cmd = reader.readByte() & 0xff;
        int result = reader.readByte() & 0xff;
        return result == 0;
    }
}
