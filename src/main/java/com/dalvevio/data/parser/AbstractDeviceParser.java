/*
 * Shared step for device parsers: reads the device type from a device record and creates the
 * matching OgeCommonDeviceModel for the device id carried in the header.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import app.util.ByteReader;

import org.litepal.crud.DataSupport;

public abstract class AbstractDeviceParser extends AbstractDataParser<OgeCommonDeviceModel> {
	public static boolean SHOW_LOG = true;
	private static final String TAG = "AbstractDeviceParser";

	/**
	 * 获取设备对象
	 */
	protected OgeCommonDeviceModel getCommonDevice(ProtocolHeader header,
												   byte[] deviceData,
												   boolean isDatagramContent) {
		ByteReader reader = new ByteReader(deviceData);
		int deviceID = header.getIdFromRelationId();

		// For business code 0x0001, any stored device with this id is deleted before the type is
		// checked, so an unknown type still removes it.
		DataSupport existingDevice = OgeCommonDeviceModel.findByDid(deviceID);
		//如果是设备搜索 先移除删除搜索设备
		if (header.getBusinessCode() == 0x0001 && existingDevice != null) {
			existingDevice.delete();
		}
		// The first 34 bytes are skipped so that the next two bytes are the main and sub type,
		// each masked to 0 to 255.
		reader.readBytes(34);

		int mainType = reader.readByte() & 0xff;
		int subType = reader.readByte() & 0xff;

		OgeCommonDeviceModel deviceModel = OgeCommonDeviceModel.getNewInstance(mainType, subType);
		// No model for this type pair means null is returned and no id is set.
		if (deviceModel == null) {
			return null;
		}
		deviceModel.setDeviceID(deviceID);

		if (isDatagramContent) {
			// The model is given the whole deviceData, not just the bytes after the type.
			deviceModel.parseStateUDPDatagram(header, deviceData);
		}
		return deviceModel;
	}

	@Override
	public abstract OgeCommonDeviceModel parse(ProtocolHeader header, byte[] commandData);
}
