/*
 * Holds typed references to six views of a circle-setting layout as an abstract data-binding base:
 * a constraint container, a button bar, two number pickers, an icon and a circle view. A subclass
 * finds the views and passes them in, and each final field is set once.
 */
package app.databinding;

import android.view.View;

public abstract class AbstractCircleSettingBinding extends androidx.databinding.ViewDataBinding {
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout containerLayout;
    public final android.widget.LinearLayout buttonBar;
    public final com.dalvevio.uilib.NumberPickerView firstPicker;
    public final com.dalvevio.uilib.NumberPickerView secondPicker;
    public final android.widget.ImageView iconView;
    public final com.dalvevio.superapp.view.TextCircleView circleView;


    /**
     * The parameters arrive in a different order from the field declarations, so a subclass must
     * follow this signature and not the field list.
     */
    protected AbstractCircleSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.dalvevio.superapp.view.TextCircleView circleView
        , android.widget.ImageView iconView
        , androidx.constraintlayout.widget.ConstraintLayout containerLayout
        , com.dalvevio.uilib.NumberPickerView firstPicker
        , com.dalvevio.uilib.NumberPickerView secondPicker
        , android.widget.LinearLayout buttonBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.buttonBar = buttonBar;
        this.firstPicker = firstPicker;
        this.secondPicker = secondPicker;
        this.iconView = iconView;
        this.circleView = circleView;
    }
}
