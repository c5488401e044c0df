/*
 * Sequential cursor over a caller-supplied byte array, used to parse and build protocol frames.
 * Every read* and write* method works at one shared position and advances it by the bytes it
 * touched, so fields must be read or written in the order they sit in the frame. Multi-byte
 * numbers all go through readNumber and writeNumber, which follow the byte order chosen at
 * construction. Strings, MACs, IPs and versions are built on readBytes and leave text decoding to
 * ByteUtils. The array is not copied and the only bounds check is the array's own, so going past
 * the end throws.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.util.Date;

/**
 * 在调用者给出的字节数组上顺序读写的游标。read* 读取并前移，write* 与 put* 写入并前移；
 * 越过数组末尾时抛出 ArrayIndexOutOfBoundsException。
 * 数值默认低字节在前（与帧头长度字段相同）；字符串按 AppConstant.DEFAULT_CODE_TYPE 编码，
 * 定长字符串不足补0、读取到第一个0字节为止，不定长字符串以0字节结尾。
 */
public class ByteReader {

    /**
     * Held by reference: writes land in the caller's array, and changes the caller makes later
     * show up in reads.
     */
    private final byte[] buffer;
    private final boolean bigEndian;
    /**
     * Starts at 0 and is the only mutable state; every read and write moves it.
     */
    private int position;

    public ByteReader(byte[] buffer) {
        this(buffer, false);
    }

    /**
     * @param bigEndian true 时数值高字节在前
     */
    public ByteReader(byte[] buffer, boolean bigEndian) {
        this.buffer = buffer;
        this.bigEndian = bigEndian;
    }

    // ---------- 游标 ----------

    public int position() {
        return position;
    }

    public int getPosition() { return position; }

    public void skip(int count) {
        // A negative count moves the cursor back; nothing checks the new value until the next
        // access.
        position += count;
    }

    /**
     * 校验帧起始标识并读过帧长度，游标停在协议版本字节上；返回帧长度
     */
    public int parseHeader() {
        // The || short-circuits, so a wrong first byte throws with the cursor one byte in, not
        // two.
        if (readByte() != (byte) 0xFE || readByte() != (byte) 0xF0) {
            throw new IllegalArgumentException("not a frame start");
        }
        // The two length bytes follow the start bytes and are read unsigned in this reader's byte
        // order, leaving the cursor four bytes in.
        return readUnsignedShort();
    }

    // ---------- 读 ----------

    private long readNumber(int count) {
        long value = 0;
        for (int i = 0; i < count; i++) {
            // Little-endian walks from the last byte back so the most significant byte is shifted
            // in first. With bytes 0x34 0x12, index position+1 gives 0x12, then position gives
            // 0x1234. Big-endian takes the bytes in array order.
            int index = bigEndian ? position + i : position + count - 1 - i;
            // Masking with 0xFF stops bytes above 0x7F from sign-extending into the accumulated
            // value.
            value = (value << 8) | (buffer[index] & 0xFF);
        }
        // Advanced only after the loop, so an out-of-range index throws with the cursor unchanged.
        position += count;
        return value;
    }

    public byte readByte() {
        return buffer[position++];
    }

    public int readUnsignedByte() {
        return readByte() & 0xFF;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public short readShort() {
        // The cast keeps the low 16 bits, so bytes FF FF read as -1.
        return (short) readNumber(2);
    }

    /**
     * 剩余不足2字节时返回 defaultValue
     */
    public short readShort(short defaultValue) {
        // Checks against the array length, not the frame length: with one byte left it returns
        // defaultValue and the cursor does not move.
        return position + 2 > buffer.length ? defaultValue : readShort();
    }

    public int readUnsignedShort() {
        // The mask undoes the sign, so -1 becomes 65535.
        return readShort() & 0xFFFF;
    }

    // 2字节长度
    public int readLength() { return readUnsignedShort(); }

    // 2字节主用户ID
    public int readMainUid() { return readUnsignedShort(); }

    public int readInt() {
        return (int) readNumber(4);
    }

    public long readUnsignedInt() {
        // The long mask keeps FF FF FF FF as 4294967295 instead of -1.
        return readInt() & 0xFFFFFFFFL;
    }

    // 4字节保留字段
    public int readReserved() { return readInt(); }

    public long readLong() {
        return readNumber(8);
    }

    public long readLong(int count) {
        // With count above 8, the earliest bytes are shifted out of the long, so only the last
        // eight remain.
        return readNumber(count);
    }

    /**
     * 秒数（4字节）转为时间
     */
    public Date readDate() {
        // The unsigned read is multiplied in long arithmetic, so second counts above 0x7FFFFFFF
        // still give a positive time.
        return new Date(readUnsignedInt() * 1000);
    }

    /**
     * 秒数（count 字节）
     */
    public int readDate(int count) {
        // Returns raw seconds; with count above 4 the cast keeps only the low 32 bits.
        return (int) readNumber(count);
    }

    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        // arraycopy throws when fewer than count bytes remain, before the cursor moves.
        System.arraycopy(buffer, position, bytes, 0, count);
        position += count;
        return bytes;
    }

    /**
     * 2字节长度 + 该长度的内容
     */
    public byte[] readField() {
        // The length prefix is read first, in this reader's byte order, and then exactly that many
        // bytes follow.
        return readBytes(readLength());
    }

    /**
     * 定长字符串：读 count 个字节，取第一个0字节之前的内容
     */
    public String readString(int count) {
        // All count bytes are consumed even when the text ends at an earlier 0 byte, so the next
        // field starts at a fixed offset.
        return decode(readBytes(count));
    }

    public String readFixedString(int count) { return readString(count); }

    /**
     * 以0字节结尾的字符串（结尾的0一并读过）；没有0字节时读到末尾
     */
    public String readString() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Also stops at the array end, so a missing terminator never throws.
        while (position < buffer.length) {
            // The terminator is consumed before the break, which leaves the cursor on the next
            // field.
            byte b = buffer[position++];
            if (b == 0) {
                break;
            }
            bytes.write(b);
        }
        return decode(bytes.toByteArray());
    }

    public String readTerminatedString() { return readString(); }

    public String readUtf8String() { return readString(); }

    /**
     * MAC：6字节，形如 "aa:bb:cc:dd:ee:ff"
     */
    public String readMac() {
        return readMac(6);
    }

    public String readMac(int count) {
        return ByteUtils.bytesToMac(readBytes(count));
    }

    /**
     * IPv4：4字节，按顺序形如 "192.168.1.2"
     */
    public String readIp() {
        return readIp(4);
    }

    public String readIp(int count) {
        byte[] bytes = readBytes(count);
        StringBuilder ip = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                ip.append('.');
            }
            ip.append(bytes[i] & 0xFF);
        }
        return ip.toString();
    }

    /**
     * 版本：主、次各1字节，形如 "1.2"
     */
    public String readVersion() {
        // The major byte comes first; both are unsigned, so 0xFF prints as 255.
        int major = readUnsignedByte();
        int minor = readUnsignedByte();
        return major + "." + minor;
    }

    private static String decode(byte[] bytes) {
        return ByteUtils.bytesToString(bytes);
    }

    // ---------- 写 ----------

    private void writeNumber(long value, int count) {
        for (int i = 0; i < count; i++) {
            // Mirror of readNumber: byte i carries bits 8i..8i+7. It is placed from the front for
            // little-endian and from the back for big-endian, so 0x1234 with count 2 little-endian
            // writes 0x34, then 0x12.
            int index = bigEndian ? position + count - 1 - i : position + i;
            // Java masks long shift distances to six bits, so without the i < 8 guard byte 8 would
            // repeat byte 0. Bytes past the eighth are written as 0 instead.
            buffer[index] = (byte) (i < 8 ? value >> (8 * i) : 0);
        }
        position += count;
    }

    public void writeByte(byte value) {
        buffer[position++] = value;
    }

    public void writeBoolean(boolean value) {
        writeByte((byte) (value ? 1 : 0));
    }

    public void writeShort(short value) {
        writeNumber(value, 2);
    }

    public void writeInt(int value) {
        writeNumber(value, 4);
    }

    public void writeValue(long value, int count) { writeNumber(value, count); }

    public void writeBytes(byte[] bytes) {
        // Copies the whole array; arraycopy throws before the cursor moves when the bytes do not
        // fit.
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    /**
     * 写入 count 个字节：bytes 不足补0，超出截断
     */
    public void writeBytes(byte[] bytes, int count) {
        // A fresh array supplies the zero padding, so a null source writes count zeros.
        byte[] fixed = new byte[count];
        if (bytes != null) {
            System.arraycopy(bytes, 0, fixed, 0, Math.min(count, bytes.length));
        }
        writeBytes(fixed);
    }

    public void writeFixedBytes(byte[] bytes, int count) { writeBytes(bytes, count); }

    public void writeBytesPadded(byte[] bytes, int count) { writeBytes(bytes, count); }

    /**
     * 定长字符串：编码后写入 count 个字节，不足补0，超出截断；null 视为空串
     */
    public void writeString(String text, int count) {
        // Always advances exactly count bytes, because stringToBytes returns an array of that
        // length.
        writeBytes(ByteUtils.stringToBytes(text, count));
    }

    public void writeFixedString(String text, int count) { writeString(text, count); }

    // put* 与 write* 相同

    public void putByte(byte value) { writeByte(value); }

    public void putShort(short value) { writeShort(value); }

    public void putInt(int value) { writeInt(value); }

    public void putNumber(long value, int count) { writeNumber(value, count); }

    // 8字节数值
    public void putWord(long value) { writeNumber(value, 8); }

    public void putBytes(byte[] bytes) { writeBytes(bytes); }

    public void putFixedBytes(byte[] bytes, int count) { writeBytes(bytes, count); }

    public void putString(String text, int count) { writeString(text, count); }
}
