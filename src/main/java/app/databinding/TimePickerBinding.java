/*
 * Holds the views of the layout R.layout.activity_light_hybrid_set_first_light_level as public
 * final fields and inflates that layout. These are a navigation bar, hour and minute number
 * pickers, start and end rows with their texts, and two dividers. Each view is stored once by the
 * protected constructor. With no bindable variables, values are read from and set on the pickers
 * directly.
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

public abstract class TimePickerBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final NumberPickerView hourPicker;

  @NonNull
  public final NumberPickerView minutePicker;

  @NonNull
  public final ConstraintLayout startLayout;

  @NonNull
  public final ConstraintLayout endLayout;

  @NonNull
  public final TextView startText;

  @NonNull
  public final TextView endText;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final View secondDivider;

  /**
   * A subclass passes the views in this order, and each lands in the field at the same position.
   */
  protected TimePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationBar navigationBar, NumberPickerView hourPicker, NumberPickerView minutePicker,
      ConstraintLayout startLayout, ConstraintLayout endLayout, TextView startText,
      TextView endText, View firstDivider, View secondDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.hourPicker = hourPicker;
    this.minutePicker = minutePicker;
    this.startLayout = startLayout;
    this.endLayout = endLayout;
    this.startText = startText;
    this.endText = endText;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
  }

  @NonNull
  public static TimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    // Delegates with a null binding component.
    return inflate(inflater, null);
  }

  /**
   * Inflates without a parent or attachment, so the caller attaches the returned binding's root.
   */
  @NonNull
  public static TimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // layout resource id
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_light_hybrid_set_first_light_level, null, false, component);
  }
}
