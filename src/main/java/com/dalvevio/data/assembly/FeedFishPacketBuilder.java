/*
 * Builds fish-feeder packets under business code 0x0201: a control command with two zero data
 * bytes, a feeding command, timer add, update and delete, and a command on interface 0x06 with no
 * data. Each method writes a 43-byte prefix (device ID, user ID from DeviceManager, natively
 * encrypted password, interface byte, two-byte data length) followed by its data. The array is
 * sized for exactly those bytes and is passed with a PacketAssembler header to assemblePackage.
 * The add-timer method sets the caller's timing serial to 0 before writing it, and it is the only
 * method here that changes an argument.
 */
package com.dalvevio.data.assembly;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.NativeAesCipher;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeFeedFishTiming;

/**
 * 喂鱼器命令组包
 */
public abstract class FeedFishPacketBuilder extends DeviceCommandBuilder
{

    /**
     * 喂鱼器命令：0x0201 / 0x01
     * <p>数据为两个字节，补零</p>
     */
    public static final byte[] buildControlCommand(String password, OgeFeedFishModel model)
    {
        // 45 is the 43-byte prefix plus the 2 data bytes announced below; both data bytes are zero
        // and are written as one short.
        byte[] payload = new byte[45];
        ByteReader writer = new ByteReader(payload);

        writer.putInt(model.getDeviceID());
        writer.putInt(DeviceManager.getInstance().getUserId());

        byte[] pwdBytes = NativeAesCipher.encryptNative(password);
        writer.putBytes(pwdBytes);

        writer.putByte((byte) 0x01);
        writer.putShort((short) 2);

        // 两个字节补零
        writer.putShort((short) 0);

        int serial = 0x01;
        // The length argument 45 must stay equal to the payload array size.
        ProtocolHeader header = PacketAssembler.createHeader(45, 0x0201, serial, 0, 0,
                                                             ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4),
                                                             PacketAssembler.defaultExtend
        );

        return PacketAssembler.assemblePackage(header, payload);
    }

    /**
     * 喂鱼参数：0x0201 / 0x02
     * <p>附带设备的帧率、宽高和码率</p>
     */
    public static final byte[] buildFeedCommand(String password, OgeFeedFishModel model, int feedingDuration, int feedingRate, int feedingNumber, int pictureNumber)
    {
        // 63 is 43 plus 20 data bytes: duration 1, rate 4, number 4, picture count 2, frame rate
        // 1, width 2, height 2 and bit rate 4.
        byte[] payload = new byte[63];
        ByteReader writer = new ByteReader(payload);

        writer.putInt(model.getDeviceID());
        writer.putInt(DeviceManager.getInstance().getUserId());

        byte[] pwdBytes = NativeAesCipher.encryptNative(password);
        writer.putBytes(pwdBytes);

        writer.putByte((byte) 0x02);
        writer.putShort((short) 20);

        // Duration and picture count are narrowed by casts, so only their low 8 and 16 bits are
        // sent. For example, a duration of 300 goes out as 44.
        writer.putByte((byte) feedingDuration);
        writer.putInt(feedingRate);
        writer.putInt(feedingNumber);
        writer.putShort((short) pictureNumber);
        // The frame rate, size and bit rate come from the model, not from the arguments. Frame
        // rate, width and height are narrowed the same way.
        writer.putByte((byte) model.getFrameRate());
        writer.putShort((short) model.getFrameWidth());
        writer.putShort((short) model.getFrameHeight());
        writer.putInt(model.getFrameBitRate());

        int serial = 0x01;
        ProtocolHeader header = PacketAssembler.createHeader(63, 0x0201, serial, 0, 0,
                                                             ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4),
                                                             PacketAssembler.defaultExtend
        );

        return PacketAssembler.assemblePackage(header, payload);
    }

    /**
     * 新增喂鱼器定时参数：0x0201 / 0x03
     * <p>定时器序号置为 0</p>
     */
    public static final byte[] buildAddTimingCommand(String password, OgeCommonDeviceModel node, OgeFeedFishTiming param)
    {
        // 83 is 43 plus 40 data bytes: serial 1, name 32, enabled 1, repeat 1, action 1 and
        // execute time 4. Unlike the fan timer, it has no gear byte and no timestamp.
        byte[] payload = new byte[83];
        ByteReader writer = new ByteReader(payload);

        // This overwrites the serial on the passed object, so the caller's timing reports 0 after
        // the call whatever it held before.
        param.setSerial(0); // 新定时器序号为0

        writer.putInt(node.getDeviceID());
        writer.putInt(DeviceManager.getInstance().getUserId());

        writer.putBytes(NativeAesCipher.encryptNative(password));

        writer.putByte((byte) 0x03);
        writer.putShort((short) 40);

        writer.putByte((byte) param.getSerial()); // 序号
        writer.putString(param.getTimingName(), 32);
        writer.putByte((byte) (param.getEnabled() ? 1 : 0));
        writer.putByte(param.getRepeatByte());
        // The action is cast to one byte, so only its low 8 bits are sent.
        writer.putByte((byte) param.getAction());

        // These 4 bytes close the 40 data bytes; a different count would no longer match the
        // length field.
        byte[] execTimeBytes = ByteUtils.encodeTimeBytes(param.getExecuteTime(), 4);
        writer.putBytes(execTimeBytes);

        int serial = 0x01;
        // 83 must stay equal to the payload array size.
        ProtocolHeader header = PacketAssembler.createHeader(83, 0x0201, serial, 0, 0,
                                                             ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4),
                                                             PacketAssembler.defaultExtend
        );
        return PacketAssembler.assemblePackage(header, payload);
    }


    /**
     * 更新喂鱼器定时参数：0x0201 / 0x04
     */
    public static final byte[] buildUpdateTimingCommand(String password, OgeCommonDeviceModel node, OgeFeedFishTiming param)
    {
        // Same 83-byte layout as the add command, but the serial is sent as stored on the timing
        // instead of being forced to 0.
        byte[] payload = new byte[83];
        ByteReader writer = new ByteReader(payload);

        writer.putInt(node.getDeviceID());
        writer.putInt(DeviceManager.getInstance().getUserId());

        byte[] pwdBytes = NativeAesCipher.encryptNative(password);
        writer.putBytes(pwdBytes);

        writer.putByte((byte) 0x04);
        writer.putShort((short) 40);

        writer.putByte((byte) param.getSerial());
        writer.putString(param.getTimingName(), 32);
        writer.putByte((byte) (param.getEnabled() ? 1 : 0));
        writer.putByte(param.getRepeatByte());
        writer.putByte((byte) param.getAction());

        byte[] execTimeBytes = ByteUtils.encodeTimeBytes(param.getExecuteTime(), 4);
        writer.putBytes(execTimeBytes);

        int serial = 0x01;
        ProtocolHeader header = PacketAssembler.createHeader(83, 0x0201, serial, 0, 0,
                                                             ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4),
                                                             PacketAssembler.defaultExtend
        );

        return PacketAssembler.assemblePackage(header, payload);
    }

    /**
     * 删除喂鱼器定时参数：0x0201 / 0x05
     */
    public static final byte[] buildDeleteTimingCommand(String password, OgeCommonDeviceModel node, OgeFeedFishTiming param)
    {
        // 44 is the prefix plus the single serial byte announced by the length 1.
        byte[] payload = new byte[44];
        ByteReader writer = new ByteReader(payload);

        writer.putInt(node.getDeviceID());
        writer.putInt(DeviceManager.getInstance().getUserId());

        byte[] pwdBytes = NativeAesCipher.encryptNative(password);
        writer.putBytes(pwdBytes);

        writer.putByte((byte) 0x05);
        writer.putShort((short) 1);

        // The serial is cast to a byte, so only its low 8 bits select the timer.
        writer.putByte((byte) param.getSerial());

        int serial = 0x01;
        ProtocolHeader header = PacketAssembler.createHeader(44, 0x0201, serial, 0, 0,
                                                             ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4),
                                                             PacketAssembler.defaultExtend
        );
        return PacketAssembler.assemblePackage(header, payload);
    }

    /**
     * 喂鱼器命令：0x0201 / 0x06（无参数）
     */
    public static final byte[] buildQueryCommand(String password, OgeFeedFishModel model)
    {
        // Only the 43-byte prefix with data length 0; interface 0x06 carries no parameters.
        byte[] payload = new byte[43];
        ByteReader writer = new ByteReader(payload);

        writer.putInt(model.getDeviceID());
        writer.putInt(DeviceManager.getInstance().getUserId());

        byte[] pwdBytes = NativeAesCipher.encryptNative(password);
        writer.putBytes(pwdBytes);

        writer.putByte((byte) 0x06);
        writer.putShort((short) 0);

        int serial = 0x01;
        // The length argument 43 matches the prefix-only payload.
        ProtocolHeader header = PacketAssembler.createHeader(43, 0x0201, serial, 0, 0,
                                                             ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4),
                                                             PacketAssembler.defaultExtend
        );

        return PacketAssembler.assemblePackage(header, payload);
    }
}
