/*
 * Decodes one changed device record in the same layout as the full device list and builds the
 * model for its main and sub types. The model is then saved through
 * DeviceManager.recordDeviceState with ACTION_SAVE. The save runs only after every field and the
 * light ratios are set, so a record that fails to read is never saved. Any exception is swallowed,
 * and the device built so far, or null, is returned.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightModel;

import app.util.HexAesCrypto;
import app.util.NativeAesCipher;
import app.util.ByteReader;

import app.sync.NotifyType;

/**
 * 用户设备信息变更
 */
public class DataParser0x130C extends AbstractDataParser<OgeCommonDeviceModel> {
    private static final String TAG = "DataParser0x130C";
    public static boolean SHOW_LOG;

    @Override
    public OgeCommonDeviceModel parse(ProtocolHeader protocolHeader, byte[] data) {
        OgeCommonDeviceModel device = null;
        try {
            ByteReader mByteReader = new ByteReader(data);
            int deviceId = mByteReader.readInt();

            int deviceMainType = mByteReader.readByte() & 0xff;
            int deviceSubType = mByteReader.readByte() & 0xff;
            // If the factory returns null for this type pair, the next line throws and the catch
            // ends parsing with null returned.
            device = OgeCommonDeviceModel.getNewInstance(deviceMainType, deviceSubType);
            device.setDeviceID(deviceId);
            device.setLineNo(mByteReader.readByte());
            device.setLineType(mByteReader.readShort());
            device.setSortNo(mByteReader.readShort());
            device.setDeviceMAC(mByteReader.readMac());
            device.setGroupID(mByteReader.readShort());
            device.setOnLineState(mByteReader.readByte());
            device.setDeviceName(mByteReader.readString(32));
            device.setDeviceUserType(mByteReader.readByte());
            // Decryption uses the DeviceManager key; the result is re-encrypted with
            // HexAesCrypto.encryptHex into the manager password for user type 1, otherwise into
            // the device password.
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
            // The short read first gives the work-status length, e.g. 6 means six bytes follow.
            byte[] workStatus = mByteReader.readBytes(mByteReader.readShort());
            device.setWorkStatus(workStatus);

            // Main type 8 must map to OgeLightModel for this cast; attribute bytes 0 and 1 replace
            // the colour and white ratios only when nonzero.
            if (device.getDeviceMainType() == 8) {
                OgeLightModel lighModel =(OgeLightModel) device;
                lighModel.setColorRatioAttr((device.getProductAttribute()[0] & 0xff) ==0 ?lighModel.getColorRatioAttr():device.getProductAttribute()[0] & 0xff);
                lighModel.setWhiteRatioAttr((device.getProductAttribute()[1] & 0xff) ==0 ?lighModel.getWhiteRatioAttr():device.getProductAttribute()[1] & 0xff);
            }
            DeviceManager.getInstance().recordDeviceState(device, NotifyType.ACTION_SAVE);
            new StringBuilder().append("0x130C 用户设备信息变更通知  设备：").append(device.getDeviceName())
                    .append(" did: ").append(device.getDeviceID())
                    .append(" 在线状态： ").append(device.getOnLineState())
                    .append(" 是否发生改变：").append(false)
                    .append(" 开关状态：").append(device.isSwitchState());



        } catch (Exception e) {
            new StringBuilder().append("0x130C 用户设备信息变更通知 异常：").append(e);

        }
        return device;
    }

}
