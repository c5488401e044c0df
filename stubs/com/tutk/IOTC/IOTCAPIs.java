/*
 * Stand-in for the TUTK IOTC SDK (proprietary JNI library, not served on Maven Central). A plain
 * stand-in that lets the camera service run: the module can be initialized and deinitialized, but
 * there is no P2P cloud to reach here, so connecting by UID always fails and no IOTC session is
 * ever opened; closing one does nothing.
 */
package com.tutk.IOTC;

public class IOTCAPIs {
    /** Returned when there is no IOTC module or session to act on. */
    static final int NOT_INITIALIZED = -12;
    /** Returned when the device with the given UID cannot be reached. */
    static final int DEVICE_NOT_REACHABLE = -13;

    private static boolean initialized;

    /**
     * udpPort is ignored in this stub; the SDK binds its UDP socket to it, and 0 picks any free
     * port.
     */
    public static synchronized int IOTC_Initialize2(int udpPort) {
        initialized = true;
        return 0;
    }

    public static synchronized int IOTC_Connect_ByUID(String uid) {
        return initialized ? DEVICE_NOT_REACHABLE : NOT_INITIALIZED;
    }

    public static void IOTC_Session_Close(int sessionId) {
    }

    public static synchronized int IOTC_DeInitialize() {
        if (!initialized) {
            return NOT_INITIALIZED;
        }
        initialized = false;
        return 0;
    }
}
