/*
 * Decodes an auto-close reply into a two-element list, index then value, after reading past the
 * serial, result and length fields. A result of 1 yields null.
 */
package com.dalvevio.data.control.light.voice;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class BaseAutoCloseParser extends AbstractControlParser<List<Integer>> {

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
        // Callers read the list by position: element 0 is this unsigned byte and element 1 is the
        // four-byte value.
        int index = byteReader.readByte() & 0xFF;
        int value = byteReader.readInt();
        list.add(index);
        list.add(value);
        return list;
    }
}
