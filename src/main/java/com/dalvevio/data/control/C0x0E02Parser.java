/*
 * Splits a batched reply into a map from device serial to that device's data bytes. The layout is
 * a count, then that many serials, then that many lengths, then the data blocks in the same order.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 获取设备列表 */
public class C0x0E02Parser extends AbstractControlParser<Map<Integer, byte[]>> {

	/**
	 * Reads one short per two bytes. A trailing odd byte is left unread, so 5 bytes yield 2
	 * values.
	 */
	public static List<Integer> convertToList(byte[] bytes) {
		ByteReader reader = new ByteReader(bytes);
		List<Integer> serials = new ArrayList<Integer>();
		for (int i = 0, l = bytes.length / 2; i < l; i++) {
			int value = reader.readShort();
			serials.add(value);
		}
		return serials;
	}

	@Override
	public Map<Integer, byte[]> parser(ProtocolHeader header, byte[] value) {
		ByteReader reader = new ByteReader(value);
		int serialCount = reader.readShort();
		int serialsBytesLen = 2 * serialCount; // 两个字节表示一个设备

		List<Integer> deviceSerials = convertToList(reader.readBytes(serialsBytesLen));// 前面的设备序列号
		// Both lists span the same byte count, so index i pairs serial i with length i. For
		// example, a count of 2 takes 4 bytes for the serials and 4 for the lengths.
		List<Integer> dataLens = convertToList(reader.readBytes(serialsBytesLen));// 后面的每个都的数据长度

		Map<Integer, byte[]> deviceToValue = new HashMap<Integer, byte[]>();
		for (int i = 0, l = deviceSerials.size(); i < l; i++) {
			int serial = deviceSerials.get(i);
			byte[] bytes = reader.readBytes(dataLens.get(i));

			// A repeated serial replaces the earlier entry, though its bytes are still consumed,
			// which keeps later blocks aligned.
			deviceToValue.put(serial, bytes);
		}
		return deviceToValue;
	}

}
