/*
 * Decodes a forbidden-voice reply into a four-element list in wire order: two unsigned bytes, then
 * two four-byte values, read after the serial, result and length fields. A result of 1 yields
 * null.
 */
package com.dalvevio.data.control.light.voice;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class BaseForbiddenVoiceParser extends AbstractControlParser<List<Integer>> {

    @Override
    public List<Integer> parser(ProtocolHeader header, byte[] data) {
        List<Integer> list = new ArrayList<>();
        ByteReader byteReader = new ByteReader(data);
        int serialNumber = byteReader.readByte() & 0xFF;
        int result = byteReader.readByte() & 0xFF;
        if (result == 1) {
            new StringBuilder().append("DataParser0x0201_").append(serialNumber).append("==控制结果不为0");
            return null;
        }
        byteReader.readShort(); //长度
        int time1 = byteReader.readByte() & 0xFF;
        int time2 = byteReader.readByte() & 0xFF;
        int start = byteReader.readInt();
        int end = byteReader.readInt();
        // Order matters to callers: indexes 0 and 1 hold the two bytes, and indexes 2 and 3 hold
        // start and end.
        list.add(time1);
        list.add(time2);
        list.add(start);
        list.add(end);
        return list;
    }
}
