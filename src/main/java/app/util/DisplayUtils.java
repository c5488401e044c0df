/*
 * Converts sizes between screen units: scaleDimension maps a length from a 750 by 1334 layout onto
 * the real screen, reading the screen size through the two getters on each call, while the dp
 * helpers convert using display density.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public abstract class DisplayUtils {
    public static int scaleDimension(Context context, int direction, int length) {
        int screenWidth = getScreenWidth(context);
        int screenHeight = getScreenHeight(context);

        // Direction 0 scales by width and any other value scales by height; on a 1080-wide screen,
        // 100 gives 100*1080/750 = 144.
        if (direction == 0) {//按水平方向缩放
            return (int) (1.0 * length * screenWidth / 750.0);
        } else {//按竖直方向缩放
            return (int) (1.0 * length * screenHeight / 1334.0);
        }
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5, returned as 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
