/*
 * Holds a single WindowAnimation, handed out by reference so that callers change its enter and
 * exit animation ids in place.
 */
package style;

import com.dalvevio.superapp.R;

/** The selector's look; here the window animations of its screen. */
public class SelectorStyle {
    private final WindowAnimation windowAnimation = new WindowAnimation();

    public WindowAnimation getWindowAnimation() {
        return windowAnimation;
    }

    /** Animation resources for the selector screen's opening (enterAnim) and closing (exitAnim). */
    public static class WindowAnimation {
        public int enterAnim = R.anim.ps_anim_modal_in;
        /**
         * Stays 0 unless a caller sets it.
         */
        public int exitAnim;
    }
}
