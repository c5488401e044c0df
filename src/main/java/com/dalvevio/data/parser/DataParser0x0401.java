/*
 * Acknowledges the 0x0401 event without reading its data; parse always returns true, and EVENT_TAG
 * holds the code as text.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x0401 extends AbstractDataParser<Boolean> {
    /**
     * 记录日志时需要
     */
    private static final String TAG = "DataParser0x0401";

    public static final String EVENT_TAG = "0x0401";

    @Override
    public Boolean parse(ProtocolHeader header, byte[] commandData) {
        return true;
    }
}
