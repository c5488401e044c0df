/*
 * Accepts the frame without reading it; parse always returns true.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x020A extends AbstractDataParser<Boolean> {
	@Override
	public Boolean parse(ProtocolHeader header, byte[] deviceData) {
		return true;
	}
}
