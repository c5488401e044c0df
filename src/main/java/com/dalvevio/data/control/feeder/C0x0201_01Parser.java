/*
 * Skips the command byte and returns the status byte itself, masked to 0–255, leaving its meaning
 * to the caller.
 */
package com.dalvevio.data.control.feeder;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import app.util.ByteReader;

public class C0x0201_01Parser extends AbstractControlParser<Integer> {

    @Override
    public Integer parser(ProtocolHeader header, byte[] data) {
        ByteReader reader = new ByteReader(data);
        int cmd = reader.readByte() & 0xff;
        return reader.readByte() & 0xff;
    }
}
