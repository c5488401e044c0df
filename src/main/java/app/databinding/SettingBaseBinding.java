/*
 * Holds typed references to a screen's two buttons, icon, navigation bar, two layouts and nine
 * text views, plus one bindable TwoRoadCalibrationPresenter. The constructor stores each view in a
 * final public field. The static inflate methods inflate
 * activity_hybrid_curtain_for_two_road_calibration without a parent and return the binding. The
 * presenter setter is abstract, and the getter returns the stored field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.curtain.TwoRoadCalibrationPresenter;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

public abstract class SettingBaseBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView modeText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  /**
   * Protected so that a subclass's setSettingController can assign it; getSettingController reads
   * it with no lock or dirty flag.
   */
  @Bindable
  protected TwoRoadCalibrationPresenter settingController;

  /**
   * Parameters are filled by position from a subclass's slot casts. With nine TextView parameters,
   * a swap would still compile and put the wrong view in a field.
   */
  protected SettingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, Button secondButton, ConstraintLayout rootLayout, ImageView iconView,
      NavigationBar navigationBar, TextView titleText, TextView subtitleText, TextView valueText,
      TextView statusText, ConstraintLayout bottomLayout, TextView hintText, TextView timeText,
      TextView nameText, TextView modeText, TextView infoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.rootLayout = rootLayout;
    this.iconView = iconView;
    this.navigationBar = navigationBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.statusText = statusText;
    this.bottomLayout = bottomLayout;
    this.hintText = hintText;
    this.timeText = timeText;
    this.nameText = nameText;
    this.modeText = modeText;
    this.infoText = infoText;
  }

  @NonNull
  public static SettingBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling the two-argument form with DataBindingUtil.getDefaultComponent().
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SettingBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with false for attaching returns an unattached root, which the caller must
    // place.
    return ViewDataBinding.<SettingBaseBinding>inflateInternal(inflater, R.layout.activity_hybrid_curtain_for_two_road_calibration, null, false, bindingComponent);
  }

  /**
   * Implementations must store the value in settingController, which the getter returns directly.
   */
  public abstract void setSettingController(@Nullable TwoRoadCalibrationPresenter settingController);

  /**
   * Returns null until a value has been stored, since the field starts unset.
   */
  @Nullable
  public TwoRoadCalibrationPresenter getSettingController() {
    return settingController;
  }
}
