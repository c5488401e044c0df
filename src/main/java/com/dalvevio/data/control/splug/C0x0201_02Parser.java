/*
 * Reads the control and result bytes of a smart-plug reply and returns true only when the result
 * is zero; any bytes after those two are not read.
 */
package com.dalvevio.data.control.splug;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import app.util.ByteReader;

public class C0x0201_02Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader protocolHeader, byte[] bytes) {
        ByteReader byteReader = new ByteReader(bytes);
        int control = byteReader.readByte() & 0xff;
        int result = byteReader.readByte() & 0xff;
        return result == 0x00;
    }

}
