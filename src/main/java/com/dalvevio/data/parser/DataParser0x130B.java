/*
 * Decodes the full device list for a user. After a signed short count, each record starts with an
 * ID and main and sub type bytes; the types pick the model class through
 * OgeCommonDeviceModel.getNewInstance, and the rest of the record fills that model field by field
 * in fixed wire order. Records whose types give no model are consumed by skipDeviceRecord so the
 * reader stays aligned. Any read failure stops the loop, and the devices decoded so far are
 * returned.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightModel;

import app.util.HexAesCrypto;
import app.util.NativeAesCipher;
import app.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户所有设备 - 详细信息
 */
public class DataParser0x130B extends AbstractDataParser<List<OgeCommonDeviceModel>> {
    private static final String TAG = "DataParser0x130A";
    public static boolean SHOW_LOG;
    @Override
    public List<OgeCommonDeviceModel> parse(ProtocolHeader protocolHeader, byte[] data) {
        List<OgeCommonDeviceModel> devices = new ArrayList<OgeCommonDeviceModel>();
        try {
            ByteReader mByteReader = new ByteReader(data);
            short deviceCount = mByteReader.readShort();

            for (int i = 0; i < deviceCount; i++) {
                int deviceId = mByteReader.readInt();
                // Masking with 0xff reads the type bytes as 0..255, e.g. 0x88 as 136.
                int deviceMainType = mByteReader.readByte() & 0xff;
                int deviceSubType = mByteReader.readByte() & 0xff;
                OgeCommonDeviceModel device = OgeCommonDeviceModel.getNewInstance(deviceMainType, deviceSubType);
                if (device == null) {
                    // Skipping instead of breaking keeps later records readable; without it the
                    // next ID would be read from the middle of this record.
                    skipDeviceRecord(mByteReader);
                    continue;
                }
                device.setDeviceID(deviceId);
                device.setLineNo(mByteReader.readByte());
                device.setLineType(mByteReader.readShort());
                device.setSortNo(mByteReader.readShort());
                device.setDeviceMAC(mByteReader.readMac());
                device.setGroupID(mByteReader.readShort());
                device.setOnLineState(mByteReader.readByte());
                device.setDeviceName(mByteReader.readString(32));
                device.setDeviceUserType(mByteReader.readByte());
                // The 32-byte password field is decrypted with the DeviceManager key and stored
                // again through HexAesCrypto.encryptHex; user type 1 sets the manager password,
                // any other value the device password.
                String password = NativeAesCipher.decryptWithKey(mByteReader.readBytes(32), DeviceManager.getInstance().getKey());
                if (device.getDeviceUserType() == 1) {
                    device.setDeviceManagerPsw(HexAesCrypto.encryptHex(password));
                } else {
                    device.setDevicePsw(HexAesCrypto.encryptHex(password));
                }
                device.setResetVersion(mByteReader.readShort());
                device.setDeviceFirmware(mByteReader.readString(8));
                device.setFirmwareVersion(mByteReader.readVersion());
                device.setProductAttribute(mByteReader.readBytes(8));
                device.setIdentifierExtension(mByteReader.readBytes(32));
                device.setDeviceApSsid(mByteReader.readString(32));
                device.setDeviceApPwd(mByteReader.readString(32));
                // Work status is length-prefixed: a prefix of 4 reads the next 4 bytes.
                byte[] workStatus = mByteReader.readBytes(mByteReader.readShort());
                device.setWorkStatus(workStatus);
                // The cast requires main type 8 to produce an OgeLightModel; a nonzero attribute
                // byte 0 or 1 overrides the colour or white ratio, e.g. 0x64 sets 100, while 0
                // keeps the current value.
                if (device.getDeviceMainType() == 8) {
                    OgeLightModel lighModel =(OgeLightModel) device;
                    lighModel.setColorRatioAttr((device.getProductAttribute()[0] & 0xff) ==0 ?lighModel.getColorRatioAttr():device.getProductAttribute()[0] & 0xff);
                    lighModel.setWhiteRatioAttr((device.getProductAttribute()[1] & 0xff) ==0 ?lighModel.getWhiteRatioAttr():device.getProductAttribute()[1] & 0xff);
                }
                new StringBuilder().append("DataParser0x130B  名称: ").append(device.getDeviceName())
                        .append(" 远程开关:").append(device.isSwitchState());
                devices.add(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return devices;
    }

    // Consumes the remaining fields of one record, in the same wire order as parse().
    private static void skipDeviceRecord(ByteReader reader) throws Exception {
        reader.readByte();
        reader.readShort();
        reader.readShort();
        reader.readMac();
        reader.readShort();
        reader.readByte();
        reader.readString(32);
        reader.readByte();
        reader.readBytes(32);
        reader.readShort();
        reader.readString(8);
        reader.readVersion();
        reader.readBytes(8);
        reader.readBytes(32);
        reader.readString(32);
        reader.readString(32);
        // The short must be read first to know how many trailing bytes to drop.
        reader.readBytes(reader.readShort());
    }
}
