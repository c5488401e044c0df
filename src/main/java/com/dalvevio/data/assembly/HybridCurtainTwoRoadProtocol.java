/*
 * Builds the request packets for a two-branch hybrid curtain switch, with one static method for
 * each operation. Each payload starts with the device ID, the current user ID, the encrypted
 * secret key, a sub-command byte and a two-byte data length. The operation's data follows, and
 * PacketAssembler adds a header built from the payload length, business code 0x201 and the user ID
 * as four bytes. Unlike the single-branch version, the timing branch comes from the timing model.
 * The lock and mode setters pick a per-branch field from the model's update branch.
 */
package com.dalvevio.data.assembly;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.NativeAesCipher;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadTiming;

import java.util.Date;

public abstract class HybridCurtainTwoRoadProtocol extends DeviceCommandBuilder {

    /**
     * 支路开关控制指令
     */
    public static byte[] buildBranchControl(String deviceSecretKey, OgeHybridCurtainTwoRoadModel model) {
        // 46 bytes = a 43-byte prefix (4 + 4 + 32-byte key + 1 + 2) plus 3 data bytes.
        byte[] valueByte = new byte[46];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x01);
        // The length of 3 covers branch, switch state and percent.
        writer.writeShort((short) 0x03);
        // Only the low 8 bits of the branch survive the cast.
        writer.writeByte((byte) model.getUpdateBranch());
        writer.writeByte((byte) model.getUpdatePranchSwitchState());
        //百分比
        writer.writeByte((byte) model.getUpdatePercent());
        new StringBuilder().append("sw05开关测试：").append(ByteUtils.toHexString(valueByte));
        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend), valueByte);

    }

    /**
     * 状态查询
     */
    public static byte[] buildStatusQuery(String deviceSecretKey, OgeHybridCurtainTwoRoadModel model) {
        // With a data length of 0 the payload is only the 43-byte prefix.
        byte[] valueByte = new byte[43];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x02);
        writer.writeShort((short) 0x00);
        new StringBuilder().append("混合风扇开关build0x0201_0x02:  ").append(ByteUtils.toHexString(valueByte));
        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend), valueByte);
    }

    /**
     * 增加混合两路窗帘开关定时参数
     */
    public static byte[] buildAddTiming(String deviceSecretKey, OgeCommonDeviceModel model, OgeHybridCurtainTwoRoadTiming TwoHybridSw0BTimingModel) {
        // 88 = 43 + 45, where 45 (0x002D) is the data length: serial, branch, a 32-byte name,
        // enabled, repeat, switch state, 4 bytes of execute time and 4 bytes of build time.
        byte[] valueByte = new byte[88];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x03); //0x030x04复用
        writer.writeShort((short) 0x002D);
        // The serial is always 0 for a new timing, while the update request writes the timing's
        // stored serial.
        writer.writeByte((byte) 0x00); //定时的序列号
        // The branch byte comes from the timing model, so one add method serves both branches.
        writer.writeByte((byte) TwoHybridSw0BTimingModel.getBranch()); //当前是支路几

        // The fixed 32-byte name slot keeps the enabled, repeat and time fields at fixed offsets
        // whatever the name length.
        writer.writeString(TwoHybridSw0BTimingModel.getTimingName(), 32);
        writer.writeByte((byte) (TwoHybridSw0BTimingModel.getEnabled() ? 1 : 0));
        writer.writeByte(TwoHybridSw0BTimingModel.getRepeatByte());
        writer.writeByte((byte) TwoHybridSw0BTimingModel.getSwitchState());
        // The execute time is forced to 4 bytes.
        writer.writeBytes(ByteUtils.toBytes(TwoHybridSw0BTimingModel.getExecuteTime(), 4));
        // The build time in Unix seconds is taken from the clock each time the method runs.
        writer.writeInt(PacketAssembler.toUnixSeconds(new Date()));
        ProtocolHeader header = PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        new StringBuilder().append("混合风扇开关新增定时参数：").append(ByteUtils.toHexString(valueByte)).append("  businessCose: ").append(Integer.toHexString(header.getBusinessCode())).append(" serial=").append(header.getSerial());
        return PacketAssembler.assemblePackage(header, valueByte);
    }

    /**
     * 更改混合两路窗帘开关定时参数
     */
    public static byte[] buildUpdateTiming(String deviceSecretKey, OgeCommonDeviceModel model, OgeHybridCurtainTwoRoadTiming oneHybridSw0BTimingModel) {
        // Same 88-byte layout as the add request. Only the sub-command (0x04) and the serial byte
        // taken from the model differ.
        byte[] valueByte = new byte[88];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x04); //0x030x04复用
        writer.writeShort((short) 0x002D);
        // A serial above 255 would wrap in the byte cast, for example 257 becomes 1.
        writer.writeByte((byte) oneHybridSw0BTimingModel.getSerial()); //定时的序列号
        writer.writeByte((byte) oneHybridSw0BTimingModel.getBranch()); //路数

        writer.writeString(oneHybridSw0BTimingModel.getTimingName(), 32);
        writer.writeByte((byte) (oneHybridSw0BTimingModel.getEnabled() ? 1 : 0));
        writer.writeByte(oneHybridSw0BTimingModel.getRepeatByte());
        writer.writeByte((byte) oneHybridSw0BTimingModel.getSwitchState());
        writer.writeBytes(ByteUtils.toBytes(oneHybridSw0BTimingModel.getExecuteTime(), 4));
        writer.writeInt(PacketAssembler.toUnixSeconds(new Date()));
        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend), valueByte);
    }

    /**
     * 删除混合两路窗帘开关定时参数
     */
    public static byte[] buildDeleteTiming(String deviceSecretKey, OgeCommonDeviceModel model, OgeHybridCurtainTwoRoadTiming oneHybridSw0BTimingModel) {
        // 44 bytes: the prefix plus one serial byte. The device model supplies only its ID.
        byte[] valueByte = new byte[44];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x05);
        writer.writeShort((short) 0x0001); //数据长度 00 01
        // Only the serial identifies which timing is removed; no branch is sent.
        writer.writeByte((byte) oneHybridSw0BTimingModel.getSerial()); //所删除定时序列号

        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend), valueByte);
    }

    /**
     * 设置窗帘开关锁定状态
     */
    public static byte[] buildLockState(String deviceSecretKey, OgeHybridCurtainTwoRoadModel model) {
        // 45 bytes: the prefix plus branch and lock-state bytes.
        byte[] valueByte = new byte[45];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        // This is the same 0x08 sub-command used by the branch query and working-mode builders.
        writer.writeByte((byte) 0x08);
        writer.writeShort((short) 0x02); //数据长度 00 02

        writer.writeByte((byte) model.getUpdateBranch());
        // Only branch 2 selects the second lock field. Any other value, including 0 or 3, falls
        // through to the first. For example, branch 2 sends getLckedState2 and branch 1 sends
        // getLckedState1.
        if (model.getUpdateBranch() == 2) {
            writer.writeByte((byte) model.getLckedState2());
        } else {
            writer.writeByte((byte) model.getLckedState1());
        }
        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend), valueByte);
    }

    /**
     * 仅写入支路号的 0x08 指令
     */
    public static byte[] buildBranchQuery(String deviceSecretKey, OgeHybridCurtainTwoRoadModel model) {
        // 44 bytes: the 0x08 sub-command with a one-byte length and the branch byte alone.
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
    public static byte[] buildWorkingMode(String deviceSecretKey, OgeHybridCurtainTwoRoadModel model) {
        // 45 bytes, with the same layout as the lock request. The second data byte carries a
        // working mode.
        byte[] valueByte = new byte[45];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x08);
        writer.writeShort((short) 0x02); //数据长度 00 02

        writer.writeByte((byte) model.getUpdateBranch());
        // As with the lock request, branch 2 reads the second mode field and every other branch
        // number reads the first.
        if (model.getUpdateBranch() == 2) {
            writer.writeByte((byte) model.getCurrentWorkingMode2());
        } else {
            writer.writeByte((byte) model.getCurrentWorkingMode1());
        }
        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend), valueByte);
    }

}
