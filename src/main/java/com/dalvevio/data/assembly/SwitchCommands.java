/*
 * Builds the request packets for switch devices: switching a gear, status and infrared queries,
 * switch and appliance schedules, mode, countdown and delay settings, access-point and router
 * Wi-Fi settings, and raw infrared codes or waveforms. Each builder writes a body through
 * ByteReader with the same prefix of device ID, current user ID, the NativeAesCipher-encrypted
 * token, a command byte and a two-byte payload length, followed by the payload. Fixed bodies are
 * 43 bytes plus the payload, so the layout assumes a 32-byte encrypted token. Variable bodies
 * compute both the buffer size and the length field from the same input lengths. PacketAssembler
 * then adds a header built with the same arguments each time apart from the body length.
 */
package com.dalvevio.data.assembly;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeIrApplianceTiming;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeSwitchTiming;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.NativeAesCipher;

import java.util.Arrays;
import java.util.Date;

public abstract class SwitchCommands extends DeviceCommandBuilder {
    /**
     * Command 1 with a 2-byte payload: the gear index, then the value getSwitchStateByIndex(gear)
     * returns for that gear at build time. The builder does not change the model, so that value is
     * sent exactly as it is stored.
     */
    public static final byte[] buildControlCommand(String deviceToken, OgeSwitchModel device, int gear) {
        byte[] data = new byte[45];
        ByteReader byteReader = new ByteReader(data);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 1);
        byteReader.writeShort((short) 2);
        byteReader.writeByte((byte) gear);
        byteReader.writeByte((byte) device.getSwitchStateByIndex(gear));
        new StringBuilder().append("控制之前的状态==").append(device.isSwitchState());
        ProtocolHeader header = PacketAssembler.createHeader(data.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, data);
    }

    /**
     * Command 2 with no payload; the 43-byte body is only the shared prefix with a length of 0.
     */
    public static final byte[] buildQueryStatus(String deviceToken, OgeSwitchModel device) {
        byte[] data = new byte[43];
        ByteReader byteReader = new ByteReader(data);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 2);
        byteReader.writeShort((short) 0);
        ProtocolHeader header = PacketAssembler.createHeader(data.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, data);
    }

    /**
     * Command 3 with a 45-byte payload in the same shape as the light-panel schedule: slot 0,
     * switch serial, 32-byte name field, enabled flag, repeat byte, state byte, 4-byte execute
     * time and the build time in Unix seconds, giving 88 bytes.
     */
    public static final byte[] buildAddSwitchTiming(String deviceToken, OgeCommonDeviceModel device, OgeSwitchTiming item) {
        byte[] data = new byte[88];
        ByteReader byteReader = new ByteReader(data);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 3);
        byteReader.writeShort((short) 45);
        byteReader.writeByte((byte) 0);
        // The second payload byte is the switch serial, where the light-panel schedule writes the
        // gear.
        byteReader.writeByte((byte) item.getSwitchSerial());
        byteReader.writeString(item.getTimingName(), (32));
        byteReader.writeByte((byte) (item.getEnabled() ? 1 : 0));
        byteReader.writeByte(item.getRepeatByte());
        // Unlike the light-panel builder, the state byte is written as isSwitchState() returns it,
        // not mapped to a gear.
        byteReader.writeByte((byte) item.isSwitchState());
        byteReader.writeBytes(ByteUtils.toBytes(item.getExecuteTime(), 4));
        byteReader.writeInt(PacketAssembler.toUnixSeconds(new Date()));
        ProtocolHeader header = PacketAssembler.createHeader(data.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, data);
    }

    /**
     * Command 4 with the same 88-byte layout as buildAddSwitchTiming; only the first payload byte
     * differs, carrying the timing's serial instead of 0.
     */
    public static final byte[] buildUpdateSwitchTiming(String deviceToken, OgeCommonDeviceModel device, OgeSwitchTiming timing) {
        byte[] data = new byte[88];
        ByteReader byteReader = new ByteReader(data);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 4);
        byteReader.writeShort((short) 45);
        byteReader.writeByte((byte) timing.getSerial());
        byteReader.writeByte((byte) timing.getSwitchSerial());
        byteReader.writeString(timing.getTimingName(), (32));
        byteReader.writeByte((byte) (timing.getEnabled() ? 1 : 0));
        byteReader.writeByte(timing.getRepeatByte());
        byteReader.writeByte((byte) timing.isSwitchState());
        byteReader.writeBytes(ByteUtils.toBytes(timing.getExecuteTime(), 4));
        byteReader.writeInt(PacketAssembler.toUnixSeconds(new Date()));
        ProtocolHeader header = PacketAssembler.createHeader(data.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, data);
    }

    /**
     * Command 5 whose one-byte payload is the timing serial, giving 44 bytes.
     */
    public static final byte[] buildDeleteSwitchTiming(String deviceToken, OgeCommonDeviceModel device, OgeSwitchTiming timingModel) {
        byte[] data = new byte[44];
        ByteReader byteReader = new ByteReader(data);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 5);
        byteReader.writeShort((short) 1);
        byteReader.writeByte((byte) timingModel.getSerial());
        ProtocolHeader header = PacketAssembler.createHeader(data.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, data);
    }

    /**
     * Command 6 with a 7-byte payload: the session ID from DeviceManager (4 bytes), the auto-mode
     * flag and the microphone sensitivity as a short. The sum 4 + 1 + 2 = 7 and the 50-byte body
     * both count the flag as one byte, and a sensitivity above 32767 wraps on the short cast.
     */
    public static final byte[] buildModeSetting(String deviceToken, OgeCommonDeviceModel device, boolean autoMode, int microphoneSensitivity) {
        byte[] data = new byte[50];
        ByteReader byteReader = new ByteReader(data);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 6);
        byteReader.writeShort((short) 7);
        byteReader.writeInt(DeviceManager.getInstance().getSessionId());
        byteReader.writeBoolean(autoMode);
        byteReader.writeShort((short) microphoneSensitivity);
        ProtocolHeader header = PacketAssembler.createHeader(data.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, data);
    }

    /**
     * Command 7 carrying an encoded infrared code: reverse flag, encoding type, a two-byte code
     * length and the code string, so the payload is 4 + n and the body is 47 + n. A 100-character
     * code gives a declared length of 104 and a 147-byte body.
     */
    public static final byte[] buildSendIrCode(String token, OgeCommonDeviceModel device, int reverseColor, int encodingType, String irCodeData) {
        try {
            // The buffer size comes from the character count of irCodeData, and a null irCodeData
            // throws here, inside the try.
            byte[] packet = new byte[47 + irCodeData.length()];
            ByteReader reader = new ByteReader(packet);
            reader.writeInt(device.getDeviceID());
            reader.writeInt(DeviceManager.getInstance().getUserId());
            reader.writeBytes(NativeAesCipher.encryptNative(token));
            reader.writeByte((byte) 7);
            reader.writeShort((short) (4 + irCodeData.length()));
            reader.writeByte((byte) reverseColor);
            reader.writeByte((byte) encodingType);
            reader.writeShort((short) irCodeData.length());
            reader.writeString(irCodeData, irCodeData.length());
            new StringBuilder().append("发送的红外数据  isReverseCode=").append(reverseColor).append(" ;CompressType =").append(encodingType).append(" ;irCode=").append(irCodeData);
            ProtocolHeader header = PacketAssembler.createHeader(packet.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
            return PacketAssembler.assemblePackage(header, packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the caller gets a zero-filled array of ProtocolConstants.bufferMinLength
        // bytes instead of an exception, so failure has to be recognised from the returned bytes.
        return new byte[ProtocolConstants.bufferMinLength];
    }

    /**
     * Command 8 carrying raw infrared waveforms as two int arrays, each written as a two-byte
     * element count followed by 4-byte samples.
     */
    public static final byte[] buildSendIrWaveform(String token, OgeCommonDeviceModel device, int reverseColor, int[] waveformDataToTransmit, int[] waveformDataReverse) {
        // When reverseColor is 1, the second waveform is replaced by an empty array and sent with
        // a count of 0, whatever the caller passed.
        if (reverseColor == 1) {
            waveformDataReverse = new int[0];
        }
        // A null second waveform is also sent as zero entries. The first waveform has no such
        // guard, so a null one throws a NullPointerException at the size computation below.
        if (waveformDataReverse == null) {
            waveformDataReverse = new int[0];
        }
        // The 48 is the 43-byte prefix plus the reverse byte and both two-byte counts, and each
        // sample adds 4 bytes. Three and two samples give 48 + 12 + 8 = 68 bytes.
        byte[] packet = new byte[48 + 4 * waveformDataToTransmit.length + 4 * waveformDataReverse.length];
        ByteReader reader = new ByteReader(packet);
        reader.writeInt(device.getDeviceID());
        reader.writeInt(DeviceManager.getInstance().getUserId());
        reader.writeBytes(NativeAesCipher.encryptNative(token));
        reader.writeByte((byte) 8);
        // The declared payload is the body minus the 43-byte prefix: for the same three and two
        // samples, 5 + 12 + 8 = 25.
        reader.writeShort((short) (5 + 4 * waveformDataToTransmit.length + 4 * waveformDataReverse.length));
        reader.writeByte((byte) reverseColor);
        reader.writeShort((short) waveformDataToTransmit.length);
        for (int i = 0; i < waveformDataToTransmit.length; i++) {
            reader.writeInt(waveformDataToTransmit[i]);
        }
        reader.writeShort((short) waveformDataReverse.length);
        for (int i = 0; i < waveformDataReverse.length; i++) {
            reader.writeInt(waveformDataReverse[i]);
        }
        new StringBuilder().append("发送的红外码原始波形  codes1 len=").append(waveformDataToTransmit.length).append("isReverseCode=").append(reverseColor).append("codes1=").append(Arrays.toString(waveformDataToTransmit)).append("codes2=").append(waveformDataReverse);
        ProtocolHeader header = PacketAssembler.createHeader(packet.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, packet);
    }

    /**
     * Command 9 with an empty payload; it has the same 43-byte shape as buildQueryStatus and
     * differs only in the command byte.
     */
    public static final byte[] buildQueryIr(String deviceToken, OgeCommonDeviceModel device) {
        byte[] packageData = new byte[43];
        ByteReader byteReader = new ByteReader(packageData);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 9);
        byteReader.writeShort((short) 0);
        ProtocolHeader header = PacketAssembler.createHeader(packageData.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, packageData);
    }

    /**
     * Command 0x0A with a 66-byte payload: a 32-byte SSID field, the encrypted access-point
     * password, then the hide-SSID and roaming bytes. Since 32 + 32 + 1 + 1 = 66 and 43 + 66 =
     * 109, the encrypted password is assumed to take 32 bytes.
     */
    public static final byte[] buildApConfig(String deviceToken, OgeCommonDeviceModel device) {
        byte[] packageData = new byte[109];
        // The hide-SSID and roaming values are read through an OgeSwitchModel cast, so any other
        // device type gets an empty body. A packet is still assembled for it, with a header for
        // length 0.
        if (device instanceof OgeSwitchModel) {
            String ssid = device.getDeviceApSsid();
            // The password is trimmed before encryption, while the SSID is written as stored; a
            // null password throws at the trim.
            String password = device.getDeviceApPwd().trim();
            ByteReader byteReader = new ByteReader(packageData);
            byteReader.writeInt(device.getDeviceID());
            byteReader.writeInt(DeviceManager.getInstance().getUserId());
            byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
            byteReader.writeByte((byte) 0x0A);
            byteReader.writeShort((short) 66);
            byteReader.writeString(ssid, (32));
            byteReader.writeBytes(NativeAesCipher.encryptNative(password));
            OgeSwitchModel switchDevice = (OgeSwitchModel) device;
            byteReader.writeByte((byte) switchDevice.getHideSsid());
            byteReader.writeByte((byte) switchDevice.getRoaming());
        } else {
            packageData = new byte[]{};
        }
        ProtocolHeader header = PacketAssembler.createHeader(packageData.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, packageData);
    }

    /**
     * Command 0x0B with a 64-byte payload: a 32-byte router SSID field followed by the encrypted
     * router password, so 43 + 64 = 107. Unlike buildApConfig, this builder makes no device-type
     * check and does not trim the password.
     */
    public static final byte[] buildRouterConfig(String deviceToken, OgeCommonDeviceModel device) {
        byte[] packageData = new byte[107];
        ByteReader byteReader = new ByteReader(packageData);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 0x0B);
        byteReader.writeShort((short) 64);
        byteReader.writeString(device.getRouterSsid(), (32));
        byteReader.writeBytes(NativeAesCipher.encryptNative(device.getRouterPwd()));
        ProtocolHeader header = PacketAssembler.createHeader(packageData.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, packageData);
    }

    /**
     * Command 17 with a 4-byte payload holding remainingTime exactly as passed in, giving a
     * 47-byte body.
     */
    public static final byte[] buildSetCountdown(String deviceToken, OgeCommonDeviceModel device, int remainingTime) {
        byte[] packageData = new byte[47];
        ByteReader byteReader = new ByteReader(packageData);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 17);
        byteReader.writeShort((short) 4);
        byteReader.writeInt(remainingTime);
        ProtocolHeader header = PacketAssembler.createHeader(packageData.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, packageData);
    }

    /**
     * Command 18 adds an appliance schedule whose payload has three variable fields, each preceded
     * by its two-byte length.
     */
    public static final byte[] buildAddApplianceTiming(String deviceToken, OgeCommonDeviceModel device, OgeIrApplianceTiming timing) {
        // The 65 is the 43-byte prefix plus 22 fixed payload bytes: slot, enabled, repeat, 4-byte
        // execute time, 4-byte appliance ID, type byte, three 2-byte lengths and the 4-byte build
        // time. Lengths of 10, 6 and 20 give a 101-byte body and a declared payload of 58.
        byte[] packageData = new byte[65 + timing.getActionContentLength() + timing.getActionDespLength() + timing.getActionStructLength()];
        ByteReader byteReader = new ByteReader(packageData);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 18);
        // The declared length reads the same three getters as the buffer size. Those lengths must
        // stay equal to what the writeString and writeBytes calls below actually write, or the
        // length field no longer describes the body.
        byteReader.writeShort((short) (22 + timing.getActionContentLength() + timing.getActionDespLength() + timing.getActionStructLength()));
        byteReader.writeByte((byte) 0);
        byteReader.writeByte((byte) (timing.getEnabled() ? 1 : 0));
        byteReader.writeByte(timing.getRepeatByte());
        byteReader.writeBytes(ByteUtils.toBytes(timing.getExecuteTime(), 4));
        byteReader.writeInt(timing.getApplicanceID());
        byteReader.writeByte(timing.getApplicanceType());
        byteReader.writeShort(timing.getActionContentLength());
        byteReader.writeString(timing.getActionContent(), timing.getActionContentLength());
        byteReader.writeShort(timing.getActionDespLength());
        byteReader.writeString(timing.getActionDesp(), timing.getActionDespLength());
        byteReader.writeShort(timing.getActionStructLength());
        // The struct array is written using getActionStructLength(), so the array and that length
        // have to agree.
        byteReader.writeBytes(timing.getActionStruct(), timing.getActionStructLength());
        byteReader.writeInt(PacketAssembler.toUnixSeconds(new Date()));
        ProtocolHeader header = PacketAssembler.createHeader(packageData.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, packageData);
    }

    /**
     * Command 19 with the same layout as buildAddApplianceTiming; only the first payload byte
     * changes, from 0 to the schedule's serial.
     */
    public static final byte[] buildUpdateApplianceTiming(String deviceToken, OgeCommonDeviceModel device, OgeIrApplianceTiming timing) {
        byte[] packageData = new byte[65 + timing.getActionContentLength() + timing.getActionDespLength() + timing.getActionStructLength()];
        ByteReader byteReader = new ByteReader(packageData);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 19);
        byteReader.writeShort((short) (22 + timing.getActionContentLength() + timing.getActionDespLength() + timing.getActionStructLength()));
        byteReader.writeByte((byte) timing.getSerial());
        byteReader.writeByte((byte) (timing.getEnabled() ? 1 : 0));
        byteReader.writeByte(timing.getRepeatByte());
        byteReader.writeBytes(ByteUtils.toBytes(timing.getExecuteTime(), 4));
        byteReader.writeInt(timing.getApplicanceID());
        byteReader.writeByte(timing.getApplicanceType());
        byteReader.writeShort(timing.getActionContentLength());
        byteReader.writeString(timing.getActionContent(), timing.getActionContentLength());
        byteReader.writeShort(timing.getActionDespLength());
        byteReader.writeString(timing.getActionDesp(), timing.getActionDespLength());
        byteReader.writeShort(timing.getActionStructLength());
        byteReader.writeBytes(timing.getActionStruct(), timing.getActionStructLength());
        byteReader.writeInt(PacketAssembler.toUnixSeconds(new Date()));
        ProtocolHeader header = PacketAssembler.createHeader(packageData.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, packageData);
    }

    /**
     * Command 20 with the schedule serial as its only payload byte, 44 bytes in total.
     */
    public static final byte[] buildDeleteApplianceTiming(String deviceToken, OgeCommonDeviceModel device, OgeIrApplianceTiming timing) {
        byte[] packageData = new byte[44];
        ByteReader byteReader = new ByteReader(packageData);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 20);
        byteReader.writeShort((short) 1);
        byteReader.writeByte((byte) timing.getSerial());
        ProtocolHeader header = PacketAssembler.createHeader(packageData.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, packageData);
    }

    /**
     * Command 33 sends the model's delay time in a 2-byte field, so the body is 43 + 2 = 45 bytes.
     */
    public static byte[] buildSetDelayTime(String deviceToken, OgeSwitchModel device) {
        byte[] packageData = new byte[45];
        ByteReader byteReader = new ByteReader(packageData);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 33);
        byteReader.writeShort((short) 2);
        // ByteUtils.intToBytes is asked for 2 bytes here, while buildSetDelayTimeLong asks for 4
        // bytes of the same value.
        byteReader.writeBytes(ByteUtils.intToBytes(device.getDelayTime(), 2));
        ProtocolHeader header = PacketAssembler.createHeader(packageData.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, packageData);
    }

    /**
     * Command 34 sends the same getDelayTime() value as buildSetDelayTime, but in a 4-byte field,
     * giving a 47-byte body.
     */
    public static byte[] buildSetDelayTimeLong(String deviceToken, OgeSwitchModel device) {
        byte[] packageData = new byte[47];
        ByteReader byteReader = new ByteReader(packageData);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 34);
        byteReader.writeShort((short) 4);
        byteReader.writeBytes(ByteUtils.intToBytes(device.getDelayTime(), 4));
        ProtocolHeader header = PacketAssembler.createHeader(packageData.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, packageData);
    }
}
