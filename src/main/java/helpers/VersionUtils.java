/*
 * True on API level 29 (Android 10, Q) and above.
 */
package helpers;

import android.os.Build;

/** Whether the system has what the video filter needs (Android 10, scoped storage). */
public final class VersionUtils {
    private VersionUtils() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
