/*
 * Static helpers for screen measurements: dp-to-pixel conversion, density and display size from a
 * context's resources, and a status bar height read through reflection.
 */
package app.statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public abstract class ScreenUtils {
    /**
     * Density of the system resources, read once when the class loads.
     */
    public static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    private static Boolean cachedFlag = null;

    public static int getStatusBarHeight(Activity activity) {
        // Only API 29 and lower try the reflective lookup; newer versions and any reflection
        // failure return 0, so callers must handle a zero height.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            try {
                // 反射获取状态栏高度
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                int resId = Integer.parseInt(field.get(dimen).toString());
                return activity.getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative dp: density 2.75 and
        // 10 dp give 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (getDensity(context) * dp + 0.5);
    }

    public static float getDensity(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
