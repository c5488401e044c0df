/*
 * Sets the volume of one audio stream through the application context's AudioManager.
 */
package setup;

import android.content.Context;
import android.media.AudioManager;

/** Settings applied to a context before it is wrapped. */
public final class ContextSetup {
    private ContextSetup() {
    }

    /** Sets the volume of one audio stream (AudioManager.STREAM_*), without showing the volume panel. */
    public static void apply(Context context, int stream, int volume) {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // getSystemService can return null, and then the call changes nothing instead of failing.
        if (audioManager != null) {
            audioManager.setStreamVolume(stream, volume, 0);
        }
    }
}
