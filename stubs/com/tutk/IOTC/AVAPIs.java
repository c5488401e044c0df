/*
 * Stand-in for the TUTK AV SDK (proprietary JNI library, not served on Maven Central). A plain
 * stand-in that lets the camera service run: no AV client is ever started here, so stopping one
 * does nothing and deinitializing reports that AV was not initialized.
 */
package com.tutk.IOTC;

public class AVAPIs {
    public static void avClientStop(int avIndex) {
    }

    public static int avDeInitialize() {
        return IOTCAPIs.NOT_INITIALIZED;
    }
}
