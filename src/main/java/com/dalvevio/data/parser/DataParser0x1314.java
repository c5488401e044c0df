/*
 * Builds device models from a switch-state broadcast for devices already cached in DeviceManager.
 * The payload has a signed short count, then all device IDs, then all server-state bytes, then one
 * 32-byte status block per device, so index i links the three arrays. A count of zero or below
 * returns null.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridDeviceModel;

import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关状态广播,设备的状态
 */
public class DataParser0x1314 extends AbstractDataParser<List<OgeCommonDeviceModel>> {
    private static final String TAG = "DataParser0x1314";
    public static boolean showLog;

    @Override
    public List<OgeCommonDeviceModel> parse(ProtocolHeader protocolHeader, byte[] data) {
        ByteReader mByteReader = new ByteReader(data);
        // A value above 32767 arrives negative from the signed short and takes the null return.
        int deviceCount = mByteReader.readShort();
        int[] deviceDID;
        if (deviceCount > 0) {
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
        // Every status block is read before models are built, so entry i pairs with ID i.
        for (int i = 0; i < deviceCount; i++) {
            byte[] status = mByteReader.readBytes(32);
            statuss.add(status);
        }
        for (int i = 0; i < deviceDID.length; i++) {
            // Unknown IDs and types without a model are skipped, so the list may hold fewer
            // entries than the count.
            OgeCommonDeviceModel cacheDevice = DeviceManager.getInstance().getDevice(deviceDID[i]);
            if (cacheDevice != null) {
                OgeCommonDeviceModel device = OgeCommonDeviceModel.getNewInstance(cacheDevice.getDeviceMainType(), cacheDevice.getDeviceSubType());
                if (device != null) {
                    device.setDeviceMainType(cacheDevice.getDeviceMainType());
                    device.setDeviceSubType(cacheDevice.getDeviceSubType());
                    device.setDeviceID(deviceDID[i]);
                    device.setServerState(serverState[i]);
                    // Hybrid devices keep their cached work status and ignore the broadcast block;
                    // every other device takes block i.
                    if (cacheDevice instanceof OgeHybridDeviceModel){
                        device.setWorkStatus(cacheDevice.getWorkStatus());
                    }else{
                        device.setWorkStatus(statuss.get(i));
                    }
                    device.setDeviceMainType(cacheDevice.getDeviceMainType());
                    device.setDeviceSubType(cacheDevice.getDeviceSubType());
                    models.add(device);
                }
            }
        }
        return models;
    }

}
