/*
 * Stand-in for the TUTK AV SDK (proprietary JNI library, not served on Maven Central). A plain
 * stand-in that lets the camera service run: AV can be initialized and deinitialized, but since no
 * IOTC session ever opens here (see IOTCAPIs), starting a client on one fails, no AV client is
 * ever started, stopping one does nothing and there is never frame data to read.
 */
package com.tutk.IOTC;

public class AVAPIs {
    /** No frame is ready yet; the caller polls again. */
    public static final int AV_ER_DATA_NOREADY = -2;
    /** The AV channel index does not belong to a started client. */
    static final int INVALID_CHANNEL = -3;

    private static boolean initialized;

    public static synchronized int avInitialize(int maxChannels) {
        initialized = true;
        return maxChannels;
    }

    public static int avClientStart(int sessionId, String account, String password, int timeoutSeconds) {
        return sessionId < 0 ? sessionId : INVALID_CHANNEL;
    }

    public static int avRecvFrameData(int avIndex, byte[] buffer, int bufferSize) {
        return INVALID_CHANNEL;
    }

    public static void avClientStop(int avIndex) {
    }

    public static synchronized int avDeInitialize() {
        if (!initialized) {
            return IOTCAPIs.NOT_INITIALIZED;
        }
        initialized = false;
        return 0;
    }
}
