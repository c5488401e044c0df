/*
 * Turns the booleans into a system UI flag mask on the window's decor view and sets the
 * fit-system-windows flag on the first child of the content view.
 */
package app.immersive;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the system UI flags for WindowBarStyler's modes: content laid out under the navigation bar
 * and/or the status bar, and whether the content view keeps room for the bars.
 */
public abstract class ImmersiveModeHelper {

    public static void applySystemUi(AppCompatActivity activity, boolean underNavigationBar,
                                     boolean underStatusBar, boolean transparentStatusBar,
                                     boolean fitsSystemWindows) {
        View decor = activity.getWindow().getDecorView();
        // LAYOUT_STABLE is always set, so the insets given to the layout stay the same as the bars
        // show and hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // A transparent status bar shows the content drawn beneath it.
        if (underStatusBar || transparentStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (underNavigationBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        decor.setSystemUiVisibility(flags);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // When the content view has no child yet, for example before setContentView, only the
        // flags are applied.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
    }
}
