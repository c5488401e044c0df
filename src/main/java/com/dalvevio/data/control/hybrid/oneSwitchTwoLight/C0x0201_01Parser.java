/*
 * Skips the leading interface id byte and returns true only when the next, unsigned status byte is
 * 0; any other status, such as 1, yields false.
 */
package com.dalvevio.data.control.hybrid.oneSwitchTwoLight;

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
