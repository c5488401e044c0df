package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeUserMessage;

import java.util.List;

/**
 * 服务器推送的用户消息，布局见 AbstractMessageParser.parseMessages
 */
public class DataParser0x1402 extends AbstractMessageParser {

    @Override
    public List<OgeUserMessage> parse(ProtocolHeader header, byte[] packetData) {
        return parseMessages(packetData);
    }
}
