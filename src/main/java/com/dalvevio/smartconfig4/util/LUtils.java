/*
 * Sends error-level messages to Android's log under the caller's tag.
 */
package com.dalvevio.smartconfig4.util;

import android.util.Log;

/**
 * Log calls of the configuration code.
 */
public final class LUtils {
    private LUtils() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
