/*
 * Accepts the message by returning true without touching the payload; EVENT_TAG makes the message
 * code available as a public string.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x1302 extends AbstractDataParser<Boolean> {
    public final static String EVENT_TAG = "0x1302";
    private static final String TAG = "DataParser0x1302";

    @Override
    public Boolean parse(ProtocolHeader protocolHeader, byte[] data) {

        return true;
    }

}
