package standin.host;

import android.app.Instrumentation;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Method;

/**
 * The host's activity and service manager as a phone has it (robolectric.properties installs it for the
 * tests and the start): starting an activity that the manifest does not declare fails, and binding a
 * declared service creates it and hands the caller the binder its onBind returns (Robolectric's real
 * bound services), where Robolectric by default checks nothing and hands every caller a null binder.
 */
@Implements(Instrumentation.class)
public class PhoneInstrumentation extends ShadowInstrumentation {

    public PhoneInstrumentation() {
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            Method checkActivities = ShadowInstrumentation.class.getDeclaredMethod("checkActivities", boolean.class);
            checkActivities.setAccessible(true);
            checkActivities.invoke(this, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
