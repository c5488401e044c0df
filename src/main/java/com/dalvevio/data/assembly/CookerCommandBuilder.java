/*
 * Builds the cooker control packets that start or stop heating and add, change or delete scheduled
 * cooker tasks. All of them use command code 513 (0x0201). Each method fills a fixed-size payload
 * through a ByteReader in the same order: device ID, the current user ID from DeviceManager, the
 * natively encrypted email, a one-byte sub-command type (1 to 5), a short giving the length of the
 * sub-command data, then that data. The payload is then wrapped by the inherited createHeader and
 * assemblePackage, with the user ID as the four-byte address. Every size is hard-coded, so
 * changing a field means updating both the data-length short and the buffer length.
 */
package com.dalvevio.data.assembly;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeCookerTiming;

import java.util.Date;

import app.util.ByteUtils;
import app.util.ByteReader;
import app.util.NativeAesCipher;

/**
 * Holds only static builders and inherits createHeader, assemblePackage and defaultExtend from
 * DeviceCommandBuilder, so cooker packets share its header format.
 */
public abstract class CookerCommandBuilder extends DeviceCommandBuilder {


    /**
     * 开始烹饪的指令<br>
     * 0x0201
     */
    public static final byte[] buildStartCooking(String email, OgeCookerModel model) {
        // 54 bytes = 4 device ID + 4 user ID + 32 for the encrypted email + 1 type + 2 data length
        // + 11 data; the total only adds up if the email ciphertext is 32 bytes long.
        int length = 54;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(model.getDeviceID());
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(email));
        br.writeByte((byte) 1);//1Byte,鉴权指令类型 1:加热锅指令
        // 11 counts the bytes that follow: status 1 + recipe ID 4 + temperature 2 + duration 2 +
        // keep-warm 1 + cook type 1.
        br.writeShort((short) 11);//1Short,指令数据长度
        br.writeByte((byte) model.getHeatingStatus()); //1Byte, 加热状态 0:停火; 1:开始 2:暂停 3:继续 4:燃烧器烧干超时
        br.writeInt(model.getHeatingRecipeId());//1Int,食谱id; 只在开始加热开始的时候有用到此数据
        // The int getters are narrowed by casts, so a temperature or duration above 32767 wraps
        // instead of being rejected.
        br.writeShort((short) model.getHeatingTemperature());//1Short,加热温度;传温度的整数部分过来即可。例如36.5℃,就传送36过来即可; 只在加热开始时有用到此数据
        br.writeShort((short) model.getHeatingDurationTime()); //1Short,加热时长;例如加一次加热10min,这里传10
        br.writeByte((byte) model.getKeepWarmStatus()); //1Byte,保温状态 0:关闭加热功能, 但不关闭保温功能 1:开启保温功能
        br.writeByte((byte) model.getCookType());//1Byte,0、普通模式，1、智能模式
        // Every builder in this class sends 513, so the operations differ only in the payload's
        // type byte and the data after it.
        return assemblePackage(createHeader(length, 513, 1, 0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);

    }

    /**
     * 停止烹饪的指令<br>
     * 0x0201
     */
    public static final byte[] buildStopCooking(String email, OgeCookerModel model) {
        // 44 bytes = 4 + 4 + 32 email + 1 type + 2 length + 1 data byte; the model is read only
        // for its device ID.
        int length = 44;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(model.getDeviceID());
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(email));
        br.writeByte((byte) 2);//1Byte,鉴权指令类型 2: 锅的自动化指令
        br.writeShort((short) 1);//1Short,指令数据长度
        br.writeByte((byte) 0xff);//1Byte,自动化指令数据内容 0xff:停止烹饪
        return assemblePackage(createHeader(length, 513, 1, 0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);

    }

    /**
     * 定时操作的添加指令<br>
     * 0x0201
     */
    public static final byte[] buildAddCookerTiming(String email, OgeCommonDeviceModel deviceModel, OgeCookerTiming task) {
        // 94 bytes = 40 bytes of IDs and email + 1 type + 2 length + 51 data bytes.
        int length = 94;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(deviceModel.getDeviceID());
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(email));
        br.writeByte((byte) 3);//1Byte,鉴权指令类型 3:添加定时操作
        // 51 = serial 1 + name 32 + enabled 1 + recipe ID 4 + action 1 + execute time 4 +
        // temperature 2 + duration 2 + timestamp 4.
        br.writeShort((short) 51);//1Short,指令数据长度
        br.writeByte((byte) 0);//serial:1Byte,0表示需要主板自动生成定时操作ID号。其他值表示由上层应用主动添加
        br.writeString(task.getTimingName(), 32);//1Bytes*32,定时操作名称
        br.writeByte((byte) (task.getEnabled() ? 1 : 0));//1Byte,是否启用定时操作 1：启用 0：关闭
        br.writeInt(task.getHeatingRecipeId());//1Int,任务ID 烹饪的时候为食谱ID
        br.writeByte((byte) task.getCookerType());//1Byte,1:加热开始, 2:加热功能关闭(保温模式也会一起停止), 3:进入保温模式
        br.writeBytes(ByteUtils.toBytes(task.getExecuteTime(), 4));//4byte,自动化执行的时间 如[35, 0]， 表示00:35
        br.writeShort((short) task.getHeatingTemperature());//1Short,加热温度;传温度的整数部分过来即可。例如36.5℃,就传送36过来即可; 只在加热开始时有用到此数据
        br.writeShort((short) task.getHeatingDurationTime());//1Short,加热时长;例如加一次加热10min,这里传10
        // The phone's clock is read at build time, so a packet built now and sent later carries
        // the build time.
        br.writeInt(PacketAssembler.toUnixSeconds(new Date()));//1Int,当前时间戳
        return assemblePackage(createHeader(length, 513, 1, 0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);

    }

    /**
     * 定时操作的设置指令<br>
     * 0x0201
     */
    public static final byte[] buildUpdateCookerTiming(String email, OgeCommonDeviceModel deviceModel, OgeCookerTiming task) {
        // Same 94-byte layout as the add packet; only the type byte (4) and the serial, taken from
        // the task instead of 0, differ.
        int length = 94;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(deviceModel.getDeviceID());
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(email));
        br.writeByte((byte) 4);//1Byte,鉴权指令类型 4:设置定时操作
        br.writeShort((short) 51);//1Short,指令数据长度
        // The serial is cast to a byte, so only its low 8 bits identify the timing.
        br.writeByte((byte) task.getSerial());//1Byte,自动化编号
        br.writeString(task.getTimingName(), 32);//1Bytes*32,定时操作名称
        br.writeByte((byte) (task.getEnabled() ? 1 : 0));//1Byte,是否启用定时操作 1：启用 0：关闭
        br.writeInt(task.getHeatingRecipeId());//烹饪的时候为食谱ID
        br.writeByte((byte) task.getCookerType());//1Byte,1:加热开始, 2:加热功能关闭(保温模式也会一起停止), 3:进入保温模式
        br.writeBytes(ByteUtils.toBytes(task.getExecuteTime(), 4));//4byte,自动化执行的时间 如[35, 0]， 表示00:35
        br.writeShort((short) task.getHeatingTemperature());//1Short,加热温度;传温度的整数部分过来即可。例如36.5℃,就传送36过来即可; 只在加热开始时有用到此数据
        br.writeShort((short) task.getHeatingDurationTime());//1Short,加热时长;例如加一次加热10min,这里传10
        br.writeInt(PacketAssembler.toUnixSeconds(new Date()));//1Int,当前时间戳
        return assemblePackage(createHeader(length, 513, 1, 0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);

    }


    /**
     * 定时操作的删除指令<br>
     * 0x0201
     */
    public static final byte[] buildDeleteCookerTiming(String email, OgeCommonDeviceModel deviceModel, OgeCookerTiming task) {
        // Deletion needs only the one-byte serial, which gives the same 44-byte size as the stop
        // packet.
        int length = 44;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(deviceModel.getDeviceID());
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(email));
        br.writeByte((byte) 5);//1Byte,鉴权指令类型 5:删除定时操作
        br.writeShort((short) 1);//1Short,指令数据长度
        br.writeByte((byte) task.getSerial());//1Byte,自动化编号
        return assemblePackage(createHeader(length, 513, 1, 0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);

    }
}
