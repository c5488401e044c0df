/*
 * Turns a reply into a Boolean through the inherited parseSimpleResult, passing the packet bytes
 * and TAG; the header is ignored.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x1525 extends AbstractDataParser<Boolean> {

    private static final String TAG = "DataParser0x1525";

    @Override
    public Boolean parse(ProtocolHeader header, byte[] packetData) {
        return parseSimpleResult(packetData, TAG);
    }

}
