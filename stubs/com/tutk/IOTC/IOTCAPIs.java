/*
 * Stand-in for the TUTK IOTC SDK (proprietary JNI library, not served on Maven Central). A plain
 * stand-in that lets the camera service run: no IOTC session is ever opened here, so closing one
 * does nothing and deinitializing reports that IOTC was not initialized.
 */
package com.tutk.IOTC;

public class IOTCAPIs {
    /** Returned when there is no IOTC module or session to act on. */
    static final int NOT_INITIALIZED = -12;

    public static void IOTC_Session_Close(int sessionId) {
    }

    public static int IOTC_DeInitialize() {
        return NOT_INITIALIZED;
    }
}
