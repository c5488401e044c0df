/*
 * Builds the byte-level pieces of outgoing packets as static helpers. These cover header records,
 * raw header byte arrays, checksum trailers, and local fields such as MAC, IP, OS version and app
 * version bytes. Bodies are framed and encrypted by NativeApis.assemblyPackage, with the key taken
 * from DeviceManager or a new 32-byte array when none is set. appendChecksum reads the same
 * DeviceManager key for its second checksum, so the device key should be set before packets for
 * that device are built. The two protocol version arrays are filled once, by the static
 * initializer, when the class loads.
 */
package com.dalvevio.data.assembly;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.Checksum;
import app.util.WifiHelper;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 通讯模块所有数据的组装，包括基本的公共协议的Helper
 */
public abstract class PacketAssembler {


    public static final Integer protocolVersion = 3;

    protected static final String tag = PacketAssembler.class.getSimpleName();
    public static final String codeType = AppConstant.DEFAULT_CODE_TYPE;
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss:sss");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:sss");

    // 帧标识
    protected static final byte[] frameMarker = new byte[]{(byte) 0xFE, (byte) 0xF0, (byte) 0xF0, (byte) 0xFE};

    // 3.05版协议
    public static final byte[] currentVersion = new byte[2];

    // 2.50版协议
    public static final byte[] legacyVersion = new byte[2];


    /**
     * Zero-filled block of ProtocolConstants.extendLength bytes, written into the header by
     * buildHeaderBytes when no app id bytes are given.
     */
    protected static final byte[] defaultExtend = new byte[ProtocolConstants.extendLength];

    /**
     * Refers to the same array object as defaultExtend, so a write through either name changes
     * both.
     */
    public static final byte[] headerParam = defaultExtend;

    // 将版本号"主.次"分别转为一个字节
    static {
        // Each part of the dotted string is parsed as an int and kept as one byte from intToBytes.
        // For example, "3.05" splits into "3" and "05", giving {3, 5}, and "2.50" gives {2, 50}; a
        // leading zero in the minor part is lost.
        String[] currentParts = "3.05".split("\\.");
        currentVersion[0] = ByteUtils.intToBytes(Integer.parseInt(currentParts[0]), 1)[0];
        currentVersion[1] = ByteUtils.intToBytes(Integer.parseInt(currentParts[1]), 1)[0];
        String[] legacyParts = "2.50".split("\\.");
        legacyVersion[0] = ByteUtils.intToBytes(Integer.parseInt(legacyParts[0]), 1)[0];
        legacyVersion[1] = ByteUtils.intToBytes(Integer.parseInt(legacyParts[1]), 1)[0];
    }


    /**
     * 串联多个数组,并合并
     */
    public static byte[] concat(byte[]... arrays) {
        // Sums the lengths first so the result is allocated once; a null element throws
        // NullPointerException, and no arguments yield an empty array.
        int length = 0;
        for (byte[] array : arrays) {
            length += array.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] array : arrays) {
            // Copies in argument order, so concat({1,2},{3}) gives {1,2,3}.
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }


    /**
     * 构造数据包，使用设备管理中的秘钥（无秘钥时使用32字节空秘钥）
     *
     * @param header     协议头
     * @param plainBytes 用于加密的数据
     * @return 可用于下一步封装的数据
     */
    public static byte[] assemblePackage(ProtocolHeader header, byte[] plainBytes) {
        // Reads the key from DeviceManager on each call, so a key set later applies to later
        // packets.
        byte[] key = DeviceManager.getInstance().getKey() == null ? new byte[32] : DeviceManager.getInstance().getKey();
        return NativeApis.assemblyPackage(header, plainBytes, key);
    }

    /**
     * 构造数据包
     *
     * @param header     协议头
     * @param plainBytes 用于加密的数据
     * @param key        设备秘钥
     * @return 可用于下一步封装的数据
     */
    public static final byte[] assemblePackageWithKey(ProtocolHeader header, byte[] plainBytes, byte[] key) {
        // Same fallback as assemblePackage, but DeviceManager is not consulted; only the key
        // argument is used.
        byte[] deviceKey = key == null ? new byte[32] : key;
        return NativeApis.assemblyPackage(header, plainBytes, deviceKey);
    }

    /**
     * 拼接两段数据，并在末尾追加4字节校验和：
     * 前两字节为两段数据的校验和，后两字节为该校验和结合设备秘钥计算出的校验和
     */
    public static byte[] appendChecksum(byte[] bytes, byte[] key) {
        // The output is bytes, then the second array, then a 4-byte trailer. For example, 10 and 6
        // input bytes give 20 bytes, with the trailer at indexes 16 to 19.
        int length = bytes.length + key.length + 4;
        byte[] fullPacket = new byte[length];
        System.arraycopy(bytes, 0, fullPacket, 0, bytes.length);
        System.arraycopy(key, 0, fullPacket, bytes.length, key.length);

        // The first checksum covers both input arrays, using the shared CRC table.
        short crc = Checksum.crc16(bytes, key, Checksum.CRC_TABLE);

        // The second checksum combines the 2-byte form of the first one with the key from
        // DeviceManager, not with the key parameter. When DeviceManager has no key, a new 32-byte
        // array is used instead.
        byte[] keyBytes = DeviceManager.getInstance().getKey() == null ? new byte[32] : DeviceManager.getInstance().getKey();
        short keyedCrc = Checksum.crc16(ByteUtils.intToBytes(crc, 2), keyBytes, Checksum.CRC_TABLE);

        // The trailer holds the first checksum's two bytes and then the second checksum's two
        // bytes, each pair in the order intToBytes returns it.
        fullPacket[length - 1] = ByteUtils.intToBytes(keyedCrc, 2)[1];
        fullPacket[length - 2] = ByteUtils.intToBytes(keyedCrc, 2)[0];
        fullPacket[length - 3] = ByteUtils.intToBytes(crc, 2)[1];
        fullPacket[length - 4] = ByteUtils.intToBytes(crc, 2)[0];

        return fullPacket;
    }


    public static byte[] assemble(ProtocolHeader header, byte[] plainBytes) {
        return assemblePackage(header, plainBytes);
    }

    public static byte[] assembleSession(byte[] bytes, byte[] key) {
        return appendChecksum(bytes, key);
    }

    public static ProtocolHeader buildHeader(int frameId, int length, int sequenceId, int commandId, int commandVersion, byte[] macBytes, byte[] shortAppIdBytes) {
        return createHeader(frameId, length, sequenceId, commandId, commandVersion, macBytes, shortAppIdBytes);
    }

    public static byte[] buildSessionHeader(int frameId, int sequenceId, long unixTime, int commandID, int packetNo, int extend, int length, byte[] macBytes, byte[] appIdBytes) {
        return buildHeaderBytes(frameId, sequenceId, unixTime, commandID, packetNo, extend, length, macBytes, appIdBytes);
    }

    // 创建指令头
    public static ProtocolHeader createHeader(int frameId, int length, int sequenceId, int commandId, int commandVersion, byte[] macBytes, byte[] shortAppIdBytes) {
        // The MAC is copied into a fixed 6-byte field. Null becomes zeros, a shorter array leaves
        // trailing zeros, and more than 6 bytes makes arraycopy throw.
        byte[] macArr = new byte[6];
        if (macBytes == null) {
            macBytes = new byte[6];
        }
        System.arraycopy(macBytes, 0, macArr, 0, macBytes.length);

        // The app id is copied into a fixed 10-byte field under the same rules: null gives zeros,
        // short input is zero-padded, and longer input throws.
        byte[] appIdArr = new byte[10];
        if (shortAppIdBytes == null) {
            shortAppIdBytes = new byte[10];
        }
        System.arraycopy(shortAppIdBytes, 0, appIdArr, 0, shortAppIdBytes.length);

        return new ProtocolHeader(frameId, length, sequenceId, commandId, commandVersion, macArr, appIdArr);
    }

    /**
     * 创建头部并设置序列号
     */
    public static final ProtocolHeader createHeaderWithSerial(int frameId, int length, int sequenceId, int commandId, int commandVersion, byte[] macBytes, byte[] shortAppIdBytes, short deviceSerial) {
        // The serial is set only after the header object is built, since createHeader takes no
        // serial.
        ProtocolHeader target = PacketAssembler.createHeader(frameId, length, sequenceId, commandId, commandVersion, macBytes, shortAppIdBytes);
        target.setSerial(deviceSerial);
        return target;
    }

    /**
     * 构建数据包头部
     */
    public static final byte[] buildHeaderBytes(int frameId, int sequenceId, long unixTime, int commandID, int packetNo, int extend, int length, byte[] macBytes, byte[] appIdBytes) {
        // ByteReader writes the fields one after another into a buffer of
        // ProtocolConstants.headerLength bytes. Everything written, from the opening marker to the
        // closing marker, must fit that length.
        byte[] bytes = new byte[ProtocolConstants.headerLength];
        // 从0开始依次写入bytes
        ByteReader reader = new ByteReader(bytes, false);
        // 帧标识
        reader.writeByte(frameMarker[0]);
        // Only the first two frameMarker bytes open the header; the other two close it.
        reader.writeByte(frameMarker[1]);
        // 长度
        // 有效数据长度
        reader.writeShort((short) (frameId + ProtocolConstants.bufferMinLength));
        // 数据类型
        reader.writeByte((byte) 0x03);
        // 通讯方式
        reader.writeByte((byte) 0x05);
        // 流水号 (callers pass the business code second and this value fourth)
        reader.writeShort((short) commandID);
        // 会话ID
        reader.writeInt((int) unixTime);
        // 指令ID
        reader.writeShort((short) sequenceId);
        // 请求/应答标识
        reader.writeByte((byte) packetNo);
        // 错误码
        reader.writeByte((byte) extend);
        // 控制属性: the high byte is the body's encrypt flag, which callers pass seventh
        reader.writeShort((short) (length << 8));
        // A null MAC becomes six zero bytes, so the field keeps its width.
        if (macBytes == null) {
            macBytes = new byte[6];
        }
        reader.writeBytes(macBytes);
        // A 4-byte MAC is padded with two zero bytes, so the following fields stay at the same
        // offsets as with a 6-byte MAC.
        if (macBytes.length == 4) {
            reader.writeBytes(new byte[]{0x00, 0x00});
        }
        // This writes the current wall-clock time in seconds as 4 bytes, separate from the
        // unixTime argument, which went into the session ID field.
        reader.writeBytes(ByteUtils.longToBytes(System.currentTimeMillis() / 1000, 4));

        // A null app id falls back to defaultExtend, which is extendLength bytes. An array of
        // another length moves the closing marker.
        if (appIdBytes == null) {
            appIdBytes = defaultExtend;
        }
        reader.writeBytes(appIdBytes);

        // The closing marker is frameMarker bytes 2 and 3.
        reader.writeByte(frameMarker[2]);
        reader.writeByte(frameMarker[3]);
        return bytes;
    }


    /**
     * 展开所有字节集合为平坦的字节数组
     *
     * @param fragments 字节数组碎片
     * @return 平坦的字节数组
     */
    @SuppressWarnings("unchecked")
    protected static byte[] flattenBytes(ArrayList fragments) {
        // Each byte is boxed into a list, then copied back, keeping fragment order. Elements that
        // are not byte[] throw ClassCastException in the loop.
        ArrayList<Byte> bytes = new ArrayList<>();
        for (byte[] fragB : (ArrayList<byte[]>) fragments) {
            for (byte fb : fragB) {
                bytes.add(fb);
            }
        }

        byte[] flattenedBytes = new byte[bytes.size()];
        for (int q = 0; q < bytes.size(); q++) {
            flattenedBytes[q] = bytes.get(q);
        }
        return flattenedBytes;
    }


    /**
     * Milliseconds are divided down to whole seconds, then narrowed to int.
     */
    public static int toUnixSeconds(Date value) {
        return (int) (value.getTime() / 1000);
    }


    /**
     * 获取ShortAppId的字节
     */
    public static byte[] getShortAppIdBytes(Context context) {
        // Returns an empty array if the configured encoding is unsupported.
        byte[] bytes = new byte[0];
        try {
            bytes = AppConstant.getShortAppID().getBytes(codeType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }


    /**
     * The version name is split at its last dot and the bytes are returned minor first. For
     * example, "1.2" gives {2, 1}. "1.2.3" fails parsing "1.2", and a name with no dot fails in
     * substring; both are caught and give {0, 0}.
     */
    public static byte[] getVersionBytes(Context context) {
        byte first = 0, second = 0;
        try {
            String versionName = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName;
            first = Byte.parseByte(versionName.substring(0, versionName.lastIndexOf(".")));
            second = Byte.parseByte(versionName.substring(versionName.lastIndexOf(".") + 1, versionName.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[]{second, first};

    }

    /**
     * 获取本机的六个字节的mac地址bytes
     *
     * @param context 上下文，以便wifiHelper获取服务
     * @return mac地址的bytes
     */
    public static byte[] getMacBytes(Context context) {
        // Returns six zero bytes when no BSSID is available; otherwise the bytes keep the order of
        // the BSSID string.
        WifiHelper wifiHelper = new WifiHelper(context);
        wifiHelper.loadConfiguredNetworks();
        if (wifiHelper.getBssid() == null)
            return new byte[6];
        byte[] bytes = new byte[6];
        String bssid = wifiHelper.getBssid();
        if (bssid != null) {
            bytes = ByteUtils.macStringToBytes(bssid); // mac数组原始顺序
        }
        return bytes;
    }


    /**
     * 获取本机的IPV4地址
     *
     * @param context 上下文，以便wifiHelper获取服务
     * @return IP地址的bytes
     */
    protected static byte[] getIpBytes(Context context) {
        // An address of 0 leaves four zero bytes.
        WifiHelper wifiHelper = new WifiHelper(context);
        wifiHelper.loadConfiguredNetworks();
        int address = wifiHelper.getIpAddress();
        byte[] bytes = new byte[4];
        if (address != 0) {
            bytes = ByteUtils.intToBytes(address, 4);
        }
        // Output byte q is input byte 3 - q, so {a,b,c,d} becomes {d,c,b,a}.
        byte[] newBytes = new byte[4]; // 字节顺序反转
        for (int q = 0; q < 4; q++) {
            newBytes[q] = bytes[3 - q];
        }
        return newBytes;
    }

    /**
     * 获取操作系统版本编码的byte数组（最多16字节）
     */
    public static byte[] getOsVersionBytes() {
        // The result is always 16 bytes: the release string is encoded, cut to 16 bytes, and
        // zero-padded. For example, "13" fills 2 bytes, followed by 14 zeros.
        byte[] bytes = new byte[16];
        String OSVersion = Build.VERSION.RELEASE;

        try {
            byte[] data = OSVersion.getBytes(AppConstant.DEFAULT_CODE_TYPE);
            for (int i = 0; i < data.length && i < 16; i++)
                bytes[i] = data[i];
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 获得utf-8编码的String字节长度
     */
    public static int getUtf8Length(String str) {
        // Null or empty input returns 0, and an unsupported encoding also yields 0.
        if (!TextUtils.isEmpty(str)) {
            int length = 0;
            byte[] value = null;
            try {
                value = str.getBytes(AppConstant.DEFAULT_CODE_TYPE);
                length = value.length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return length;
        }
        return 0;
    }
}
