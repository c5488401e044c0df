/*
 * Builds the request packets for an eight-branch hybrid switch, with one static method for each
 * operation. Each payload starts with the device ID, the current user ID, the encrypted secret
 * key, a sub-command byte and a two-byte data length. The operation's data follows, and
 * PacketAssembler adds a header built from the payload length, business code 0x201 and the user ID
 * as four bytes. The branch-control request maps branch 0 to the model's overall switch state and
 * branches 1 and up to per-branch states. The mix-light request sends two channel levels under
 * sub-command 0x06.
 */
package com.dalvevio.data.assembly;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.NativeAesCipher;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridEightTiming;
import com.dalvevio.data.model.OgeHybridSw08Model;

import java.util.Date;

public abstract class HybridEightProtocol extends DeviceCommandBuilder {

    /**
     * 支路开关控制指令
     */
    public static byte[] buildBranchControl(String deviceSecretKey, OgeHybridSw08Model model) {
        // 46 bytes = a 43-byte prefix (4 + 4 + 32-byte key + 1 + 2) plus branch, state and
        // percent.
        byte[] valueByte = new byte[46];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x01);
        writer.writeShort((short) 0x03);
        writer.writeByte((byte) model.getUpdateBranch());
        // Branch 0 takes the boolean overall state as 1 or 0. Every other branch is read by a
        // zero-based index one below its number, so branch 3 reads index 2.
        if (model.getUpdateBranch() == 0) {
            //支路0 使用总开关状态
            writer.writeByte((byte) (model.isSwitchState() ? 0x01 : 0x00));
        } else {
            //其余支路按索引取状态
            writer.writeByte((byte) model.getSwitchStateByIndex(model.getUpdateBranch() - 1));
        }
        // The zero arm writes 0 explicitly. Any other percent is cast to a byte, so 300 would go
        // out as 44.
        if (model.getUpdatePercent() == 0) {
            writer.writeByte((byte) 0);
        } else {
            writer.writeByte((byte) model.getUpdatePercent());
        }
        new StringBuilder().append("sw05开关测试：").append(ByteUtils.toHexString(valueByte));
        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend), valueByte);

    }

    /**
     * 状态查询
     */
    public static byte[] buildStatusQuery(String deviceSecretKey, OgeHybridSw08Model model) {
        // The length field is 0, so the whole payload is the 43-byte prefix.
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
     * 增加定时参数
     */
    public static byte[] buildAddTiming(String deviceSecretKey, OgeCommonDeviceModel model, OgeHybridEightTiming eightHybridSw0BTimingModel) {
        // 88 = 43 + 45, where 45 (0x002D) is the data length: serial, branch, a 32-byte name,
        // enabled, repeat, switch state, 4-byte execute time and 4-byte build time.
        byte[] valueByte = new byte[88];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x03); //0x030x04复用
        writer.writeShort((short) 0x002D);
        // New timings are always sent with serial 0.
        writer.writeByte((byte) 0x00); //定时的序列号
        // The branch comes from the timing model, so the value must fit in one byte.
        writer.writeByte((byte) eightHybridSw0BTimingModel.getBranch()); //路数

        // The name fills a fixed 32-byte slot so the following fields keep their offsets.
        writer.writeString(eightHybridSw0BTimingModel.getTimingName(), 32);
        writer.writeByte((byte) (eightHybridSw0BTimingModel.getEnabled() ? 1 : 0));
        writer.writeByte(eightHybridSw0BTimingModel.getRepeatByte());
        writer.writeByte((byte) eightHybridSw0BTimingModel.getSwitchState());
        writer.writeBytes(ByteUtils.toBytes(eightHybridSw0BTimingModel.getExecuteTime(), 4));
        // The build time in Unix seconds is stamped when the packet is built, not when the timing
        // was created.
        writer.writeInt(PacketAssembler.toUnixSeconds(new Date()));
        ProtocolHeader header = PacketAssembler.createHeader(valueByte.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        new StringBuilder().append("混合风扇开关新增定时参数：").append(ByteUtils.toHexString(valueByte)).append("  businessCose: ").append(Integer.toHexString(header.getBusinessCode())).append(" serial=").append(header.getSerial());
        return PacketAssembler.assemblePackage(header, valueByte);
    }

    /**
     * 更改定时参数
     */
    public static byte[] buildUpdateTiming(String deviceSecretKey, OgeCommonDeviceModel model, OgeHybridEightTiming oneHybridSw0BTimingModel) {
        // Same layout as the add request, with sub-command 0x04 and the model's serial in place of
        // 0.
        byte[] valueByte = new byte[88];
        ByteReader writer = new ByteReader(valueByte);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x04); //0x030x04复用
        writer.writeShort((short) 0x002D);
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
     * 删除定时参数
     */
    public static byte[] buildDeleteTiming(String deviceSecretKey, OgeCommonDeviceModel model, OgeHybridEightTiming oneHybridSw0BTimingModel) {
        // 44 bytes: the prefix plus the serial of the timing to remove.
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
     * 混光模式设置
     */
    public static byte[] buildMixLightLevels(String deviceSecretKey, OgeHybridSw08Model model) {
        // 48 bytes = the 43-byte prefix plus 5 data bytes: the channel count, then a channel
        // number and level pair for each of the two channels.
        byte[] valueArray = new byte[48];
        ByteReader writer = new ByteReader(valueArray);
        writer.writeInt(model.getDeviceID());
        writer.writeInt(DeviceManager.getInstance().getUserId());
        writer.writeBytes(NativeAesCipher.encryptNative(deviceSecretKey));
        writer.writeByte((byte) 0x06);
        writer.writeShort((short) 0x05); //数据长度 00 05
        // The count of 2 must match the number of channel pairs that follow. A third pair would
        // need a larger array and data length.
        writer.writeByte((byte) 0x02); //控制通道数为2
        writer.writeByte((byte) 0x02); //通道2
        // Level 1 goes to channel 2 and level 2 to channel 3. Each is cast to a byte, so levels
        // must stay within 0 to 255.
        writer.writeByte((byte) model.getMixLightLevel1());
        writer.writeByte((byte) 0x03); //通道3
        writer.writeByte((byte) model.getMixLightLevel2());
        return PacketAssembler.assemblePackage(PacketAssembler.createHeader(valueArray.length, 0x201, 1, 0, 0, ByteUtils.toFixedBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend), valueArray);
    }

}
