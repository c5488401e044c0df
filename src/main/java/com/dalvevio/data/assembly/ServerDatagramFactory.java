/*
 * Builds the binary request packets that the client sends to its server and to host devices, one
 * public static builder per command code. Each builder lays out a body in a byte array, mostly
 * through a sequential ByteReader, and passes the body length, the command code, the destination
 * ID and a source ID to createHeader. It then joins header and body with assemblePackage, or with
 * assemblePackageWithKey where the device MAC address is both the source ID and the key. Most
 * bodies begin with the current user ID from the DeviceManager singleton, so that ID must be set
 * before any builder is called. Login, register, credential and sync bodies are encrypted with
 * HexAesCrypto before the header is built.
 */
package com.dalvevio.data.assembly;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.bean.FanActionState;
import com.dalvevio.data.bean.HybridActionState;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeAutomationTaskModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchReviseModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.data.model.OgeUserSceneTaskModel;
import com.dalvevio.data.model.Phone;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.HexAesCrypto;
import app.util.Md5Utils;
import app.util.NativeAesCipher;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stateless holder of static packet builders, so it is never instantiated. The shared header and
 * assembly helpers, defaultExtend and codeType come from PacketAssembler. Each public method
 * returns a complete packet ready to send; the builders that catch an exception return a
 * zero-length array instead, which callers must treat as failure.
 */
public abstract class ServerDatagramFactory extends PacketAssembler {
    /**
     * Reports a device bound to the current user as command 0x1204 with a fixed 136-byte body. The
     * serialNumber argument is not written anywhere in the packet.
     */
    public static byte[] buildReportDevicePacket(OgeDeviceOfUser deviceOfUser, OgeCommonDeviceModel ogeCommonDeviceModel, int dstID, int serialNumber, String localIP) {
        // 构造消息头
        int commandCode = 0x1204;
        // A null extension block goes to createHeader here, as in most device-directed builders;
        // the server-only commands pass defaultExtend instead.
        byte[] extendedAttributes = null;
        byte[] sourceId = ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4);
        // The literal 136 must stay equal to the content array length below, because the header
        // length is not taken from the array.
        ProtocolHeader header = createHeader(136, commandCode, 0x01, dstID, 0x00, sourceId, extendedAttributes);

        // 构造消息内容
        byte[] content = new byte[136];
        // Fixed fields come first and take 14 bytes: user ID 4, device ID 4, two type bytes, a
        // 2-byte version, a safety byte and a user-type byte. The admin slot is 32 bytes and the
        // trailing time, spacer and IP take 26, so the normal password and the auth code must fill
        // the remaining 64 bytes.
        ByteReader contentBuilder = new ByteReader(content);
        contentBuilder.writeInt(DeviceManager.getInstance().getUserId()); // userid
        contentBuilder.writeInt(ogeCommonDeviceModel.getDeviceID()); // devid
        contentBuilder.writeByte((byte) ogeCommonDeviceModel.getDeviceMainType()); // primarytypeid
        contentBuilder.writeByte((byte) ogeCommonDeviceModel.getDeviceSubType()); // typeid
        contentBuilder.writeShort((short) ogeCommonDeviceModel.getResetVersion()); // version
        new StringBuilder().append("1204上报的version=").append(ogeCommonDeviceModel.getResetVersion());
        contentBuilder.writeByte((byte) ogeCommonDeviceModel.getSafetyRank()); // 安全等级
        contentBuilder.writeByte((byte) deviceOfUser.getUserType()); // 用户级别
        // User type 1 carries the admin password. The stored value is hex-encrypted, so it is
        // first decrypted with HexAesCrypto and then re-encrypted with NativeAesCipher for the
        // wire. Every other user type gets 32 zero bytes in the same slot, which keeps the offsets
        // of the later fields unchanged.
        if (deviceOfUser.getUserType() == 1) { // 管理员
            byte[] newPassword = NativeAesCipher.encryptNative(HexAesCrypto.decryptHex(deviceOfUser.getPasswrod()));
            contentBuilder.writeBytes(newPassword); // 新增管理员密码
        } else {
            contentBuilder.writeString("", 32); // 新增管理员密码 非管理员注册 不需要填写
        }
        // The normal-user password goes through the same decrypt and re-encrypt step for every
        // user type, so getPasswordNomal must return a value that HexAesCrypto.decryptHex accepts.
        byte[] newPassword = NativeAesCipher.encryptNative(HexAesCrypto.decryptHex(deviceOfUser.getPasswordNomal()));
        contentBuilder.writeBytes(newPassword); // 新增普通用户密码
        contentBuilder.writeBytes(deviceOfUser.getAuthCode());// 授权码
        // The current time is written as a 4-byte seconds value produced by toUnixSeconds.
        contentBuilder.writeInt(toUnixSeconds(new Date())); // 当前时间
        contentBuilder.writeString("", 2);
        contentBuilder.writeString(localIP, 20); //本地IP

        // 将消息头和消息内容组合成完整的数据包
        return assemblePackage(header, content);
    }

    /**
     * 构建指定的消息包
     *
     * @param dstID 宿主设备的ID
     */
    public static byte[] buildNamedIdListPacket(int dstID, int protocolID, String names, int attachCount, int[] attachUserID) {
        // The body is 38 bytes plus 4 per attached user: user ID 4, protocol ID 1, name 32 and
        // count 1. For example, attachCount 3 gives 38 + 12 = 50 bytes. The buffer is sized from
        // attachCount while the loop walks the whole attachUserID array, so the two must agree.
        byte[] packet = new byte[38 + attachCount * 4];
        // The second constructor argument false is used only by a few builders here; the others
        // use the one-argument ByteReader constructor.
        ByteReader br = new ByteReader(packet, false);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeByte((byte) protocolID);
        br.writeString(names, 32);
        br.writeByte((byte) attachCount);
        for (int a : attachUserID) {
            br.writeInt(a);
        }
        // The command code is written in decimal here; it is the same as 0x1301.
        ProtocolHeader header = createHeader(packet.length, 4865, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    public static byte[] buildIdListPacket(int dstID, int protocolID, int attachCount, int[] attachUserID) {
        // Layout: user ID 4, protocol ID as a full 4-byte int, count 1, then 4 bytes per user ID.
        // For example, two users give 9 + 8 = 17 bytes. As above, attachCount must match
        // attachUserID.length.
        byte[] packet = new byte[9 + attachCount * 4];
        ByteReader br = new ByteReader(packet, false);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeInt(protocolID);
        br.writeByte((byte) attachCount);
        for (int a : attachUserID) {
            br.writeInt(a);
        }

        ProtocolHeader header = createHeader(packet.length, 0x1302, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Unlike the other device commands, the body holds only the given value and no user ID; the
     * sender is identified only by the header source ID.
     */
    public static byte[] buildSingleIntPacket(int destinationID, int value) {
        byte[] packet = new byte[4];
        ByteReader br = new ByteReader(packet, false);
        br.writeInt(value);

        ProtocolHeader header = createHeader(packet.length, 0x1305, 0x01, destinationID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * 根据设备ID列表，生成消息包
     */
    public static byte[] buildIntArrayPacket(int dstID, int[] deviceID) {
        // An empty ID list returns a zero-length array instead of a packet with a zero count, so
        // callers must not send the result blindly.
        if (deviceID.length == 0) {
            return new byte[0];
        }
        // Layout: user ID 4, count 1, then 4 bytes per device. For example, three devices give 5 +
        // 12 = 17 bytes. Because the count is cast to one byte, it is meaningful only for up to
        // 255 IDs.
        byte[] packet = new byte[5 + deviceID.length * 4];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeByte((byte) deviceID.length);
        for (int d : deviceID) {
            br.writeInt(d);
        }

        ProtocolHeader header = createHeader(packet.length, 0x1306, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * 根据设备ID列表，生成消息包
     */
    public static byte[] buildIntArrayPacketAlt(int dstID, int[] deviceID) {
        // Same empty-list rule and same layout as buildIntArrayPacket; only the command code
        // 0x1307 differs.
        if (deviceID.length == 0) {
            return new byte[0];
        }
        byte[] packet = new byte[5 + deviceID.length * 4];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeByte((byte) deviceID.length);
        for (int d : deviceID) {
            br.writeInt(d);
        }

        ProtocolHeader header = createHeader(packet.length, 0x1307, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Sends command 0x130A with an empty body to destination 0, so the request carries only the
     * header and the user-ID source.
     */
    public static byte[] buildEmptyRequest() {
        int sourceId = DeviceManager.getInstance().getUserId();
        ProtocolHeader header = createHeader(0, 0x130A, 0x01, 0, 0x00, ByteUtils.toBytes(sourceId, 4), null);
        byte[] content = new byte[0];
        return assemblePackage(header, content);
    }

    /**
     * 构造协议类型为0x130B的消息包，最多携带20个ID
     */
    public static byte[] buildIntListPacket(List<Integer> deviceID) {
        // The list is capped at 20 IDs, and the same capped size is computed for both the header
        // length and the buffer. For example, 25 IDs give a count of 20 and a body of 2 + 80 = 82
        // bytes, and IDs after the twentieth are dropped silently. Any later change to the cap has
        // to be made in all three places.
        ProtocolHeader header = createHeader(2 + (deviceID.size() > 20 ? 20 * 4 : deviceID.size() * 4), 0x130B, 0x01, 0, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        byte[] content = new byte[2 + (deviceID.size() > 20 ? 20 * 4 : deviceID.size() * 4)];
        ByteReader br = new ByteReader(content);
        int count = deviceID.size() > 20 ? 20 : deviceID.size();
        br.writeShort((short) count);
        for (int i = 0; i < count; i++) {
            br.writeInt(deviceID.get(i));
        }

        return assemblePackage(header, content);
    }

    /**
     * Six-byte body: user ID 4, then id and onlyAddDelStep as one byte each, so values above 255
     * keep only their low byte.
     */
    public static byte[] buildTwoBytePacket(int dstID, int id, int onlyAddDelStep) {
        byte[] packet = new byte[6];
        ByteReader br = new ByteReader(packet, false);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeByte((byte) id);
        br.writeByte((byte) onlyAddDelStep);

        ProtocolHeader header = createHeader(packet.length, 0x1314, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * 构建只带宿主id的空包
     */
    public static byte[] buildEmptyRequestB(int dstID, int id, int onlyAddDelStep) {
        // The header carries only dstID; id and onlyAddDelStep are accepted but do not reach the
        // packet.
        int sourceId = DeviceManager.getInstance().getUserId();
        ProtocolHeader header = createHeader(0, 0x1343, 0x01, dstID, 0x00, ByteUtils.toBytes(sourceId, 4), null);
        byte[] content = new byte[0];
        return assemblePackage(header, content);
    }

    /**
     * Builds the body by hand with System.arraycopy: user ID 4, count 2, then for each device a
     * 4-byte ID followed by a single byte taken from bDeviceIDs at the same index. For example,
     * two devices give 6 + 10 = 16 bytes. bDeviceIDs must be at least as long as deviceIDs, or the
     * loop throws.
     */
    public static byte[] buildIdValuePairsPacket(int[] deviceIDs, int[] bDeviceIDs) {
        // 构造消息内容
        int indexA = 0;
        byte[] contentBuilder = new byte[6 + 5 * deviceIDs.length];
        // 本机id
        byte[] userIDBytes = ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4);
        System.arraycopy(userIDBytes, 0, contentBuilder, indexA, userIDBytes.length);
        indexA += userIDBytes.length;
        // 设备个数
        byte[] countBytes = ByteUtils.toBytes(deviceIDs.length, 4);
        // Only the first two of the four bytes that ByteUtils produces for the count are copied,
        // so which half of the int is sent depends on ByteUtils' byte order.
        System.arraycopy(countBytes, 0, contentBuilder, indexA, 2);
        indexA += 2;
        // 设备和id
        for (int i = 0; i < deviceIDs.length; i++) {
            byte[] deviceID = ByteUtils.toBytes(deviceIDs[i], 4);
            System.arraycopy(deviceID, 0, contentBuilder, indexA, deviceID.length);
            indexA += deviceID.length;
            // Each paired value is narrowed to one byte by ByteUtils.toBytes(..., 1) before it is
            // copied.
            byte[] fridayWeekCode = ByteUtils.toBytes(bDeviceIDs[i], 1);
            System.arraycopy(fridayWeekCode, 0, contentBuilder, indexA, fridayWeekCode.length);
            indexA += fridayWeekCode.length;
        }

        byte[] content = contentBuilder;

        // 构造消息头
        byte[] extended = defaultExtend; // extern：扩展字段
        // Commands in the 0x14xx range go to destination 0 and pass defaultExtend as the extension
        // block rather than null.
        ProtocolHeader header = createHeader(content.length, 0x1403, 0x01, 0, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), extended);

        // 将消息头和消息内容组合成完整的数据包
        return assemblePackage(header, content);
    }

    /**
     * Same hand-built layout as buildIdValuePairsPacket without the per-device byte: user ID 4,
     * count 2, then 4 bytes per ID. For example, three IDs give 6 + 12 = 18 bytes.
     */
    public static byte[] buildIdArrayPacket(int[] deviceIDs) {
        // 构造消息内容
        int indexA = 0;
        byte[] contentBuilder = new byte[6 + 4 * deviceIDs.length];
        // 本机id
        byte[] userIDBytes = ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4);
        System.arraycopy(userIDBytes, 0, contentBuilder, indexA, userIDBytes.length);
        indexA += userIDBytes.length;
        // 设备个数
        byte[] countBytes = ByteUtils.toBytes(deviceIDs.length, 4);
        System.arraycopy(countBytes, 0, contentBuilder, indexA, 2);
        indexA += 2;
        // 设备id
        for (int i = 0; i < deviceIDs.length; i++) {
            byte[] deviceID = ByteUtils.toBytes(deviceIDs[i], 4);
            System.arraycopy(deviceID, 0, contentBuilder, indexA, deviceID.length);
            indexA += deviceID.length;
        }

        byte[] content = contentBuilder;

        // 构造消息头
        byte[] extended = defaultExtend; // extern：扩展字段
        ProtocolHeader header = createHeader(content.length, 0x1404, 0x01, 0, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), extended);

        // 将消息头和消息内容组合成完整的数据包
        return assemblePackage(header, content);
    }

    /**
     * Produces the same layout as buildIdArrayPacket, written through ByteReader with an explicit
     * short count, under command 0x1406.
     */
    public static byte[] buildCountedIdsPacket(int[] uniqueDevIDs) {
        byte[] contentBuilder = new byte[6 + 4 * uniqueDevIDs.length];
        ByteReader br = new ByteReader(contentBuilder);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeShort((short) uniqueDevIDs.length);
        for (int id : uniqueDevIDs) {
            br.writeInt(id);
        }
        byte[] content = contentBuilder;

        // 构造消息头
        byte[] extended = defaultExtend; // extern：扩展字段
        ProtocolHeader header = createHeader(content.length, 0x1406, 0x01, 0, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), extended);

        // 将消息头和消息内容组合成完整的数据包
        return assemblePackage(header, content);
    }

    /**
     * Unlike the other builders, this one builds the header with buildHeaderBytes and finishes
     * with appendChecksum. The only body is the encrypted user ID, and it carries the session ID
     * from DeviceManager.
     */
    public static byte[] buildSyncRequestPacket() {
        int commandCode = 0x1407;
        // 构造消息内容
        byte[] content = HexAesCrypto.encryptData(ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4));

        byte tatolPackageNum = 1;
        byte serialNumber = 0;
        byte packageSerialNumber = 1;
        // Six zero bytes stand in the user-ID slot of this header form, in the width the MAC-keyed
        // headers use for the source ID.
        byte[] userID = ByteUtils.toBytes(0, 6);
        byte[] extendedAttributes = defaultExtend;
        byte[] header =
                buildHeaderBytes(
                        content.length, commandCode, DeviceManager.getInstance().getSessionId(), 0x34, tatolPackageNum, serialNumber, packageSerialNumber,
                        userID, extendedAttributes);

        // 将消息头和消息内容组合成完整的数据包
        return appendChecksum(header, content);
    }

    /**
     * Asks for messages newer than the highest message ID already fetched for this user, as
     * recorded by OgeUserMessage.getMaxFetchedSId. The 9-byte body is user ID 4, that ID 4 and a
     * type byte.
     */
    public static byte[] buildMessageFetchPacket(int deviceID) {
        int commandCode = 0x1411;
        // 构造消息内容
        ArrayList<byte[]> contentBuilder = new ArrayList<>();
        byte[] userBytes = ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4);
        byte[] largestInitializedMsgID = ByteUtils.toBytes(OgeUserMessage.getMaxFetchedSId(DeviceManager.getInstance().getUserId()), 4); // 已接收的最大消息ID
        byte[] first = userBytes; // userid
        byte[] second = largestInitializedMsgID; // id

        byte messageCategory = 0x00;
        // A zero argument is sent as 0xFF. Any other value is sent as its low byte, so 256 would
        // also come out as 0.
        if (deviceID == 0) { // msgtype
            messageCategory = (byte) 0xFF;
        } else {
            messageCategory = (byte) deviceID;
        }
        byte[] third = new byte[1];
        third[0] = messageCategory;
        contentBuilder.add(first);
        contentBuilder.add(second);
        contentBuilder.add(third);

        // flattenBytes concatenates the three parts in the order they were added, which fixes the
        // field order on the wire.
        byte[] content = flattenBytes(contentBuilder);

        byte[] sourceId = userBytes;
        byte[] extendedAttributes = defaultExtend;
        ProtocolHeader header = createHeader(content.length, commandCode, 0x01, 0, 0x00, sourceId, extendedAttributes);
        return assemblePackage(header, content);
    }

    /**
     * Four-byte body holding only the user ID, sent as command 0x1501 to the given host.
     */
    public static byte[] buildUserIdPacket(int dstID) {
        byte[] packet = new byte[4];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());

        ProtocolHeader header = createHeader(packet.length, 0x1501, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Eight-byte body: user ID followed by the other ID, command 0x1502.
     */
    public static byte[] buildIdPairPacket(int dstID, int otherID) {
        byte[] packet = new byte[8];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeInt(otherID);

        ProtocolHeader header = createHeader(packet.length, 0x1502, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Wraps buildSceneBody with command 0x1503. Any exception, including a bad encoding name or an
     * unparsable action value, is printed and becomes a zero-length array.
     */
    public static byte[] buildAddScenePacket(int dstID, OgeUserSceneModel ogeUserSceneModel) {
        try {
            return buildSceneBody(dstID, 0x1503, ogeUserSceneModel);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Same wrapper as the add path, but with command 0x1504, so add and modify share one body
     * layout.
     */
    public static byte[] buildModifyScenePacket(int dstID, OgeUserSceneModel ogeUserSceneModel) {
        try {
            return buildSceneBody(dstID, 0x1504, ogeUserSceneModel);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Eight-byte body of user ID and scene ID under command 0x1505.
     */
    public static byte[] buildIntPairPacket(int dstID, int sceneID) {
        byte[] packet = new byte[8];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeInt(sceneID);

        ProtocolHeader header = createHeader(packet.length, 0x1505, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Layout: user ID 4, sourceID 4, onlyModify 4, count 2, then 5 bytes per device (4-byte ID and
     * 1-byte state). For example, two devices give 14 + 10 = 24 bytes. deviceStates must be at
     * least as long as deviceIDs, and sourceID and every state are unboxed, so a null element
     * throws NullPointerException.
     */
    public static byte[] buildDeviceStatePacket(int dstID, int onlyModify, Integer sourceID, Integer[] deviceIDs, Integer[] deviceStates) {
        byte[] packet = new byte[14 + 5 * deviceIDs.length];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeInt(sourceID);
        br.writeInt(onlyModify);
        br.writeShort((short) deviceIDs.length);
        for (int i = 0; i < deviceIDs.length; i++) {
            br.writeInt(deviceIDs[i]); // devid
            br.writeByte((byte) deviceStates[i].intValue()); // state
        }

        ProtocolHeader header = createHeader(packet.length, 0x1507, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * 构造只携带用户ID的数据
     */
    public static byte[] buildUserIdPacketB(int dstID) {
        // Same 4-byte user-ID-only body as buildUserIdPacket, sent as command 0x1511.
        byte[] packet = new byte[4];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());

        ProtocolHeader header = createHeader(packet.length, 0x1511, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    public static byte[] buildAddGroupPacket(int dstID, OgeUserGroupModel groupModel) {
        // The group's stored device-ID text is parsed into ints first, because the buffer size
        // depends on how many IDs there are.
        int[] devIDs = ByteUtils.parseIntArray(groupModel.getDeviceIds());
        // Layout: user ID 4, group ID 2, a 32-byte name region, count 2, then 4 bytes per device.
        // The name region ends at packet.length - (4n + 2). For example, two devices give a
        // 48-byte packet whose name must end by offset 38.
        byte[] packet = new byte[40 + 4 * devIDs.length];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeShort((short) groupModel.getGroupId());
        // 按字节写入组名称
        String groupName = groupModel.getGroupName();
        // The name is encoded one character at a time with the platform default charset, and
        // writing stops before a character whose bytes would cross the limit. A multi-byte
        // character is therefore never split, and a long name is cut at the 32-byte boundary.
        for (int i = 0; i < groupName.length(); i++) {
            byte[] charBytes = groupName.substring(i, i + 1).getBytes();
            if ((br.position() + charBytes.length) <= (packet.length - (4 * devIDs.length + 2))) {
                br.writeBytes(charBytes);
            } else {
                break;
            }
        }
        // Fills the unused part of the name region with zeros so the count lands at its fixed
        // offset. For example, the name "ab" with two devices leaves the reader at 8, so 48 - 8 -
        // 10 = 30 zero bytes are written.
        int leftSpace = packet.length - br.position() - (4 * devIDs.length + 2);
        byte[] blankStr = new byte[leftSpace];
        br.writeBytes(blankStr);

        br.writeShort((short) devIDs.length);
        for (int id : devIDs) {
            br.writeInt(id);
        }

        ProtocolHeader header = createHeader(packet.length, 0x1512, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Identical layout and name truncation to buildAddGroupPacket; only the command code 0x1513
     * differs, so changes to the layout must be made in both.
     */
    public static byte[] buildModifyGroupPacket(int dstID, OgeUserGroupModel groupModel) {
        int[] devIDs = ByteUtils.parseIntArray(groupModel.getDeviceIds());
        byte[] packet = new byte[40 + 4 * devIDs.length];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeShort((short) groupModel.getGroupId());
        // 按字节写入组名称
        String groupName = groupModel.getGroupName();
        for (int i = 0; i < groupName.length(); i++) {
            byte[] charBytes = groupName.substring(i, i + 1).getBytes();
            if ((br.position() + charBytes.length) <= (packet.length - (4 * devIDs.length + 2))) {
                br.writeBytes(charBytes);
            } else {
                break;
            }
        }
        int leftSpace = packet.length - br.position() - (4 * devIDs.length + 2);
        byte[] blankStr = new byte[leftSpace];
        br.writeBytes(blankStr);

        br.writeShort((short) devIDs.length);
        for (int id : devIDs) {
            br.writeInt(id);
        }

        ProtocolHeader header = createHeader(packet.length, 0x1513, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Six-byte body: user ID and the group ID narrowed to 2 bytes.
     */
    public static byte[] buildDeleteGroupPacket(int dstID, OgeUserGroupModel groupModel) {
        byte[] packet = new byte[6];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeShort((short) groupModel.getGroupId());

        ProtocolHeader header = createHeader(packet.length, 0x1514, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Ten-byte body: user ID 4, device ID 4 and group ID 2, under command 0x1515.
     */
    public static byte[] buildGroupMemberPacket(int dstID, int deviceID, int groupID) {
        byte[] packet = new byte[10];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeInt(deviceID);
        br.writeShort((short) groupID);

        ProtocolHeader header = createHeader(packet.length, 0x1515, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Empty-body request to destination 0 with command 0x1517.
     */
    public static byte[] buildEmptyRequestC() {
        int sourceId = DeviceManager.getInstance().getUserId();
        ProtocolHeader header = createHeader(0, 0x1517, 0x01, 0, 0x00, ByteUtils.toBytes(sourceId, 4), null);
        byte[] content = new byte[0];
        return assemblePackage(header, content);
    }

    /**
     * Despite the name, the body is only the user ID; there is no caller-supplied int.
     */
    public static byte[] buildSingleIntPacketB(int dstID) {
        byte[] packet = new byte[4];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());

        ProtocolHeader header = createHeader(packet.length, 0x1521, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Eight-byte body of user ID and task ID under command 0x1522.
     */
    public static byte[] buildIdPairPacketB(int dstID, int taskID) {
        byte[] packet = new byte[8];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeInt(taskID);

        ProtocolHeader header = createHeader(packet.length, 0x1522, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Wraps buildAutomationPacket with command 0x1523. Any exception, such as a bad number in the
     * condition or action content or a JSON parse failure, becomes a zero-length array.
     */
    public static byte[] buildAddAutomationPacket(int dstID, OgeAutomationModel ogeAutomationModel) {
        try {
            return buildAutomationPacket(dstID, 0x1523, ogeAutomationModel);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Same as the add path, but with command 0x1524.
     */
    public static byte[] buildModifyAutomationPacket(int dstID, OgeAutomationModel ogeAutomationModel) {
        try {
            return buildAutomationPacket(dstID, 0x1524, ogeAutomationModel);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Eight-byte body of user ID and rule ID under command 0x1525.
     */
    public static byte[] buildIdPairPacketC(int dstID, int ruleID) {
        byte[] packet = new byte[8];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeInt(ruleID);

        ProtocolHeader header = createHeader(packet.length, 0x1525, 0x01, dstID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Eight-byte body of user ID and the given ID, always sent to destination 0.
     */
    public static byte[] buildSingleIdPacket(int id) {
        byte[] packet = new byte[8];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeInt(id);

        ProtocolHeader header = createHeader(packet.length, 0x1531, 0x01, 0, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Fixed 160-byte body: user ID, device ID, appliance ID, a 2-byte type, two 32-byte name
     * regions, model 32, controller 32, code-set ID 4 and version 14. These add up exactly: 14 +
     * 64 + 64 + 4 + 14 = 160.
     */
    public static byte[] buildIrDevicePacket(OgeIRDeviceModel irModel) {
        byte[] packet = new byte[160];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeInt(irModel.getDeviceID());
        br.writeInt(irModel.getApplianceID());
        br.writeShort((short) irModel.getApplianceType());

        /* 家电名称，占32字节 */
        String applianceName = irModel.getApplianceName();
        if (!TextUtils.isEmpty(applianceName)) {
            for (int i = 0; i < applianceName.length(); i++) {
                byte[] charBytes = applianceName.substring(i, i + 1).getBytes();
                // The appliance name region must end 114 bytes before the end (the 42 + 72 bytes
                // still to come), which is offset 46: 14 + 32.
                if ((br.position() + charBytes.length) <= (packet.length - (42 + 72))) {
                    br.writeBytes(charBytes);
                } else {
                    break;
                }
            }
            int leftSpace = packet.length - br.position() - (42 + 72);
            byte[] blankStr = new byte[leftSpace];
            br.writeBytes(blankStr);
        } else {
            // A null or empty name writes 32 zero bytes, so the brand field still starts at 46.
            br.writeBytes(new byte[32]);
        }
        /* 品牌名称，占32字节 */
        String brandName = irModel.getBrandName();
        if (!TextUtils.isEmpty(brandName)) {
            for (int i = 0; i < brandName.length(); i++) {
                byte[] charBytes = brandName.substring(i, i + 1).getBytes();
                // The brand region ends 82 bytes before the end (10 + 72), at offset 78, leaving
                // 32 + 32 + 4 + 14 = 82 bytes for the fields after it.
                if ((br.position() + charBytes.length) <= (packet.length - (10 + 72))) {
                    br.writeBytes(charBytes);
                } else {
                    break;
                }
            }
            int leftSpace = packet.length - br.position() - (10 + 72);
            byte[] blankStr = new byte[leftSpace];
            br.writeBytes(blankStr);
        } else {
            br.writeBytes(new byte[32]);
        }

        br.writeString(irModel.getApplianceModel(), 32);
        br.writeString(irModel.getControllerModel(), 32);
        br.writeInt(irModel.getCodesetID());
        br.writeString(irModel.getCodeSetVersion(), 14);

        ProtocolHeader header = createHeader(packet.length, 0x1532, 0x01, 0, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Body size is 150 fixed bytes plus the encoded code set: 14 bytes of IDs and type, four
     * 32-byte text fields, and four 2-byte fields. The code set is encoded with
     * AppConstant.DEFAULT_CODE_TYPE, and that length is used for the buffer, the length field and
     * the payload. An encoding failure returns a zero-length array.
     */
    public static byte[] buildIrCodeSetPacket(OgeIRDeviceModel irModel, OgeInfraredCodeSet irCodeSetModel) {
        try {
            byte[] packet = new byte[150 + irCodeSetModel.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE).length];
            ByteReader br = new ByteReader(packet);
            br.writeInt(DeviceManager.getInstance().getUserId());
            br.writeInt(irModel.getDeviceID());
            br.writeInt(irModel.getApplianceID());
            br.writeShort((short) irModel.getApplianceType());

            br.writeString(irModel.getApplianceName(), 32);
            br.writeString(irModel.getBrandName(), 32);
            br.writeString(irModel.getApplianceModel(), 32);
            br.writeString(irModel.getControllerModel(), 32);
            br.writeShort((short) irCodeSetModel.getIsCombinationCode());
            br.writeShort((short) irCodeSetModel.getIsReverseCode());
            br.writeShort((short) irCodeSetModel.getCodeSetKeyCount());
            br.writeShort((short) irCodeSetModel.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
            br.writeBytes(irCodeSetModel.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE));

            ProtocolHeader header = createHeader(packet.length, 0x1533, 0x01, 0, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
            return assemblePackage(header, packet);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Fixed 140-byte body: three 4-byte IDs, then names and models. Unlike buildIrDevicePacket,
     * there is no appliance type, code-set ID or version, so the name limits shift to 96 and 64
     * bytes before the end.
     */
    public static byte[] buildIrDeviceShortPacket(OgeIRDeviceModel irModel) {
        byte[] packet = new byte[140];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeInt(irModel.getDeviceID());
        br.writeInt(irModel.getApplianceID());

        /* 家电名称，占32字节 */
        String applianceName = irModel.getApplianceName();
        if (!TextUtils.isEmpty(applianceName)) {
            for (int i = 0; i < applianceName.length(); i++) {
                byte[] charBytes = applianceName.substring(i, i + 1).getBytes();
                // The name must end by 140 - 96 = 44, that is the 12 ID bytes plus 32.
                if ((br.position() + charBytes.length) <= (packet.length - (44 + 52))) {
                    br.writeBytes(charBytes);
                } else {
                    break;
                }
            }
            int leftSpace = packet.length - br.position() - (44 + 52);
            byte[] blankStr = new byte[leftSpace];
            br.writeBytes(blankStr);
        } else {
            br.writeBytes(new byte[32]);
        }
        /* 品牌名称，占32字节 */
        String brandName = irModel.getBrandName();
        if (!TextUtils.isEmpty(brandName)) {
            for (int i = 0; i < brandName.length(); i++) {
                byte[] charBytes = brandName.substring(i, i + 1).getBytes();
                // The brand must end by 140 - 64 = 76, leaving exactly two 32-byte model fields.
                if ((br.position() + charBytes.length) <= (packet.length - (12 + 52))) {
                    br.writeBytes(charBytes);
                } else {
                    break;
                }
            }
            int leftSpace = packet.length - br.position() - (12 + 52);
            byte[] blankStr = new byte[leftSpace];
            br.writeBytes(blankStr);
        } else {
            br.writeBytes(new byte[32]);
        }

        br.writeString(irModel.getApplianceModel(), 32);
        br.writeString(irModel.getControllerModel(), 32);

        ProtocolHeader header = createHeader(packet.length, 0x1534, 0x01, 0, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Body is 24 fixed bytes (four 4-byte IDs, four 2-byte fields) plus the encoded code set, with
     * the same length-then-bytes pattern as buildIrCodeSetPacket.
     */
    public static byte[] buildIrCodeSetUpdatePacket(OgeIRDeviceModel irModel, OgeInfraredCodeSet irCodeSetModel) {
        try {
            byte[] packet = new byte[24 + irCodeSetModel.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE).length];
            ByteReader br = new ByteReader(packet);
            br.writeInt(DeviceManager.getInstance().getUserId());
            br.writeInt(irModel.getDeviceID());
            br.writeInt(irModel.getApplianceID());
            br.writeInt(irCodeSetModel.getCodeSetID());
            br.writeShort((short) irCodeSetModel.getIsCombinationCode());
            br.writeShort((short) irCodeSetModel.getIsReverseCode());
            br.writeShort((short) irCodeSetModel.getCodeSetKeyCount());
            br.writeShort((short) irCodeSetModel.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
            br.writeBytes(irCodeSetModel.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE));

            ProtocolHeader header = createHeader(packet.length, 0x1535, 0x01, 0, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
            return assemblePackage(header, packet);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Twelve-byte body of user, device and appliance IDs under command 0x1536.
     */
    public static byte[] buildIrDeviceIdPacket(OgeIRDeviceModel irModel) {
        byte[] packet = new byte[12];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeInt(irModel.getDeviceID());
        br.writeInt(irModel.getApplianceID());

        ProtocolHeader header = createHeader(packet.length, 0x1536, 0x01, 0, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Eight-byte body of user ID and log ID under command 0x1541.
     */
    public static byte[] buildIdLogPacket(int logID) {
        byte[] packet = new byte[8];
        ByteReader br = new ByteReader(packet);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeInt(logID);
        new StringBuilder().append("0x1541=").append(ByteUtils.toHexString(packet));
        ProtocolHeader header = createHeader(packet.length, 0x1541, 0x01, 0, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    public static byte[] buildSwitchReviseListPacket(int n, List<OgeSwitchReviseModel> switchReviseModelList) {
        // Layout: user ID 4, n 4, count 2, then 40 bytes per entry (appliance ID 4, id 2, type 2,
        // name 32). For example, three entries give 10 + 120 = 130 bytes.
        byte[] packet = new byte[10 + switchReviseModelList.size() * 40];
        try {
            ByteReader br = new ByteReader(packet);
            br.writeInt(DeviceManager.getInstance().getUserId());
            br.writeInt(n);
            br.writeShort((short) (switchReviseModelList.size()));
            for (int i = 0; i < switchReviseModelList.size(); i++) {
                br.writeInt(switchReviseModelList.get(i).getApplianceID());
                br.writeShort((short) switchReviseModelList.get(i).getId());
                br.writeShort((short) switchReviseModelList.get(i).getApplianceType());

                // Each name is encoded with codeType and copied into a 32-byte field, cut at 32
                // bytes or left zero-padded. Because the cut works on bytes, a multi-byte
                // character at the boundary can be split.
                byte[] nameField = new byte[32];
                byte[] nameBytes = switchReviseModelList.get(i).getApplianceName().getBytes(PacketAssembler.codeType);
                for (int ii = 0; ii < 32; ii++) {
                    if (ii < nameBytes.length) {
                        nameField[ii] = nameBytes[ii];
                    }
                }
                br.writeBytes(nameField);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ProtocolHeader header = createHeader(packet.length, 0x1542, 0x01, 0, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packet);
    }

    /**
     * Eighteen-byte body: the short app ID bytes, the version bytes, then the client ID in 8
     * bytes. Whatever the two helpers return must leave room for those 8 bytes. dstID is a byte
     * here and is widened when passed to createHeader.
     */
    public static byte[] buildAppInfoPacket(byte dstID, String clientID, Context context) {
        // 构造消息头
        byte[] sourceId = ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4);
        int commandCode = 0x1F01;
        // 构造消息内容
        byte[] shortAppIdBytes = getShortAppIdBytes(context);
        byte[] appVersionBytes = getVersionBytes(context);

        byte[] content = new byte[18];
        ByteReader br = new ByteReader(content);
        br.writeBytes(shortAppIdBytes);
        br.writeBytes(appVersionBytes); // APP软件版本号
        br.writeString(clientID, 8); // 客户端ID

        byte[] extendedAttributes = null;
        ProtocolHeader header = createHeader(content.length, commandCode, 0x01, dstID, 0x00, sourceId, extendedAttributes);

        // 将消息头和消息内容组合成完整的数据包
        return assemblePackage(header, content);
    }

    /**
     * Registration command 0x1109 with a 198-byte plain body written by buildRegisterBody. Here
     * securityCode becomes the 6-byte mode field and sn the 32-byte server-ID field.
     */
    public static byte[] buildRegisterPacket(Context context, Phone phone, int registerType, String securityCode, int version, int dstID, String sn, String nickName) {
        // 用户数据库ID
        int userDBID = (int) phone.getUid();
        // 账号
        String account = phone.getAccount();
        // 密码
        String password = phone.getPassword();

        // 构造消息内容
        byte[] packet = new byte[198];
        ByteReader br = new ByteReader(packet);
        buildRegisterBody(context, phone, (byte) registerType, securityCode, version, sn, nickName, br);

        byte[] contentTwo = DeviceManager.getInstance().getMacAddress();
        byte[] onlyAppIDContent = contentTwo;
        byte[] uniqueSplitter = defaultExtend; // 扩展字段

        // The MAC is used as the source ID and again as the key for assemblePackageWithKey, so
        // registration does not depend on a user ID being known yet.
        ProtocolHeader header = createHeader(198, 0x1109, 0x01, dstID, 0x00, onlyAppIDContent, uniqueSplitter);
        byte[] keyContent = DeviceManager.getInstance().getMacAddress();
        return assemblePackageWithKey(header, packet, keyContent);
    }

    /**
     * Header-only packet whose command code and serial come from the caller. It is built with
     * createHeaderWithSerial and passes 0x02 where the other builders pass 0x01.
     */
    public static byte[] buildShortCommandPacket(int commandCode, short commandIteration) {
        // 构造消息头

        byte[] onlyAppIDContent = ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4);
        // 将消息头和消息内容组合成完整的数据包
        byte[] packet = new byte[0];

        byte[] uniqueSplitter = defaultExtend; // 扩展字段

        ProtocolHeader header = createHeaderWithSerial(packet.length, commandCode, 0x02, 0, 0, onlyAppIDContent, uniqueSplitter, commandIteration);
        return assemblePackage(header, packet);
    }

    /**
     * Login command 0x110A with the 166-byte plain body filled by buildLoginBody and the same
     * MAC-as-source-and-key scheme as registration.
     */
    public static byte[] buildLoginPacket(Context context, Phone phone, int loginType, int dstID, byte[] sn, String clientID) {
        // 用户数据库ID
        int userDBID = (int) phone.getUid();
        // 账号
        String account = phone.getAccount();
        // 密码
        String password = phone.getPassword();
        // 构造消息内容
        byte[] packet = new byte[166];
        buildLoginBody(context, phone, (byte) loginType, sn, clientID, packet);

        byte[] contentTwo = DeviceManager.getInstance().getMacAddress();
        byte[] onlyAppIDContent = contentTwo;
        byte[] uniqueSplitter = defaultExtend; // 扩展字段

        ProtocolHeader header = createHeader(166, 0x110A, 0x01, dstID, 0x00, onlyAppIDContent, uniqueSplitter);
        byte[] keyContent = DeviceManager.getInstance().getMacAddress();
        return assemblePackageWithKey(header, packet, keyContent);
    }

    /**
     * Sizes the whole automation body first and then writes it, so every branch that writes bytes
     * must have a matching size term. Base 65 covers user ID 4, automation ID 4, name 32, seven
     * bytes of flags, period and type, three 4-byte fields, and the 2-byte condition-length,
     * description-length, JSON-length and task-count fields.
     */
    private static byte[] buildAutomationPacket(int destinationDevID, int operationType, OgeAutomationModel ogeAutomationModel) throws UnsupportedEncodingException {
        ogeAutomationModel.toString();
        int totalLength = 65;
        // Condition types 1, 3, 0x84 and 0x85 carry one content byte and type 2 carries three, on
        // top of the 2-byte length already in the base.
        if (ogeAutomationModel.getConditionType() == 1 || ogeAutomationModel.getConditionType() == 3 || ogeAutomationModel.getConditionType() == 0x84 || ogeAutomationModel.getConditionType() == 0x85) {
            totalLength++;
        } else if (ogeAutomationModel.getConditionType() == 2) {
            totalLength = totalLength + 3;
        }

        totalLength = totalLength + ogeAutomationModel.getConditionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length + ogeAutomationModel.getConditionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
        List<OgeAutomationTaskModel> ogeAutomationTaskModels = ogeAutomationModel.getOgeAutomationTaskModels();
        for (int i = 0; i < ogeAutomationTaskModels.size(); i++) {
            OgeAutomationTaskModel ogeAutomationTaskModel = ogeAutomationTaskModels.get(i);
            // Each task costs 18 fixed bytes: task ID 4, device ID 4, delay 2, action type 1,
            // branch 1, and three 2-byte lengths. Action types 1 and 3 add one byte; all other
            // types add the encoded length of the action content.
            totalLength = totalLength + 18;
            if (ogeAutomationTaskModel.getActionType() == 1 || ogeAutomationTaskModel.getActionType() == 3) {
                totalLength++;
            } else {
                totalLength = totalLength + ogeAutomationTaskModel.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
            }
            totalLength =
                    totalLength + ogeAutomationTaskModel.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length + ogeAutomationTaskModel.getActionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
        }

        // 包内容
        byte[] packetContentBuilder = new byte[totalLength];
        // The buffer is exactly totalLength, so writing more than was counted fails in ByteReader
        // rather than growing the array.
        ByteReader br = new ByteReader(packetContentBuilder);
        br.writeInt(DeviceManager.getInstance().getUserId());
        br.writeInt(ogeAutomationModel.getAutomationID());
        br.writeString(ogeAutomationModel.getName(), 32); // 自动化名称
        br.writeByte((byte) (ogeAutomationModel.isEnable() ? 1 : 0));
        br.writeByte((byte) ogeAutomationModel.getPeriod());
        br.writeInt(ogeAutomationModel.getStartTime());
        br.writeInt(ogeAutomationModel.getEndTime());
        br.writeByte((byte) (ogeAutomationModel.isMsgEnable() ? 1 : 0));
        br.writeInt(ogeAutomationModel.getMainDeviceID());
        // 触发条件类型，类型3按1发送
        if (ogeAutomationModel.getConditionType() == 1) {
            br.writeByte((byte) ogeAutomationModel.getConditionType());
        } else {
            // Condition type 3 goes on the wire as 1, while the size step above still treats it as
            // a one-byte condition.
            br.writeByte((byte) (ogeAutomationModel.getConditionType() == 3 ? 1
                : ogeAutomationModel.getConditionType()));
        }
        br.writeByte((byte) ogeAutomationModel.getBranch());


        if (ogeAutomationModel.getConditionType() == 1 || ogeAutomationModel.getConditionType() == 3 || ogeAutomationModel.getConditionType() == 0x84 || ogeAutomationModel.getConditionType() == 0x85) {
            br.writeShort((short) 0x01); // 单位字节数
            // The content string must parse as an int, and only its low byte is sent.
            br.writeByte((byte) Integer.parseInt(ogeAutomationModel.getConditionContent()));
        } else if (ogeAutomationModel.getConditionType() == 2) {
            br.writeShort((short) 0x03); // 单位字节数
            // Type 2 content is two numbers joined by an underscore. For example, "8_30" writes
            // byte 8 and then the short 30, three bytes in all after the 2-byte length 3.
            String[] timeArray = ogeAutomationModel.getConditionContent().split("_");
            br.writeByte(Byte.parseByte(timeArray[0]));
            br.writeShort(Short.parseShort(timeArray[1]));
        }
        br.writeShort((short) ogeAutomationModel.getConditionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length); // 自动化字符串长度

        br.writeBytes(ogeAutomationModel.getConditionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE)); // 自动化字符串内容
        br.writeShort((short) ogeAutomationModel.getConditionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
        br.writeBytes(ogeAutomationModel.getConditionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE));
        br.writeShort((short) ogeAutomationModel.getOgeAutomationTaskModels().size()); // 自动化的任务个数
        new StringBuilder().append("任务个数=").append((short) ogeAutomationModel.getOgeAutomationTaskModels().size());
        for (int i = 0; i < ogeAutomationTaskModels.size(); i++) {
            OgeAutomationTaskModel ogeAutomationTaskModel = ogeAutomationTaskModels.get(i);
            // Negative task IDs are sent as 0, and the model is updated in place, so the caller's
            // object changes.
            if (ogeAutomationTaskModel.getTaskID() < 0) {
                ogeAutomationTaskModel.setTaskID(0);
            }
            br.writeInt(ogeAutomationTaskModel.getTaskID());
            br.writeInt(ogeAutomationTaskModel.getDeviceID());
            br.writeShort((short) ogeAutomationTaskModel.getDelayTime()); // 延迟
            br.writeByte((byte) ogeAutomationTaskModel.getActionType());
            br.writeByte((byte) ogeAutomationTaskModel.getBranch());
            if (ogeAutomationTaskModel.getActionType() == 1) {
                br.writeShort((short) 0x01);
                br.writeByte(Byte.parseByte(ogeAutomationTaskModel.getActionContent()));
            } else if (ogeAutomationTaskModel.getActionType() == 2) {
                br.writeShort((short) ogeAutomationTaskModel.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
                br.writeBytes(ogeAutomationTaskModel.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE));
            } else if (ogeAutomationTaskModel.getActionType() == 3) { // 风扇类型
                // Both mixed and single devices send the fan level read from the action's state
                // JSON as one byte; the action content string is not used for type 3.
                if (!ogeAutomationTaskModel.isMixDevice()) {
                    br.writeShort((short) 0x01);
                    br.writeByte((byte) ((FanActionState) new Gson().fromJson(ogeAutomationTaskModel.getActionStateJson(), new TypeToken<FanActionState>() {
                    }.getType())).getContent().getLevel());
                } else {
                    br.writeShort((short) 0x01);
                    br.writeByte((byte) ((FanActionState) new Gson().fromJson(ogeAutomationTaskModel.getActionStateJson(), new TypeToken<FanActionState>() {
                    }.getType())).getContent().getLevel());
                }
            } else if (ogeAutomationTaskModel.getActionType() == 0x84) {
                // Types 0x84 and 0x85 send the content string parsed as a byte, so values outside
                // -128..127 throw NumberFormatException, which the wrappers turn into an empty
                // result.
                br.writeShort((short) 0x01);
                br.writeByte(Byte.parseByte(ogeAutomationTaskModel.getActionContent()));
            } else if (ogeAutomationTaskModel.getActionType() == 0x85) {
                br.writeShort((short) 0x01);
                br.writeByte(Byte.parseByte(ogeAutomationTaskModel.getActionContent()));
            }
            br.writeShort((short) ogeAutomationTaskModel.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
            br.writeBytes(ogeAutomationTaskModel.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE));

            br.writeShort((short) ogeAutomationTaskModel.getActionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
            br.writeBytes(ogeAutomationTaskModel.getActionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE));
        }

        ProtocolHeader header = createHeader(packetContentBuilder.length, operationType, 0x01, destinationDevID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packetContentBuilder);
    }

    /**
     * The user ID goes in the body, and the header gets a null source ID, unlike the other
     * user-level commands.
     */
    public static byte[] buildLogoutPacket() {
        int sourceId = DeviceManager.getInstance().getUserId();
        byte[] content = ByteUtils.toBytes(sourceId, 4);
        ProtocolHeader header = createHeader(content.length, 0x1103, 0x01, 0, 0x00, null, null);
        return assemblePackage(header, content);
    }

    /**
     * Writes the 166-byte plain login body into the caller's array: platform, OS version, client
     * type and a fixed byte, app ID, app version, device MAC, the MAC bytes from the context, IP,
     * login type, a 32-byte account, a 32-byte password digest, user ID, time, 32 zero bytes and a
     * 16-byte client ID.
     */
    private static void buildLoginBody(Context context, Phone phone, int loginType, byte[] sn, String c, byte[] packet) {
        ByteReader br = new ByteReader(packet);
        br.writeByte((byte) 0x01); // 设备平台
        br.writeBytes(getOsVersionBytes()); // 操作系统版本号
        br.writeByte((byte) 3); // 客户端类型
        br.writeByte((byte) 5);
        br.writeBytes(getShortAppIdBytes(context));
        br.writeBytes(getVersionBytes(context)); // APP软件版本号
        br.writeBytes(DeviceManager.getInstance().getMacAddress());
        br.writeBytes(getMacBytes(context));
        byte[] ipBytes = getIpBytes(context);
        br.writeBytes(ipBytes); // ip地址
        br.writeByte((byte) loginType); // 登陆类型
        br.writeString(phone.getAccount(), 32); // 登录名称
        byte[] contentPassword = new byte[32];
        //计算用户登陆密码密文：对盐值与密码拼接后取MD5
        try {
            // The password field is the string from Md5Utils.md5Bytes over the salt sn followed by
            // the password bytes, encoded with codeType and cut or padded to 32 bytes. An empty
            // password, or any failure here, leaves 32 zero bytes in the field.
            if (!TextUtils.isEmpty(phone.getPassword())) {
                String saltedPasswordMd5 = Md5Utils.md5Bytes(concat(new byte[][]{sn, phone.getPassword().getBytes(codeType)}));
                byte[] bytes = saltedPasswordMd5.getBytes(codeType);
                for (int i = 0; i < 32; i++) {
                    if (i < bytes.length) {
                        contentPassword[i] = bytes[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        br.writeBytes(contentPassword); // MD5加密密码
        br.writeInt((int) phone.getUid()); // 用户数据库ID
        // The time is taken as seconds since the epoch and narrowed to a 4-byte int.
        br.writeInt((int) (System.currentTimeMillis() / 1000)); // 当前时间戳

        byte[] conentTwo = new byte[32];
        br.writeBytes(conentTwo);
        br.writeString(c, 16); // ClientID
    }

    /**
     * Empty-body command 0x1104 whose header carries only the user ID as source.
     */
    public static byte[] buildHeartbeatPacket() {
        byte[] sourceId = ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4);
        byte[] content = new byte[0];
        ProtocolHeader header = createHeader(content.length, 0x1104, 0x01, 0, 0x00, sourceId, null);
        return assemblePackage(header, content);
    }

    /**
     * Appends the registration fields to the caller's reader at its current position, so
     * buildRegisterV2Packet can add the app ID right after them. Unlike login, the password goes
     * in as 32 bytes of text, not as a digest; then come a 6-byte mode, 32 zero bytes, a 2-byte
     * version, a 32-byte server ID and a 16-byte nickname.
     */
    private static void buildRegisterBody(Context context, Phone phone, int registerType, String registerMode, int version, String serverID, String nickName, ByteReader br) {
        br.writeByte((byte) 0x01); // 设备平台
        br.writeBytes(getOsVersionBytes()); // 操作系统版本号
        br.writeByte((byte) 3); // 客户端类型
        br.writeByte((byte) 5);
        br.writeBytes(getShortAppIdBytes(context));
        br.writeBytes(getVersionBytes(context)); // APP软件版本号
        br.writeBytes(DeviceManager.getInstance().getMacAddress());
        br.writeBytes(getMacBytes(context));
        byte[] ipBytes = getIpBytes(context);
        br.writeBytes(ipBytes); // ip地址
        br.writeByte((byte) registerType);
        br.writeString(phone.getAccount(), 32); // 32字节登录名称
        br.writeString(phone.getPassword(), 32); // 32字节注册密码
        br.writeString(registerMode, 6); // 6字节
        byte[] contentThree = new byte[32];
        br.writeBytesPadded(contentThree, contentThree.length);
        br.writeBytes(ByteUtils.toBytes(version, 2));
        br.writeBytes(ByteUtils.toFixedBytes(serverID, 32));
        br.writeString(nickName, 16);
    }

    /**
     * Body of 119 bytes: one type byte, two 32-byte fields, a 6-byte security code, a 16-byte
     * reset code and the 32-byte app ID. The write order puts securityCode before resetCode, the
     * reverse of the parameter order.
     */
    public static byte[] buildCredentialPacket(int credentialType, String first, String second, String resetCode, String securityCode) {
        // 构造消息内容
        byte[] contentBuilder = new byte[119];
        ByteReader br = new ByteReader(contentBuilder);
        br.writeByte((byte) credentialType);
        br.writeString(first, 32);
        br.writeString(second, 32);
        br.writeString(securityCode, 6);
        br.writeString(resetCode, 16);
        br.writeString(AppConstant.getAPPID(), 32);
        // The header length is taken from the encrypted body, which can differ from 119. The 0x01
        // passed to createHeader marks the body as encrypted, as in the other builders that call
        // encryptData.
        byte[] encryptedContent = HexAesCrypto.encryptData(contentBuilder);

        // 构造消息头
        byte[] key = DeviceManager.getInstance().getMacAddress();
        int commandCode = 0x110D;
        byte[] encryptionTypeBytes = defaultExtend; // 扩展字节
        ProtocolHeader header = createHeader(encryptedContent.length, commandCode, 0x01, 0, 0x01, key, encryptionTypeBytes);

        // 将消息头和消息内容组合成完整的数据包
        return assemblePackageWithKey(header, encryptedContent, key);
    }

    /**
     * 构造情景包体
     *
     * @param dstDevID      目标设备id
     * @param operationType 命令类型
     */
    private static byte[] buildSceneBody(int dstDevID, int operationType, OgeUserSceneModel ogeUserSceneModel) throws UnsupportedEncodingException {
        // 构造包体内容
        List<OgeUserSceneTaskModel> ogeUserSceneTaskModels = ogeUserSceneModel.getOgeUserSceneTaskModels();
        // Base 45 covers user ID 4, scene ID 4, type 1, name 32, icon 1, message flag 1 and task
        // count 2. Each task then adds 18 fixed bytes plus the encoded lengths of its content,
        // description and state JSON.
        int totalLength = 45;
        for (int i = 0; i < ogeUserSceneTaskModels.size(); i++) {
            OgeUserSceneTaskModel ogeUserSceneTaskModel = ogeUserSceneTaskModels.get(i);
            // An empty content on a type-1 task is defaulted to "1" before sizing, so the counted
            // length matches the byte that is later parsed and written. The model is changed in
            // place.
            if (ogeUserSceneTaskModel.getActionType() == 1 && TextUtils.isEmpty(ogeUserSceneTaskModel.getActionContent())) {
                ogeUserSceneTaskModel.setActionContent("1");
            }
            totalLength = totalLength + 18;
            totalLength =
                    totalLength + ogeUserSceneTaskModel.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE).length + ogeUserSceneTaskModel.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length + ogeUserSceneTaskModel.getActionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
        }
        byte[] packetContentBuilder = new byte[totalLength];
        new StringBuilder().append("build").append(operationType).append("内容长度=").append(totalLength);
        ByteReader br = new ByteReader(packetContentBuilder);
        br.writeInt(DeviceManager.getInstance().getUserId()); // userid
        br.writeInt(ogeUserSceneModel.getSceneID()); // sceneid
        br.writeByte((byte) ogeUserSceneModel.getType()); // type
        br.writeString(ogeUserSceneModel.getSceneName(), 32); // 场景名称
        br.writeByte((byte) ogeUserSceneModel.getIconID()); // 图标
        br.writeBoolean(ogeUserSceneModel.isMsgEnable());
        br.writeShort((short) ogeUserSceneModel.getOgeUserSceneTaskModels().size()); // 场景的任务个数
        for (int i = 0; i < ogeUserSceneTaskModels.size(); i++) {
            OgeUserSceneTaskModel ogeUserSceneTaskModel = ogeUserSceneTaskModels.get(i);
            // Negative task IDs are written as 0 and stored back into the task model, as in the
            // automation builder.
            if (ogeUserSceneTaskModel.getTaskID() < 0) {
                ogeUserSceneTaskModel.setTaskID(0);
            }
            br.writeInt(ogeUserSceneTaskModel.getTaskID());
            br.writeInt(ogeUserSceneTaskModel.getDeviceID());
            br.writeShort((short) ogeUserSceneTaskModel.getDelayTime()); // 延迟
            br.writeByte((byte) ogeUserSceneTaskModel.getActionType());
            br.writeByte((byte) ogeUserSceneTaskModel.getBranch());
            if (ogeUserSceneTaskModel.getActionType() == 1) {
                if (TextUtils.isEmpty(ogeUserSceneTaskModel.getActionContent())) {
                    ogeUserSceneTaskModel.setActionContent("1");
                }
                br.writeShort((short) 0x01);
                br.writeByte(Byte.parseByte(ogeUserSceneTaskModel.getActionContent()));
            } else if (ogeUserSceneTaskModel.getActionType() == 2) {

                br.writeShort((short) ogeUserSceneTaskModel.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
                br.writeBytes(ogeUserSceneTaskModel.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE));
            } else if (ogeUserSceneTaskModel.getActionType() == 3) {
                br.writeShort((short) 0x01);
                br.writeByte((byte) ((FanActionState) new Gson().fromJson(ogeUserSceneTaskModel.getActionStateJson(), new TypeToken<FanActionState>() {
                }.getType())).getContent().getLevel());
            } else if (ogeUserSceneTaskModel.getActionType() == 0x84) {
                br.writeShort((short) 0x01);
                // Types 0x84 and 0x85 send the ratio from the state JSON parsed as
                // HybridActionState, while type 3 sends the fan level from FanActionState.
                br.writeByte((byte) ((HybridActionState) new Gson().fromJson(ogeUserSceneTaskModel.getActionStateJson(), new TypeToken<HybridActionState>() {
                }.getType())).getContent().getRatio());
            } else if (ogeUserSceneTaskModel.getActionType() == 0x85) {
                br.writeShort((short) 0x01);
                br.writeByte((byte) ((HybridActionState) new Gson().fromJson(ogeUserSceneTaskModel.getActionStateJson(), new TypeToken<HybridActionState>() {
                }.getType())).getContent().getRatio());
            }
            br.writeShort((short) ogeUserSceneTaskModel.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
            br.writeBytes(ogeUserSceneTaskModel.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE));

            new StringBuilder().append("添加或修改情景的actionDesp=").append(ogeUserSceneTaskModel.getActionDesp());
            br.writeShort((short) ogeUserSceneTaskModel.getActionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
            br.writeBytes(ogeUserSceneTaskModel.getActionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE));
        }

        ProtocolHeader header = createHeader(packetContentBuilder.length, operationType, 0x01, dstDevID, 0x00, ByteUtils.toBytes(DeviceManager.getInstance().getUserId(), 4), null);
        return assemblePackage(header, packetContentBuilder);
    }

    /**
     * The MAC address is at once the body, the header source ID and the assembly key, so the
     * header length equals the MAC length.
     */
    public static final byte[] buildGetTokenPacket() {
        // 构造消息头
        byte[] onlyAppIDContent = DeviceManager.getInstance().getMacAddress();
        int commandCode = 0x1107;
        ProtocolHeader header = createHeader(onlyAppIDContent.length, commandCode, 0x01, 0, 0x00, onlyAppIDContent, defaultExtend);

        // 将消息头和消息内容组合成完整的数据包
        byte[] key = DeviceManager.getInstance().getMacAddress();
        return assemblePackageWithKey(header, onlyAppIDContent, key);
    }

    public static byte[] buildMacAddressPacket(int requestType) {
        // 构造消息内容
        byte[] packet = new byte[7];
        // Seven-byte body: the request type and then the device MAC, which must therefore be six
        // bytes long to fill the buffer exactly.
        ByteReader br = new ByteReader(packet);
        br.writeByte((byte) requestType);
        br.writeBytes(DeviceManager.getInstance().getMacAddress());

        // 构造消息头
        byte[] onlyAppIDContent = DeviceManager.getInstance().getMacAddress();
        int commandCode = 0x1108;
        new StringBuilder().append("手机mac地址=").append(ByteUtils.toMacString(DeviceManager.getInstance().getMacAddress()));
        byte[] contentThree = DeviceManager.getInstance().getMacAddress();

        byte[] encryptionTypeBytes = defaultExtend; // 扩展字节

        ProtocolHeader header = createHeader(packet.length, commandCode, 0x01, 0x00, 0x00, onlyAppIDContent, encryptionTypeBytes);
        byte[] key = contentThree;
        return assemblePackageWithKey(header, packet, key);
    }

    /**
     * Encrypted registration, command 0x110B. The plain body is the register layout plus the
     * 32-byte app ID in a 230-byte buffer, and it is encrypted before the header is built.
     */
    public static byte[] buildRegisterV2Packet(Context context, Phone phone, int registerType, String securityCode, int version, int dstID, String sn, String nickName) {
        // 用户数据库ID
        int userDBID = (int) phone.getUid();
        // 账号
        String account = phone.getAccount();
        // 密码
        String password = phone.getPassword();
        // 构造消息内容
        byte[] packet = new byte[226 + 4];
        ByteReader br = new ByteReader(packet);

        buildRegisterBody(context, phone, (byte) registerType, securityCode, version, sn, nickName, br);
        br.writeString(AppConstant.getAPPID(), 32); // 32字节APP ID
        // 加密消息内容
        packet = HexAesCrypto.encryptData(packet);

        // 构造消息头
        int commandCode = 0x110B;
        byte[] onlyAppIDContent = DeviceManager.getInstance().getMacAddress();

        byte[] encryptionTypeBytes = defaultExtend; // 扩展字节
        ProtocolHeader header = createHeader(packet.length, commandCode, 0x01, dstID, 0x01, onlyAppIDContent, encryptionTypeBytes);

        // 将消息头和消息内容组合成完整的数据包
        byte[] key = DeviceManager.getInstance().getMacAddress();
        return assemblePackageWithKey(header, packet, key);
    }

    /**
     * Encrypted login, command 0x110C. It writes the same fields as buildLoginBody inline, adds a
     * 32-byte app ID to reach 198 bytes, then encrypts.
     */
    public static byte[] buildLoginV2Packet(Context context, Phone phone, int loginType, int dstID, byte[] sn, String clientID) {
        // 用户数据库ID
        int userDBID = (int) phone.getUid();
        // 账号
        String account = phone.getAccount();
        // 密码
        String password = phone.getPassword();

        // 构造消息内容
        byte[] packet = new byte[166 + 32];
        ByteReader br = new ByteReader(packet);
        br.writeByte((byte) 0x01); // 设备平台
        br.writeBytes(getOsVersionBytes()); // 操作系统版本号
        br.writeByte((byte) 3); // 客户端类型
        br.writeByte((byte) 5);
        br.writeBytes(getShortAppIdBytes(context));
        br.writeBytes(getVersionBytes(context)); // APP软件版本号
        br.writeBytes(DeviceManager.getInstance().getMacAddress());
        br.writeBytes(getMacBytes(context));
        br.writeBytes(getIpBytes(context)); // ip地址
        br.writeByte((byte) loginType); // 登陆类型
        br.writeString(phone.getAccount(), 32); // 登录名称
        byte[] contentPassword = new byte[32];
        //计算用户登陆密码密文：对盐值与密码拼接后取MD5
        try {
            if (!TextUtils.isEmpty(phone.getPassword())) {
                // Same salted digest as the plain login: Md5Utils.md5Bytes over sn followed by the
                // password encoded with codeType, cut or padded to 32 bytes, or all zeros if the
                // password is empty or hashing fails.
                String saltedPasswordMd5 = Md5Utils.md5Bytes(concat(new byte[][]{sn, phone.getPassword().getBytes(codeType)}));
                byte[] bytes = saltedPasswordMd5.getBytes(codeType);
                new StringBuilder().append("加密MD5、盐值后的用户登录密码=").append(saltedPasswordMd5).append(" 最终的字节数组=").append(ByteUtils.toHexString(bytes));
                for (int i = 0; i < 32; i++) {
                    if (i < bytes.length) {
                        contentPassword[i] = bytes[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        br.writeBytes(contentPassword);

        br.writeInt((int) phone.getUid()); // 用户数据库ID
        br.writeInt((int) (System.currentTimeMillis() / 1000)); // 当前时间戳

        br.writeBytes(new byte[32]);
        br.writeString(clientID, 16); // ClientID
        br.writeString(AppConstant.getAPPID(), 32);

        // 构造消息头
        byte[] onlyAppIDContent = DeviceManager.getInstance().getMacAddress();

        byte[] contentThree = DeviceManager.getInstance().getMacAddress();

        // The header length comes from the encrypted array, and the 0x01 flag is passed to
        // createHeader as in the other encrypted builders.
        byte[] packet2 = HexAesCrypto.encryptData(packet);

        int commandCode = 0x110C;
        byte[] encryptionTypeBytes = defaultExtend; // 扩展字节
        ProtocolHeader header = createHeader(packet2.length, commandCode, 0x01, dstID, 0x01, onlyAppIDContent, encryptionTypeBytes);

        // 将消息头和消息内容组合成完整的数据包
        byte[] key = contentThree;
        return assemblePackageWithKey(header, packet2, key);
    }

    /**
     * 构造消息包
     */
    public static byte[] buildAppKeyPacket(int pos, int onlyModifyKey, int bypassCloud, String firstKey, String secondKey) {
        // 构造消息内容
        byte[] packet = new byte[84];
        // Body of 84 bytes: pos 1, onlyModifyKey 1, bypassCloud 2, firstKey 32, secondKey 16 and
        // the app ID 32. It is sent unencrypted but assembled with the MAC as key.
        ByteReader br = new ByteReader(packet);
        br.writeByte((byte) pos);
        br.writeByte((byte) onlyModifyKey);
        br.writeShort((short) bypassCloud);
        br.writeString(firstKey, 32);
        br.writeString(secondKey, 16);
        br.writeString(AppConstant.getAPPID(), 32);

        // 构造消息头
        byte[] onlyAppIDContent = DeviceManager.getInstance().getMacAddress();
        byte[] contentThree = DeviceManager.getInstance().getMacAddress();
        int commandCode = 0x110E;
        byte[] encryptionTypeBytes = defaultExtend; // 扩展字节

        ProtocolHeader header = createHeader(packet.length, commandCode, 0x01, 0x00, 0x00, onlyAppIDContent, encryptionTypeBytes);
        byte[] key = contentThree;
        return assemblePackageWithKey(header, packet, key);
    }

    /**
     * 构造消息包
     */
    public static byte[] buildDeleteAccountPacket(Context context, String password, int protocolVersion) {
        // A 142-byte body in the same style as login, but with client type 4 and no short app ID.
        // protocolVersion is passed in the destination slot of createHeader.
        int userID = DeviceManager.getInstance().getUserId();
        byte[] packet = new byte[430 - 288];
        ByteReader br = new ByteReader(packet);
        br.writeByte((byte) 0x01); // 设备平台
        br.writeBytes(getOsVersionBytes()); // 操作系统版本号
        br.writeByte((byte) 4); // 客户端类型
        br.writeByte((byte) 0x01);
        br.writeBytes(getVersionBytes(context));
        br.writeBytes(DeviceManager.getInstance().getMacAddress());
        br.writeBytes(getMacBytes(context));
        br.writeBytes(getIpBytes(context));
        // The password proof is the MD5 of the decimal user ID joined to the MD5 of the password.
        // For example, user 42 hashes "42" followed by the password's digest string.
        String passwordMd5 = Md5Utils.md5String(password);
        String contentTwo = Md5Utils.md5String(userID + passwordMd5);
        br.writeString(contentTwo, 32); // 32个字节的用户登陆密码
        br.writeInt(DeviceManager.getInstance().getUserId()); // 用户ID
        br.writeInt((int) (System.currentTimeMillis() / 1000)); // UTC时间戳
        br.writeByte((byte) 1);
        br.writeString(AppConstant.getAPPID(), 32);

        // A second 32-byte proof hashes the user ID joined to the MD5 of AppConstant.APPID, in the
        // same way as the password proof.
        String contentThree = Md5Utils.md5String(userID + Md5Utils.md5String(AppConstant.APPID));
        br.writeString(contentThree, 32);

        byte[] onlyAppIDContent = ByteUtils.toBytes(userID, 4);
        int commandCode = 0x110F;
        byte[] encryptionTypeBytes = defaultExtend; // 扩展字节
        ProtocolHeader header = createHeader(packet.length, commandCode, 0x01, protocolVersion, 0x00, onlyAppIDContent, encryptionTypeBytes);
        return assemblePackage(header, packet);
    }
}
