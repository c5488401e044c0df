/*
 * Acknowledges the reply by always returning true, without reading the header or the payload.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.constant.ProtocolHeader;

/** 获取蓝牙透传的distKey */
public class C0x00A4Parser extends AbstractControlParser<Boolean> {

	@Override
	public Boolean parser(ProtocolHeader header, byte[] value) {
		return Boolean.TRUE;
	}

}
