/*
 * Decodes a reply into a map holding a working mode, two SSIDs and two passwords. Four one-byte
 * lengths come first, then the four strings in the same order, and each password is decrypted
 * natively.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.ByteReader;
import app.util.NativeAesCipher;

import java.util.HashMap;

/** 获取当前配网信息 */
public class C0x00A5Parser extends AbstractControlParser<HashMap<String, Object>> {

	@Override
	public HashMap<String, Object> parser(ProtocolHeader header, byte[] value) {
		ByteReader byteReader = new ByteReader(value);

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// 获取当前的工作模式
		int workingStyle = (byteReader.readByte() & 0xFF);
		hashMap.put("workingStyle", workingStyle);

		// 提前单字节加密存储
		int APSSIDLen = (byteReader.readByte() & 0xFF);
		int APPWDLen = (byteReader.readByte() & 0xFF);
		int ConnSSIDLen = (byteReader.readByte() & 0xFF);
		int ConnPWDLen = (byteReader.readByte() & 0xFF);

		hashMap.put("apSsid", byteReader.readString(APSSIDLen));
		// A zero length gives an empty string and skips the decrypt call. The reads must follow
		// the order of the four lengths above.
		hashMap.put("apPassword", APPWDLen == 0 ? "" : NativeAesCipher.decryptNative(byteReader.readBytes(APPWDLen)));
		hashMap.put("wifiSsid", byteReader.readString(ConnSSIDLen));
		hashMap.put("wifiPassword", ConnPWDLen == 0 ? "" : NativeAesCipher.decryptNative(byteReader.readBytes(ConnPWDLen)));
		return hashMap;
	}

}
