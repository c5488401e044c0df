/*
 * Returns true for any packet without reading the header or packetData.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

/**
 * 删除分组的应答：失败由协议头错误码给出，数据区不读，收到即成功
 */
public class DataParser0x1514 extends AbstractDataParser<Boolean> {

    @Override
    public Boolean parse(ProtocolHeader header, byte[] packetData) {
        return true;
    }
}
