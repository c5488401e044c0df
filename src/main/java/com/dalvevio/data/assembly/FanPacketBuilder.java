/*
 * Builds the byte packets for a fan: switch and speed control, a command on interface 0x02 with no
 * data, and adding, updating and deleting timers, all under business code 0x0201. Each method
 * fills a fixed-size payload in the same order: device ID, the user ID from the DeviceManager
 * singleton, the natively encrypted password, the interface byte and a two-byte data length. It
 * then appends that command's data, builds a header with PacketAssembler.createHeader and returns
 * what PacketAssembler.assemblePackage makes of both. The methods are static and keep no fields,
 * so they need no call order between them.
 */
package com.dalvevio.data.assembly;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.NativeAesCipher;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeFanTiming;

import java.util.Date;

/**
 * 风扇控制命令组包
 * <p>包含控制命令及定时的增删改</p>
 */
public abstract class FanPacketBuilder extends DeviceCommandBuilder
{

    /**
     * 控制风扇开关/风速：0x0201 / 0x01
     *
     * @param password        明文密码
     * @param model           风扇数据模型（取 switchData[0] 和 switchStateByIndex(1)）
     * @return 完整组包后的字节数组
     */
    public static final byte[] buildControlCommand(String password, OgeFanModel model)
    {
        // 45 is the 43 common bytes (4 device ID, 4 user ID, 32 password, 1 interface, 2 length)
        // plus the 2 data bytes announced by the length field. These sums only match when the
        // encrypted password is exactly 32 bytes.
        byte[] payload = new byte[45];
        ByteReader writer = new ByteReader(payload);

        writer.putInt(model.getDeviceID());
        writer.putInt(DeviceManager.getInstance().getUserId());

        byte[] pwdBytes = NativeAesCipher.encryptNative(password);
        writer.putBytes(pwdBytes);

        writer.putByte((byte) 0x01);
        writer.putShort((short) 2);

        // When the first switch byte is non-zero, a speed of 0 or less is raised to 1, so a
        // non-zero switch never goes out with speed 0. For example, switchData[0]=1 with state 0
        // writes 1 and state 3 writes 3, while switchData[0]=0 with state 0 writes 0 unchanged.
        if(model.getSwitchData()[0] != 0)
        {
            if(model.getSwitchStateByIndex(1) <= 0)
            {
                writer.putByte((byte) 1);
            }
            else
            {
                writer.putByte((byte) model.getSwitchStateByIndex(1));
            }
        }
        else
        {
            writer.putByte((byte) model.getSwitchStateByIndex(1));
        }
        // The switch byte is written after the speed byte, so the two data bytes go out as speed,
        // then switch.
        writer.putByte(model.getSwitchData()[0]);

        int serial = 0x01;
        // The length argument must stay equal to the payload array size. Like every packet in
        // these builders, it uses header serial 1 and the user ID as a 4-byte field.
        ProtocolHeader header = PacketAssembler.createHeader(45, 0x0201, serial, 0, 0,
                                                             ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4),
                                                             PacketAssembler.defaultExtend
        );

        return PacketAssembler.assemblePackage(header, payload);
    }

    /**
     * 风扇命令：0x0201 / 0x02（无参数）
     */
    public static final byte[] buildModeCommand(String password, OgeFanModel model)
    {
        // 43 bytes is the common prefix alone, which matches the data length 0 written below, so
        // interface 0x02 carries no data.
        byte[] payload = new byte[43];
        ByteReader writer = new ByteReader(payload);

        writer.putInt(model.getDeviceID());
        writer.putInt(DeviceManager.getInstance().getUserId());

        byte[] pwdBytes = NativeAesCipher.encryptNative(password);
        writer.putBytes(pwdBytes);

        writer.putByte((byte) 0x02);
        writer.putShort((short) 0);

        int serial = 0x01;
        ProtocolHeader header = PacketAssembler.createHeader(43, 0x0201, serial, 0, 0,
                                                             ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4),
                                                             PacketAssembler.defaultExtend
        );

        return PacketAssembler.assemblePackage(header, payload);
    }

    /**
     * 新增风扇定时参数：0x0201 / 0x03
     */
    public static final byte[] buildAddTimingCommand(String password, OgeCommonDeviceModel node, OgeFanTiming param)
    {
        // 88 is 43 plus 45 data bytes: timer slot 1, gear 1, name 32, enabled 1, repeat 1, switch
        // 1, execute time 4 and timestamp 4.
        byte[] payload = new byte[88];
        ByteReader writer = new ByteReader(payload);

        writer.putInt(node.getDeviceID());
        writer.putInt(DeviceManager.getInstance().getUserId());

        writer.putBytes(NativeAesCipher.encryptNative(password));

        writer.putByte((byte) 0x03);
        writer.putShort((short) 45);
        // Adding writes 0 in the timer slot, where the update command writes the timing's serial;
        // the rest of the layout is the same.
        writer.putByte((byte) 0);
        writer.putByte((byte) param.getGear());
        // The name takes a fixed 32-byte field, which keeps every later field at a fixed offset.
        writer.putString(param.getTimingName(), 32);
        writer.putByte((byte) (param.getEnabled() ? 1 : 0));
        writer.putByte(param.getRepeatByte());
        writer.putByte((byte) param.isSwitchState());

        // The execute time is encoded into 4 bytes; changing that count would no longer match the
        // 45-byte length.
        byte[] execTimeBytes = ByteUtils.encodeTimeBytes(param.getExecuteTime(), 4);
        writer.putBytes(execTimeBytes);

        // The timestamp is the time of building, so two builds of the same timing differ in these
        // 4 bytes.
        int timestamp = PacketAssembler.toUnixSeconds(new Date());
        writer.putInt(timestamp);

        int serial = 0x01;
        ProtocolHeader header = PacketAssembler.createHeader(88, 0x0201, serial, 0, 0,
                                                             ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4),
                                                             PacketAssembler.defaultExtend
        );
        return PacketAssembler.assemblePackage(header, payload);
    }


    /**
     * 更新风扇定时参数：0x0201 / 0x04
     */
    public static final byte[] buildUpdateTimingCommand(String password, OgeCommonDeviceModel node, OgeFanTiming param)
    {
        // Same 88-byte layout as the add command; only interface 0x04 and the timer slot differ.
        byte[] payload = new byte[88];
        ByteReader writer = new ByteReader(payload);

        writer.putInt(node.getDeviceID());
        writer.putInt(DeviceManager.getInstance().getUserId());

        byte[] pwdBytes = NativeAesCipher.encryptNative(password);
        writer.putBytes(pwdBytes);

        writer.putByte((byte) 0x04);
        writer.putShort((short) 45);
        // The cast keeps only the low 8 bits of the serial, so serial 257 would go out as 1.
        writer.putByte((byte) param.getSerial());
        writer.putByte((byte) param.getGear());
        writer.putString(param.getTimingName(), 32);
        writer.putByte((byte) (param.getEnabled() ? 1 : 0));
        writer.putByte(param.getRepeatByte());
        writer.putByte((byte) param.isSwitchState());

        byte[] execTimeBytes = ByteUtils.encodeTimeBytes(param.getExecuteTime(), 4);
        writer.putBytes(execTimeBytes);

        int timestamp = PacketAssembler.toUnixSeconds(new Date());
        writer.putInt(timestamp);

        int serial = 0x01;
        ProtocolHeader header = PacketAssembler.createHeader(88, 0x0201, serial, 0, 0,
                                                             ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4),
                                                             PacketAssembler.defaultExtend
        );

        return PacketAssembler.assemblePackage(header, payload);
    }

    /**
     * 删除风扇定时参数：0x0201 / 0x05
     */
    public static final byte[] buildDeleteTimingCommand(String password, OgeCommonDeviceModel node, OgeFanTiming param)
    {
        // 44 is 43 plus one data byte, the timer serial, which matches the length 1 written below.
        byte[] payload = new byte[44];
        ByteReader writer = new ByteReader(payload);

        writer.putInt(node.getDeviceID());
        writer.putInt(DeviceManager.getInstance().getUserId());

        byte[] pwdBytes = NativeAesCipher.encryptNative(password);
        writer.putBytes(pwdBytes);

        writer.putByte((byte) 0x05);
        writer.putShort((short) 1);
        writer.putByte((byte) param.getSerial());

        int serial = 0x01;
        ProtocolHeader header = PacketAssembler.createHeader(44, 0x0201, serial, 0, 0,
                                                             ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4),
                                                             PacketAssembler.defaultExtend
        );
        return PacketAssembler.assemblePackage(header, payload);
    }

}
