/*
 * Holds three smart-plug parameter keys as static constants; the class holds no state and cannot
 * be instantiated.
 */
package constants;

/**
 * Smart-plug parameter keys (read with DeviceManager.readParams, written with writeParams), values
 * 8-byte longs in milliwatts. Their numbers are nowhere in the app: these are chosen values in the
 * plug's 0x0C group, after the ones the app names (0x0C0D-0x0C0F, 0x0C14).
 */
public final class PlugParamKeys {

    public static final int OVERLOAD_ALARM = 0x0C11;
    public static final int POWER_LIMIT = 0x0C12;
    public static final int MAX_POWER_LIMIT = 0x0C13;

    private PlugParamKeys() {
    }
}
