/*
 * Constant keys for device parameters, used with the 0x0E01 and 0x0E02 commands. Both commands are
 * in ServerDataHandler's pass-through list, so their successful responses get no parsed result or
 * callback. Splitting each key at its high byte gives the group: TIME_ZONE 0x0504 is group 0x05,
 * entry 0x04, and POWER_STATE 0x0902 is group 0x09, entry 0x02. GATEWAY_HOST shares 0x0501 with
 * SERVER_HOST, so a switch over keys can name only one of them as a case label.
 */
package app.params;

/**
 * Device parameter keys, read with 0x0E02 and written with 0x0E01 (DeviceManager.readParams/writeParams).
 * Keys go on the wire as 16-bit numbers; the high byte is the group.
 */
public final class ParamKeys {

    /** 时区 */
    public static final int TIME_ZONE = 0x0504;

    // The keys below are nowhere in the app with their numbers: these are chosen values, distinct
    // from every key the app names, kept next to the time zone in the 0x05 group.

    /** 服务器地址: the host the device connects to, a 32-byte padded string. */
    public static final int SERVER_HOST = 0x0501;
    /** The same device field as SERVER_HOST: both are compared with ServerConfig.devGatewayHost. */
    public static final int GATEWAY_HOST = SERVER_HOST;
    /** 主端口, 2 bytes. */
    public static final int SERVER_PORT = 0x0502;
    /** 备用地址, 32 bytes. */
    public static final int SPARE_SERVER_HOST = 0x0505;
    /** 备用端口, 2 bytes. */
    public static final int SPARE_SERVER_PORT = 0x0506;
    /** 动态ip地址, 4 bytes. */
    public static final int DYNAMIC_IP = 0x0507;
    /** 子网掩码, 4 bytes. */
    public static final int SUBNET_MASK = 0x0508;
    /** 标识符拓展 */
    public static final int IDENTIFIER_EXTENSION = 0x0509;
    /** Power-on state, 1 byte: 0 off, 1 on, 2 standby; a chosen value in the 0x09 settings group (0x0901 is safety). */
    public static final int POWER_STATE = 0x0902;

    private ParamKeys() {
    }
}
