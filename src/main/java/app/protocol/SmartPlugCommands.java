/*
 * Builds binary command packets for a smart plug. Each method writes a body of device ID, user ID,
 * the device name as a plain 32-byte field, a one-byte message ID, a two-byte data length and the
 * payload. The whole body is then encrypted with HexAesCrypto, and PacketAssembler.assembleSession
 * wraps either the plaintext or the ciphertext behind a session header. The choice depends on the
 * device's online state. State 3 sends the plaintext with opcode 0 and the device's own session
 * ID. Any other state sends the ciphertext with opcode 1 and the DeviceManager session ID.
 */
package app.protocol;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.assembly.DeviceCommandBuilder;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSPlugModel;
import com.dalvevio.data.model.OgeSPlugTiming;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.HexAesCrypto;
import com.dalvevio.data.assembly.PacketAssembler;

/**
 * The class holds only static builders, and it is abstract, so its methods are called on the
 * class.
 */
public abstract class SmartPlugCommands extends DeviceCommandBuilder {
    /**
     * Switches the plug on or off with an optional delay. Unlike the other builders, it catches
     * any exception, prints it and returns null, so callers get null rather than an exception.
     */
    public static final byte[] buildPowerCommand(String name, OgeSPlugModel deviceModel) {
        try {
            // Packet header parameters
            boolean isLocal = deviceModel.getOnLineState() == 3;
            int length;
            // Opcode 0 marks the local path, taken when the online state is 3; every other state
            // gets 1.
            int opCode = (isLocal ? 0 : 1);
            // The local path takes the session ID from the device model, and a null boxed value
            // makes longValue() throw, which the catch here turns into a null return.
            long session = (isLocal ? deviceModel.getSessionId().longValue() : DeviceManager.getInstance().getSessionId());
            int sequence = 0;
            // In every builder in this class, seq 1 and sequence 0 are passed unchanged into the
            // session header.
            int seq = 1;

            // 49 = device ID 4 + user ID 4 + name 32 + message ID 1 + data length 2 + payload 6
            // (switch 2, delay 4).
            byte[] buffer = new byte[49];
            ByteReader w = new ByteReader(buffer);
            w.putInt(deviceModel.getDeviceID());      // Device ID
            w.putInt(DeviceManager.getInstance().getUserId());        // Plaintext user ID
            w.putString(name, 32); // Device name
            w.putByte((byte) 0x01);                  // Message ID
            w.putShort((short) 0x06);                 // Data length
            // The switch state is sent as a 2-byte value, 1 for on and 0 for off, and the 6-byte
            // data length counts it.
            w.putShort((short) (deviceModel.isSwitchState() ? 1 : 0)); // Open/close
            // The delay is rounded up to a whole multiple of 60: 0 and 120 stay as they are, 61
            // becomes (61 / 60 + 1) * 60 = 120, and 59 becomes 60.
            w.putInt(deviceModel.getIsdelay() % 60 == 0 ? deviceModel.getIsdelay() : ((deviceModel.getIsdelay() / 60) + 1) * 60); // Delay time
            // The ciphertext is computed on both paths, but only the remote path sends it.
            byte[] bytes = HexAesCrypto.encryptData(buffer);
            // The header length follows whichever body is sent, because the ciphertext length need
            // not equal the 49 plaintext bytes.
            length = (isLocal ? buffer.length : bytes.length);
            // Here the device ID fills a 4-byte header field, while the other builders in this
            // class pass 6.
            return PacketAssembler.assembleSession(PacketAssembler.buildSessionHeader(length, 0x0201, session, 0x34, seq, sequence, opCode, ByteUtils.intToBytes(deviceModel.getDeviceID(), 4), PacketAssembler.headerParam), (isLocal ? buffer : bytes));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Add timer
     */
    public static final byte[] buildTimerAdd(String name, OgeCommonDeviceModel deviceModel, OgeSPlugTiming timing) {
        // 55 = the 43-byte prefix + 12 payload bytes (serial, enabled, period and switch state at
        // 1 each, begin and end times at 4 each).
        byte[] buffer = new byte[55];
        int action = 0x03;

        // Packet header parameters
        boolean isLocal = deviceModel.getOnLineState() == 3;
        int length;
        int opCode = (isLocal ? 0 : 1);
        // There is no try block, so a null device session on the local path throws
        // NullPointerException to the caller.
        long session = (isLocal ? deviceModel.getSessionId().longValue() : DeviceManager.getInstance().getSessionId());
        int sequence = 0;
        int seq = 1;

        ByteReader w = new ByteReader(buffer);

        w.putInt(deviceModel.getDeviceID());  // Device ID
        w.putInt(DeviceManager.getInstance().getUserId());   // user ID
        w.putString(name, 32);
        w.putByte((byte) action);          // Message ID
        w.putShort((short) 12);           // data length
        w.putByte((byte) timing.getSerial()); // Timer number
        w.putByte((byte) (timing.getEnabled() ? 1 : 0)); // whether to enable
        w.putByte((byte) timing.getPeriod());             // cycle
        w.putByte((byte) timing.getSwitchState());      // switch state
        // The begin and end times are cast to int, so only their low 32 bits are sent.
        w.putInt((int) timing.getBegintime());          // time
        w.putInt((int) timing.getEndtime());                          // time

        byte[] bytes = HexAesCrypto.encryptData(buffer);
        // Build the packet
        length = (isLocal ? buffer.length : bytes.length);
        return PacketAssembler.assembleSession(PacketAssembler.buildSessionHeader(length, 0x0201, session, 0x34, seq, sequence, opCode, ByteUtils.intToBytes(deviceModel.getDeviceID(), 6), PacketAssembler.headerParam), (isLocal ? buffer : bytes));
    }

    /**
     * Set automatic shutdown time
     */
    public static final byte[] buildAutoCloseCommand(String name, OgeSPlugModel deviceModel) {
        // 47 = the 43-byte prefix + the 4-byte auto-close time, which is the 0x04 data length.
        byte[] buffer = new byte[47];

        // Packet header parameters
        boolean isLocal = deviceModel.getOnLineState() == 3;
        int length;
        int opCode = (isLocal ? 0 : 1);
        long session = (isLocal ? deviceModel.getSessionId().longValue() : DeviceManager.getInstance().getSessionId());
        int sequence = 0;
        int seq = 1;


        ByteReader w = new ByteReader(buffer);
        w.putInt(deviceModel.getDeviceID());  //  Device ID
        w.putInt(DeviceManager.getInstance().getUserId());    // Plaintext user ID
        // Device message parameters
        w.putString(name, 32);
        w.putByte((byte) 0x04);       // Message ID
        w.putShort((short) 0x04);         // Data length
        // The auto-closing time is sent as read from the model, without the 60-second rounding
        // applied to the power delay.
        w.putInt(deviceModel.getAutoclosingtime()); // Closing time

        byte[] bytes = HexAesCrypto.encryptData(buffer);
        // Build the packet
        length = (isLocal ? buffer.length : bytes.length);
        return PacketAssembler.assembleSession(PacketAssembler.buildSessionHeader(length, 0x0201, session, 0x34, seq, sequence, opCode, ByteUtils.intToBytes(deviceModel.getDeviceID(), 6), PacketAssembler.headerParam), (isLocal ? buffer : bytes));
    }

    /**
     * Set direction equipment state
     */
    public static final byte[] buildDirectionCommand(String name, OgeCommonDeviceModel deviceModel) {
        // 44 = the 43-byte prefix + 1 byte for the direction equipment state.
        byte[] buffer = new byte[44];

        // Packet header parameters
        boolean isLocal = deviceModel.getOnLineState() == 3;
        int length;
        int opCode = (isLocal ? 0 : 1);
        long session = (isLocal ? deviceModel.getSessionId().longValue() : DeviceManager.getInstance().getSessionId());
        int sequence = 0;
        int seq = 1;

        ByteReader w = new ByteReader(buffer);
        w.putInt(deviceModel.getDeviceID());  //  Device ID
        w.putInt(DeviceManager.getInstance().getUserId());    // Plaintext user ID
        // Device name
        w.putString(name, 32);
        // Device message parameters
        w.putByte((byte) 0x05);        // Message ID
        w.putShort((short) 0x01);          // Data length
        // The direction value is cast to a byte, so only its low 8 bits are kept.
        w.putByte((byte) deviceModel.getDirectionequipment());

        byte[] bytes = HexAesCrypto.encryptData(buffer);
        // Build the packet
        length = (isLocal ? buffer.length : bytes.length);
        return PacketAssembler.assembleSession(PacketAssembler.buildSessionHeader(length, 0x0201, session, 0x34, seq, sequence, opCode, ByteUtils.intToBytes(deviceModel.getDeviceID(), 6), PacketAssembler.headerParam), (isLocal ? buffer : bytes));
    }

    /**
     * Query status
     */
    public static final byte[] buildStatusQueryCommand(String name, OgeSPlugModel deviceModel) {
        // 43 bytes is the bare prefix, because the status query carries no payload, hence the data
        // length of 0.
        byte[] buffer = new byte[43];

        // Packet header parameters
        boolean isLocal = deviceModel.getOnLineState() == 3;
        int length;
        int opCode = (isLocal ? 0 : 1);
        long session = (isLocal ? deviceModel.getSessionId().longValue() : DeviceManager.getInstance().getSessionId());
        int sequence = 0;
        int seq = 1;

        ByteReader w = new ByteReader(buffer);
        w.putInt(deviceModel.getDeviceID());  //  Device ID
        w.putInt(DeviceManager.getInstance().getUserId());    // Plaintext user ID
        // Device name
        w.putString(name, 32);
        // Device message parameters
        w.putByte((byte) 0x06);          // Message ID
        w.putShort((short) 0x00);            // Data length

        // Even this empty query body is encrypted and is sent as ciphertext unless the device is
        // local.
        byte[] bytes = HexAesCrypto.encryptData(buffer);
        // Build the packet
        length = (isLocal ? buffer.length : bytes.length);
        return PacketAssembler.assembleSession(PacketAssembler.buildSessionHeader(length, 0x0201, session, 0x34, seq, sequence, opCode, ByteUtils.intToBytes(deviceModel.getDeviceID(), 6), PacketAssembler.headerParam), (isLocal ? buffer : bytes));
    }

    /**
     * Countdown timing
     */
    public static final byte[] buildCountdownCommand(String name, OgeCommonDeviceModel deviceModel, OgeSPlugTiming timing) {
        // The layout and field order match buildTimerAdd's 55 bytes, and only the message ID 0x07
        // marks the packet as a countdown rather than a timer add.
        byte[] buffer = new byte[55];

        // Packet header parameters
        boolean isLocal = deviceModel.getOnLineState() == 3;
        int length;
        int opCode = (isLocal ? 0 : 1);
        long session = (isLocal ? deviceModel.getSessionId().longValue() : DeviceManager.getInstance().getSessionId());
        int sequence = 0;
        int seq = 1;

        ByteReader w = new ByteReader(buffer);
        w.putInt(deviceModel.getDeviceID());  //  Device ID
        w.putInt(DeviceManager.getInstance().getUserId());    // Plaintext user ID
        // Device name
        w.putString(name, 32);
        // Device message parameters
        w.putByte((byte) 0x07);         // Message ID
        w.putShort((short) 12);         // Data length
        w.putByte((byte) timing.getSerial()); // Serial
        w.putByte((byte) (timing.getEnabled() ? 1 : 0)); // Enabled
        // Period is cast to a byte like the other 1-byte fields, keeping only its low 8 bits.
        w.putByte((byte) timing.getPeriod());         // Circulation
        w.putByte((byte) timing.getSwitchState());
        w.putInt((int) timing.getBegintime()); // Timing
        w.putInt((int) timing.getEndtime()); // Timing

        byte[] bytes = HexAesCrypto.encryptData(buffer);
        // Build the packet
        length = (isLocal ? buffer.length : bytes.length);
        return PacketAssembler.assembleSession(PacketAssembler.buildSessionHeader(length, 0x0201, session, 0x34, seq, sequence, opCode, ByteUtils.intToBytes(deviceModel.getDeviceID(), 6), PacketAssembler.headerParam), (isLocal ? buffer : bytes));
    }

    /**
     * Cancel timing
     */
    public static final byte[] buildTimerCancelCommand(String name, OgeCommonDeviceModel deviceModel, OgeSPlugTiming timing) {
        // 44 = the 43-byte prefix + the 1-byte serial of the timer to cancel.
        byte[] buffer = new byte[44];

        // Packet header parameters
        boolean isLocal = deviceModel.getOnLineState() == 3;
        int length;
        int opCode = (isLocal ? 0 : 1);
        long session = (isLocal ? deviceModel.getSessionId().longValue() : DeviceManager.getInstance().getSessionId());
        int sequence = 0;
        int seq = 1;

        ByteReader w = new ByteReader(buffer);
        w.putInt(deviceModel.getDeviceID());  //  Device ID
        w.putInt(DeviceManager.getInstance().getUserId());    // Plaintext user ID
        // Device name
        w.putString(name, 32);
        // Device message parameters
        w.putByte((byte) 0x08);          // Message ID
        w.putShort((short) 0x01);          // data length
        w.putByte((byte) timing.getSerial());  // Serial number

        byte[] bytes = HexAesCrypto.encryptData(buffer);
        // Build the packet
        length = (isLocal ? buffer.length : bytes.length);
        // Every plug builder ends with this same header call, so a change to the header has to be
        // repeated in each one.
        return PacketAssembler.assembleSession(PacketAssembler.buildSessionHeader(length, 0x0201, session, 0x34, seq, sequence, opCode, ByteUtils.intToBytes(deviceModel.getDeviceID(), 6), PacketAssembler.headerParam), (isLocal ? buffer : bytes));
    }

}
