package app.server;

/**
 * 协议常量
 *
 */
public abstract class ProtocolConstants2 {

    /**
     * These are public and non-final, so any code can change them at runtime.
     */
    public static int CMD_PRIMARY = 0x2c;

    /**
     * Never assigned here, so it stays 0 unless set elsewhere.
     */
    public static int CMD_SECONDARY;

    /**
     * 通用信息的传递 0x26
     */
    public static int CMD_STATUS = 0x26;

    /**
     * 控制 0x27
     */
    public static int CMD_CONTROL = 0x27;

    /**
     * 回复数据包 0x02
     */
    public static int CMD_ACK = 0x02;

    /**
     * 心跳包 0x03
     */
    public static int CMD_HEARTBEAT = 0x03;
    public static int CMD_VERSION = 1;

    protected static final byte[] PACKET_BUFFER = new byte[10];

    /**
     * This evaluates to 0x2e.
     */
    public static int CMD_EXTENDED = 0x20 + 0x0e;

}
