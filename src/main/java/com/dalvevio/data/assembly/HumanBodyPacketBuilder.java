/*
 * Builds human-body induction panel packets under business code 0x0201. They cover a control
 * command with switch state, cycle time and work start and end, a command on interface 0x02
 * carrying the model's open max time, and timer add, update and delete. Each method writes the
 * 43-byte prefix (device ID, DeviceManager user ID, natively encrypted password, interface byte,
 * data length) followed by its data. The buffer is sized for exactly those bytes and is passed
 * with a PacketAssembler header to assemblePackage. Timer add and update share one 45-byte data
 * layout but fill its branch slot differently.
 */
package com.dalvevio.data.assembly;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.NativeAesCipher;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHumanBodyInductionModel;
import com.dalvevio.data.model.OgeHumanBodyPanelTiming;

import java.util.Date;

/**
 * 人体感应面板control命令组包 + 定时器命令组包
 */
public abstract class HumanBodyPacketBuilder extends DeviceCommandBuilder
{
    // 0x0201 0x01：开关、周期及工作起止时间设置
    public static byte[] buildControlCommand(String password, OgeHumanBodyInductionModel panelData)
    {
        // 53 is the 43-byte prefix plus 10 data bytes: switch 1, cycle time 1, start work time 4
        // and end work time 4.
        byte[] payload = new byte[53];
        ByteReader writer = new ByteReader(payload);

        writer.putInt(panelData.getDeviceID());
        writer.putInt(DeviceManager.getInstance().getUserId());

        byte[] pwdBytes = NativeAesCipher.encryptNative(password);
        writer.putBytes(pwdBytes);

        writer.putByte((byte) 0x01);

        writer.putShort((short) 10);

        writer.putByte(panelData.getSwitchState());
        writer.putByte(panelData.getCycleTime());
        // The start and end work times take 4 bytes each, which brings the data to the 10 bytes in
        // the length field.
        writer.putInt(panelData.getStartWorkTime());
        writer.putInt(panelData.getEndWorkTime());

        new StringBuilder().append("人体感应0x0201_0x01：").append(ByteUtils.toHexString(payload));
        int serial = 0x01;
        // The length argument 53 must stay equal to the payload array size.
        ProtocolHeader header = PacketAssembler.createHeader(53, 0x0201, serial, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(header, payload);
    }


    //0x0201 0x02   最大时间值设置
    public static byte[] buildModeCommand(String password, OgeHumanBodyInductionModel model)
    {
        // 51 is 43 plus 8, so the open max time written by putWord has the 8 bytes announced by
        // the length field.
        byte[] buf = new byte[51];
        ByteReader w = new ByteReader(buf);
        //1.   设备ID             4
        w.putInt(model.getDeviceID());
        //2.   用户ID             4
        w.putInt(DeviceManager.getInstance().getUserId());
        //3.   发送命令            密码            32
        byte[] pwd = NativeAesCipher.encryptNative(password);
        w.putBytes(pwd);
        //4.   发送命令            接口            1
        w.putByte((byte) 0x02);
        //5.   发送命令            长度            2
        w.putShort((short) 8);
        //6.   发送命令            具体内容
        w.putWord(model.getOpenMaxTime());
        new StringBuilder().append("人体感应build0x0201_0x02:  ").append(ByteUtils.toHexString(buf));

        int serial = 0x01;
        // The header length 51 must track the buffer size.
        ProtocolHeader header = PacketAssembler.createHeader(51, 0x0201, serial, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, buf);
    }

    //定时器添加命令组包 0x0201 0x03
    public static byte[] buildAddTimingCommand(String password, OgeCommonDeviceModel device, OgeHumanBodyPanelTiming model)
    {
        // 88 is 43 plus 45 data bytes: unused 1, branch 1, name 32, enabled 1, repeat 1, switch 1,
        // execute time 4 and timestamp 4.
        byte[] buf = new byte[88];
        ByteReader w = new ByteReader(buf);
        //1.   设备ID             4
        w.putInt(device.getDeviceID());
        //2.   用户ID             4
        w.putInt(DeviceManager.getInstance().getUserId());
        //3.   发送命令            密码            32
        byte[] pwd = NativeAesCipher.encryptNative(password);
        w.putBytes(pwd);
        //4.   发送命令            接口            1
        w.putByte((byte) 0x03);
        //5.   发送命令            长度            2
        w.putShort((short) 45);
        //6.   发送命令            不用
        w.putByte((byte) 0x00);
        //7.   发送命令            分支
        w.putByte((byte) 0);
        //8.   发送命令            定时器名称
        w.putString(model.getTimingName(), 32);
        //9.   发送命令            定时器使能开关
        w.putByte((byte) (model.getEnabled() ? 0x01 : 0x00));
        //10.   发送命令            重复模式
        w.putByte(model.getRepeatByte());
        //11.   发送命令            定时器开关状态
        w.putByte((byte) model.isSwitchState());
        //12.   发送命令            执行时间
        byte[] execTimeBytes = ByteUtils.encodeTimeBytes(model.getExecuteTime(), 4);
        // 4 execute-time bytes plus the 4-byte timestamp below complete the 45 data bytes.
        w.putBytes(execTimeBytes);
        //13.   发送命令            时间戳
        int timestamp = PacketAssembler.toUnixSeconds(new Date());
        // The timestamp is the time of building, not a value stored on the timing.
        w.putInt(timestamp);

        // 1 is the same value as the 0x01 serial used by the other methods.
        int serial = 1;
        ProtocolHeader header = PacketAssembler.createHeader(88, 0x0201, serial, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);

        new StringBuilder().append("调光面板新增定时参数：").append(ByteUtils.toHexString(buf)).append("  businessCose: ").append(Integer.toHexString(header.getBusinessCode())).append(" serial=").append(header.getSerial());

        return PacketAssembler.assemblePackage(header, buf);
    }

    //定时器更新命令组包 0x0201 0x04
    public static byte[] buildUpdateTimingCommand(String password, OgeCommonDeviceModel device, OgeHumanBodyPanelTiming model)
    {
        // Same 88-byte layout as the add command, except that the timer serial fills the first
        // slot and the branch slot carries model.getGear(); the add command always writes 0 there.
        byte[] buf = new byte[88];
        ByteReader w = new ByteReader(buf);
        //1.   设备ID             4
        w.putInt(device.getDeviceID());
        //2.   用户ID             4
        w.putInt(DeviceManager.getInstance().getUserId());
        //3.   发送命令            密码            32
        byte[] pwd = NativeAesCipher.encryptNative(password);
        w.putBytes(pwd);
        //4.   发送命令            接口            1
        w.putByte((byte) 0x04);
        //5.   发送命令            长度            2
        w.putShort((short) 45);
        //6.   发送命令            定时器 序号
        w.putByte((byte) model.getSerial());
        //7.   发送命令            分支
        w.putByte((byte) model.getGear());
        //8.   发送命令            定时器名称
        w.putString(model.getTimingName(), 32);
        //9.   发送命令            定时器使能开关
        w.putByte((byte) (model.getEnabled() ? 0x01 : 0x00));
        //10.   发送命令            重复模式
        w.putByte(model.getRepeatByte());
        //11.   发送命令            定时器开关状态
        w.putByte((byte) model.isSwitchState());
        //12.   发送命令            执行时间
        byte[] execTimeBytes = ByteUtils.encodeTimeBytes(model.getExecuteTime(), 4);
        // These 4 bytes, with the timestamp below, complete the 45 data bytes.
        w.putBytes(execTimeBytes);
        //13.   发送命令            时间戳
        int timestamp = PacketAssembler.toUnixSeconds(new Date());
        // The timestamp is taken fresh for every build.
        w.putInt(timestamp);
        int serial = 0x01;
        // The length argument 88 must stay equal to the buffer size.
        ProtocolHeader header = PacketAssembler.createHeader(88, 0x0201, serial, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, buf);
    }


    //定时器删除命令组包 0x0201 0x05
    public static byte[] buildDeleteTimingCommand(String password, OgeCommonDeviceModel device, OgeHumanBodyPanelTiming model)
    {
        // 44 is the prefix plus the single serial byte announced by length 1.
        byte[] buf = new byte[44];
        ByteReader w = new ByteReader(buf);
        //1.   设备ID             4
        w.putInt(device.getDeviceID());
        //2.   用户ID             4
        w.putInt(DeviceManager.getInstance().getUserId());
        //3.   发送命令            密码            32
        byte[] pwd = NativeAesCipher.encryptNative(password);
        w.putBytes(pwd);
        //4.   发送命令            接口            1
        w.putByte((byte) 0x05);
        //5.   发送命令            长度            2
        w.putShort((short) 1);
        //6.   发送命令            定时器 序号
        w.putByte((byte) model.getSerial());
        int serial = 0x01;
        // The header length 44 must track the buffer size; the serial is 1, as elsewhere.
        ProtocolHeader header = PacketAssembler.createHeader(44, 0x0201, serial, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, buf);
    }
}
