/*
 * Treats every reply as success and returns true without reading the header or the payload.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.constant.ProtocolHeader;

/** 修改设备名称 */
public class C0x0E01Parser extends AbstractControlParser<Boolean> {

	@Override
	public Boolean parser(ProtocolHeader header, byte[] value) {
		return Boolean.TRUE;
	}

}
