/*
 * Extracts a temporary access token. If the length read first is exactly 6, the next six bytes are
 * returned as a string; any other length, such as 4, yields an empty string, never null.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteReader;

public class DataParser0x1106 extends AbstractDataParser<String> {
    private static final String TAG = DataParser0x1106.class.getSimpleName();


    @Override
    public String parse(ProtocolHeader protocolHeader, byte[] src) {
        String accessToken = "";
        ByteReader reader = new ByteReader(src);
        int len = reader.readLength();
        if (len == 6) {
            // 获取临时accessToken
            accessToken = reader.readFixedString(6);
        }

        return accessToken;
    }
}
