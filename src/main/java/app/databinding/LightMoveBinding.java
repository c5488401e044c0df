/*
 * Holds direct references to the views of a screen with hour and minute pickers, a four-button
 * radio group, an action bar, a navigation bar and many labels and layouts, plus one bindable
 * AddTimingPresenter. The constructor takes every view a subclass has already located and keeps it
 * in a public final field, so screen code reads views straight from the binding instead of
 * searching the view tree. The presenter goes in through an abstract setter that a subclass
 * implements and comes back out through getLightModel, which returns null until the setter has
 * run.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import app.ui.hybrid.AddTimingPresenter;

public abstract class LightMoveBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ConstraintLayout rootLayout;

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

  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView labelSeven;

  @NonNull
  public final LightMoveActionBar actionBar;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final NumberPickerView hourPicker;

  @NonNull
  public final NumberPickerView minutePicker;

  @NonNull
  public final RadioGroup modeGroup;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final RelativeLayout firstLayout;

  @NonNull
  public final RelativeLayout secondLayout;

  @NonNull
  public final RelativeLayout thirdLayout;

  @NonNull
  public final RelativeLayout fourthLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final AppCompatRadioButton radioOne;

  @NonNull
  public final AppCompatRadioButton radioTwo;

  @NonNull
  public final AppCompatRadioButton radioThree;

  @NonNull
  public final AppCompatRadioButton radioFour;

  @NonNull
  public final TextView labelEight;

  @NonNull
  public final TextView labelNine;

  @NonNull
  public final TextView labelTen;

  @NonNull
  public final TextView labelEleven;

  @NonNull
  public final TextView labelTwelve;

  @NonNull
  public final TextView labelThirteen;

  @NonNull
  public final TextView labelFourteen;

  @NonNull
  public final TextView labelFifteen;

  @NonNull
  public final TextView labelSixteen;

  /**
   * Bindable presenter for the layout. It stays null until setLightModel is called, and outside
   * code reads it only through getLightModel because the field is protected.
   */
  @Bindable
  protected AddTimingPresenter lightModel;

  /**
   * Passes the binding component, the root view and the count of observed local fields to
   * ViewDataBinding, then stores each view in the field of the same name. Callers must pass views
   * in exactly this parameter order. Many parameters share a type, so swapping hourPicker and
   * minutePicker, or labelOne and labelTwo, still compiles but leaves each field pointing at the
   * other view. The fields are final, so that mix-up cannot be corrected later.
   */
  protected LightMoveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, Button actionButton, ConstraintLayout rootLayout, TextView labelOne,
      TextView labelTwo, TextView labelThree, TextView labelFour, TextView labelFive,
      TextView labelSix, TextView labelSeven, LightMoveActionBar actionBar,
      LinearLayout contentLayout, NavigationBar navigationBar, NumberPickerView hourPicker,
      NumberPickerView minutePicker, RadioGroup modeGroup, ConstraintLayout topLayout,
      RelativeLayout firstLayout, RelativeLayout secondLayout, RelativeLayout thirdLayout,
      RelativeLayout fourthLayout, LinearLayout bottomLayout, AppCompatRadioButton radioOne,
      AppCompatRadioButton radioTwo, AppCompatRadioButton radioThree,
      AppCompatRadioButton radioFour, TextView labelEight, TextView labelNine, TextView labelTen,
      TextView labelEleven, TextView labelTwelve, TextView labelThirteen, TextView labelFourteen,
      TextView labelFifteen, TextView labelSixteen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.rootLayout = rootLayout;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.actionBar = actionBar;
    this.contentLayout = contentLayout;
    this.navigationBar = navigationBar;
    this.hourPicker = hourPicker;
    this.minutePicker = minutePicker;
    this.modeGroup = modeGroup;
    this.topLayout = topLayout;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.fourthLayout = fourthLayout;
    this.bottomLayout = bottomLayout;
    this.radioOne = radioOne;
    this.radioTwo = radioTwo;
    this.radioThree = radioThree;
    this.radioFour = radioFour;
    this.labelEight = labelEight;
    this.labelNine = labelNine;
    this.labelTen = labelTen;
    this.labelEleven = labelEleven;
    this.labelTwelve = labelTwelve;
    this.labelThirteen = labelThirteen;
    this.labelFourteen = labelFourteen;
    this.labelFifteen = labelFifteen;
    this.labelSixteen = labelSixteen;
  }

  /**
   * Abstract, so the concrete binding decides how a new presenter is stored and which views it
   * refreshes. The annotation permits null.
   */
  public abstract void setLightModel(@Nullable AddTimingPresenter lightModel);

  /**
   * Returns whatever the subclass last stored in lightModel without triggering a rebind. It
   * returns null before any presenter is set.
   */
  @Nullable
  public AddTimingPresenter getLightModel() {
    return lightModel;
  }
}
