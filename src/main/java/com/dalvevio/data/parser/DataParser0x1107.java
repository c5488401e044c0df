/*
 * Returns the first 32 bytes of the payload as a raw byte array; the header is not used.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteReader;

public class DataParser0x1107 extends AbstractDataParser<byte[]> {
    private static final String TAG = DataParser0x1107.class.getSimpleName();


    @Override
    public byte[] parse(ProtocolHeader protocolHeader, byte[] src) {
        ByteReader reader = new ByteReader(src);
        return reader.readBytes(32);
    }
}
