/*
 * Builds the command packets for a single light: switch and colour, timings, delay, scenes, auto
 * shutdown, voice control, time zone and the related queries, plus device registration. Every
 * method except registration writes the same 43-byte prefix (device ID, user ID from
 * DeviceManager, 32-byte encrypted password, dataId, functionId). It then adds a payload whose
 * length equals functionId and frames the result with PacketAssembler.createHeader and
 * assemblePackage. Add and update timing choose between two shared body builders by device
 * subtype. Registration instead encrypts its whole body, builds a different header and appends a
 * checksum.
 */
package com.dalvevio.data.assembly;

import android.text.TextUtils;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.HexAesCrypto;
import app.util.NativeAesCipher;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeLightScene;
import com.dalvevio.data.model.OgeLightTiming;

import java.util.List;

public abstract class LightPacketBuilder extends DeviceCommandBuilder {
    //一路灯设置开关状态和颜色值
    public static final byte[] buildLightStatusPacket(String devicePsw, OgeCommonDeviceModel device) {
        // The cast requires the caller to pass an OgeLightModel; any other model type throws
        // ClassCastException.
        OgeLightModel light = (OgeLightModel) device;
        byte dataId = 1;
        short functionId = 12;
        // 55 bytes are the prefix plus 12 payload bytes: switch byte, colour bytes and
        // special-mode byte. This leaves 10 bytes for the colour values.
        byte[] body = new byte[55];
        ByteReader writer = new ByteReader(body);
        writer.writeInt(light.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);
        // Light type 4 always sends 0xff in the switch slot. Other types send 1 for on and 2 for
        // off, unlike the 1/0 used by the hybrid builders.
        if (light.getLightType() == 4) {
            writer.writeByte((byte) 0xff);
        } else {
            writer.writeByte((byte) (light.isSwitchState() ? 1 : 2));
        }
        writer.writeBytes(light.getRGBWT());
        if (light.getLightType() == 4) {
            new StringBuilder().append("发送的开关状态: ").append(light.isSwitchState())
                    .append("  颜色值RGBWT ").append(ByteUtils.toHexString(light.getRGBWT()));
        }
        writer.writeByte((byte) light.getSpecialWay());

        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend), body);

    }

    //构建一路灯的模式查询指令
    public static final byte[] buildLightModeQueryPacket(String devicePsw, OgeLightModel light) {
        // This query has no payload, so the body is only the prefix and functionId is 0.
        byte dataId = 4;
        short functionId = 0;
        byte[] body = new byte[43];
        ByteReader writer = new ByteReader(body);
        writer.writeInt(light.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend), body);
    }

    //构建一路灯的定时信息
    public static final byte[] buildAddTimingPacket(String devicePsw, OgeCommonDeviceModel currentDevice, OgeLightTiming timing) {
        byte[] body = null;
        byte dataId = 5;
        byte[] userIdByte;
        short functionId = 0;
        ProtocolHeader packetHeader = null;
        int currentUserID = DeviceManager.getInstance().getUserId();
        // Sets the caller's timing object to serial 0, so the new timing goes out with serial 0
        // and the caller's object keeps that value afterwards.
        timing.setSerial(0);
        // Subtype 3 gets the 94-byte body with four alarm bytes, and functionId 0x33 = 51 = 94 −
        // 43. Other subtypes get the 90-byte body with 0x2f = 47 = 90 − 43.
        if (currentDevice.getDeviceSubType() == 3) {
            functionId = 0x33;
            body = buildExtendedTimingBytes(currentUserID, devicePsw, currentDevice, timing, functionId, dataId);
        } else {
            functionId = 0x2f;
            body = buildBasicTimingBytes(currentUserID, devicePsw, currentDevice, timing, functionId, dataId);
        }
        // The header's user ID comes from a second getUserId call, not from currentUserID, so it
        // matches the body only while DeviceManager returns the same user.
        userIdByte = ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4);
        packetHeader = PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, userIdByte, PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(packetHeader, body);
    }

    //修改定时
    public static final byte[] buildUpdateTimingPacket(String devicePsw, OgeCommonDeviceModel currentDevice, OgeLightTiming timing) {

        byte[] body = null;
        byte dataId = 6;
        byte[] userIdByte;
        short functionId = 0;
        ProtocolHeader packetHeader = null;
        int currentUserID = DeviceManager.getInstance().getUserId();

        // Same subtype split as the add packet. The timing's existing serial is kept, so the
        // serial decides which stored timing is changed.
        if (currentDevice.getDeviceSubType() == 3) {
            functionId = 0x33;
            body = buildExtendedTimingBytes(currentUserID, devicePsw, currentDevice, timing, functionId, dataId);
        } else {
            functionId = 0x2f;
            body = buildBasicTimingBytes(currentUserID, devicePsw, currentDevice, timing, functionId, dataId);
        }
        userIdByte = ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4);
        packetHeader = PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, userIdByte, PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(packetHeader, body);
    }


    //删除定时指令
    public static final byte[] buildDeleteTimingPacket(String devicePsw, OgeCommonDeviceModel currentDevice, OgeLightTiming timing) {

        byte[] body = null;
        byte dataId = 7;
        short functionId = 1;

        ProtocolHeader packetHeader = null;
        int currentUserID = DeviceManager.getInstance().getUserId();
        // 44 bytes are the prefix plus the single serial byte of the timing to delete.
        body = new byte[44];
        ByteReader writer = new ByteReader(body);
        writer.writeInt(currentDevice.getDeviceID());
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        writer.writeByte((byte) timing.getSerial());
        packetHeader = PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(packetHeader, body);
    }

    //构建设置延时指令
    public static final byte[] buildDelayPacket(String devicePsw, OgeLightModel light) {

        byte dataId = 8;
        short functionId = 3;
        byte[] body = new byte[46];
        ByteReader writer = new ByteReader(body);
        writer.writeInt(light.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        // The switch state uses 1 for on and 2 for off, and the delay time follows as 2 bytes.
        // This gives the 3 payload bytes counted in functionId.
        writer.writeByte((byte) (light.isSwitchState() ? 1 : 2));
        writer.writeBytes(ByteUtils.intToBytes(light.getDelayTime(), 2));

        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend), body);
    }

    //构建查询全部场景指令
    public static final byte[] buildSceneQueryPacket(String devicePsw, OgeLightModel l) {
        byte dataId = 9;
        short functionId = 0;
        byte[] body = new byte[43];
        ByteReader writer = new ByteReader(body);
        writer.writeInt(l.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend), body);
    }

    //场景设置
    public static final byte[] buildScenesPacket(String devicePsw, OgeLightModel light, List<OgeLightScene> scenes) {

        // Each scene takes 32 bytes: serial 1, name 16, colour 10, style 1 and time 4. The extra
        // byte is the scene count. For two scenes len is 44 + 64 = 108 and functionId is 65.
        int len = 44 + 32 * scenes.size();
        byte[] body = new byte[len];

        byte dataId = 10;
        ByteReader writer = new ByteReader(body);
        writer.writeInt(light.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        // Unlike the fixed packets, functionId is computed here as the payload length 1 + 32·n so
        // that it grows with the scene list.
        writer.writeShort((short) (1 + 32 * scenes.size()));

        // The count fits in one byte. An empty list gives a 44-byte body that holds only this
        // count of 0.
        writer.writeByte((byte) scenes.size());
        for (int i = 0; i < scenes.size(); i++) {

            OgeLightScene scene = scenes.get(i);

            writer.writeByte(scene.getSerial());
            String name = scene.getName();
            // A null or empty name takes the other branch, which writes 16 zero bytes, so each
            // scene still fills exactly 32 bytes.
            if (!TextUtils.isEmpty(name)) {
                //名称逐字写入，最多占16字节，剩余补0
                String character = "";
                // Characters are taken one at a time and encoded with the platform default
                // charset, so a multi-byte character is written whole or not at all.
                for (int j = 0; j < name.length(); j++) {
                    character = name.substring(j, j + 1);
                    byte[] charBytes = character.getBytes();
                    // h is the number of bytes from the end of this scene's name field to the end
                    // of the body. For n = 2 and i = 0 it is 47, so len − h = 108 − 47 = 61, the
                    // first byte after the name field at 45..60.
                    int h = 32 * (scenes.size() - i) - 17;
                    // The first character that would go past the 16-byte field ends the name. For
                    // example, five 3-byte characters use 15 bytes; the sixth would need 18, so it
                    // and all later characters are dropped.
                    if (writer.getPosition() + charBytes.length > len - h) {
                        break;
                    }
                    writer.writeBytes(charBytes);
                }
                // Pads with zeros from the current position up to len − h, that is to the end of
                // the 16-byte field. A two-byte name "AB" at i = 0 ends at 47 and gets 61 − 47 =
                // 14 zero bytes.
                writer.writeBytes(new byte[len - writer.getPosition()
                        - (32 * (scenes.size() - i) - 16 - 1)]);
            } else {
                writer.writeBytes(new byte[16]);
            }
            // The colour bytes begin right after the name field. The name must therefore take
            // exactly 16 bytes, or every later field in the body shifts.
            writer.writeBytes(scene.getRGBWT());

            writer.writeByte(scene.getStyle());
            // Each scene is stamped with the current time in seconds, taken when the packet is
            // built.
            writer.writeInt(ByteUtils.currentTimeSeconds());
        }

        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend), body);
    }

    //自动关灯设置
    public static final byte[] buildAutoShutdownPacket(String devicePsw, OgeLightModel light) {
        byte dataId = 11;
        short functionId = 5;
        byte[] body = new byte[48];
        ByteReader writer = new ByteReader(body);
        writer.writeInt(light.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        // The enable flag (1/0) and a 4-byte time make the 5 payload bytes counted in functionId.
        writer.writeByte((byte) (light.isAutoShutDown() ? 1 : 0));
        writer.writeInt(light.getAutoShutDownTime());

        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend), body);

    }

    //自动关灯查询
    public static final byte[] buildAutoShutdownQueryPacket(String devicePsw, OgeLightModel light) {
        // Uses the same dataId 11 as the setting packet. The two differ only in functionId 0 and
        // the 43-byte body.
        byte dataId = 11;
        short functionId = 0;
        byte[] body = new byte[43];
        ByteReader writer = new ByteReader(body);
        writer.writeInt(light.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend), body);

    }

    public static final byte[] buildVoiceQueryPacket(String devicePsw, OgeLightModel light) {
        // Shares dataId 12 with buildTimeZonePacket. This query sends functionId 0 and no payload;
        // the time-zone packet sends functionId 7.
        byte dataId = 12;
        short functionId = 0;
        byte[] body = new byte[43];
        ByteReader writer = new ByteReader(body);
        writer.writeInt(light.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend), body);

    }

    //设置时区和时间
    public static final byte[] buildTimeZonePacket(String devicePsw, OgeLightModel device) {


        byte dataId = 12;
        short functionId = 7;
        byte[] body = new byte[50];
        ByteReader writer = new ByteReader(body);
        writer.writeInt(device.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        // A 4-byte current time, then hour, minute and city ID bytes, make the 7 payload bytes.
        writer.writeInt(device.getCurrentTime());
        writer.writeByte(device.getTimeZoneHour());
        writer.writeByte(device.getTimeZoneMinute());
        writer.writeByte((byte) device.getTimeZoneCityId());

        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend), body);

    }

    //设置语音控制功能
    public static final byte[] buildVoicePacket(String devicePsw, OgeLightModel light) {
        byte dataId = 13;
        short functionId = 10;
        byte[] body = new byte[53];
        ByteReader writer = new ByteReader(body);
        writer.writeInt(light.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        // Two 1/0 flags and the sleep start and end, each cast to a 4-byte int, make the 10
        // payload bytes.
        writer.writeByte((byte) (light.isVoiceFuc() ? 1 : 0));

        writer.writeByte((byte) (light.isVoiceSleepFuc() ? 1 : 0));
        writer.writeInt((int) light.getVoiceSleepStart());
        writer.writeInt((int) light.getVoiceSleepEnd());

        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend), body);

    }

    //查询语音控制功能状态
    public static final byte[] buildVoiceStatusQueryPacket(String devicePsw, OgeLightModel light) {
        // This query has no payload, so the body is only the 43-byte prefix.
        byte dataId = 14;
        short functionId = 0;
        byte[] body = new byte[43];
        ByteReader writer = new ByteReader(body);
        writer.writeInt(light.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend), body);

    }

    //模式切换查询
    public static final byte[] buildModeQueryPacket(String devicePsw, OgeLightModel light) {
        // This query has no payload, so the body is only the 43-byte prefix.
        byte dataId = 17;
        short functionId = 0;
        byte[] body = new byte[43];
        ByteReader writer = new ByteReader(body);
        writer.writeInt(light.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend), body);

    }

    /**
     * 设备注册指令
     */
    public static final byte[] buildDeviceRegisterPacket(OgeCommonDeviceModel model) {
        byte[] content = null;
        // The 84 bytes are device ID 4, time 4, reset version 2, user ID 4 and two 32-byte
        // passwords, which leaves 6 bytes for the MAC address.
        byte[] body = new byte[84];
        byte[] signCodeByte;
        ByteReader writer = new ByteReader(body);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(ByteUtils.currentTimeSeconds());
        writer.writeShort((short) model.getResetVersion());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        // The model holds both passwords hex-encrypted. They are decrypted here and written as
        // plain text into fixed 32-byte fields.
        writer.writeFixedString(HexAesCrypto.decryptHex(model.getDeviceManagerPsw()),32);
        writer.writeFixedString(HexAesCrypto.decryptHex(model.getDevicePsw()),32);
        writer.writeBytes(ByteUtils.macToBytes(model.getDeviceMAC()));
        //加密消息体
        content = HexAesCrypto.encryptData(body);
        // The header takes the encrypted length, the session ID and the device ID (not the user
        // ID) as its 4-byte ID. It uses other codes than the 513 packets and is built as raw
        // bytes.
        signCodeByte = PacketAssembler.buildHeaderBytes(content.length,
                1025, DeviceManager.getInstance().getSessionId(),
                52, 1, 0,
                1, ByteUtils.intToBytes(model.getDeviceID(), 4),
                PacketAssembler.defaultExtend);

        // Joins the header and the encrypted body and adds a checksum, instead of calling
        // assemblePackage.
        return PacketAssembler.appendChecksum(signCodeByte, content);
    }

    //写入定时指令的公共字段
    private static void writeTimingFields(int currentUserID, String devicePsw, OgeCommonDeviceModel device,
            OgeLightTiming timing, ByteReader writer, int functionId, byte dataId) {
        // Writes the 43-byte prefix and then 47 payload bytes: serial 1, name 32, type, mode,
        // enabled, repeat, switch and special bytes, then execute and remind times of 4 bytes
        // each. This ends at offset 90.
        writer.writeInt(device.getDeviceID());
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort((short) functionId);
        writer.writeByte((byte) timing.getSerial());
        writer.writeFixedString(timing.getTimingName(), 32);
        writer.writeByte((byte) timing.getType());
        writer.writeByte((byte) timing.getWay());
        writer.writeByte((byte) (timing.getEnabled() ? 1 : 0));
        writer.writeByte(timing.getRepeatByte());
        // Here the switch type uses 1 and 2, not 1/0, in the same way as the single-light switch
        // packets.
        writer.writeByte((byte) (timing.isSwitchType() ? 1 : 2));
        writer.writeByte((byte) timing.getSpecialWay());
        writer.writeBytes(ByteUtils.timeToBytes(timing.getExecuteTime(), 4));
        writer.writeBytes(ByteUtils.timeToBytes(timing.getRemindTime(), 4));
    }

    //定时指令，附带闹铃参数
    private static byte[] buildExtendedTimingBytes(int currentUserID, String devicePsw, OgeCommonDeviceModel device,
            OgeLightTiming timing, int functionId, byte dataId) {
        // The 90 shared bytes plus four alarm bytes (ring type, remind switch, remind count,
        // interval) give 94, which matches functionId 0x33.
        byte[] body = new byte[94];
        ByteReader writer = new ByteReader(body);
        writeTimingFields(currentUserID, devicePsw, device, timing, writer, functionId, dataId);
        writer.writeByte((byte) timing.getRingType());
        writer.writeByte((byte) timing.getAlarmRemindSwitch());
        writer.writeByte((byte) timing.getAlarmRemindTimes());
        writer.writeByte((byte) timing.getAlarmInterval());
        return body;
    }

    private static byte[] buildBasicTimingBytes(int currentUserID, String devicePsw, OgeCommonDeviceModel device,
            OgeLightTiming timing, int functionId, byte dataId) {
        // Exactly the 90 bytes that writeTimingFields fills, which matches functionId 0x2f = 47
        // payload bytes.
        byte[] body = new byte[90];
        writeTimingFields(currentUserID, devicePsw, device, timing, new ByteReader(body), functionId, dataId);
        return body;
    }
}
