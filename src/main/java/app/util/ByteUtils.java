/*
 * Stateless static helpers shared by the protocol code. They turn numbers into little-endian byte
 * arrays and back, format bytes as hex, MAC and decimal strings, and encode and decode
 * fixed-length text with AppConstant.DEFAULT_CODE_TYPE. They also read little-endian header fields
 * from a received frame, at offsets taken from ProtocolConstants. Many public methods are one-line
 * aliases of one implementation, so changes in behaviour belong in intToBytes, bytesToLong,
 * toHexString, getPayloadLength and the others they forward to. The string helpers treat null as
 * empty, while the number and frame helpers dereference their argument directly.
 */
package app.util;

import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolConstants;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;

/**
 * 字节与数值、十六进制、MAC、字符串之间的转换，以及协议帧头字段的读取。
 * 数值均为低字节在前（与帧长度字段相同），toBytes(short) 除外。
 */
public final class ByteUtils {

    // 控制属性字段（16-17），高字节为数据加密标识
    private static final int CONTROL_POSITION = 16;

    /**
     * Never instantiated; every member is static.
     */
    private ByteUtils() {
    }

    // ---------- 数值 -> 字节（低字节在前） ----------

    /**
     * 取 value 的低 length 个字节，低字节在前；超过8字节的部分为0
     */
    public static byte[] intToBytes(long value, int length) {
        byte[] bytes = new byte[length];
        // Byte i takes bits 8i..8i+7, so 0x0102 with length 4 gives {0x02, 0x01, 0, 0}. The i < 8
        // bound leaves any further bytes 0, because a long shift of 64 or more would wrap around.
        for (int i = 0; i < length && i < 8; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    public static byte[] toBytes(long value, int length) { return intToBytes(value, length); }

    public static byte[] toFixedBytes(long value, int length) { return intToBytes(value, length); }

    public static byte[] toFixedBytes(String text, int length) { return stringToBytes(text, length); }

    public static byte[] truncateToBytes(long value, int length) { return intToBytes(value, length); }

    public static byte[] longToBytes(long value, int length) { return intToBytes(value, length); }

    public static byte[] toLongBytes(long value, int length) { return intToBytes(value, length); }

    // 时间（秒）
    public static byte[] timeToBytes(long seconds, int length) { return intToBytes(seconds, length); }

    public static byte[] encodeTimeBytes(long seconds, int length) { return intToBytes(seconds, length); }

    public static byte[] shortToBytes(short value) {
        // The short is sign-extended to long, but only the low two bytes are kept, so -1 gives
        // {0xFF, 0xFF}.
        return intToBytes(value, 2);
    }

    /**
     * 高字节在前：{高字节, 低字节}，如 0x0102 得到 {1, 2}
     */
    public static byte[] toBytes(short value) {
        // Big-endian, the opposite of shortToBytes: 0x0102 gives {1, 2} here and {2, 1} there.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    // ---------- 字节 -> 数值（低字节在前） ----------

    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        // Walks from the highest index down so the last byte ends up most significant: {0x02,
        // 0x01} gives 0x0102. Bytes past the eighth are ignored, and an empty array gives 0.
        for (int i = Math.min(bytes.length, 8) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static long fromLongBytes(byte[] bytes) { return bytesToLong(bytes); }

    public static long fromBytes(byte[] bytes) { return bytesToLong(bytes); }

    /**
     * 前4个字节组成的int，不足4字节时高位补0
     */
    public static int bytesToInt(byte[] bytes) {
        // The cast keeps the low 32 bits, which come from the first four bytes.
        return (int) bytesToLong(bytes);
    }

    public static int toInt(byte[] bytes) { return bytesToInt(bytes); }

    public static short bytesToShort(byte[] bytes) {
        // Keeps the first two bytes, so {0xFF, 0xFF} gives -1.
        return (short) bytesToLong(bytes);
    }

    public static short toShort(byte[] bytes) { return bytesToShort(bytes); }

    public static int currentTimeSeconds() {
        // Divides before casting, so the int holds whole epoch seconds.
        return (int) (System.currentTimeMillis() / 1000);
    }

    // ---------- 十六进制 ----------

    /**
     * 大写十六进制，无分隔；null 得到空串
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask makes negative bytes print as two digits: -1 gives FF, not a sign-extended
            // value.
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    public static String bytesToHex(byte[] bytes) { return toHexString(bytes); }

    public static String bytesToHexString(byte[] bytes) { return toHexString(bytes); }

    public static String toHex(byte[] bytes) { return toHexString(bytes); }

    public static String format(byte[] bytes) { return toHexString(bytes); }

    public static String toReadableString(byte[] bytes) { return toHexString(bytes); }

    /**
     * 十六进制串转字节，忽略 ':' '-' 空格等非十六进制字符
     */
    public static byte[] hexToBytes(String hex) {
        // Non-hex characters are stripped first, so "aa:bb" and "AA-BB" both give {0xAA, 0xBB}. A
        // null argument throws here.
        String digits = hex.replaceAll("[^0-9A-Fa-f]", "");
        // An odd digit count drops the last digit: "abc" gives one byte, 0xAB.
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    // ---------- 字符串 ----------

    /**
     * 按 DEFAULT_CODE_TYPE 解码，到第一个0字节为止
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int end = 0;
        // Stops at the first 0 byte so that padding from stringToBytes(String, int) is cut off;
        // bytes after it are never decoded, even non-zero ones.
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        try {
            return new String(bytes, 0, end, AppConstant.DEFAULT_CODE_TYPE);
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the configured charset name is not
            // supported.
            return new String(bytes, 0, end);
        }
    }

    /**
     * 各字节的无符号值，以 symbol 分隔，如 {1, 2} 与 "," 得到 "1,2"
     */
    public static String bytesToString(byte[] bytes, String symbol) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(symbol);
            }
            // Unsigned decimal, so 0xFF prints as 255.
            builder.append(bytes[i] & 0xFF);
        }
        return builder.toString();
    }

    /**
     * bytesToString(byte[], String) 的逆过程
     */
    public static byte[] stringToBytes(String text, String symbol) {
        int[] values = toIntArray(text, symbol);
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low 8 bits: "255" becomes byte -1, which bytesToString(byte[],
            // String) prints back as 255.
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    public static byte[] stringToBytes(String text) { return stringToBytes(text, ","); }

    /**
     * 编码后放入 length 字节，不足补0，超出截断
     */
    public static byte[] stringToBytes(String text, int length) {
        // The fresh array supplies the zero padding, so null text gives length zero bytes.
        byte[] bytes = new byte[length];
        if (text != null) {
            byte[] encoded;
            try {
                encoded = text.getBytes(AppConstant.DEFAULT_CODE_TYPE);
            } catch (UnsupportedEncodingException e) {
                encoded = text.getBytes();
            }
            // Encoded bytes past length are dropped; a shorter encoding leaves the rest 0, where
            // bytesToString stops when reading back.
            System.arraycopy(encoded, 0, bytes, 0, Math.min(length, encoded.length));
        }
        return bytes;
    }

    /**
     * 逗号分隔的整数串，如 "1,2,3"；空串得到空数组
     */
    public static int[] toIntArray(String text) { return toIntArray(text, ","); }

    public static int[] parseIntArray(String text) { return toIntArray(text, ","); }

    private static int[] toIntArray(String text, String symbol) {
        // Returns early for blank input, because splitting "" or "  " would leave one empty part
        // that parseInt rejects.
        if (text == null || text.trim().isEmpty()) {
            return new int[0];
        }
        // Pattern.quote makes the separator literal, so "." or "|" split as written. split drops
        // trailing empty parts, so "1,2," gives {1, 2}.
        String[] parts = text.split(java.util.regex.Pattern.quote(symbol));
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Parts are trimmed, so "1, 2" parses; an empty middle part, as in "1,,2", throws
            // NumberFormatException.
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    // ---------- MAC ----------

    /**
     * "aa:bb:cc:dd:ee:ff"（或不带分隔符）转6字节；无法解析时为6个0字节
     */
    public static byte[] macToBytes(String mac) {
        byte[] bytes = new byte[6];
        // hexToBytes would throw on null, so null returns the six zero bytes first.
        if (mac == null) {
            return bytes;
        }
        byte[] parsed = hexToBytes(mac);
        // Anything that is not exactly six bytes after separators are stripped, such as a
        // five-octet string, also gives the zero MAC.
        if (parsed.length == 6) {
            bytes = parsed;
        }
        return bytes;
    }

    public static byte[] macStringToBytes(String mac) { return macToBytes(mac); }

    /**
     * 小写、冒号分隔，如 "aa:bb:cc:dd:ee:ff"
     */
    public static String bytesToMac(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(':');
            }
            // Two lowercase hex digits per byte; the array may be any length, not only six.
            builder.append(String.format("%02x", bytes[i] & 0xFF));
        }
        return builder.toString();
    }

    public static String toMacString(byte[] bytes) { return bytesToMac(bytes); }

    public static String bytesToMacString(byte[] bytes) { return bytesToMac(bytes); }

    /**
     * 统一为 bytesToMac 的写法（小写）
     */
    public static String normalizeMac(String mac) {
        // Only trims and lowercases; separators stay as given, and null throws.
        return mac.trim().toLowerCase(Locale.ROOT);
    }

    // ---------- 协议帧头 ----------

    private static int readFrameShort(byte[] frame, int position) {
        // Little-endian: shift binds tighter than |, so frame[p]=0x34 and frame[p+1]=0x12 give
        // 0x1234. The result is always in 0..65535.
        return (frame[position] & 0xFF) | (frame[position + 1] & 0xFF) << 8;
    }

    /**
     * 流水号（6-7）
     */
    public static short readSerial(byte[] frame) {
        // The cast to short makes serials above 0x7FFF negative.
        return (short) readFrameShort(frame, ProtocolConstants.firstSerial);
    }

    public static short nextSequence(byte[] frame) { return readSerial(frame); }

    /**
     * 指令ID（12-13）
     */
    public static int readCommand(byte[] frame) {
        return readFrameShort(frame, ProtocolConstants.firstCMD);
    }

    public static int getCommand(byte[] frame) { return readCommand(frame); }

    /**
     * 控制属性（16-17），0 表示数据未加密
     */
    public static int getFlag(byte[] frame) {
        return readFrameShort(frame, CONTROL_POSITION);
    }

    /**
     * 数据长度 = 帧长度字段（2-3） - bufferMinLength
     */
    public static int getPayloadLength(byte[] frame) {
        // A length field smaller than bufferMinLength gives a negative result.
        return readFrameShort(frame, ProtocolConstants.firstLength) - ProtocolConstants.bufferMinLength;
    }

    public static int payloadLength(byte[] frame) { return getPayloadLength(frame); }

    public static int getPackageLength(byte[] frame) { return getPayloadLength(frame); }

    public static int getDataLength(byte[] frame) { return getPayloadLength(frame); }

    public static int getLength(byte[] frame) { return getPayloadLength(frame); }

    public static int readLength(byte[] frame) { return getPayloadLength(frame); }

    /**
     * The cast makes payload lengths above 32767 negative.
     */
    public static short getPacketLength(byte[] frame) { return (short) getPayloadLength(frame); }

    /**
     * 超长帧的数据长度，按收到的整帧长度计算
     */
    public static int readExtendedLength(byte[] frame) {
        // Relies on the array holding exactly one frame; any trailing bytes would be counted as
        // payload.
        return frame.length - ProtocolConstants.bufferMinLength;
    }

    /**
     * 控制属性的高字节：数据加密标识
     */
    public static int getEncryptFlag(int controlProperty) {
        // Bits 8..15 of the control property: 0x0100 gives 1 and 0x00FF gives 0.
        return (controlProperty >> 8) & 0xFF;
    }

    /**
     * 加密方式：1 AES，2 AES-GCM，其他为不加密
     */
    public static short getEncryptMode(int encryptFlag) {
        return (short) encryptFlag;
    }

    // ---------- 灯的默认定时 ----------

    /**
     * 今天 08:00 的时间（秒）
     */
    public static long getWakeUpBytes() {
        return todayAt(8);
    }

    /**
     * 今天 22:00 的时间（秒）
     */
    public static long getSleepBytes() {
        return todayAt(22);
    }

    private static long todayAt(int hour) {
        // Uses the default time zone and today's date and replaces only the time of day, so a call
        // at 23:00 still returns today's 08:00, which has already passed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Epoch seconds; the milliseconds were zeroed above, so the division is exact.
        return calendar.getTimeInMillis() / 1000;
    }
}
