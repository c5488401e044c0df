/*
 * Sets up an activity window's status and navigation bars from two "disabled" switches, then
 * applies both bar colors. Each of the three handled cases clears the translucent-bar flags,
 * passes the bar choice to ImmersiveModeHelper.applySystemUi and enables system-bar background
 * drawing, which the color setters below need to take effect. Any exception is printed and
 * swallowed, so a failure part way leaves the window partly configured.
 */
package app.immersive;

import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public abstract class WindowBarStyler {
    public static void applyWindowBars(AppCompatActivity activity, boolean statusBarDisabled,
                                       boolean navBarDisabled, int statusBarColor, int navBarColor,
                                       boolean isFitsSystemWindows) {
        try {
            Window window = activity.getWindow();
            if (statusBarDisabled && navBarDisabled) {  // 沉浸式
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // The fourth argument is true only for a status bar color of 0, which is fully
                // transparent ARGB.
                ImmersiveModeHelper.applySystemUi(activity, true, true,
                        statusBarColor == 0, isFitsSystemWindows);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else if (!statusBarDisabled && !navBarDisabled) {  // 普通模式
                // requestFeature must run before the content view is set; if it runs later it
                // throws, the catch swallows it, and neither bar color is applied.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                ImmersiveModeHelper.applySystemUi(activity, false, false,
                        statusBarColor == 0, isFitsSystemWindows);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else if (!statusBarDisabled) {  // 状态栏沉浸式
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                ImmersiveModeHelper.applySystemUi(activity, false, true,
                        statusBarColor == 0, isFitsSystemWindows);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {  // 导航栏沉浸式
                return;
            }
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navBarColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always takes the both-enabled branch, which requests the no-title feature, so it must be
     * called before setContentView.
     */
    public static void applyBarColors(AppCompatActivity activity, int statusBarColor, int navBarColor,
                                      boolean isFitsSystemWindows) {
        applyWindowBars(activity, false, false,
                statusBarColor, navBarColor, isFitsSystemWindows);
    }
}
