/*
 * Holds the views of a screen made of a navigation bar, a nested scroll view, a RecyclerView, a
 * four-button radio group, three images and five labels. It also holds two bindable presenters, a
 * FenmeVanControlPresenter and a FenmeVanMenuPresenter. Each presenter has an abstract setter that
 * a subclass implements and a getter that returns the stored reference. labelFive can also be
 * reached as powerText.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.uilib.NavigationBar;

import app.fenmevan.presenter.FenmeVanControlPresenter;
import app.fenmevan.presenter.FenmeVanMenuPresenter;

public abstract class SettingsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatRadioButton radioOne;

  @NonNull
  public final AppCompatRadioButton radioTwo;

  @NonNull
  public final AppCompatRadioButton radioThree;

  @NonNull
  public final AppCompatRadioButton radioFour;

  @NonNull
  public final ConstraintLayout leftLayout;

  @NonNull
  public final ConstraintLayout rightLayout;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RadioGroup modeGroup;

  @NonNull
  public final NavigationBar navigationBar;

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
   * Bindable control presenter. It stays null until a subclass implementation of setDeviceModel
   * stores one.
   */
  @Bindable
  protected FenmeVanControlPresenter deviceModel;

  /**
   * A second bindable presenter, independent of deviceModel. Either one may be set without the
   * other, and each getter returns null until its own setter has run.
   */
  @Bindable
  protected FenmeVanMenuPresenter scheduleModel;

  // The same views under the names the screen's code uses.
  public final TextView powerText;

  protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatRadioButton radioOne, AppCompatRadioButton radioTwo, AppCompatRadioButton radioThree,
      AppCompatRadioButton radioFour, ConstraintLayout leftLayout, ConstraintLayout rightLayout,
      ImageView imageOne, ImageView imageTwo, ImageView imageThree, RecyclerView recyclerView,
      LinearLayout bottomLayout, NestedScrollView scrollView, RadioGroup modeGroup,
      NavigationBar navigationBar, TextView labelOne, TextView labelTwo, TextView labelThree,
      TextView labelFour, TextView labelFive) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioOne = radioOne;
    this.radioTwo = radioTwo;
    this.radioThree = radioThree;
    this.radioFour = radioFour;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.recyclerView = recyclerView;
    this.bottomLayout = bottomLayout;
    this.scrollView = scrollView;
    this.modeGroup = modeGroup;
    this.navigationBar = navigationBar;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    // powerText is not a separate view but a second reference to labelFive, so setting text
    // through either field changes the same TextView.
    this.powerText = labelFive;
  }

  /**
   * Abstract, so the concrete binding decides how storing a new presenter refreshes the views. The
   * annotation permits null.
   */
  public abstract void setDeviceModel(@Nullable FenmeVanControlPresenter deviceModel);

  /**
   * Returns the reference the subclass last stored, or null before any call to setDeviceModel.
   */
  @Nullable
  public FenmeVanControlPresenter getDeviceModel() {
    return deviceModel;
  }

  /**
   * Same contract as setDeviceModel, applied to the menu presenter held in scheduleModel.
   */
  public abstract void setScheduleModel(@Nullable FenmeVanMenuPresenter scheduleModel);

  @Nullable
  public FenmeVanMenuPresenter getScheduleModel() {
    return scheduleModel;
  }
}
