/*
 * Holds the views of the layout R.layout.activity_duration_of_dimming_time_set as public final
 * fields and inflates that layout. These are a navigation bar, a radio group with five radio
 * buttons, and two relative layouts. The protected constructor stores each view once in argument
 * order. The class declares no bindable variables, so the selection state lives only in the radio
 * views themselves.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

public abstract class RadioSettingBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final RadioButton optionOne;

  @NonNull
  public final RadioButton optionTwo;

  @NonNull
  public final RadioButton optionThree;

  @NonNull
  public final RadioButton optionFour;

  @NonNull
  public final RadioButton optionFive;

  @NonNull
  public final RadioGroup optionGroup;

  @NonNull
  public final RelativeLayout firstLayout;

  @NonNull
  public final RelativeLayout secondLayout;

  protected RadioSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationBar navigationBar, RadioButton optionOne, RadioButton optionTwo,
      RadioButton optionThree, RadioButton optionFour, RadioButton optionFive,
      RadioGroup optionGroup, RelativeLayout firstLayout, RelativeLayout secondLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.optionOne = optionOne;
    this.optionTwo = optionTwo;
    this.optionThree = optionThree;
    this.optionFour = optionFour;
    this.optionFive = optionFive;
    this.optionGroup = optionGroup;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
  }

  @NonNull
  public static RadioSettingBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    // Delegates with a null binding component.
    return inflate(inflater, null);
  }

  /**
   * Inflates without a parent and without attaching, so the caller must add the returned binding's
   * root view to its own hierarchy before it is shown.
   */
  @NonNull
  public static RadioSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // layout resource id
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_duration_of_dimming_time_set, null, false, component);
  }
}
