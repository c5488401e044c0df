/*
 * Reads a length value from the payload and, only when it equals 6, returns the next six
 * characters as a string; any other length gives an empty string.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteReader;

public class DataParser0x110E extends AbstractDataParser<String> {

    private static final String TAG = "DataParser0x110E";

    @Override
    public String parse(ProtocolHeader protocolHeader, byte[] data) {
        String result = "";
        ByteReader mByteReader = new ByteReader(data);

        int type = mByteReader.readLength();

        if (type == 0x06) {
            result = mByteReader.readString(6);
        }
        return result;
    }

}
