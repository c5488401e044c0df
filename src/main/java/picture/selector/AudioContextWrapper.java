package picture.selector;

import android.content.Context;
import android.content.ContextWrapper;

import setup.ContextSetup;

/**
 * {@link ContextWrapper} that serves the audio service from the application
 * context.
 */
public class AudioContextWrapper extends ContextWrapper {

    /**
     * @param base base context providing the original services.
     */
    public AudioContextWrapper(Context base) {
        super(base);
    }

    /**
     * Applies the given settings to the context unless {@code stream} is -2,
     * then wraps it.
     *
     * @param base base context to wrap.
     * @return the wrapped context.
     */
    public static ContextWrapper wrapContext(Context base, int stream, int volume) {
        // A stream of -2 skips ContextSetup, but the context is still wrapped.
        if (stream != -2) {
            ContextSetup.apply(base, stream, volume);
        }
        return new AudioContextWrapper(base);
    }

    @Override
    public Object getSystemService(String name) {
        // Only the "audio" service name is served from the application context. Every other name
        // goes to the wrapped context.
        return "audio".equals(name)
                ? getApplicationContext().getSystemService(name)
                : super.getSystemService(name);
    }
}
