/*
 * Reads the app's label and version name from the package manager for the context's own package.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's label and version name as the package manager reports them.
 */
public class AppVersionUtil {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            // Flags 0 requests no extra package details; versionName can be null if the manifest
            // sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
