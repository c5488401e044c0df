/*
 * Abstract holder for a layout with an ImageFilterView, a container layout and two text views. It
 * only stores the views its subclass passes in, in the constructor's parameter order.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.databinding.ViewDataBinding;

public abstract class ImageFilterBinding extends ViewDataBinding {

    public final ImageFilterView imageFilter;
    public final LinearLayout container;
    public final TextView titleText;
    public final TextView subtitleText;

    /**
     * The subclass passes slot 1, then the root, then slots 3 and 2, so changing this order swaps
     * views or breaks the casts.
     */
    protected ImageFilterBinding(Object bindingComponent, View view, int localFieldCount, ImageFilterView imageFilter, LinearLayout container,
            TextView titleText, TextView subtitleText) {
        super(bindingComponent, view, localFieldCount);
        this.imageFilter = imageFilter;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
