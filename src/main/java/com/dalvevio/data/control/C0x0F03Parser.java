/*
 * Treats every reply as success and returns true without reading the header or the payload.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.constant.ProtocolHeader;

public class C0x0F03Parser extends AbstractControlParser<Boolean> {

	@Override
	public Boolean parser(ProtocolHeader header, byte[] value) {
		return Boolean.TRUE;
	}

}
