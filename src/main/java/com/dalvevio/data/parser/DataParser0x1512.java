/*
 * Returns true for any packet without reading the header or packetData.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

/**
 * 添加分组的应答：失败由协议头错误码给出，数据区不读，收到即成功
 */
public class DataParser0x1512 extends AbstractDataParser<Boolean> {

    @Override
    public Boolean parse(ProtocolHeader header, byte[] packetData) {
        return true;
    }
}
