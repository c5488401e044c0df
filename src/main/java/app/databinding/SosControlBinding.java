/*
 * Holds the views of a screen with a navigation bar, three images, a title and three labels. It
 * also holds three bindable references: a SosModel, a SosControlActivity.RecordNavigator and the
 * SosControlActivity itself. The model and navigator setters are abstract and left to a subclass,
 * while setActivity is implemented here.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.sos.records.SosModel;
import com.dalvevio.superapp.controlModule.sos.SosControlActivity;
import com.dalvevio.uilib.NavigationBar;

public abstract class SosControlBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageView imageOne;

  @NonNull
  public final AppCompatImageView imageTwo;

  @NonNull
  public final AppCompatImageView imageThree;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  /**
   * Bindable data model. This class has no getter for it, so only a subclass can read it.
   */
  @Bindable
  protected SosModel sosModel;

  /**
   * Bindable navigator, set through setControlHandler. Like sosModel, it has no getter in this
   * class.
   */
  @Bindable
  protected SosControlActivity.RecordNavigator controlHandler;

  /**
   * The screen showing this layout; no view reads it.
   */
  @Bindable
  protected SosControlActivity activity;

  protected SosControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, AppCompatImageView imageOne, AppCompatImageView imageTwo,
      AppCompatImageView imageThree, TextView titleText, ConstraintLayout contentLayout,
      NavigationBar navigationBar, TextView labelOne, TextView labelTwo, TextView labelThree) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.navigationBar = navigationBar;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
  }

  public abstract void setSosModel(@Nullable SosModel sosModel);

  public abstract void setControlHandler(@Nullable SosControlActivity.RecordNavigator controlHandler);

  /**
   * Only stores the reference. Unlike the abstract setters, it calls neither notifyPropertyChanged
   * nor requestRebind.
   */
  public void setActivity(@Nullable SosControlActivity activity) {
    this.activity = activity;
  }
}
