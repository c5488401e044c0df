/*
 * Derives a heavier or lighter typeface from the system font-weight adjustment. It returns null
 * when the platform is older than API 31, when no typeface is given or when no adjustment is set.
 */
package ui.text;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

/**
 * Applies the user's font weight adjustment (Settings, bold text; API 31+) to a typeface.
 */
public abstract class TypefaceAdjuster {

    /**
     * Returns a copy of the typeface with the configured weight adjustment, or null when there is
     * nothing to adjust.
     */
    public static Typeface adjust(Context context, Typeface typeface) {
        if (Build.VERSION.SDK_INT < 31 || typeface == null) {
            return null;
        }
        int adjustment = context.getResources().getConfiguration().fontWeightAdjustment;
        if (adjustment == Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED || adjustment == 0) {
            return null;
        }
        // Clamped to the valid weight range 1 to 1000: weight 400 plus 300 gives 700, and weight
        // 900 plus 300 gives 1000.
        int weight = Math.min(Math.max(typeface.getWeight() + adjustment, 1), 1000);
        return Typeface.create(typeface, weight, typeface.isItalic());
    }
}
