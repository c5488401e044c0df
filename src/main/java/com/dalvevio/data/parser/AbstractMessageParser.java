package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.model.OgeUserMessage;

import app.util.ByteUtils;

import java.util.List;

public abstract class AbstractMessageParser extends AbstractDataParser<List<OgeUserMessage>>{
	public static boolean SHOW_LOG = true;
	private static final String TAG = "AbstractMessageParser";


 	@Override
	public byte[] getDatagramContent(byte[] datagramContent){
		byte[] datas;
		if (datagramContent == null || datagramContent.length < 4) {
			return new byte[0];
		}
		int length_Data = ByteUtils.bytesToInt(new byte[] { datagramContent[2], datagramContent[3] });
		int offset = ProtocolConstants.bufferMinLength - 4;
		int size = length_Data - ProtocolConstants.bufferMinLength;
		if (size < 0 || offset < 0 || size > datagramContent.length - offset) {
			return new byte[0];
		}
		datas = new byte[size];
		System.arraycopy(datagramContent, offset, datas, 0, datas.length);
		return datas;
	}
}
