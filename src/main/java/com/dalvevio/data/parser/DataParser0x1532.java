/*
 * Reads one int from the start of the packet and returns it boxed as the result; the header is not
 * used.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteReader;

public class DataParser0x1532 extends AbstractDataParser<Integer> {

    private static final String TAG = "DataParser0x1532";

    @Override
    public Integer parse(ProtocolHeader header, byte[] packetData) {

        ByteReader br = new ByteReader(packetData);
        int result = br.readInt();

        new StringBuilder().append(TAG + " result=" + result);
        return result;

    }

}
