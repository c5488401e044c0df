/*
 * Passes packetData straight to the shared parseMessages and returns its list; the header is
 * unused and no event is posted.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeUserMessage;

import java.util.List;

/**
 * 拉取用户消息（已收到的最大 sid 之后的消息），布局见 AbstractMessageParser.parseMessages
 */
public class DataParser0x1411 extends AbstractMessageParser {

    @Override
    public List<OgeUserMessage> parse(ProtocolHeader header, byte[] packetData) {
        return parseMessages(packetData);
    }
}
