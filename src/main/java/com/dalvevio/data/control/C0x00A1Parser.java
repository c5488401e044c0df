/*
 * Extracts a length-prefixed byte block from the payload, after skipping a fixed 54-byte prefix.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteReader;

/** 读取设备信息 */
public class C0x00A1Parser extends AbstractControlParser<byte[]> {

    @Override
    public byte[] parser(ProtocolHeader header, byte[] value) {
        ByteReader reader = new ByteReader(value);
        reader.readBytes(54); // 前面的一些参数
        // Length of the block that follows; the result is exactly that many bytes.
        int xmlLen = reader.readShort();
        return reader.readBytes(xmlLen);
    }

}
