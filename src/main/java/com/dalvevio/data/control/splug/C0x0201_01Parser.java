/*
 * Parses a smart-plug reply holding an on/off state and a delay time. When the result byte is
 * zero, it posts both values as a map on the EventBus under the tag "0x0201_01", and it returns
 * whether the result was zero.
 */
package com.dalvevio.data.control.splug;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import app.util.ByteReader;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class C0x0201_01Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader protocolHeader, byte[] bytes) {
        ByteReader byteReader = new ByteReader(bytes);
        int control = byteReader.readByte() & 0xff;
        int result = byteReader.readByte() & 0xff;
        // Two bytes between the result and the state are skipped.
        short rubbish = byteReader.readShort();
        short on_off = byteReader.readShort();
        int delay_time = byteReader.readInt();
        Map<String, Integer> map = new HashMap<>();
        map.put("on_off", (int) on_off);
        map.put("delay_time", delay_time);
        // The map is built on every reply but posted only on success.
        if (result == 0x00) {
            EventBus.getDefault().post(map, "0x0201_01");
        }
        return result == 0X00;
    }

}
