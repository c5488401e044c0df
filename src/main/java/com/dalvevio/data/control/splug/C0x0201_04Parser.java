package com.dalvevio.data.control.splug;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import app.util.ByteReader;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * Parses a smart-plug reply carrying an auto time. On a zero result it posts the result and the
 * time as a map on the EventBus under "0x0201_04", then returns whether the result was zero.
 */
public class C0x0201_04Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader protocolHeader, byte[] bytes) {
        ByteReader byteReader = new ByteReader(bytes);
        int control = byteReader.readByte() & 0xff;
        int result = byteReader.readByte() & 0xff;
        short rubbish = byteReader.readShort();
        // The 4-byte int widens to long with its sign kept, so 0xFFFFFFFF becomes -1.
        long auto_time = byteReader.readInt();
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        map.put("auto_time", auto_time);
        // Because posting needs a zero result, the posted map's "result" entry is always 0.
        if (result == 0x00) {
            EventBus.getDefault().post(map, "0x0201_04");
        }
        return result == 0X00;
    }

}
