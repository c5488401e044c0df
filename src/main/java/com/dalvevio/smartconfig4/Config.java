/*
 * EsptouchTask sends one round of packets to TARGET_PORT, pauses ROUND_INTERVAL, and stops after
 * SEND_TIMEOUT. With sends taking no time, that is at most about 600 rounds in one run.
 */
package com.dalvevio.smartconfig4;

/**
 * Settings of the Wi-Fi configuration broadcast.
 */
public final class Config {
    /** Charset of the SSID bytes sent to the device. */
    public static final String DEFAULT_CHAR_SET = "UTF-8";
    /** How long one configuration keeps sending, in ms (the page's progress runs as long). */
    public static final long SEND_TIMEOUT = 60 * 1000;
    /** Pause between two rounds of the encoded addresses, in ms. */
    public static final long ROUND_INTERVAL = 100;
    public static final int TARGET_PORT = 7001;

    private Config() {
    }
}
