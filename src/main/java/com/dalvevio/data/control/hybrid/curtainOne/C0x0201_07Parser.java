/*
 * Treats the reply as a sub-command byte followed by a status byte, and returns true only when
 * that status, masked to 0 to 255, is 0.
 */
package com.dalvevio.data.control.hybrid.curtainOne;

import app.util.ByteReader;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

public class C0x0201_07Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader protocolHeader, byte[] data) {

        ByteReader byteReader = new ByteReader(data);

        // sub-command byte
        byteReader.readByte();
        int status = byteReader.readByte() & 0xFF;
        return status == 0;
    }
}
