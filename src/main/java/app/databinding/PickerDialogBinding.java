/*
 * Binds a layout holding a navigation bar, hour and minute pickers, a confirm button and two
 * container layouts, each exposed as a public final field. Callers get an instance through the
 * static inflate methods, which build the view tree from
 * R.layout.activity_plug_maximum_time_setting and return the matching binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

public abstract class PickerDialogBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final NumberPickerView hourPicker;

  @NonNull
  public final NumberPickerView minutePicker;

  @NonNull
  public final ConstraintLayout pickerLayout;

  @NonNull
  public final LinearLayout footerLayout;

  protected PickerDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton confirmButton, NavigationBar navigationBar, NumberPickerView hourPicker,
      NumberPickerView minutePicker, ConstraintLayout pickerLayout, LinearLayout footerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.navigationBar = navigationBar;
    this.hourPicker = hourPicker;
    this.minutePicker = minutePicker;
    this.pickerLayout = pickerLayout;
    this.footerLayout = footerLayout;
  }

  /**
   * Passes null as the component to the two-argument overload, so both overloads inflate the same
   * layout.
   */
  @NonNull
  public static PickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  @NonNull
  public static PickerDialogBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    // Inflates with a null parent and attachToParent set to false. The returned root is therefore
    // not in any hierarchy yet, and the caller must add it, for example as a content view.
    return ViewDataBinding.<PickerDialogBinding>inflateInternal(inflater, R.layout.activity_plug_maximum_time_setting, null, false, component);
  }
}
