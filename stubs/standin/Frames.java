/*
 * Stand-in hosts (not part of the app): the cloud server and the LAN device the app talks to cannot be
 * had, so stubs/standin holds plain ones for local runs and tests, on 127.0.0.1 only. This file: frames
 * of the app's binary protocol, read whole from a TCP stream and built through the app's own codec
 * (NativeApis + ProtocolHeader, bodies AES-encrypted with HexAesCrypto when the control flag says so).
 */
package standin;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.util.ByteUtils;
import app.util.HexAesCrypto;

public final class Frames {

    /** Header (40) + check bytes (4): a frame's length is its body's plus this. */
    public static final int FRAME_OVERHEAD = 44;

    private static final Field ERRCODE;

    static {
        try {
            // The codec reads the header's fields by name; ProtocolHeader has no setter for the error code.
            ERRCODE = ProtocolHeader.class.getDeclaredField("errcode");
            ERRCODE.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Frames() {
    }

    /** One received frame: its bytes, its header and its body (decrypted when it came encrypted). */
    public static final class Frame {
        public final byte[] raw;
        public final ProtocolHeader header;
        public final byte[] body;
        public final boolean encrypted;

        Frame(byte[] raw, ProtocolHeader header, byte[] body, boolean encrypted) {
            this.raw = raw;
            this.header = header;
            this.body = body;
            this.encrypted = encrypted;
        }

        public int code() {
            return header.getBusinessCode() & 0xFFFF;
        }

        public short serial() {
            return header.getSerial();
        }

        /** The first 4 body bytes (the device ID in device commands), or the relation ID when the body is shorter. */
        public int leadingId() {
            return body.length >= 4 ? ByteUtils.bytesToInt(Arrays.copyOf(body, 4)) : header.getIdFromRelationId();
        }
    }

    /** Reads one whole frame (FE F0, little-endian frame length, ...); null when the stream ends. */
    public static byte[] read(InputStream in) throws IOException {
        byte[] start = in.readNBytes(4);
        if (start.length < 4) {
            return null;
        }
        if (start[0] != (byte) 0xFE || start[1] != (byte) 0xF0) {
            throw new IOException("not a frame start");
        }
        int length = (start[2] & 0xFF) | (start[3] & 0xFF) << 8;
        if (length < FRAME_OVERHEAD) {
            throw new IOException("frame shorter than its header");
        }
        byte[] frame = Arrays.copyOf(start, length);
        return in.readNBytes(frame, 4, length - 4) < length - 4 ? null : frame;
    }

    /** Checks and splits a frame with the codec; null when the codec refuses it. */
    public static Frame parse(byte[] raw) {
        if (raw == null || raw.length < FRAME_OVERHEAD) {
            return null;
        }
        ProtocolHeader header = new ProtocolHeader();
        byte[] body = new byte[ByteUtils.getPayloadLength(raw)];
        if (NativeApis.disassemblyPackage(raw, header, body) != 0) {
            return null;
        }
        boolean encrypted = ByteUtils.getEncryptFlag(header.getControlPreproty()) == 1 && body.length > 0;
        if (encrypted) {
            byte[] plain = HexAesCrypto.decryptData(body);
            if (plain == null) {
                return null;
            }
            body = plain;
        }
        return new Frame(raw, header, body, encrypted);
    }

    /**
     * Builds a frame with the codec.
     *
     * @param request    true for a request (or a report), false for a reply
     * @param serial     the serial to carry; 0 lets the codec give the next one
     * @param relationId source MAC or ID (6 bytes; a 4-byte ID is padded)
     * @param encrypt    AES-encrypt a non-empty body and flag it
     * @param key        the key of the second check value
     */
    public static byte[] build(int code, boolean request, short serial, long session, byte[] relationId, int errcode,
                               byte[] body, boolean encrypt, byte[] key) {
        boolean encrypted = encrypt && body.length > 0;
        byte[] payload = encrypted ? HexAesCrypto.encryptData(body) : body;
        ProtocolHeader header = new ProtocolHeader(payload.length, code, request ? 1 : 2, (int) session,
                encrypted ? 1 : 0, Arrays.copyOf(relationId == null ? new byte[0] : relationId, 6), new byte[10]);
        header.setSerial(serial);
        try {
            ERRCODE.setInt(header, errcode);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return NativeApis.assemblyPackage(header, payload, key == null ? new byte[32] : key);
    }

    /** The reply to a request: same command, serial, session and relation ID; encrypted when the request was. */
    public static byte[] reply(Frame request, int errcode, byte[] body, byte[] key) {
        return build(request.code(), false, request.serial(), request.header.getSession(),
                request.header.getRelationId(), errcode, body, request.encrypted, key);
    }

    /** A 4-byte ID as the 6-byte relation ID field. */
    public static byte[] idBytes(int id) {
        return ByteUtils.intToBytes(id, 6);
    }

    /** Builds a body in the wire order, numbers low byte first as ByteReader reads them. */
    public static final class Out {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        public Out num(long value, int size) {
            bytes.writeBytes(ByteUtils.intToBytes(value, size));
            return this;
        }

        /** Fixed-size string: encoded, cut or zero-filled to size. */
        public Out str(String text, int size) {
            bytes.writeBytes(ByteUtils.stringToBytes(text, size));
            return this;
        }

        /** Zero-terminated string. */
        public Out text(String text) {
            bytes.writeBytes(text.getBytes(StandardCharsets.UTF_8));
            bytes.write(0);
            return this;
        }

        public Out bytes(byte[] value) {
            bytes.writeBytes(value);
            return this;
        }

        /** Exactly size bytes: cut or zero-filled. */
        public Out bytes(byte[] value, int size) {
            bytes.writeBytes(Arrays.copyOf(value == null ? new byte[0] : value, size));
            return this;
        }

        public byte[] toBytes() {
            return bytes.toByteArray();
        }
    }
}
