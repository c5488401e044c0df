/*
 * Returns the first 32 bytes of the payload as the key and ignores any bytes after them.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteReader;

/** 获取局域网对应的密钥 */
public class C0x00A6Parser extends AbstractControlParser<byte[]> {

	@Override
public byte[] parser(ProtocolHeader header, byte[] value) {
		ByteReader reader = new ByteReader(value);
			return reader.readBytes(32);
	}

}
