/*
 * Fades each bound list item in by animating its view's alpha from a starting value up to fully
 * opaque, on top of the wrapped adapter's normal binding. The base class decides when the
 * animation plays, and this class only supplies the single alpha animator.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AlphaAnimationAdapter extends BaseAnimationAdapter{
    private final float fromAlpha;

    public AlphaAnimationAdapter(RecyclerView.Adapter adapter) {
        // With no start value given, items fade from fully transparent (0) to 1.
        this(adapter, 0f);
    }

    public AlphaAnimationAdapter(RecyclerView.Adapter adapter, float fromAlpha) {
        super(adapter);
        this.fromAlpha = fromAlpha;
    }

    @Override
    protected Animator[] createAnimators(View view) {
        // The base class sets the duration on this one-element array and starts it, so only the
        // start and end values are chosen here.
        return new Animator[]{ ObjectAnimator.ofFloat(view, "alpha", fromAlpha, 1f) };
    }
}
