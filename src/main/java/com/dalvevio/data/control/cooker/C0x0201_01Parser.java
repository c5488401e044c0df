/*
 * Decodes a cooker state reply into an OgeCookerModel. It returns null when the control result
 * byte is 1 or the data length is zero.
 */
package com.dalvevio.data.control.cooker;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCookerModel;

import app.util.ByteReader;

/**
 * 查询智能电饭煲设备的全部状态数
 */
public class C0x0201_01Parser extends AbstractControlParser<OgeCookerModel> {
	private static final String TAG = "C0x0201_01Parser";

	@Override
	public OgeCookerModel parser(ProtocolHeader header, byte[] value) {
		ByteReader reader = new ByteReader(value);

		// Read only to advance the reader to the control result byte.
		int cooker_header = reader.readByte();
		int controlResult = reader.readByte();
		if (controlResult == 1) {
			return null;
		}
		// Only zero is checked. For any other value the fields below are read regardless of the
		// length.
		short dataLen = reader.readShort();
		if (dataLen == 0) {
			return null;
		}

		OgeCookerModel ogeCookerModel = new OgeCookerModel();
		// Fields are read in a fixed order: an int, a byte, an int, four shorts and three bytes,
		// 20 bytes in all. Reordering any setter call shifts every later field.
		ogeCookerModel.setHeatingSerial(reader.readInt());
		ogeCookerModel.setHeatingStatus(reader.readByte());
		ogeCookerModel.setHeatingRecipeId(reader.readInt());
		ogeCookerModel.setHeatingTemperature(reader.readShort());
		ogeCookerModel.setHeatingDurationTime(reader.readShort());
		ogeCookerModel.setCurrentTemperature(reader.readShort());
		ogeCookerModel.setRemainTime(reader.readShort());
		ogeCookerModel.setTemperatureDisplayType(reader.readByte());
		ogeCookerModel.setKeepWarmStatus(reader.readByte());
		ogeCookerModel.setCookType(reader.readByte());
		// Formats a summary of the set and current values; the returned model does not depend on
		// it.
		String.format("设置水温:%d 设置时长:%d  当前水温：%d  当前时长:%d  当前温度显示方式:%d", ogeCookerModel.getHeatingTemperature(), ogeCookerModel.getHeatingDurationTime(),
				ogeCookerModel.getCurrentTemperature(), ogeCookerModel.getRemainTime(), ogeCookerModel.getTemperatureDisplayType());

		return ogeCookerModel;
	}

}
