/*
 * Reads a signed short count, then one fixed-size block of ProtocolConstants.STATUS_LENGTH_0x01333
 * bytes per device. The first two bytes of each block give the main and sub type that select the
 * model. The whole block, type bytes included, is passed to parse1333Data.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取静态数据通知
 */
public class DataParser0x1333 extends AbstractDataParser<List<OgeCommonDeviceModel>> {
    private static final String TAG = "DataParser0x1303";
    public static boolean SHOW_LOG;

    @Override
    public List<OgeCommonDeviceModel> parse(ProtocolHeader protocolHeader, byte[] data) {
        List<OgeCommonDeviceModel> devices = new ArrayList<OgeCommonDeviceModel>();

        ByteReader mByteReader = new ByteReader(data);
        int deviceCount = mByteReader.readShort();
        for (int i = 0; i < deviceCount; i++) {
            byte[] staticData = mByteReader.readBytes(ProtocolConstants.STATUS_LENGTH_0x01333);
            // A separate reader peeks the types, so the main reader advances a full block even
            // when the type pair has no model and the device is dropped.
            ByteReader blockReader = new ByteReader(staticData);
            int deviceMainType = blockReader.readByte() & 0xff;
            int deviceSubType = blockReader.readByte() & 0xff;
            OgeCommonDeviceModel device = OgeCommonDeviceModel.getNewInstance(deviceMainType, deviceSubType);
            if (device != null) {
                device.parse1333Data(staticData, true);
                devices.add(device);
            }
        }

        return devices;
    }

}
