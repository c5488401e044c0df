/*
 * Turns a broadcast of device states into fresh device models for devices already known to
 * DeviceManager. The payload is column-ordered: a count byte, then every device ID, then every
 * server-state byte, then one 32-byte status block per device. Index i ties the three sequences
 * together, and a count of zero returns null instead of an empty list.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 网络广播设备的状态
 */
public class DataParser0x1304 extends AbstractDataParser<List<OgeCommonDeviceModel>> {
    private static final String TAG = "DataParser0x1304";
    public static boolean showLog;

    @Override
    public List<OgeCommonDeviceModel> parse(ProtocolHeader protocolHeader, byte[] data) {
        ByteReader mByteReader = new ByteReader(data);
        // Masking with 0xFF keeps the count unsigned, so a byte of 0xC8 gives 200 devices, not
        // -56.
        int deviceCount = mByteReader.readByte() & 0xFF;
        int[] deviceDID;
        if (deviceCount != 0) {
            deviceDID = new int[deviceCount];
        } else {
            return null;
        }

        int[] serverState = new int[deviceCount];
        List<byte[]> statuss = new ArrayList<>();
        for (int i = 0; i < deviceDID.length; i++) {
            deviceDID[i] = mByteReader.readInt();
        }
        for (int i = 0; i < serverState.length; i++) {
            serverState[i] = mByteReader.readByte() & 0xFF;
        }
        List<OgeCommonDeviceModel> models = new ArrayList<>();
        // For a count of 2 the stream holds 2 IDs, 2 state bytes, then 2 blocks of 32 bytes, all
        // read before any model is built.
        for (int i = 0; i < deviceCount; i++) {
            byte[] status = mByteReader.readBytes(32);
            statuss.add(status);
        }
        for (int i = 0; i < deviceDID.length; i++) {
            // IDs missing from the cache are skipped, so the list can be shorter than the count; a
            // new instance is built from the cached types rather than changing the cached model.
            OgeCommonDeviceModel cacheDevice = DeviceManager.getInstance().getDevice(deviceDID[i]);
            if (cacheDevice != null) {
                OgeCommonDeviceModel device = OgeCommonDeviceModel.getNewInstance(cacheDevice.getDeviceMainType(), cacheDevice.getDeviceSubType());
                if (device != null) {
                    device.setDeviceID(deviceDID[i]);
                    device.setServerState(serverState[i]);
                    device.setWorkStatus(statuss.get(i));
                    new StringBuilder().append("did[i]=").append(deviceDID[i]).append(" statusDetails=")
                            .append(Arrays.toString(statuss.get(i)));
                    models.add(device);
                }
            }
        }
        return models;
    }

}
