/*
 * Holds the views of a mode panel layout, which has an hour picker and a minute picker, as public
 * final fields. Each field is assigned once in the constructor. A subclass maps the inflated
 * layout and passes each view in, and this class adds no binding logic of its own.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

public abstract class BaseModePanelBinding extends ViewDataBinding {

    public final NavigationBar navigationBar;
    public final NumberPickerView numberHour;
    public final NumberPickerView numberMin;
    public final ConstraintLayout topLayout;
    public final ConstraintLayout bottomLayout;
    public final TextView startTime;
    public final TextView titleTime;
    public final View topDivider;
    public final View bottomDivider;

    protected BaseModePanelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , NavigationBar navigationBar
        , NumberPickerView numberHour
        , NumberPickerView numberMin
        , ConstraintLayout topLayout
        , ConstraintLayout bottomLayout
        , TextView startTime
        , TextView titleTime
        , View topDivider
        , View bottomDivider
    ) {
        // The base constructor must run before the fields are set. After that the fields never
        // change, so callers may keep references to them.
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBar = navigationBar;
        this.numberHour = numberHour;
        this.numberMin = numberMin;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.startTime = startTime;
        this.titleTime = titleTime;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
    }
}
