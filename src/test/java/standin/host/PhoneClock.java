/*
 * Replaces SystemClock.sleep so that only main-thread sleeps move Robolectric's clock, while
 * background threads block for real time.
 */
package standin.host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's clock as a phone has it (robolectric.properties installs it for the tests and the start):
 * SystemClock.sleep on a background thread really waits, as on a phone; on the main thread it advances
 * Robolectric's clock as before. Like the framework's, it finishes its wait when interrupted and then
 * sets the thread's interrupt flag again.
 */
@Implements(SystemClock.class)
public class PhoneClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        // On the main thread, the paused-looper clock only advances time and never blocks.
        if (Looper.getMainLooper().isCurrentThread()) {
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        // The deadline is fixed in nanoTime, so each pass recomputes what is left. A sleep of 500
        // ms interrupted after 200 ms sleeps about 300 ms more.
        long end = System.nanoTime() + ms * 1_000_000L;
        boolean interrupted = false;
        // Integer division rounds down, so a remainder under a millisecond ends the loop. A zero
        // or negative ms never enters the loop at all.
        for (long left = ms; left > 0; left = (end - System.nanoTime()) / 1_000_000L) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        // The flag is restored only after the whole wait, because setting it inside the loop would
        // make every later Thread.sleep throw at once.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
