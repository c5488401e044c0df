/*
 * Builds binary command packets for an air-conditioning device. Each method writes one body buffer
 * in order through a ByteReader: device ID, user ID, the natively encrypted device name, a
 * one-byte message ID, a two-byte data length, then the message payload. PacketAssembler.assemble
 * then puts a header in front of the body, built with the body length, command 0x0201 and the user
 * ID as 4 bytes. The class keeps no state of its own. The user ID, and for the AC state command
 * the session ID, are read from the DeviceManager singleton each time a method is called.
 */
package app.protocol;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.DeviceCommandBuilder;
import com.dalvevio.data.assembly.PacketAssembler;
import com.dalvevio.data.model.IRKeyListBean;
import com.dalvevio.data.model.OgeAirConditionModel;
import com.dalvevio.data.model.OgeAirConditionTiming;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeIRDeiveCode;
import com.dalvevio.data.model.OgeInfraredCodeSet;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.NativeAesCipher;

/**
 * The class holds only static builders, and it is abstract, so its methods are called on the class
 * rather than through an instance.
 */
public abstract class AirConditionCommands extends DeviceCommandBuilder {
    /**
     * Delete timer
     */
    public static byte[] buildTimingDelete(String deviceName, OgeCommonDeviceModel model, OgeAirConditionTiming timing) {
        // 44 = device ID 4 + user ID 4 + name ciphertext 32 + message ID 1 + data length 2 + timer
        // serial 1; every size in this class works out to a 43-byte prefix when the name
        // ciphertext fills 32 bytes.
        byte[] buffer = new byte[44];
        ByteReader w = new ByteReader(buffer);
        w.putInt(model.getDeviceID());
        w.putInt(DeviceManager.getInstance().getUserId());
        w.putBytes(NativeAesCipher.encryptNative(deviceName));
        w.putByte((byte) 0x06);
        // The payload is 1 byte, the serial of the timer being deleted.
        w.putShort((short) 0x0001);
        w.putByte((byte) timing.getSerial());
        // The header length equals the body length, and the user ID goes into the header as 4
        // bytes as well as into the body.
        return PacketAssembler.assemble(PacketAssembler.buildHeader(buffer.length, 0x0201, 1, 0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.headerParam), buffer);
    }

    /**
     * Add timer
     */
    public static byte[] buildTimingAdd(String deviceName, OgeCommonDeviceModel deviceModel, OgeAirConditionTiming timing) {
        // The IR code string has a variable length, so both the buffer size and the data length
        // grow with it; a null code throws NullPointerException before anything is written.
        String codeID = timing.getIRCode();
        // 96 = the 43-byte prefix + 53 fixed payload bytes (serial 1, name 32, enabled 1, repeat
        // 1, time 4, identification 12, code length 2); for example, a 10-char code gives 106
        // bytes.
        byte[] buffer = new byte[96 + codeID.length()];
        ByteReader w = new ByteReader(buffer);
        w.putInt(deviceModel.getDeviceID());
        w.putInt(DeviceManager.getInstance().getUserId());
        w.putBytes(NativeAesCipher.encryptNative(deviceName));
        w.putByte((byte) 0x11);
        // This must equal the payload written after it: 21 fixed bytes + the 32-byte timer name +
        // the code length, so a 10-char code gives 63.
        w.putShort((short) (21 + 32 + codeID.length()));
        w.putByte((byte) timing.getSerial());

        w.putString(timing.getTimingName(), 32);
        w.putByte((byte) (timing.getEnabled() ? 1 : 0));
        w.putByte(timing.getRepeatByte());
        // The execution time is packed into a 4-byte field by ByteUtils.timeToBytes.
        w.putBytes(ByteUtils.timeToBytes(timing.getExecuteTime(), 4));
        w.putFixedBytes(timing.getIndentification(), 12);
        // The code length is counted in chars by String.length(), the same count used to size the
        // buffer above.
        w.putShort((short) codeID.length());
        w.putString(codeID, codeID.length());
        return PacketAssembler.assemble(PacketAssembler.buildHeader(buffer.length, 0x0201, 1, 0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.headerParam), buffer);
    }

    /**
     * Update timer
     */
    public static byte[] buildTimingUpdate(String deviceName, OgeCommonDeviceModel deviceModel, OgeAirConditionTiming timing) {
        // The layout and sizes are identical to buildTimingAdd and only the message ID 0x13
        // differs, so a field change has to be made in both methods.
        String codeID = timing.getIRCode();
        byte[] buffer = new byte[96 + codeID.length()];
        ByteReader w = new ByteReader(buffer);
        w.putInt(deviceModel.getDeviceID());
        w.putInt(DeviceManager.getInstance().getUserId());
        w.putBytes(NativeAesCipher.encryptNative(deviceName));
        w.putByte((byte) 0x13);
        w.putShort((short) (21 + 32 + codeID.length()));
        w.putByte((byte) timing.getSerial());

        w.putString(timing.getTimingName(), 32);
        w.putByte((byte) (timing.getEnabled() ? 1 : 0));
        w.putByte(timing.getRepeatByte());
        w.putBytes(ByteUtils.timeToBytes(timing.getExecuteTime(), 4));
        w.putFixedBytes(timing.getIndentification(), 12);
        w.putShort((short) codeID.length());
        w.putString(codeID, codeID.length());
        return PacketAssembler.assemble(PacketAssembler.buildHeader(buffer.length, 0x0201, 1, 0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.headerParam), buffer);
    }

    /**
     * Air-conditioning control directive
     */
    public static byte[] buildAcStateCommand(OgeAirConditionModel deviceModel, String ID, boolean isOn, int temp) {
        byte[] data = null;
        try {
            // 50 = the 43-byte prefix + 7 payload bytes (session ID 4, switch 1, temperature 2),
            // which matches the 0x0007 written as the data length.
            data = new byte[50];
            ByteReader w = new ByteReader(data);
            w.putInt(deviceModel.getDeviceID());          // Device ID
            w.putInt(DeviceManager.getInstance().getUserId());            // User ID
            // Device name ciphertext
            w.putBytes(NativeAesCipher.encryptNative(ID));
            // Device message parameters
            w.putByte((byte) 0x06);                            // Message ID
            w.putShort((short) 0x0007);                         // Data length
            // The session ID is taken from DeviceManager at call time, not from the device model.
            w.putInt(DeviceManager.getInstance().getSessionId());         // sessionID
            w.putByte((byte) (isOn ? 1 : 0));                         // Switch (1 open, 0 close)
            // The temperature is cast to a short, so only its low 16 bits are sent.
            w.putShort((short) temp);                           // Temperature (value)

            // Build the packet
            return PacketAssembler.assemble(PacketAssembler.buildHeader(data.length, 0x0201, 1, 0, 0,
                    ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.headerParam), data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is reached only after an exception, and callers then get a zero-filled array
        // of ProtocolConstants.bufferMinLength instead of null or a thrown exception.
        return new byte[ProtocolConstants.bufferMinLength];
    }

    /**
     * Send infrared code directive by code ID
     *
     * @param deviceModel Air conditioner model
     */
    public static byte[] buildIrCodeCommand(String deviceName, OgeAirConditionModel deviceModel) {
        // resolver() supplies the IR parameters, and its three strings make up the variable part
        // of the body; if any of them is null, a NullPointerException is thrown before the buffer
        // exists.
        OgeIRDeiveCode irDeiveCode = deviceModel.resolver();
        // The value 0x07 is written both as the message ID and as the key type.
        int mask = 0x07;

        String protocolPara = irDeiveCode.getProtocolPara();
        String irSetStateMasks = irDeiveCode.getIRSetStateMasks();
        String irSetFeature = irDeiveCode.getIRSetFeature();
        // 55 = the 43-byte prefix + key type 1 + key ID 8 + three 1-byte lengths; for example,
        // strings of 10, 4 and 6 chars give 75 bytes.
        byte[] buffer = new byte[55 + protocolPara.length() + irSetStateMasks.length() + irSetFeature.length()];
        ByteReader w = new ByteReader(buffer);
        w.putInt(deviceModel.getDeviceID());                    // Device ID
        w.putInt(DeviceManager.getInstance().getUserId());                      // User ID
        // Device name ciphertext
        w.putBytes(NativeAesCipher.encryptNative(deviceName));

        // Device message parameters
        w.putByte((byte) mask);                         // Message ID
        // 12 = key type 1 + key ID 8 + three length bytes, plus the three string lengths, which
        // gives 32 for the example above.
        w.putShort((short) (12 + protocolPara.length() + irSetStateMasks.length() + irSetFeature.length()));
        w.putByte((byte) mask);                  // key type
        // The code ID is written as an 8-byte number.
        w.putNumber(deviceModel.getCodeID(), 8);   // keyID
        // Each length is cast to a single byte, so only its low 8 bits are sent.
        w.putByte((byte) protocolPara.length());   // Protocol parameter length
        w.putByte((byte) irSetStateMasks.length());// StateMask Parameter Length
        w.putByte((byte) irSetFeature.length());   // feature parameter length
        w.putString(protocolPara, protocolPara.length());// Protocol parameter value
        w.putString(irSetStateMasks, irSetStateMasks.length());// StateMask parameter value
        w.putString(irSetFeature, irSetFeature.length());// feature parameter value
        // Build the packet
        return PacketAssembler.assemble(PacketAssembler.buildHeader(buffer.length, 0x0201, 1, 0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.headerParam), buffer);
    }

    /**
     * Transmit raw infrared code values
     */
    public static byte[] buildRawIrCommand(String deviceName, OgeAirConditionModel deviceModel, OgeInfraredCodeSet set) {
        byte[] buff;
        try {
            // 55 = the 43-byte prefix + reverse flag 1 + compression type 1 + code length 2 + an
            // 8-byte code field; those four payload fields add up to the 12 written as the data
            // length.
            buff = new byte[55];
            ByteReader w = new ByteReader(buff);
            w.putInt(deviceModel.getDeviceID());       // Device ID
            w.putInt(DeviceManager.getInstance().getUserId());         // User ID
            // Device name ciphertext
            w.putBytes(NativeAesCipher.encryptNative(deviceName));
            // Device message parameters
            w.putByte((byte) 0x07); // Message ID
            w.putShort((short) 12);  // Data length
            w.putByte((byte) set.getIsReverseCode()); // Is Reverse
            w.putByte((byte) set.getCompressType());  // compression type
            // The short holds the full encoded byte length of the original code set under
            // AppConstant.DEFAULT_CODE_TYPE, and the next line writes that encoding into an 8-byte
            // field.
            w.putShort((short) set.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
            w.putFixedBytes(set.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE), 8);
            String order = "0x07\u53d1\u9001\u7ea2\u5916\u7801\u952e\u503c  ";
            order += ByteUtils.toHexString(buff);
            // Build the packet
            return PacketAssembler.assemble(PacketAssembler.buildHeader(buff.length, 0x0201, 1, 0, 0,
                    ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.headerParam), buff);
        } catch (Exception e) {
            // An encoding error or any other failure is printed and returns a zero-filled array of
            // ProtocolConstants.bufferMinLength.
            e.printStackTrace();
            return new byte[ProtocolConstants.bufferMinLength];
        }
    }

    /**
     * Turn off infrared instructions
     *
     * @param deviceModel Air conditioner model
     */
    public static byte[] buildSwitchIrCommand(String deviceName, OgeAirConditionModel deviceModel) {
        // The resolved code object is changed here: power is set to 0 before the switch key and
        // its protocol parameters are read from that object.
        OgeIRDeiveCode code = deviceModel.resolver();
        code.setPower(0);
        StringBuilder strb1 = new StringBuilder();
        IRKeyListBean deviceCode = code.getSwitchIrCode();
        // The protocol parameter text is the key's protocol parameters and its hex code joined by
        // "|".
        strb1.append(code.getProtocolPara(deviceCode)).append("|").append(deviceCode.getHexCode());

        // The local analysis parameters are converted to raw bytes, and their byte count, not a
        // char count, sizes this field.
        byte[] lsw = ByteUtils.stringToBytes(code.getLocalAnalysePara());
        // 56 = the 43-byte prefix + key type 1 + key ID 8 + two 2-byte lengths; for example, 20
        // protocol chars and 6 parameter bytes give 82 bytes.
        byte[] buffer = new byte[56 + lsw.length + strb1.length()];
        ByteReader w = new ByteReader(buffer);
        w.putInt(deviceModel.getDeviceID());                    // Device ID
        w.putInt(DeviceManager.getInstance().getUserId());                      // User ID
        // Device name ciphertext
        w.putBytes(NativeAesCipher.encryptNative(deviceName));

        // Device message parameters
        w.putByte((byte) 0x08);                         // Message ID
        // 13 = key type 1 + key ID 8 + two length shorts, plus both variable fields, which gives
        // 39 for the example above.
        w.putShort((short) (13 + lsw.length + strb1.length()));//  Data length
        // The key type is 0x07, as in buildIrCodeCommand, although the message ID here is 0x08.
        w.putByte((byte) 0x07);                        // key type
        w.putNumber(deviceModel.getCodeID(), 8);          // keyID
        w.putShort((short) strb1.length());       // Protocol parameter length
        w.putShort((short) lsw.length);           // Parameter 1 length
        w.putString(strb1.toString(), strb1.length());// Protocol parameter value
        w.putBytes(lsw);                          // Parameter value 1

        // Build the packet
        return PacketAssembler.assemble(PacketAssembler.buildHeader(buffer.length, 0x0201, 1, 0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.headerParam), buffer);
    }
}
