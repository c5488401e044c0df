/*
 * Reads a short length prefix and returns that many following bytes, so a prefix of 5 yields a
 * 5-byte array.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteReader;

public class DataParser0x1108 extends AbstractDataParser<byte[]> {

    @Override
    public byte[] parse(ProtocolHeader protocolHeader, byte[] src) {
        ByteReader reader = new ByteReader(src);
        return reader.readBytes(reader.readShort());
    }
}
