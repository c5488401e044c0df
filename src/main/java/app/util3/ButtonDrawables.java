package app.util3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import app.util.DisplayUtils;

/**
 * Utility class for creating various types of button drawables including rounded corner backgrounds
 * and state drawables (normal, pressed, focused).
 */
public abstract class ButtonDrawables {

    /**
     * Creates a GradientDrawable with rounded corners and specified color.
     *
     * @param con Context for converting dp to pixels
     * @param color Color value to apply to the drawable
     * @return Configured GradientDrawable with rounded corners
     */
    public static GradientDrawable createRoundedDrawable(Context con, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is 8 dp converted to pixels, so corners scale with screen density.
        drawable.setCornerRadius(DisplayUtils.dpToPx(con, 8));
        return drawable;
    }

    /**
     * Creates a selector drawable for button states (normal, pressed, focused)
     * with predefined colors.
     *
     * @param con Context for resource access
     * @return StateListDrawable with predefined button states
     */
    public static StateListDrawable createButtonBackground(Context con){
        StateListDrawable drawable = new StateListDrawable();
        //正常
        GradientDrawable gradientDrawable = createRoundedDrawable(con, con.getResources().getColor(2131100140));
        //按下去
        GradientDrawable gradientDrawable_hover = createRoundedDrawable(con, -3421237);
        //聚焦
        GradientDrawable gradientDrawable_pressed = createRoundedDrawable(con, -10066330);

        // StateListDrawable picks the first matching entry, so the pressed entry must stay before
        // the plain enabled one.
        drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, gradientDrawable_hover);
        drawable.addState(new int[] { android.R.attr.state_enabled }, gradientDrawable);
        // Every enabled view matches the entry above, so this drawable only shows on disabled
        // views.
        drawable.addState(new int[] { android.R.attr.state_window_focused }, gradientDrawable_pressed);
        // The empty state set matches everything. It must stay last as the fallback.
        drawable.addState(new int[] {}, gradientDrawable);
        return drawable;
    }

    /**
     * Creates a custom state drawable with configurable colors for different states.
     *
     * @param con Context for resource access
     * @param normalColor Color for normal/enabled state
     * @param pressColor Color for pressed state
     * @param selectedColor Color for window focused state
     * @return StateListDrawable configured with the specified colors
     */
    public static StateListDrawable createStateBackground(Context con, int normalColor,
                                                          int pressColor, int selectedColor) {
        StateListDrawable drawable = new StateListDrawable();
        //正常
        GradientDrawable gradientDrawable = createRoundedDrawable(con, normalColor);
        //按下去
        GradientDrawable gradientDrawable_press = createRoundedDrawable(con, pressColor);
        //聚焦
        GradientDrawable gradientDrawable_selected = createRoundedDrawable(con, selectedColor);

        // Same ordering rule: pressed first, then enabled, then window-focused, then the empty
        // fallback.
        drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, gradientDrawable_press);
        drawable.addState(new int[] { android.R.attr.state_enabled }, gradientDrawable);
        // selectedColor sits after the enabled entry, so it only shows while the view is disabled.
        drawable.addState(new int[] { android.R.attr.state_window_focused }, gradientDrawable_selected);
        drawable.addState(new int[] {}, gradientDrawable);
        return drawable;
    }

    /**
     * Creates a generic selector drawable that switches between two drawables
     * based on selection, checked, and pressed states.
     *
     * @param oldDrawable The drawable to show in normal/disabled state
     * @param newDrawable The drawable to show in selected/pressed/checked state
     * @return StateListDrawable that switches between the two provided drawables
     */
    public static StateListDrawable createSelector(Drawable oldDrawable, Drawable newDrawable) {
        StateListDrawable sd = new StateListDrawable();
        // Selected, checked and pressed show newDrawable only while enabled; a disabled view
        // always shows oldDrawable.
        sd.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_enabled },
                newDrawable);
        sd.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_enabled },
                newDrawable);
        sd.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                newDrawable);
        // Must follow the three specific entries, or enabled would shadow them.
        sd.addState(new int[] { android.R.attr.state_enabled }, oldDrawable);
        sd.addState(new int[] {}, oldDrawable);
        return sd;
    }

    // Names the callers use for the methods above.
    public static GradientDrawable createDrawable(Context con, int color) {
        return createRoundedDrawable(con, color);
    }

    public static GradientDrawable createSolidDrawable(Context con, int color) {
        return createRoundedDrawable(con, color);
    }

    public static StateListDrawable createDrawable(Context con) {
        return createButtonBackground(con);
    }

    public static StateListDrawable buildStateDrawable(Context con) {
        return createButtonBackground(con);
    }

    public static StateListDrawable getButtonDrawable(Context con) {
        return createButtonBackground(con);
    }

    public static StateListDrawable createSelector(Context con) {
        return createButtonBackground(con);
    }

    public static StateListDrawable createStateDrawable(Context con, int normalColor, int pressColor, int selectedColor) {
        return createStateBackground(con, normalColor, pressColor, selectedColor);
    }

    public static StateListDrawable createStateDrawable(Drawable oldDrawable, Drawable newDrawable) {
        return createSelector(oldDrawable, newDrawable);
    }

    public static StateListDrawable createCheckedDrawable(Drawable oldDrawable, Drawable newDrawable) {
        return createSelector(oldDrawable, newDrawable);
    }

    public static StateListDrawable combine(Drawable oldDrawable, Drawable newDrawable) {
        return createSelector(oldDrawable, newDrawable);
    }
}
