/*
 * Acknowledges this reply type by always returning true, ignoring the header and packet bytes.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x1536 extends AbstractDataParser<Boolean> {

    @Override
    public Boolean parse(ProtocolHeader header, byte[] packetData) {
        return true;
    }

}
