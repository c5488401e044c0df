/*
 * Decodes the client list from a successful reply into OgeRepeaterClient objects, each holding a
 * mac, an ip and a 32-byte name read in that order. Any nonzero result, or a length that disagrees
 * with the count, yields an empty list, never null.
 */
package com.dalvevio.data.control.plug;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeRepeaterClient;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class C0x0201_09Parser extends AbstractControlParser<List<OgeRepeaterClient>> {
    private static final String TAG = "C0x0201_09Parser";

    @Override
    public List<OgeRepeaterClient> parser(ProtocolHeader header, byte[] data) {
        ByteReader byteReader = new ByteReader(data);
        byteReader.readByte();
        int result = byteReader.readByte() & 0xFF;
        List<OgeRepeaterClient> list = new ArrayList<>();
        if (result == 0) {
            int len = byteReader.readShort(); //后续字节长度
            int num = byteReader.readByte() & 0xFF;
            // The length covers the count byte plus 42 bytes per client. For example, num 3
            // requires len 127; any mismatch returns before a single client is read.
            if (len != 1 + num * 42) {
                new StringBuilder().append("len 与个数*单位长度不相等len===").append(len).append(" num=").append(num);
                return list;
            }
            for (int i = 0; i < num; i++) {
                String mac = byteReader.readMac();
                String ip = byteReader.readIp();
                String clientName = byteReader.readString(32);
                OgeRepeaterClient client = new OgeRepeaterClient();
                client.setMac(mac);
                client.setIp(ip);
                client.setClientName(clientName);
                list.add(client);
            }
        }
        return list;
    }

}
