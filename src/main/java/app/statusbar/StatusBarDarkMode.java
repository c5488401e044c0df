/*
 * Switches the status bar icons between dark and light using one of three mechanisms: an
 * extra-flags method on the window, a LayoutParams field set by reflection, or the standard system
 * UI visibility flags. setDarkMode probes them in that order and stores the first that works in
 * the static mode field, which later setDarkMode and clearDarkMode calls reuse. On Android 11 and
 * higher the standard flags are always chosen.
 */
package app.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class StatusBarDarkMode {
    /**
     * Only setDarkMode assigns it, always to 1, 2 or 3, so once chosen it is never reset to 0 and
     * is shared by every activity in the process.
     */
    private static int mode = 0;    // 0:unknown; 1:MIUI; 2:Flyme; 3:Native

    /**
     * Builds the new visibility from scratch: the light-status-bar flag when dark, otherwise just
     * the stable-layout flag, plus the preserved decor flags; any other bit the decor had is
     * dropped. Always returns true.
     */
    private static boolean setSystemUiFlags(Window window, boolean dark) {
        View decor = window.getDecorView();
        int lightFlag;
        if (dark) {
            lightFlag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            lightFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        int ui = applyVisibilityFlags(window, lightFlag);
        decor.setSystemUiVisibility(ui);
        return true;
    }

    /* Setup Flyme ui */
    public static boolean setMeizuDarkIcon(Window window, boolean dark) {
        // The standard flags are applied before the reflective attempt, so they stay set even when
        // this method returns false.
        setSystemUiFlags(window, dark);
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit comes from a static field, hence the null receiver; it is set or cleared
                // in the per-window field, and setAttributes pushes the changed params back.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark)
                    value |= bit;
                else
                    value &= ~bit;
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                return true;
            } catch (Exception ignored) {}
        }
        return false;
    }

    /* Setup MIUI ui */
    public static boolean setMiuiDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // The second argument of setExtraFlags is the mask, so passing the bit twice sets
                // it and passing 0 with the mask clears it.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if(dark){
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception ignored) {}
        }
        return result;
    }

    // Keeps the layout/fullscreen flags the decor view already has
    private static int applyVisibilityFlags(Window window, int ui) {
        ui = addFlagIfSet(window, ui, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ui = addFlagIfSet(window, ui, View.SYSTEM_UI_FLAG_FULLSCREEN);
        ui = addFlagIfSet(window, ui, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        ui = addFlagIfSet(window, ui, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        ui = addFlagIfSet(window, ui, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ui = addFlagIfSet(window, ui, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        return ui;
    }

    /**
     * A flag counts only when all of its bits are present in the decor's current visibility;
     * otherwise ui comes back unchanged.
     */
    public static int addFlagIfSet(Window window, int ui, int flag) {
        int oldVis = window.getDecorView().getSystemUiVisibility();
        if ((oldVis & flag) == flag)
            ui |= flag;
        return ui;
    }

    /**
     * Gates the first probe: the extra-flags method is tried only when one of these ActivityUtil
     * checks passes.
     */
    private static boolean hasOemDarkSupport() {
        return ActivityUtil.isOemRom() || ActivityUtil.isCustomRom() || ActivityUtil.isVendorRom() || ActivityUtil.isModifiedRom();
    }

    public static boolean clearDarkMode(Activity activity) {
        if (activity == null)
            return false;

        // With no mechanism chosen yet nothing has been changed, so there is nothing to undo and
        // the call reports success.
        if (mode == 0)
            return true;

        if (mode == 1)
            return setMiuiDarkIcon(activity.getWindow(), false);
        if (mode == 2)
            return setMeizuDarkIcon(activity.getWindow(), false);
        if (mode == 3)
            return setSystemUiFlags(activity.getWindow(), false);
        return true;
    }

    public static boolean setDarkMode(Activity activity) {
        if (activity == null)
            return false;
        if (ActivityUtil.isDarkMode())
            return false;

        // Android 11+ always uses the system UI flags
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On these versions the flags are applied twice, here and again through
            // setDarkModeByType below.
            mode = 3;
            setSystemUiFlags(activity.getWindow(), true);
        }

        if (mode != 0) {
            return setDarkModeByType(activity, mode);
        }

        if (hasOemDarkSupport() && setMiuiDarkIcon(activity.getWindow(), true)) {
            mode = 1;
            return true;
        }
        // When this attempt fails it has already applied the standard flags; the fallback applies
        // them again and always reports success.
        if (setMeizuDarkIcon(activity.getWindow(), true)) {
            mode = 2;
            return true;
        } else {
            setSystemUiFlags(activity.getWindow(), true);
            mode = 3;
            return true;
        }
    }

    /**
     * The parameter shadows the field; values other than 1, 2 or 3 return false.
     */
    private static boolean setDarkModeByType(Activity activity, int mode) {
        if (mode == 1)
            return setMiuiDarkIcon(activity.getWindow(), true);
        else if (mode == 2)
            return setMeizuDarkIcon(activity.getWindow(), true);
        else if (mode == 3)
            return setSystemUiFlags(activity.getWindow(), true);
        else
            return false;
    }
}
