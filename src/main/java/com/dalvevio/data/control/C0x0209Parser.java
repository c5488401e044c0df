/*
 * Reports success when the byte after an int, a byte and an int is zero. Those three fields are
 * read only to skip their 9 bytes.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteReader;

/** int,控制结果,失败返回结果:byte,错误码:byte */
public class C0x0209Parser extends AbstractControlParser<Boolean> {

	@Override
	public Boolean parser(ProtocolHeader header, byte[] value) {
		ByteReader reader = new ByteReader(value);
		reader.readInt();
		reader.readByte();
		reader.readInt();
		int controlResult = reader.readByte();
		return controlResult == 0;
	}

}
