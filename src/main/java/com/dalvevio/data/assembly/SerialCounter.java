package com.dalvevio.data.assembly;

/**
 * Hands out packet serial numbers from 1000 through 32766.
 */
public abstract class SerialCounter {
    public static short serial = 1000;

    // Wraps back to 1000 before the short would overflow
    public synchronized static short nextSerial() {
        // 32767 itself is never returned; the counter resets to 1000 instead.
        if (serial == Short.MAX_VALUE) {
            serial = 1000;
        }
        return serial++;
    }
}
