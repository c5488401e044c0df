/*
 * Holds the header fields of one frame. The seven-argument constructor sets the command, request
 * code, session, encrypt flag, relation ID and app ID for an outgoing frame. Fields it does not
 * set keep their defaults: serial 0, errcode 0 and protocolVersion null. Arrays passed in are
 * stored as given, by reference, so a caller who changes them later also changes the header.
 */
package com.dalvevio.common.constant;

import java.util.Arrays;

import app.util.ByteUtils;

/**
 * 协议头：一帧中 FE F0 与 F0 FE 之间的40字节。
 * NativeApis.assemblyPackage reads these fields and NativeApis.disassemblyPackage fills them,
 * by name (src/main/c/native_datagram_lib.c): keep names and types in step with it.
 */
public class ProtocolHeader {

    // 流水号 (bytes 6-7); 0 lets the codec give the next serial
    private short serial;
    // 会话/目标ID (bytes 8-11)
    private long session;
    // 指令ID (bytes 12-13)
    private short businessCode;
    // 1 请求, 2 应答 (byte 14)
    private byte requestCode;
    // 错误码 (byte 15)
    private int errcode;
    // 控制属性 (bytes 16-17); the high byte is the body's encrypt flag, 0x0100 = AES
    private short controlPreproty;
    // 协议主版本 (byte 4); null until a frame is read or a version is set, 3 is sent then
    private Integer protocolVersion;
    // 源MAC或ID (bytes 18-23); a 4-byte ID is followed by two zero bytes
    private byte[] relationId = new byte[6];
    // 短appId/扩展 (bytes 28-37)
    private byte[] appId = new byte[10];

    public ProtocolHeader() {
    }

    /**
     * @param payloadLength the codec takes the length of the body it is given
     * @param requestCode   1 request, 2 reply
     * @param session       session or destination ID
     * @param encryptFlag   1 when the body is already encrypted
     */
    public ProtocolHeader(int payloadLength, int businessCode, int requestCode, int session, int encryptFlag, byte[] mac, byte[] appId) {
        // Both values are narrowed by a cast: 513 fits a short unchanged, but a request code above
        // 127 would wrap to a negative byte.
        this.businessCode = (short) businessCode;
        this.requestCode = (byte) requestCode;
        // The int session is widened to long, so a negative int stays negative rather than
        // becoming a large unsigned value.
        this.session = session;
        // The flag lands in the high byte, so a flag of 1 gives 1 << 8 = 0x0100 and a flag of 0
        // leaves the whole field 0.
        this.controlPreproty = (short) (encryptFlag << 8);
        this.relationId = mac;
        this.appId = appId;
    }

    public short getSerial() {
        return serial;
    }

    public void setSerial(short serial) {
        this.serial = serial;
    }

    public long getSession() {
        return session;
    }

    public short getBusinessCode() {
        return businessCode;
    }

    /**
     * Any value other than 1 counts as not a request, including 2 and the default 0 of a header
     * built with the empty constructor.
     */
    public boolean isRequest() {
        return requestCode == 1;
    }

    public int getErrcode() {
        return errcode;
    }

    public short getControlPreproty() {
        return controlPreproty;
    }

    public Integer getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        // Integer.valueOf throws NumberFormatException for a non-numeric string, and the field
        // then keeps its earlier value.
        this.protocolVersion = Integer.valueOf(protocolVersion);
    }

    public byte[] getRelationId() {
        return relationId;
    }

    public void setRelationId(byte[] relationId) {
        this.relationId = relationId;
    }

    /**
     * 关系ID前4字节表示的设备或用户ID
     */
    public int getIdFromRelationId() {
        // Arrays.copyOf takes the first 4 bytes and drops the two trailing bytes; a shorter array
        // is padded with zeros, and a null relationId throws NullPointerException.
        return ByteUtils.bytesToInt(Arrays.copyOf(relationId, 4));
    }
}
