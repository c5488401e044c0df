/*
 * Holds the views of a timing screen as final fields, plus a bindable presenter that the
 * subclass's click handlers call. The constructor stores thirty views in parameter order, then
 * points twelve alias fields at some of those same objects, so each alias and its source always
 * refer to one view. Subclasses must implement setModel, and getModel returns the stored field.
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
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import app.fenmevan.presenter.FenmeVanTimingPresenter;

/**
 * Holds the views of a timing panel with hour and minute pickers and three radio buttons. The
 * model field is bindable, so subclasses must notify observers when it changes.
 */
public abstract class ActivityFanHybridAddTimingBinding extends ViewDataBinding {
  /**
   * Also reachable as testButton; both names refer to this one button.
   */
  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final NavigationBar navigationBar;

  /**
   * The two NumberPickerView fields come straight from the layout, and this class sets no range on
   * them.
   */
  @NonNull
  public final NumberPickerView hourPicker;

  @NonNull
  public final NumberPickerView minutePicker;

  @NonNull
  public final RadioGroup modeGroup;

  @NonNull
  public final RelativeLayout firstLayout;

  @NonNull
  public final RelativeLayout secondLayout;

  @NonNull
  public final RelativeLayout thirdLayout;

  @NonNull
  public final RelativeLayout fourthLayout;

  @NonNull
  public final RelativeLayout fifthLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  /**
   * radioTwo and radioThree double as branchOneName and branchTwoName, while radioOne has no
   * alias.
   */
  @NonNull
  public final AppCompatRadioButton radioOne;

  @NonNull
  public final AppCompatRadioButton radioTwo;

  @NonNull
  public final AppCompatRadioButton radioThree;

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
  public final TextView labelEight;

  /**
   * May be null until setModel is called. Click handlers in the subclass check for null before
   * using it.
   */
  @Bindable
  protected FenmeVanTimingPresenter model;

  // The same views under the names the screen's code uses.
  public final TextView branchOneName;
  /**
   * None of these alias fields is a constructor parameter; the constructor derives each one from a
   * parameter.
   */
  public final TextView branchTwoName;
  public final TextView dayOne;
  public final TextView dayTwo;
  public final TextView dayThree;
  public final TextView dayFour;
  public final TextView dayFive;
  public final TextView daySix;
  public final TextView daySeven;
  public final TextView repeatText;
  public final RelativeLayout speedPanel;
  public final Button testButton;

  /**
   * The subclass must pass views in exactly this order; two views of the same type swapped in
   * position would compile and bind to the wrong fields.
   */
  protected ActivityFanHybridAddTimingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, TextView titleText, TextView subtitleText, TextView timeText,
      TextView statusText, TextView durationText, TextView valueText, TextView hintText,
      LinearLayout topLayout, NavigationBar navigationBar, NumberPickerView hourPicker,
      NumberPickerView minutePicker, RadioGroup modeGroup, RelativeLayout firstLayout,
      RelativeLayout secondLayout, RelativeLayout thirdLayout, RelativeLayout fourthLayout,
      RelativeLayout fifthLayout, LinearLayout bottomLayout, AppCompatRadioButton radioOne,
      AppCompatRadioButton radioTwo, AppCompatRadioButton radioThree, TextView labelOne,
      TextView labelTwo, TextView labelThree, TextView labelFour, TextView labelFive,
      TextView labelSix, TextView labelSeven, TextView labelEight) {
    // Base setup runs first, as Java requires, and every final field, aliases included, is
    // assigned exactly once below.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.statusText = statusText;
    this.durationText = durationText;
    this.valueText = valueText;
    this.hintText = hintText;
    this.topLayout = topLayout;
    this.navigationBar = navigationBar;
    this.hourPicker = hourPicker;
    this.minutePicker = minutePicker;
    this.modeGroup = modeGroup;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.fourthLayout = fourthLayout;
    this.fifthLayout = fifthLayout;
    this.bottomLayout = bottomLayout;
    this.radioOne = radioOne;
    this.radioTwo = radioTwo;
    this.radioThree = radioThree;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.labelEight = labelEight;
    // An AppCompatRadioButton is a TextView, so a radio button can back a TextView alias:
    // branchOneName is radioTwo, so setting text through either name changes that radio's label.
    this.branchOneName = radioTwo;
    this.branchTwoName = radioThree;
    // dayOne to daySeven follow titleText to hintText in order; for example daySix is valueText
    // and daySeven is hintText.
    this.dayOne = titleText;
    this.dayTwo = subtitleText;
    this.dayThree = timeText;
    this.dayFour = statusText;
    this.dayFive = durationText;
    this.daySix = valueText;
    this.daySeven = hintText;
    // repeatText aliases labelSeven.
    this.repeatText = labelSeven;
    // speedPanel is fifthLayout and testButton is actionButton, so hiding speedPanel hides
    // fifthLayout.
    this.speedPanel = fifthLayout;
    this.testButton = actionButton;
  }

  /**
   * Implementations store the model, mark it dirty and request a rebind.
   */
  public abstract void setModel(@Nullable FenmeVanTimingPresenter model);

  /**
   * Returns whatever setModel last stored, or null if it was never set.
   */
  @Nullable
  public FenmeVanTimingPresenter getModel() {
    return model;
  }
}
