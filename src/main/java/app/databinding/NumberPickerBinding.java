/*
 * Holds typed references to a screen with two NumberPickerView wheels, a navigation bar, two
 * layouts, two texts and two dividers. It also offers static inflate methods. The constructor
 * stores each view in a final public field. The inflate overloads inflate
 * activity_hybrid_touch_dimming_two_light_level without a parent and return its binding; the
 * one-argument form uses the default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

public abstract class NumberPickerBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final NumberPickerView firstPicker;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final NumberPickerView secondPicker;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  /**
   * The subclass fills these parameters by position from its slot casts. Swapping two parameters
   * of the same type, such as the two pickers or the two dividers, would still compile and bind
   * the wrong views.
   */
  protected NumberPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationBar navigationBar, NumberPickerView firstPicker, NumberPickerView secondPicker,
      ConstraintLayout rootLayout, ConstraintLayout bottomLayout, TextView titleText,
      TextView valueText, View firstDivider, View secondDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.firstPicker = firstPicker;
    this.secondPicker = secondPicker;
    this.rootLayout = rootLayout;
    this.bottomLayout = bottomLayout;
    this.titleText = titleText;
    this.valueText = valueText;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
  }

  @NonNull
  public static NumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the two-argument form called with DataBindingUtil.getDefaultComponent().
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with false for attaching returns an unattached root, so the caller must add
    // the binding's root view to a container or set it as content.
    return ViewDataBinding.<NumberPickerBinding>inflateInternal(inflater, R.layout.activity_hybrid_touch_dimming_two_light_level, null, false, bindingComponent);
  }
}
