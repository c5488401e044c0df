/*
 * Exposes eight views of a list-item layout as public final fields, so row code reads them
 * straight from the binding without looking them up. A subclass resolves the views and passes them
 * to the constructor. The constructor hands the binding component, root and local field count to
 * ViewDataBinding before storing the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract binding for a list item with no bound variable. Every view is marked non-null because
 * the layout is expected to always contain it.
 */
public abstract class AbstractListItemHybridCurtainTimingBinding extends ViewDataBinding {

    /**
     * This is the first view argument to the constructor; the order of the parameters, not their
     * names, decides which field gets which view.
     */
    @NonNull
    public final ImageView imageView0;

    @NonNull
    public final RelativeLayout rl0;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final TextView textView6;

    @NonNull
    public final TextView textView7;

    /**
     * Held as a plain View since no widget-specific behavior is needed here.
     */
    @NonNull
    public final View view8a;

    @NonNull
    public final TextView textView9;

    /**
     * The non-null annotations on the parameters repeat the field contract. A subclass must pass a
     * real view in each position, in field order.
     */
    protected AbstractListItemHybridCurtainTimingBinding(Object bindingComponent, View root, int localFieldCount,
                              @NonNull ImageView imageView0,
                              @NonNull RelativeLayout rl0,
                              @NonNull TextView textView4,
                              @NonNull TextView textView5,
                              @NonNull TextView textView6,
                              @NonNull TextView textView7,
                              @NonNull View view8a,
                              @NonNull TextView textView9
                              ) {
        // Base setup comes first, then every field is assigned exactly once.
        super(bindingComponent, root, localFieldCount);
        // Because these references are final, they stay fixed for the binding's life, so a
        // recycled row keeps the same view objects and only their contents change.
        this.imageView0 = imageView0;
        this.rl0 = rl0;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.view8a = view8a;
        this.textView9 = textView9;
    }
}
