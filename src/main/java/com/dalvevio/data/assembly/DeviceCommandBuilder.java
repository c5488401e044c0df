/*
 * Builds the app's device command packets as byte arrays: binding and sharing, account changes,
 * device names, state and list queries, multi-key settings, task and automation runs, messages and
 * switch control. Most builders fill a fixed-size payload with a ByteReader, usually starting with
 * IDs from DeviceManager followed by 32-byte fields. They then pass that payload, together with a
 * header from createHeader, to assemblePackage. The WithSession variants instead write plain
 * strings, build the header with buildHeaderBytes and a session ID, and finish with
 * appendChecksum. Several of them choose the session and whether to send the
 * HexAesCrypto-encrypted payload based on whether the device is in the LOCAL_LINE state.
 */
package com.dalvevio.data.assembly;

import app.util.ByteReader;
import app.util.HexAesCrypto;
import app.util.ByteUtils;
import app.util.NativeAesCipher;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCommonTaskModel;
import com.dalvevio.data.model.OgeUserSceneTaskModel;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

/**
 * 设备命令生成器
 */
public abstract class DeviceCommandBuilder extends PacketAssembler {

    /**
     * 绑定设备到User
     */
    public final static byte[] buildBindDeviceUser(OgeCommonDeviceModel model, String email, String password,
                                                   String deviceName, String mobilePhone, boolean isNewDevice) {
        // 133 bytes = 4 user ID + 32 encrypted email + 32 encrypted password + 32 name + 32
        // encrypted phone + 1 flag, so each ciphertext has to fill exactly 32 bytes for the layout
        // to add up.
        int length = 133;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(email));
        br.writeBytes(NativeAesCipher.encryptNative(password));
        br.writeString(deviceName, 32);
        br.writeBytes(NativeAesCipher.encryptNative(mobilePhone));
        br.writeByte((byte) (isNewDevice ? 1 : 0));
        // The device ID goes into the header as the four-byte address, where most other builders
        // put the user ID.
        return assemblePackage(createHeader(length, 178, 1, 0, 0,
                ByteUtils.intToBytes(model.getDeviceID(), 4),
                defaultExtend), extend);
    }

    /**
     * 与 buildBindDeviceUser 组装相同的数据包
     */
    public final static byte[] buildUpdateDeviceUser(OgeCommonDeviceModel model, String email, String password,
                                                     String deviceName, String mobilePhone, boolean isNewDevice) {
        int length = 133;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(email));
        br.writeBytes(NativeAesCipher.encryptNative(password));
        br.writeString(deviceName, 32);
        br.writeBytes(NativeAesCipher.encryptNative(mobilePhone));
        br.writeByte((byte) (isNewDevice ? 1 : 0));
        return assemblePackage(createHeader(length, 178, 1, 0, 0,
                ByteUtils.intToBytes(model.getDeviceID(), 4),
                defaultExtend), extend);
    }

    /**
     * 通知设备添加或删除用户
     */
    public final static byte[] buildDeviceSharePair(OgeCommonDeviceModel model, String email, String password) {
        // 68 bytes = 4 user ID + two 32-byte ciphertexts; command 179 is addressed to the device
        // ID.
        int length = 68;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(email));
        br.writeBytes(NativeAesCipher.encryptNative(password));
        return assemblePackage(createHeader(length, 179, 1,
                0, 0,
                ByteUtils.intToBytes(model.getDeviceID(), 4), defaultExtend), extend);
    }

    /**
     * 向设备请求系统时间戳
     */
    public final static byte[] buildRequestSyncTime() {
        // The payload is just the user ID, which also fills the header address.
        int length = 4;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(DeviceManager.getInstance().getUserId());
        return assemblePackage(createHeader(length, 183, 1,
                0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);
    }

    /**
     * 设置设备名称<br>
     * 0x0202
     */
    public final static byte[] buildSetDeviceName(String email, OgeCommonDeviceModel device) {
        // 72 bytes = 4 device ID + 4 user ID + 32 encrypted email, leaving 32 bytes for the name.
        int length = 72;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(device.getDeviceID());
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(email));
        // 仅构建调试字符串，不输出
        new StringBuilder().append("build0x0202=").append(device.getDeviceName());
        String deviceNameStr = device.getDeviceName();
        // 逐字符写入名称，直到数据包写满
        for (int i = 0; i < deviceNameStr.length(); i++) {
            String character = deviceNameStr.substring(i, i + 1);
            byte[] charBytes = character.getBytes();
            // getBytes() uses the platform default charset, so one character may take several
            // bytes, and this check keeps a character whole rather than splitting it. Example with
            // a three-byte encoding: after ten such characters the position is 70; the eleventh
            // would need 73 > 72, so the loop stops and the last two bytes stay zero.
            if (br.getPosition() + charBytes.length <= length) {
                br.writeBytes(charBytes);
            } else {
                break;
            }
        }
        // Command 514 is 0x0202; this variant goes through assemblePackage with no HexAesCrypto
        // step.
        return assemblePackage(createHeader(length, 514, 1, 0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);
    }


    /**
     * 设置设备名称<br>
     * 0x0202
     */
    public final static byte[] buildSetDeviceNameWithSession(String email, OgeCommonDeviceModel device) {
        // 72 bytes = 4 + 4 + a 32-byte plain email + a 32-byte name; both strings are written as
        // fixed fields rather than natively encrypted.
        int length = 72;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(device.getDeviceID());
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeString(email, 32);
        br.writeString(device.getDeviceName(), 32);
        // LOCAL_LINE selects the device's own session and the plain payload; any other state uses
        // DeviceManager's session and the HexAesCrypto output.
        boolean isOnline = device.getOnLineState() == OgeCommonDeviceModel.LOCAL_LINE;
        // The payload is encrypted in both cases, but the result is used only for a non-local
        // device, whose header then carries data.length instead of 72. The seventh header argument
        // is 0 for the plain payload and 1 for the encrypted one, and the device ID is the
        // six-byte address.
        byte[] data = HexAesCrypto.encryptData(extend);
        // 离线时发送加密数据
        return appendChecksum(buildHeaderBytes(isOnline ? length : data.length, 514,
                isOnline ? device.getSessionId() : DeviceManager.getInstance().getSessionId(),
                52, 1, 0,
                isOnline ? 0 : 1,
                ByteUtils.intToBytes(device.getDeviceID(), 6), defaultExtend), isOnline ? extend : data);
    }


    /**
     * 执行任务
     */
    public final static byte[] buildExecuteTask(String email, OgeCommonDeviceModel deviceModel, OgeCommonTaskModel task) {
        // 45 bytes = 4 + 4 + 32 encrypted email + 1 task kind + 4 task ID.
        int length = 45;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(deviceModel.getDeviceID());
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(email));
        // Scene tasks are marked 1; any other task type is marked 2.
        if (task instanceof OgeUserSceneTaskModel) {
            br.writeByte((byte) 1);
        } else {
            br.writeByte((byte) 2);
        }
        br.writeInt(task.getTaskID());
        return assemblePackage(createHeader(length, 521, 1, 0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);
    }

    /**
     * 执行/关闭自动化
     */
    public final static byte[] buildSetAutomationEnabled(String email, OgeCommonDeviceModel deviceModel, OgeAutomationModel task) {
        // 45 bytes = 40 bytes of IDs and email + 4 automation ID + 1 byte for the enabled flag.
        int length = 45;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(deviceModel.getDeviceID());
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(email));
        br.writeInt(task.getAutomationID());
        br.writeBoolean(task.isEnable());
        return assemblePackage(createHeader(length, 522, 1,
                0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);
    }

    /**
     * 查询状态<br>
     * 0x0301
     */
    public final static byte[] buildQueryDeviceState(OgeCommonDeviceModel device) {
        // The payload is only the device ID; 769 is 0x0301.
        int length = 4;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(device.getDeviceID());
        return assemblePackage(createHeader(length, 769, 1,
                0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);
    }

    /**
     * 查询状态<br>
     * 0x0301
     */
    public final static byte[] buildQueryDeviceStateWithSession(OgeCommonDeviceModel device) {
        int length = 4;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(device.getDeviceID());
        // This payload is never encrypted. The online state only chooses the session ID and sets
        // the seventh header argument to 0 for local devices and 1 otherwise.
        boolean isOnline = device.getOnLineState() == OgeCommonDeviceModel.LOCAL_LINE;
        return appendChecksum(buildHeaderBytes(length, 769,
                isOnline ? device.getSessionId() : DeviceManager.getInstance().getSessionId(), 52, 1, 0,
                isOnline ? 0 : 1,
                ByteUtils.intToBytes(device.getDeviceID(), 6), defaultExtend), extend);
    }

    /**
     * 设置多键值状态<br>
     * 0x0e01
     */
    public final static byte[] buildSetMultiValues(OgeCommonDeviceModel device, String email, List keys,
                                                   List values) {
        // 仅构建调试字符串，不输出
        for (int i = 0; i < values.size(); i++) {
            new StringBuilder().append("VALUES ").append(i).append("=").append(Arrays.toString((byte[]) values.get(i)));
        }
        // Each value's byte size is summed through getValueLength. The later casts require every
        // value to be a byte[], so for valid input this equals the total array length.
        int totalValueLength = 0;
        for (int i = 0; i < values.size(); i++) {
            totalValueLength += getValueLength(values.get(i));
        }
        // 42 = 4 device ID + 4 user ID + 32 email + 2 count. Each key adds 2 bytes for its ID and
        // 2 for its value length, which assumes both lists have the same size. Example: two keys
        // with values of 1 and 4 bytes give 42 + 8 + 5 = 55.
        int length = 42 + keys.size() * 4 + totalValueLength;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(device.getDeviceID());
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(email));
        // After the count come all key IDs, then all value lengths, then all value bytes in the
        // same order, so index i in both lists must describe the same entry.
        br.writeShort((short) keys.size());
        for (int i = 0; i < keys.size(); i++) {
            // Keys must be Integer objects; each is narrowed to a short.
            br.writeShort((short) ((Integer) keys.get(i)).intValue());
        }
        for (int i = 0; i < values.size(); i++) {
            br.writeShort((short) ((byte[]) values.get(i)).length);
        }
        for (int i = 0; i < values.size(); i++) {
            br.writeBytes((byte[]) values.get(i));
        }
        return assemblePackage(createHeader(length, 3585, 1,
                0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);
    }

    /**
     * 应用主板的键值参数<br>
     * 0x0e02
     */
    public final static byte[] buildSetShortList(OgeCommonDeviceModel device, String email, List keys) {

        // 42 bytes of IDs, email and count plus one short per key; no values are sent, and 3586 is
        // 0x0e02.
        int totalLength = 42 + 2 * keys.size();
        byte[] extend = new byte[totalLength];
        ByteReader br = new ByteReader(extend);
        br.writeInt(device.getDeviceID());
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(email));
        br.writeShort((short) keys.size());
        for (int i = 0; i < keys.size(); i++) {
            br.writeShort((short) ((Integer) keys.get(i)).intValue());
        }

        return assemblePackage(createHeader(totalLength, 3586, 1, 0,
                0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4),
                defaultExtend), extend);
    }

    /**
     * 发送消息给选中的设备
     */
    public final static byte[] buildSendMessage(OgeCommonDeviceModel device, String DeviceMac,
                                                int DeviceBid, String content) {
        // Fixed 74-byte payload: the MAC decoded from hex, the short ID, a short 1, the value 0 in
        // four bytes, then a 64-byte content field.
        int length = 74;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeBytes(ByteUtils.hexToBytes(DeviceMac));
        br.writeShort((short) DeviceBid);
        br.writeShort((short) 1);
        br.writeValue(0, 4);
        // Limits the text to 64 characters before it is written into the 64-byte field.
        if (content.length() > 64) {
            content = content.substring(0, 64);
        }
        br.writeString(content, 64);
        // As in the name builder, a non-local device gets DeviceManager's session and the
        // HexAesCrypto payload. Here the seventh header argument is 1 when local and 0 otherwise,
        // and the device ID goes in as four bytes.
        boolean isOnline = device.getOnLineState() == OgeCommonDeviceModel.LOCAL_LINE;
        byte[] data = HexAesCrypto.encryptData(extend);
        // 离线时发送加密数据
        return appendChecksum(buildHeaderBytes(isOnline ? length : data.length, 3843,
                isOnline ? device.getSessionId() : DeviceManager.getInstance().getSessionId(), 52, 1, 0,
                isOnline ? 1 : 0,
                ByteUtils.intToBytes(device.getDeviceID(), 4), defaultExtend), isOnline ? extend : data);
    }

    /**
     * 发送消息给选中的设备
     */
    public final static byte[] buildSendMessageWithTitle(OgeCommonDeviceModel device, String DeviceMac, int DeviceBid,
                                                         String title, String content) {
        // 140 bytes: the 74-byte message layout plus 64 bytes for the title and 2 more bytes.
        int length = 74 + 64 + 2;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeBytes(ByteUtils.hexToBytes(DeviceMac));
        br.writeShort((short) DeviceBid);
        br.writeShort((short) 1);
        br.writeValue(0, 4);
        if (title.length() > 64) {
            title = title.substring(0, 64);
        }
        if (content.length() > 64) {
            content = content.substring(0, 64);
        }
        // The title field comes before the content field, each 64 bytes.
        br.writeString(title, 64);
        br.writeString(content, 64);
        boolean isOnline = device.getOnLineState() == OgeCommonDeviceModel.LOCAL_LINE;
        byte[] data = HexAesCrypto.encryptData(extend);
        // 离线时发送加密数据
        return appendChecksum(buildHeaderBytes(isOnline ? length : data.length, 3843,
                isOnline ? device.getSessionId() : DeviceManager.getInstance().getSessionId(), 52, 1, 0,
                isOnline ? 1 : 0,
                ByteUtils.intToBytes(device.getDeviceID(), 4), defaultExtend), isOnline ? extend : data);
    }

    /**
     * 查询设备信息
     */
    public final static byte[] buildQueryDeviceInfo(String email, OgeCommonDeviceModel device) {
        // 40 bytes = 4 device ID + 4 user ID + 32 encrypted email; 3857 is the command.
        int length = 40;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(device.getDeviceID());
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(email));

        return assemblePackage(createHeader(length, 3857, 1, 0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);
    }


    /**
     * In this session form the email is written as a plain 32-byte string, and the payload is
     * HexAesCrypto-encrypted for non-local devices. The header uses the device ID as a four-byte
     * address, with the seventh argument 1 when local and 0 otherwise.
     */
    public final static byte[] buildQueryDeviceInfoWithSession(String email, OgeCommonDeviceModel device) {
        int length = 40;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(device.getDeviceID());
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeString(email, 32);
        boolean isOnline = device.getOnLineState() == OgeCommonDeviceModel.LOCAL_LINE;
        byte[] data = HexAesCrypto.encryptData(extend);
        // 离线时发送加密数据
        return appendChecksum(buildHeaderBytes(isOnline ? length : data.length, 3857,
                isOnline ? device.getSessionId() : DeviceManager.getInstance().getSessionId(), 52, 1, 0,
                isOnline ? 1 : 0,
                ByteUtils.intToBytes(device.getDeviceID(), 4), defaultExtend), isOnline ? extend : data);
    }


    /**
     * Returns the byte size of a Byte (1), Short (2), Integer (4), byte[] (its length) or String
     * (its length encoded in AppConstant.DEFAULT_CODE_TYPE). Null or any other type yields 0, and
     * so does a String whose charset is unsupported, after the stack trace is printed.
     */
    protected static int getValueLength(Object o) {
        int result = 0;
        if (o instanceof Byte) {
            result = 1;
        } else if (o instanceof Integer) {
            result = 4;
        } else if (o instanceof Short) {
            result = 2;
        } else if (o instanceof byte[]) {
            result = ((byte[]) o).length;
        } else if (o instanceof String) {
            try {
                result = ((String) o).getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 控制开关
     */
    public final static byte[] buildControlDevice(int deviceType, int keyId, byte[] value, int userId) {
        // 39 bytes = 2 key ID + 4 user ID + value + 1, which leaves 32 bytes for the value.
        int length = 39;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeShort((short) keyId);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(value);
        // Only the low 8 bits of the userId parameter are sent, in addition to the manager's user
        // ID written above.
        br.writeByte((byte) userId);
        // The device type, not a device or user ID, fills the four-byte header address.
        return assemblePackage(createHeader(length, 161, 1, 0,
                0, ByteUtils.intToBytes(deviceType, 4), defaultExtend), extend);
    }

    /**
     * 38 bytes = 2 key ID + 4 user ID + value as a 32-byte string, sent behind a header with
     * DeviceManager's session and the device type as a six-byte address.
     */
    public final static byte[] buildControlDeviceWithSession(int deviceType, int keyId, String value) {
        try {
            int length = 38;
            byte[] extend = new byte[length];
            ByteReader br = new ByteReader(extend);
            br.writeShort((short) keyId);
            br.writeInt(DeviceManager.getInstance().getUserId());
            br.writeString(value, 32);
            return appendChecksum(buildHeaderBytes(length, 161,
                    DeviceManager.getInstance().getSessionId(), 52, 1, 0,
                    0,
                    ByteUtils.intToBytes(deviceType, 6), defaultExtend), extend);
        } catch (Exception e) {
            // Any exception while building is printed and turned into a null result, so callers
            // must check for null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置设备账号
     */
    public final static byte[] buildSetDeviceAccount(String email, String newEmail, String newPass,
                                                     String nickName, boolean isRefreshRegId) {
        // 133 bytes = 4 user ID + three 32-byte ciphertexts (current email, new email, nickname) +
        // the new password as a plain 32-byte string + 1 flag; 162 is the command.
        int length = 133;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(email));
        br.writeBytes(NativeAesCipher.encryptNative(newEmail));
        br.writeString(newPass, 32);
        br.writeBytes(NativeAesCipher.encryptNative(nickName));
        br.writeByte((byte) (isRefreshRegId ? 1 : 0));
        return assemblePackage(createHeader(length, 162, 1,
                0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);
    }

    /**
     * All four strings are written as plain 32-byte fields, and the final flag is always 1. The
     * caller supplies the session ID, and the device type is the six-byte address.
     */
    public final static byte[] buildSetDeviceAccountWithSession(String email, String newEmail, String newPass,
                                                                String nickName, long sessionID, int deviceType) {
        int length = 133;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeString(email, 32);
        br.writeString(newEmail, 32);
        br.writeString(newPass, 32);
        br.writeString(nickName, 32);
        br.writeByte((byte) 1);
        return appendChecksum(buildHeaderBytes(length, 162, sessionID, 52, 1, 0,
                0,
                ByteUtils.intToBytes(deviceType, 6), defaultExtend), extend);
    }

    /**
     * 删除设备账号
     */
    public final static byte[] buildDeleteDeviceAccount(String currentEmail, String currentPassword) {

        // 68 bytes = 4 user ID + 32-byte encrypted email + 32-byte encrypted password; 163 is the
        // command.
        int length = 68;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(currentEmail));
        br.writeBytes(NativeAesCipher.encryptNative(currentPassword));
        return assemblePackage(createHeader(length, 163, 1, 0,
                0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);
    }

    /**
     * Same 68-byte layout, with the credentials as plain strings, sent with the caller's session
     * ID and the device type as the address.
     */
    public final static byte[] buildDeleteDeviceAccountWithSession(String currentEmail, String currentPassword, long sessionID,
                                                                   int deviceType) {
        int length = 68;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeString(currentEmail, 32);
        br.writeString(currentPassword, 32);
        return appendChecksum(buildHeaderBytes(length, 163, sessionID, 52,
                1, 0,
                0,
                ByteUtils.intToBytes(deviceType, 6), defaultExtend), extend);
    }

    /**
     * 其它用户的设备分享信息
     */
    public final static byte[] buildSetDeviceShareInfo(OgeCommonDeviceModel device, String userEmail, int type,
                                                       String ownerUserAvatar, String authName, String authComments) {
        int nameLen = PacketAssembler.getUtf8Length(authName);
        // Each flag is the size of an optional field and is also written into the payload, so a
        // zero flag both omits the field and reports its size as zero. An empty avatar or comment
        // takes 0 bytes, otherwise 32.
        int flag1 = ownerUserAvatar.length() == 0 ? 0 : 32;
        // The size is the name's UTF-8 byte count, capped at 32.
        int flag2 = nameLen > 32 ? 32 : nameLen;
        int flag3 = authComments.length() == 0 ? 0 : 32;
        // 40 = 4 user ID + 32 encrypted email + 1 type + 3 size bytes. Example: a non-empty
        // avatar, the name "Ann" (3 bytes) and empty comments give 40 + 32 + 3 + 0 = 75; a 40-byte
        // name would count as 32.
        int length = 40 + flag1 + flag2 + flag3;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(userEmail));
        br.writeByte((byte) type);
        br.writeByte((byte) flag1);
        br.writeByte((byte) flag2);
        br.writeByte((byte) flag3);
        if (flag1 != 0) {
            br.writeBytes(NativeAesCipher.encryptNative(ownerUserAvatar));
        }
        if (flag2 != 0) {
            // writeString gets the capped size, so a name over 32 bytes is confined to that field.
            br.writeString(authName, flag2);
        }
        if (flag3 != 0) {
            // The comment ciphertext goes through writeFixedBytes so it is fitted to the 32 bytes
            // counted in flag3.
            br.writeFixedBytes(NativeAesCipher.encryptNative(authComments), flag3);
        }
        // Local devices are addressed by their device ID, all others by the user ID.
        return assemblePackage(createHeader(length, 164, 1,
                0, 0,
                ByteUtils
                        .intToBytes(device.isLocal() ? device.getDeviceID() : DeviceManager.getInstance().getUserId(),
                                4),
                defaultExtend), extend);
    }

    /**
     * Command 165 sends the same four-byte user-ID payload and address as the room and scene list
     * queries.
     */
    public final static byte[] buildQueryDeviceList() {
        int length = 4;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(DeviceManager.getInstance().getUserId());
        return assemblePackage(createHeader(length, 165, 1, 0,
                0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);
    }

    /**
     * 请求房间列表
     */
    public final static byte[] buildQueryRoomList() {
        int length = 4;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(DeviceManager.getInstance().getUserId());
        return assemblePackage(createHeader(length, 166, 1, 0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4),
                defaultExtend), extend);
    }

    /**
     * Command 167 sends the same payload as the device and room list queries.
     */
    public final static byte[] buildQuerySceneList() {
        int length = 4;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(DeviceManager.getInstance().getUserId());
        return assemblePackage(createHeader(length, 167, 1, 0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend);
    }


    public final static byte[] buildSetDeviceBindInfo(String userEmail, String userPass, String deviceName,
                                                      String userAccount, boolean isNewDevice) {
        // 133 bytes = 4 user ID + encrypted email 32 + encrypted password 32 + name 32 + encrypted
        // account fitted to 32 by writeFixedBytes + 1 flag; 169 is the command.
        int length = 133;
        byte[] extend = new byte[length];
        ByteReader br = new ByteReader(extend);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeBytes(NativeAesCipher.encryptNative(userEmail));
        br.writeBytes(NativeAesCipher.encryptNative(userPass));
        br.writeString(deviceName, 32);
        br.writeFixedBytes(NativeAesCipher.encryptNative(userAccount), 32);
        br.writeByte((byte) (isNewDevice ? 1 : 0));
        return (assemblePackage(createHeader(length, 169, 1,
                0, 0,
                ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), defaultExtend), extend));
    }

}
