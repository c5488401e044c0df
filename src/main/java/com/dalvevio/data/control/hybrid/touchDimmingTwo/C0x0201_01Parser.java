/*
 * Reports success as a Boolean: the interface id byte is discarded, and true comes back only for a
 * status byte of 0, false otherwise.
 */
package com.dalvevio.data.control.hybrid.touchDimmingTwo;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

public class C0x0201_01Parser extends AbstractControlParser<Boolean> {
    @Override
    public Boolean parser(ProtocolHeader protocolHeader, byte[] data) {
        ByteReader reader = new ByteReader(data);
        // interfaceId
        reader.readByte();
        // status
        int status = (reader.readByte() & 0xff);
        return status == 0;
    }
}
