/*
 * Accepts this message by always returning true without reading header or payload.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x1408 extends AbstractDataParser<Boolean> {

    @Override
    public Boolean parse(ProtocolHeader protocolHeader, byte[] data) {
        return true;
    }
}
