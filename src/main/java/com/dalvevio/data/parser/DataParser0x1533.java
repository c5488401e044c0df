/*
 * Reads two consecutive ints from the packet, a result followed by a codeset ID, and returns them
 * as a two-element array.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteReader;

public class DataParser0x1533 extends AbstractDataParser<Integer[]> {

    private static final String TAG = "DataParser0x1532";

    @Override
    public Integer[] parse(ProtocolHeader header, byte[] packetData) {

        ByteReader br = new ByteReader(packetData);
        int result = br.readInt();
        int codeSetId = br.readInt();

        new StringBuilder().append("DataParser0x1533 result=" + result + " codeSetId=" + codeSetId);
        // Index 0 holds the result and index 1 the codeset ID, matching the read order.
        return new Integer[]{result, codeSetId};

    }
}
