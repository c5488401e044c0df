/*
 * Treats this reply as success: parse ignores header and payload and always returns true.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x1105 extends AbstractDataParser<Boolean> {


    @Override
    public Boolean parse(ProtocolHeader protocolHeader, byte[] src) {
        return true;
    }


}
