/*
 * Holds the views of the layout R.layout.activity_hybrid_curtain_one_calibration as public final
 * fields, plus a bindable CalibrationPresenter, and inflates that layout. The static inflate
 * methods pass the layout id to the data binding library and return the binding it builds for that
 * layout. A subclass constructor hands each view to the protected constructor here. setPresenter
 * is left to the subclass, which stores the value in mPresenter, where getPresenter and the
 * subclass's click handlers read it.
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

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import curtain.calibration.CalibrationPresenter;

public abstract class ControlPanelBinding extends ViewDataBinding {
  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  /**
   * Written by the subclass's setPresenter and null until then; click handlers treat null as
   * nothing to do.
   */
  @Bindable
  protected CalibrationPresenter mPresenter;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The views arrive in
   * field order and are stored once, so the fields never change after construction.
   */
  protected ControlPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button primaryButton, Button secondaryButton, ConstraintLayout contentLayout,
      ImageView iconImage, NavigationBar navigationBar, TextView titleText, TextView subtitleText,
      TextView descriptionText, TextView infoText, ConstraintLayout footerLayout,
      TextView labelOne, TextView labelTwo, TextView labelThree, TextView labelFour,
      TextView labelFive) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.contentLayout = contentLayout;
    this.iconImage = iconImage;
    this.navigationBar = navigationBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.descriptionText = descriptionText;
    this.infoText = infoText;
    this.footerLayout = footerLayout;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
  }

  public abstract void setPresenter(@Nullable CalibrationPresenter presenter);

  @Nullable
  public CalibrationPresenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static ControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    // Delegates with a null binding component.
    return inflate(inflater, null);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to its own
   * container or window.
   */
  @NonNull
  public static ControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // layout resource id
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_hybrid_curtain_one_calibration, null, false, component);
  }
}
