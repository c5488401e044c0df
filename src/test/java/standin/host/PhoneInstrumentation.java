/*
 * Makes all of its changes once, in the constructor. It flips a private switch and fills a private
 * map of the Robolectric shadow by reflection, sets a JVM-wide property and sets the default time
 * zone.
 */
package standin.host;

import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TimeZone;

/**
 * The host's activity and service manager as a phone has it (robolectric.properties installs it for the
 * tests and the start): starting an activity that the manifest does not declare fails, and binding a
 * declared service creates it and hands the caller the binder its onBind returns (Robolectric's real
 * bound services), where Robolectric by default checks nothing and hands every caller a null binder. As a phone
 * on a network, it holds the sticky connectivity broadcast, which a receiver registered for it hears at once; and
 * the phone's time zone is the app's region's, named "GMT+08:00" as a phone names it (the JVM's default is "UTC").
 */
@Implements(Instrumentation.class)
public class PhoneInstrumentation extends ShadowInstrumentation {

    public PhoneInstrumentation() {
        // This is a system property, so it holds for the whole JVM, not just for this instance.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            // checkActivities and stickyIntents are private members of the superclass. If either
            // is missing, the reflective failure is rethrown, so the host stops at construction
            // instead of running without these checks.
            Method checkActivities = ShadowInstrumentation.class.getDeclaredMethod("checkActivities", boolean.class);
            checkActivities.setAccessible(true);
            checkActivities.invoke(this, true);
            Field sticky = ShadowInstrumentation.class.getDeclaredField("stickyIntents");
            sticky.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Intent> stickyIntents = (Map<String, Intent>) sticky.get(this);
            // The map is keyed by action, and the stored intent is bare with no extras, so a
            // receiver learns only the action.
            stickyIntents.put(ConnectivityManager.CONNECTIVITY_ACTION, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Sets the default for the whole JVM, so every date and time formatted anywhere in the run
        // uses this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }
}
