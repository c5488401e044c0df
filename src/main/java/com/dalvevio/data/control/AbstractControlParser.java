/*
 * Base type for control-reply parsers, each turning a protocol header and payload bytes into one
 * typed result.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import app.server.dispatch.RequestRegistry;

public abstract class AbstractControlParser<T> {
	public abstract T parser(ProtocolHeader header, byte[] value) throws Exception;

	/**
	 * 获取CommonDevice
	 */
	protected OgeCommonDeviceModel getCommonDevice(ProtocolHeader header) {
		// Looks up the pending request by the header's serial and casts its device to the common
		// model.
		return (OgeCommonDeviceModel) RequestRegistry.getRequest(header.getSerial()).getDevice();
	}
}
