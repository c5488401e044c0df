package com.dalvevio.data.control.splug;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import app.util.ByteReader;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * Parses a smart-plug reply carrying one 4-byte "dirt" value after two skipped bytes. On a zero
 * result it posts the result and the value as a map on the EventBus under "0x0201_05", then
 * returns whether the result was zero.
 */
public class C0x0201_05Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader protocolHeader, byte[] bytes) {
        ByteReader byteReader = new ByteReader(bytes);
        int control = byteReader.readByte() & 0xff;
        int result = byteReader.readByte() & 0xff;
        short rubbish = byteReader.readShort();
        int dirt = byteReader.readInt();
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        map.put("dirt", dirt);
        if (result == 0x00) {
            EventBus.getDefault().post(map, "0x0201_05");
        }
        return result == 0X00;
    }

}
