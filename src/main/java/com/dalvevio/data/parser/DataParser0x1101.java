/*
 * Treats this reply as success: parse never reads the header or payload bytes and returns true for
 * any input.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x1101 extends AbstractDataParser<Boolean> {
    public static final boolean SHOW_LOG = true;
    private static final String TAG = DataParser0x1102.class.getSimpleName();


    @Override
    public Boolean parse(ProtocolHeader protocolHeader, byte[] src) {
        return true;
    }

}
