/*
 * Holds the five child views of the seek bar layout as public final fields, which the subclass
 * constructor sets once after it resolves them from the inflated layout.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.view.TextMoveLayout;

/**
 * Base binding for a seek bar with a moving value label and a unit text.
 */
public abstract class IncludeBrightSeekBarDataBindingBinding extends ViewDataBinding {

    public final LinearLayout container;
    public final TextMoveLayout moveLayout;
    public final SeekBar seekBar;
    public final TextView unitText;
    public final TextView valueText;

    /**
     * The parameter order differs from the field order, and the Impl passes its slots in this
     * order.
     */
    protected IncludeBrightSeekBarDataBindingBinding(Object bindingComponent, View view, int localFieldCount, LinearLayout container, SeekBar seekBar,
            TextMoveLayout moveLayout, TextView valueText, TextView unitText) {
        // localFieldCount sizes the base class's tracking of observable fields, and the Impl
        // passes 0.
        super(bindingComponent, view, localFieldCount);
        this.container = container;
        this.seekBar = seekBar;
        this.moveLayout = moveLayout;
        this.valueText = valueText;
        this.unitText = unitText;
    }
}
