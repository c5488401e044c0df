/*
 * Skips two ints (8 bytes) and reports success only when the next byte equals 1, the opposite of
 * the 0x0209 reply.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteReader;

/** 设置反向控制用的设备关联码 */
public class C0x020AParser extends AbstractControlParser<Boolean> {

	@Override
	public Boolean parser(ProtocolHeader header, byte[] value) {
		ByteReader reader = new ByteReader(value);
		reader.readInt();
		reader.readInt();
		int controlResult = reader.readByte();
		return controlResult == 1;
	}

}
