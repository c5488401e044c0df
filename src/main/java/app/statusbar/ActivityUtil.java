/*
 * Static checks on whether an activity can still be used, several separate tests for a MIUI-style
 * build, and a test for system night mode. Each ROM test reads a different source (manufacturer,
 * system property, brand, display id), so callers combine them as they need.
 */
package app.statusbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Activity state checks and the ROM checks that decide whether the MIUI dark status bar icons
 * are tried.
 */
public abstract class ActivityUtil {

    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed, so callers need no separate null check.
        return activity == null || activity.isDestroyed();
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /**
     * True when the activity can no longer show anything: gone, finishing or destroyed.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return isActivityFinishing(activity) || isActivityDestroyed(activity);
    }

    /** The maker is Xiaomi. */
    public static boolean isOemRom() {
        // The constant is the receiver, so a null MANUFACTURER gives false instead of throwing.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The system names a MIUI version. */
    public static boolean isCustomRom() {
        // If the property is missing or reading it fails, the name is empty or null, and the
        // result is false.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /** The brand is one of Xiaomi's. */
    public static boolean isVendorRom() {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        return brand.contains("xiaomi") || brand.contains("redmi");
    }

    /** The build names MIUI in its display id. */
    public static boolean isModifiedRom() {
        // Upper-casing the display id makes the match ignore case.
        return Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("MIUI");
    }

    /** The system is in night mode. */
    public static boolean isDarkMode() {
        // The mask keeps only the night bits of uiMode, read from the system configuration rather
        // than from an activity's.
        int uiMode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure,
            // such as a missing class or method, returns null.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
