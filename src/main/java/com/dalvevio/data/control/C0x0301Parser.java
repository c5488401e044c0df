/*
 * Reads a 32-byte device name, an online state and a length-prefixed status block into a map. The
 * keys are the public constants, so callers read the results by those names.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteReader;

import java.util.HashMap;
import java.util.Map;

/** 获取设备集合 */
public class C0x0301Parser extends AbstractControlParser<Map<String, Object>> {
	public static final String DEVICE_NAME = "device_name";
	public static final String STATE = "onLineState";
	public static final String STATUS = "status";
	private static final String TAG = "C0x0301Parser";

	@Override
	public Map<String, Object> parser(ProtocolHeader header, byte[] value) {
		Map<String, Object> map = new HashMap<String, Object>();
		ByteReader reader = new ByteReader(value);
		String deviceName = reader.readString(32); //设备名称
		// 在线状态
		int registerResult = reader.readByte() & 0XFF;

		short status_len = reader.readShort(); // 状态数据长度
		// The length is a Java short and so signed. The status block is stored raw for the caller
		// to decode.
		byte[] status = reader.readBytes(status_len); // 状态数据
		new StringBuilder().append("1. 远程在线 2、不在线  state=").append(registerResult).append(" state-len=").append(status_len);

		map.put(DEVICE_NAME, deviceName);
		map.put(STATE, registerResult);
		map.put(STATUS, status);
		return map;
	}

}
