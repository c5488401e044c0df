/*
 * Keeps the time of the last allowed launch in one static field shared by all callers; isBlocked
 * both tests and, when it lets a launch through, records it.
 */
package helpers;

import android.os.SystemClock;

/** Refuses a second selector launch that follows the first too fast (a double tap). */
public final class LaunchGuard {
    private static final long MIN_INTERVAL_MS = 600;
    /**
     * Starting at -600 lets the very first call pass even when elapsedRealtime is still small.
     */
    private static long lastLaunch = -MIN_INTERVAL_MS;

    private LaunchGuard() {
    }

    /**
     * synchronized makes the test and the update one step. For example, calls at 1000 and 1400 ms:
     * the second is blocked (400 < 600) and lastLaunch stays 1000; a call at 1700 passes.
     */
    public static synchronized boolean isBlocked() {
        // elapsedRealtime does not jump when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        if (now - lastLaunch < MIN_INTERVAL_MS) {
            return true;
        }
        lastLaunch = now;
        return false;
    }
}
