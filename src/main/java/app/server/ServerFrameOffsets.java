/*
 * Mutable static positions of server frame fields. The length is read low byte at 2 and high byte
 * at 3, so bytes 2c 00 give 44. The end flags at 0x26 and 0x27 are bytes 38 and 39, the last two
 * of the 40-byte header.
 */
package app.server;

/**
 * 协议常量
 *
 */
public abstract class ServerFrameOffsets {

    /**
     * These are public and non-final, so any code can change them at runtime.
     * The shortest frame: the 40-byte header plus the 4-byte check (0x2c).
     */
    public static int MIN_FRAME_LENGTH = 0x2c;

    /**
     * Never assigned here, so it stays 0 unless set elsewhere.
     * The first start flag byte (FE).
     */
    public static int FIRST_START_FLAG;

    /**
     * The first end flag byte (F0), 0x26
     */
    public static int FIRST_END_FLAG = 0x26;

    /**
     * The second end flag byte (FE), 0x27
     */
    public static int SECOND_END_FLAG = 0x27;

    /**
     * The frame length's low byte, 0x02
     */
    public static int FIRST_LENGTH = 0x02;

    /**
     * The frame length's high byte, 0x03
     */
    public static int SECOND_LENGTH = 0x03;
    public static int SECOND_START_FLAG = 1;

    /**
     * Only the reference is final: these ten bytes are shared by every subclass, and any of them
     * can overwrite them.
     */
    protected static final byte[] PACKET_BUFFER = new byte[10];

    /**
     * This evaluates to 0x2e.
     */
    public static int CMD_EXTENDED = 0x20 + 0x0e;

}
