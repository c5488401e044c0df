/*
 * Holds typed references to the views of a button bar layout: three buttons, an image and two text
 * views. A subclass finds these views in the inflated tree and passes them to the constructor. The
 * constructor stores each one in a final public field, so callers reach the views without lookups.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonBarBaseBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton firstButton;

  @NonNull
  public final AppCompatButton secondButton;

  @NonNull
  public final AppCompatButton thirdButton;

  @NonNull
  public final ImageFilterView imageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descText;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; ButtonBarBindingImpl
   * passes 0. The views must arrive in this parameter order, because the subclass passes them by
   * position.
   */
  protected ButtonBarBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton firstButton, AppCompatButton secondButton, AppCompatButton thirdButton,
      ImageFilterView imageView, TextView titleText, TextView descText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.imageView = imageView;
    this.titleText = titleText;
    this.descText = descText;
  }
}
