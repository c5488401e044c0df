/*
 * Builds the request packets for a single-branch hybrid curtain switch, with one static method for
 * each operation. Each method fills a fixed-size payload in the same order: the device ID, the
 * current user ID from DeviceManager, the encrypted device secret key, a one-byte sub-command, a
 * two-byte data length, and then that operation's data bytes. PacketAssembler wraps the payload in
 * a header built from its length, business code 0x201 and the user ID as four bytes. The methods
 * share no state and can be called in any order. Each one reads the user ID when it is called.
 */
package com.dalvevio.data.assembly;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.NativeAesCipher;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.model.OgeHybridCurtainOneTiming;

import java.util.Date;

public abstract class HybridCurtainOneProtocol extends DeviceCommandBuilder {

    /**
     * 支路开关控制指令。
     */
    public static byte[] buildBranchControl(
            String deviceSecretKey,
            OgeHybridCurtainOneModel model
    ) {
        // The 46 bytes are a 43-byte fixed prefix plus 3 data bytes. The prefix is 4 + 4 + 1 + 2 =
        // 11 bytes plus the key, so every size in this class assumes a 32-byte encrypted key.
        byte[] valueByte = new byte[46];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x01);
        // The data length of 3 counts the three bytes that follow: branch, switch state and
        // percent.
        writer.writeShort((short) 0x03);
        writer.writeByte((byte) model.getUpdateBranch());
        writer.writeByte((byte) model.getUpdatePranchSwitchState());
        // The byte cast keeps only the low 8 bits, so a percent of 300 would go out as 44. Callers
        // must keep the value within 0 to 255.
        writer.writeByte((byte) model.getUpdatePercent());
        new StringBuilder().append("sw05开关测试：").append(ByteUtils.toHexString(valueByte));
        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend), valueByte);

    }

    /**
     * 状态查询指令。
     */
    public static byte[] buildStatusQuery(
            String deviceSecretKey,
            OgeHybridCurtainOneModel model
    ) {
        // 43 bytes is exactly the fixed prefix, so this query carries no data bytes and its length
        // field is 0.
        byte[] valueByte = new byte[43];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x02);
        writer.writeShort((short) 0x00);
        new StringBuilder().append("单路窗帘开关build0x0201_0x02:  ").append(ByteUtils.toHexString(valueByte));
        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend), valueByte);

    }

    /**
     * 增加单路窗帘开关定时参数
     */
    public static byte[] buildAddTiming(
            String deviceSecretKey,
            OgeCommonDeviceModel model,
            OgeHybridCurtainOneTiming oneHybridSw0BTimingModel
    ) {
        // 88 = 43 + 45, and 45 is the 0x002D written as the data length. It breaks down as serial
        // 1, branch 1, name 32, enabled 1, repeat 1, switch state 1, execute time 4 and build time
        // 4.
        byte[] valueByte = new byte[88];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        // Add and update use this same layout and differ only in the sub-command and the serial
        // byte.
        writer.writeByte((byte) 0x03); //0x030x04复用
        writer.writeShort((short) 0x002D);
        // When adding, the serial is always 0; the update request sends the timing's own serial
        // instead.
        writer.writeByte((byte) 0x00); //定时的序列号
        // The branch byte here is the constant 1 and is not read from the timing model.
        writer.writeByte((byte) 0x01); //路数

        // The name takes a fixed 32-byte slot, which keeps every later field at a fixed offset.
        writer.writeString(oneHybridSw0BTimingModel.getTimingName(), 32);
        // The boolean enabled flag is encoded as 1 or 0.
        writer.writeByte((byte) (oneHybridSw0BTimingModel.getEnabled() ? 1 : 0));
        writer.writeByte(oneHybridSw0BTimingModel.getRepeatByte());
        writer.writeByte((byte) oneHybridSw0BTimingModel.getSwitchState());
        // The execute time is turned into exactly 4 bytes by ByteUtils.toBytes, so the total stays
        // at 88.
        writer.writeBytes(ByteUtils.toBytes(oneHybridSw0BTimingModel.getExecuteTime(), 4));
        // The last four bytes hold the build time in Unix seconds. Two builds of the same timing
        // one second apart therefore differ only here.
        writer.writeInt(PacketAssembler.toUnixSeconds(new Date()));
        // The header arguments match every other builder in this class: payload length (88 here),
        // business code 0x201 and the user ID as four bytes.
        ProtocolHeader header = PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        new StringBuilder().append("混合单路窗帘开关新增定时参数：").append(ByteUtils.toHexString(valueByte)).append("  businessCose: ").append(Integer.toHexString(header.getBusinessCode())).append(" serial=").append(header.getSerial());
        return PacketAssembler.assemblePackage(header, valueByte);
    }

    /**
     * 更改单路窗帘开关定时参数
     */
    public static byte[] buildUpdateTiming(
            String deviceSecretKey,
            OgeCommonDeviceModel model,
            OgeHybridCurtainOneTiming oneHybridSw0BTimingModel
    ) {
        // This uses the same 88-byte layout as the add request. The timing model must already hold
        // the serial the device knows it by, because that serial goes at payload offset 43.
        byte[] valueByte = new byte[88];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x04); //0x030x04复用
        writer.writeShort((short) 0x002D);
        // The serial is cast to a byte, so only values from 0 to 255 are sent unchanged.
        writer.writeByte((byte) oneHybridSw0BTimingModel.getSerial()); //定时的序列号
        writer.writeByte((byte) 0x01); //路数

        writer.writeString(oneHybridSw0BTimingModel.getTimingName(), 32);
        writer.writeByte((byte) (oneHybridSw0BTimingModel.getEnabled() ? 1 : 0));
        writer.writeByte(oneHybridSw0BTimingModel.getRepeatByte());
        writer.writeByte((byte) oneHybridSw0BTimingModel.getSwitchState());
        writer.writeBytes(ByteUtils.toBytes(oneHybridSw0BTimingModel.getExecuteTime(), 4));
        writer.writeInt(PacketAssembler.toUnixSeconds(new Date()));
        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend), valueByte);
    }

    /**
     * 删除单路窗帘开关定时参数
     */
    public static byte[] buildDeleteTiming(
            String deviceSecretKey,
            OgeCommonDeviceModel model,
            OgeHybridCurtainOneTiming oneHybridSw0BTimingModel
    ) {
        // The 44 bytes are the prefix plus one serial byte. From the arguments, only the device ID
        // and the timing's serial are read.
        byte[] valueByte = new byte[44];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x05);
        writer.writeShort((short) 0x0001); //数据长度 00 01
        writer.writeByte((byte) oneHybridSw0BTimingModel.getSerial()); //所删除定时序列号

        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend), valueByte);
    }

    /**
     * 设置窗帘开关锁定状态
     */
    public static byte[] buildLockState(
            String deviceSecretKey,
            OgeHybridCurtainOneModel model
    ) {
        // The 45 bytes are the prefix plus a branch byte and a lock-state byte.
        byte[] valueByte = new byte[45];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        // Lock, branch query and working mode all use sub-command 0x08. Lock and working mode
        // share the same two-byte layout, so only the source of the second byte tells them apart.
        writer.writeByte((byte) 0x08);
        writer.writeShort((short) 0x02); //数据长度 00 02
        writer.writeByte((byte) model.getUpdateBranch());
        // On this single-branch device the lock value always comes from the first lock field,
        // whatever branch number was written just before it.
        writer.writeByte((byte) model.getLckedState1());
        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend), valueByte);
    }

    /**
     * 仅写入支路号的 0x08 指令
     */
    public static byte[] buildBranchQuery(
            String deviceSecretKey,
            OgeHybridCurtainOneModel model
    ) {
        // This uses the same 0x08 sub-command as the lock and mode setters, but with length 1 and
        // only the branch byte, for 44 bytes in total.
        byte[] valueByte = new byte[44];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x08);
        writer.writeShort((short) 0x01); //数据长度 00 01
        writer.writeByte((byte) model.getUpdateBranch());
        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend), valueByte);
    }

    /**
     * 设置工作模式
     */
    public static byte[] buildWorkingMode(
            String deviceSecretKey,
            OgeHybridCurtainOneModel model
    ) {
        // The 45 bytes match the lock request in size and field order. Here the second data byte
        // carries a mode rather than a lock state.
        byte[] valueByte = new byte[45];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x08);
        writer.writeShort((short) 0x02); //数据长度 00 02

        writer.writeByte((byte) model.getUpdateBranch());
        // The mode always comes from the first mode field, whatever branch number was written.
        writer.writeByte((byte) model.getCurrentWorkingMode1());
        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend), valueByte);
    }

}
