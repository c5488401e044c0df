/*
 * Decodes pushed messages with the shared parseMessages. When any message has operate result 0, it
 * posts true on the default EventBus under the tag "DataParser0x1402", then returns the list.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeUserMessage;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 服务器推送的用户消息，布局见 AbstractMessageParser.parseMessages；有新的未读消息时按本类名发出 true（“我的”页的消息角标）
 */
public class DataParser0x1402 extends AbstractMessageParser {

    @Override
    public List<OgeUserMessage> parse(ProtocolHeader header, byte[] packetData) {
        List<OgeUserMessage> messages = parseMessages(packetData);
        for (OgeUserMessage message : messages) {
            if (message.getOperateResult() == 0) {
                EventBus.getDefault().post(true, "DataParser0x1402");
                // The break limits this to one post per packet, however many messages have result
                // 0.
                break;
            }
        }
        return messages;
    }
}
