/*
 * Parses a plug device status packet into an OgeSPlugModel, reading fixed-size fields in order
 * with ByteReader and without the shared parser base classes. Any exception during reading or
 * conversion gives null.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeSPlugModel;

import app.util.ByteReader;
import app.util.ByteUtils;

import java.text.DecimalFormat;

public class DataParser0x0001_2_50 {

	/**
	 * 解析通电开关设备2.5数据包
	 */
	public OgeSPlugModel parse(ProtocolHeader header, byte[] serverPacket,String id) {
		try {
			OgeSPlugModel deviceModel = new OgeSPlugModel();
			ByteReader reader = new ByteReader(serverPacket);
			deviceModel.setSessionId(header.getSession());
			deviceModel.setDeviceID(ByteUtils.bytesToInt(header.getRelationId()));

			int resetVersion = reader.readShort();
			deviceModel.setResetVersion(resetVersion);
			String deviceName = reader.readString(32);
			deviceModel.setDeviceName(deviceName);

			int mainType = reader.readByte() & 0xff;
			deviceModel.setDeviceMainType(mainType);
			int subType = reader.readByte() & 0xff;
			deviceModel.setDeviceSubType(subType);


			String mac = reader.readMac(6);
			deviceModel.setDeviceMAC(mac);

			deviceModel.setDeviceIp(reader.readIp(4));

			// Two bytes are read, but only the first decides the switch state, which is true
			// exactly when that byte equals 1.
			byte[] switchState = reader.readBytes(2);
			deviceModel.setSwitchState(switchState[0] == 1);

			long powerRate = reader.readInt();
			DecimalFormat df = new DecimalFormat("0000.000");//格式化设置
			// Power arrives in thousandths: 12345 becomes 12345/1000f, formatted as 0012.345 and
			// parsed back to 12.345. The comma replacement lets parseDouble accept text from
			// locales that use a comma decimal mark.
			double  power = Double.parseDouble(df.format(powerRate/1000f).replace(",", "."));

			deviceModel.setPower(power);

			// Energy is read as an 8-byte value before scaling.
			long curElect = reader.readLong(8);

			// Kept to three decimals, so 7,200,000 gives 0.002.
			double  electValue = Math.round(curElect/3600000.0)/1000.0;

			deviceModel.setElect(electValue);

			int  lasttime = reader.readInt();
			deviceModel.setLasttime(lasttime);

			int  opentime = reader.readInt();
			deviceModel.setOpentime(opentime);

			int  autoclosingtime = reader.readInt();
			deviceModel.setAutoclosingtime(autoclosingtime);

			// These two bytes are not masked, so values above 127 arrive negative.
			int  directionequipment = reader.readByte();
			deviceModel.setDirectionequipment(directionequipment);

			int  isdelay = reader.readByte();
			deviceModel.setIsdelay(isdelay);

			deviceModel.setOnLineState(OgeSPlugModel.LOCAL_LINE);
			deviceModel.setServerState(1);
			// The IP read from the packet is replaced here by the id argument.
			deviceModel.setDeviceIp(id);
			return deviceModel;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
