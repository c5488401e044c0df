/*
 * Builds mixed-panel packets under business code 0x0201: a control command aimed at either the
 * master switch or one branch, a command on interface 0x02 with no data, and timer add, update and
 * delete carrying a branch number. Every method writes the same 43-byte prefix (device ID,
 * DeviceManager user ID, natively encrypted password, interface byte, data length) and then its
 * data. The buffer is sized for exactly those bytes and is passed with a PacketAssembler header to
 * assemblePackage. In the control command, the model's update branch decides where the switch byte
 * comes from and whether a percent is sent.
 */
package com.dalvevio.data.assembly;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.NativeAesCipher;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFenmeVanModel;
import com.dalvevio.data.model.OgeFenmeVanTiming;

import java.util.Date;

/**
 * 混合面板control命令组包 + 定时器命令组包
 */
public abstract class FenmeVanPacketBuilder extends DeviceCommandBuilder
{

    // 0x0201 0x01
    public static byte[] buildControlCommand(String password, OgeFenmeVanModel panelData)
    {
        // 46 is the 43-byte prefix plus 3 data bytes: branch, switch and percent.
        byte[] payload = new byte[46];
        ByteReader writer = new ByteReader(payload);

        writer.putInt(panelData.getDeviceID());
        writer.putInt(DeviceManager.getInstance().getUserId());

        byte[] pwdBytes = NativeAesCipher.encryptNative(password);
        writer.putBytes(pwdBytes);

        writer.putByte((byte) 0x01);

        // 根据实际 payload 长度写入
        writer.putShort((short) 3);

        // 需要修改的分支
        writer.putByte((byte) panelData.getUpdateBranch());

        // 根据 updateBranch 是否为 0 决定开关/百分比的写入方式
        if(panelData.getUpdateBranch() == 0)
        {
            // 总开关
            writer.putByte((byte) (panelData.isSwitchState() ? 0x01 : 0x00));
        }
        else
        {
            // 具体分支开关状态，索引为 updateBranch-1
            writer.putByte((byte) panelData.getSwitchStateByIndex(panelData.getUpdateBranch() - 1));
        }

        // 百分比，总开关时为 0
        if(panelData.getUpdateBranch() == 0)
        {
            writer.putByte((byte) 0x00);
        }
        else
        {
            // The branch number is one ahead of the switch index. For branch 2, the data is [2,
            // getSwitchStateByIndex(1), getUpdatePercent()]; for branch 0, it is [0, 1 or 0 from
            // isSwitchState, 0].
            writer.putByte((byte) panelData.getUpdatePercent());
        }

        new StringBuilder().append("混合面板0x0201_0x01：").append(ByteUtils.toHexString(payload));

        int serial = 0x01;
        // The length argument 46 must stay equal to the payload array size.
        ProtocolHeader header = PacketAssembler.createHeader(46, 0x0201, serial, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(header, payload);
    }


    //0x0201 0x02
    public static byte[] buildModeCommand(String password, OgeFenmeVanModel model)
    {
        // 43 bytes is the prefix alone, which matches the data length 0, so this command sends no
        // data.
        byte[] buf = new byte[43];
        ByteReader w = new ByteReader(buf);


        //1.   设备ID             4
        w.putInt(model.getDeviceID());


        //2.   用户ID             4
        w.putInt(DeviceManager.getInstance().getUserId());


        //3.   发送命令            密码            32
        byte[] pwd = NativeAesCipher.encryptNative(password);
        // The 43-byte total relies on the encrypted password taking exactly the 32 bytes noted
        // above; any other length would not fit the fixed layout.
        w.putBytes(pwd);

        //4.   发送命令            接口            1
        w.putByte((byte) 0x02);


        //5.   发送命令            长度            2
        w.putShort((short) 0);


        new StringBuilder().append("混合风扇开关build0x0201_0x02:  ").append(ByteUtils.toHexString(buf));


        int serial = 0x01;
        // The header length 43 must track the buffer size.
        ProtocolHeader header = PacketAssembler.createHeader(43, 0x0201, serial, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(header, buf);
    }


    //定时器添加命令组包 0x0201 0x03
    public static byte[] buildAddTimingCommand(String password, OgeCommonDeviceModel device, OgeFenmeVanTiming model)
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
        w.putByte((byte) model.getBranch());


        //8.   发送命令            定时器名称
        w.putString(model.getTimingName(), 32);


        //9.   发送命令            定时器使能开关
        w.putByte((byte) (model.getEnabled() ? 0x01 : 0x00));


        //10.   发送命令            重复模式
        w.putByte(model.getRepeatByte());


        //11.   发送命令            定时器开关状态
        w.putByte((byte) model.getSwitchState());


        //12.   发送命令            执行时间
        byte[] execTimeBytes = ByteUtils.encodeTimeBytes(model.getExecuteTime(), 4);
        // The 4 execute-time bytes plus the 4-byte timestamp below complete the 45 data bytes
        // declared in step 5.
        w.putBytes(execTimeBytes);


        //13.   发送命令            时间戳
        int timestamp = PacketAssembler.toUnixSeconds(new Date());
        // The timestamp is the time of building, so rebuilding the same timing gives a different
        // packet.
        w.putInt(timestamp);


        int serial = 0x01;
        // The length argument 88 must stay equal to the buffer size; the header serial is 1, as in
        // every command here.
        ProtocolHeader header = PacketAssembler.createHeader(88, 0x0201, serial, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);

        new StringBuilder().append("混合风扇开关新增定时参数：").append(ByteUtils.toHexString(buf)).append("  businessCose: ").append(Integer.toHexString(header.getBusinessCode())).append(" serial=").append(header.getSerial());

        return PacketAssembler.assemblePackage(header, buf);
    }

    //定时器更新命令组包 0x0201 0x04
    public static byte[] buildUpdateTimingCommand(String password, OgeCommonDeviceModel device, OgeFenmeVanTiming model)
    {
        // Same 88-byte layout as the add command; only interface 0x04 and the timer serial in
        // place of the unused byte differ.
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
        w.putByte((byte) model.getBranch());


        //8.   发送命令            定时器名称
        w.putString(model.getTimingName(), 32);


        //9.   发送命令            定时器使能开关
        w.putByte((byte) (model.getEnabled() ? 0x01 : 0x00));


        //10.   发送命令            重复模式
        w.putByte(model.getRepeatByte());


        //11.   发送命令            定时器开关状态
        w.putByte((byte) model.getSwitchState());


        //12.   发送命令            执行时间
        byte[] execTimeBytes = ByteUtils.encodeTimeBytes(model.getExecuteTime(), 4);
        w.putBytes(execTimeBytes);


        //13.   发送命令            时间戳
        int timestamp = PacketAssembler.toUnixSeconds(new Date());
        // As in the add command, this is the time of building, not a value taken from the timing.
        w.putInt(timestamp);


        int serial = 0x01;
        ProtocolHeader header = PacketAssembler.createHeader(88, 0x0201, serial, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(header, buf);
    }


    //定时器删除命令组包 0x0201 0x05
    public static byte[] buildDeleteTimingCommand(String password, OgeCommonDeviceModel device, OgeFenmeVanTiming model)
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
        // The length argument 44 matches the buffer size.
        ProtocolHeader header = PacketAssembler.createHeader(44, 0x0201, serial, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(header, buf);
    }

}
