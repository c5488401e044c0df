/*
 * Handles control replies that have no specific parser. It builds a readable form of the payload
 * and returns true regardless of content.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteUtils;

public class CEmptyParser extends AbstractControlParser<Boolean> {
    private static final String TAG = "CEmptyParser";

    @Override
    public Boolean parser(ProtocolHeader header, byte[] value) {
        new StringBuilder().append("出现无法处理的控制数据==").append(ByteUtils.toReadableString(value));
        return Boolean.TRUE;
    }

}
