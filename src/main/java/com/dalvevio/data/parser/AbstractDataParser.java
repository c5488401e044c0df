/*
 * Base for parsers that turn a command body into a result of type T, with helpers shared by the
 * concrete parsers. Subclasses implement parse. getDatagramContent cuts the body out of a whole
 * frame using the length field at bytes 2 and 3. The other helpers walk a body with ByteReader in
 * a fixed field order.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeUserGroupModel;

import app.util.ByteReader;
import app.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataParser<T> {
	/**
	 * 记录日志时需要
	 */
	private static final String TAG = "AbstractDataParser";

	/**
	 * Reads a status byte, where 0 means success, then reads a short-length string and drops it so
	 * the reader moves past the message text; only the status decides the result.
	 */
	protected static Boolean parseSimpleResult(byte[] frameData, String TAG) {
		ByteReader reader = new ByteReader(frameData);
		//0 成功，非不成功
		Boolean result = (reader.readByte() == 0);
		int l = reader.readShort();
		reader.readString(l);
		return result;
	}

	/**
	 * 获取指令主要数据
	 */
	public byte[] getDatagramContent(byte[] datagramContent) {
		byte[] datas;
		if (datagramContent == null || datagramContent.length < 4) {
			return new byte[0];
		}
		// The frame length comes from bytes 2 and 3. The body is that length minus
		// bufferMinLength, starting bufferMinLength - 4 bytes in, so a length field of
		// bufferMinLength + 10 copies a 10-byte body.
		int len = ByteUtils.bytesToInt(new byte[]{datagramContent[2], datagramContent[3]});
		int offset = ProtocolConstants.bufferMinLength - 4;
		int size = len - ProtocolConstants.bufferMinLength;
		// A body that would be negative or run past the array end gives an empty array instead of
		// an exception.
		if (size < 0 || offset < 0 || size > datagramContent.length - offset) {
			return new byte[0];
		}
		datas = new byte[size];
		System.arraycopy(datagramContent, offset, datas, 0, datas.length);
		return datas;
	}

	/**
	 * 解析指令数据
	 */
	public abstract T parse(ProtocolHeader header, byte[] commandData);


	/**
	 * Reads a short count, then for each group a short id, a short sort number and a 32-byte name.
	 * Each model gets the current user's id and its 1-based position in the list; a count of zero
	 * or below returns an empty list.
	 */
	protected List<OgeUserGroupModel> parseOgeUserGroupModelList(ProtocolHeader header,byte[] deviceData) {
		List<OgeUserGroupModel> userGroupModels = new ArrayList<>();
		ByteReader reader = new ByteReader(deviceData);
		int groupCount = reader.readShort();

		for (int i = 0; i < groupCount; i++) {
			OgeUserGroupModel userGroupModel = new OgeUserGroupModel();
			userGroupModel.setGroupId(reader.readShort());
			userGroupModel.setUserId(DeviceManager.getInstance().getUserId());
			userGroupModel.setSortNum(reader.readShort());
			userGroupModel.setGroupName(reader.readString(32));
			userGroupModel.setLineSoreNum(i+1);
			userGroupModels.add(userGroupModel);
		}
		return userGroupModels;
	}

	/**
	 * Same layout without the sort number: each entry is a short id followed by a 32-byte name,
	 * and no list position is set.
	 */
	protected List<OgeUserGroupModel> parseOgeUserGroupModelListWithoutSortNum(byte[] deviceData) {
		List<OgeUserGroupModel> userGroupModels = new ArrayList<>();
		ByteReader reader = new ByteReader(deviceData);
		int groupCount = reader.readShort();

		for (int i = 0; i < groupCount; i++) {
			OgeUserGroupModel userGroupModel = new OgeUserGroupModel();
			userGroupModel.setGroupId(reader.readShort());
			userGroupModel.setUserId(DeviceManager.getInstance().getUserId());
			userGroupModel.setGroupName(reader.readString(32));
			userGroupModels.add(userGroupModel);
		}
		return userGroupModels;
	}
}
