/*
 * Parses user message lists pushed in a frame body and stores new ones locally through
 * OgeUserMessage. getDatagramContent cuts the body out of the frame by its length field.
 * parseMessages then reads each record and either saves it or updates the stored copy that has the
 * same sid.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.model.OgeUserMessage;

import app.util.ByteReader;
import app.util.ByteUtils;

import java.util.ArrayList;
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
		// Same computation and bounds checks as the base class: the length at bytes 2 and 3 minus
		// bufferMinLength gives the body size, starting bufferMinLength - 4 bytes in, and anything
		// out of range gives an empty array.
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

	/**
	 * short 个数，每条消息 int sid、short 消息类型、int 关联ID、1字节操作类型、1字节处理结果、1字节紧急程度、
	 * 创建时间、更新时间（各4字节秒数）、1字节有效标志、有效期（4字节秒数），再是 short 长度的标题、内容、
	 * 标签与关联URL。本地还没有的消息（按 sid）记入当前用户名下并保存，返回这些新消息；已有的只更新处理结果
	 */
	protected List<OgeUserMessage> parseMessages(byte[] data) {
		List<OgeUserMessage> messages = new ArrayList<>();
		ByteReader reader = new ByteReader(data);
		// A count of zero or below leaves the list empty.
		short count = reader.readShort();
		for (int i = 0; i < count; i++) {
			OgeUserMessage message = new OgeUserMessage();
			message.setUid(DeviceManager.getInstance().getUserId());
			message.setSid(reader.readInt());
			message.setMessageType(reader.readShort());
			message.setRelationId(reader.readInt());
			// The & 0xFF masks keep the single-byte fields in 0 to 255 rather than negative.
			message.setOperateType(reader.readByte() & 0xFF);
			message.setOperateResult(reader.readByte() & 0xFF);
			message.setEmergence(reader.readByte() & 0xFF);
			message.setCreateDate(reader.readDate());
			message.setUpdateTime(reader.readDate());
			message.setValidFlag(reader.readByte() & 0xFF);
			message.setValidTime(reader.readDate());
			// Each text field comes after its own length, which readLength reads.
			message.setTitle(reader.readString(reader.readLength()));
			message.setContent(reader.readString(reader.readLength()));
			message.setTag(reader.readString(reader.readLength()));
			message.setRelationUrl(reader.readString(reader.readLength()));
			OgeUserMessage stored = OgeUserMessage.findBySid(message.getSid());
			if (stored == null) {
				// Saved inside the loop, so if a later record throws while being read, earlier
				// messages stay saved and the exception reaches the caller.
				message.save();
				messages.add(message);
			} else {
				// A stored message keeps all its other fields and is not added to the result, so a
				// repeated push returns an empty list.
				stored.setOperateResult(message.getOperateResult());
				stored.update(stored.getId());
			}
		}
		return messages;
	}
}
