/*
 * Passes the modify-automation reply bytes, with this class's log tag, to the shared
 * parseSimpleResult and returns its Boolean as is.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

/**
 * 修改自动化的应答：1字节状态（0 成功）+ short 长度的提示文字，见 parseSimpleResult
 */
public class DataParser0x1524 extends AbstractDataParser<Boolean> {

    private static final String TAG = "DataParser0x1524";

    @Override
    public Boolean parse(ProtocolHeader header, byte[] packetData) {
        return parseSimpleResult(packetData, TAG);
    }
}
