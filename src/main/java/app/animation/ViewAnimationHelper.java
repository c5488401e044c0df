/*
 * Cancels any running property animation on a view, then restores identity alpha, scale,
 * translation and rotation.
 */
package app.animation;

import android.view.View;

/**
 * Puts a recycled item view back to its resting state after an animation was cut short.
 */
public abstract class ViewAnimationHelper {

    public static void reset(View view) {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
        view.setRotationX(0f);
        view.setRotationY(0f);
        // The pivot goes back to the center of the measured size; a view that has not been
        // measured gets pivot 0,0.
        view.setPivotX(view.getMeasuredWidth() / 2f);
        view.setPivotY(view.getMeasuredHeight() / 2f);
    }
}
