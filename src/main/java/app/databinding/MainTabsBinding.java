/*
 * Declares the typed view references for the fan control layout and inflates it, leaving the
 * presenter setter to a concrete subclass. The constructor receives each view once and stores it
 * in a field. It then stores some of the same views again under a second group of names, so two
 * fields can point at one view object. The concrete subclass in this package reads viewModel on
 * every click, and getViewModel returns it, null until a presenter is set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import app.fan.FanControlPresenter;

public abstract class MainTabsBinding
  extends ViewDataBinding
{

  /**
   * Null until setViewModel is called, so any code that reads it must check for null, as the click
   * routing in the subclass does.
   */
  protected FanControlPresenter viewModel;

  /**
   * speed1Button to speed5Button are the same objects as tabButton1 to tabButton5, so a click
   * listener set through either name replaces one set through the other.
   */
  public final AppCompatRadioButton speed1Button;

  public final AppCompatRadioButton speed2Button;

  public final AppCompatRadioButton speed3Button;

  public final AppCompatRadioButton speed4Button;

  public final AppCompatRadioButton speed5Button;

  public final ConstraintLayout contentLayout;

  public final ImageView imageView1;

  public final RelativeLayout boostLayout1;

  public final RelativeLayout sleepLayout1;

  public final RelativeLayout sleepLayout2;

  public final ImageView imageView2;

  public final ImageView imageView3;

  public final ImageView imageView4;

  public final ImageView imageView5;

  public final ImageView imageView6;

  public final ImageView imageView7;

  public final ImageView imageView8;

  public final ImageView imageView9;

  public final ImageView imageView10;

  public final ImageView imageView11;

  public final ImageView imageView12;

  public final ImageView imageView13;

  public final ImageView imageView14;

  public final RadioGroup radioGroup;

  /**
   * linearLayout, linearLayout1 and linearLayout2 are also exposed as rowSecurity, bottomBarLeft
   * and rowLanguage.
   */
  public final LinearLayout linearLayout;

  public final LinearLayout linearLayout1;

  public final LinearLayout linearLayout2;

  public final RelativeLayout modeLayout1;

  public final NavigationBar navigationBar;

  public final RelativeLayout oscillationLayout;

  public final RelativeLayout boostLayout2;

  public final RelativeLayout timingLayout;

  /**
   * panelLayout1 to panelLayout3 are also exposed as profileLayout, rowEnergy and rowNotify.
   */
  public final RelativeLayout panelLayout1;

  public final RelativeLayout panelLayout2;

  public final RelativeLayout sleepLayout3;

  public final RelativeLayout modeLayout2;

  public final RelativeLayout panelLayout3;

  public final RelativeLayout powerLayout;

  public final RelativeLayout boostLayout3;

  public final RelativeLayout fanSpeedLayout1;

  public final RelativeLayout fanSpeedLayout2;

  public final ImageView increaseImage1;

  public final ImageView increaseImage2;

  public final ImageView decreaseImage1;

  public final ImageView decreaseImage2;

  public final ImageView decreaseImage3;

  public final ImageView increaseImage3;

  public final TextView textView;

  public final TextView textView1;

  public final TextView textView2;

  // The same views under the names the screen's code uses.
  public final RelativeLayout profileLayout;
  /**
   * These alias fields are final and assigned only in the constructor, so their pairing with the
   * original names cannot change after construction.
   */
  public final RelativeLayout rowEnergy;
  public final RelativeLayout rowNotify;
  public final RelativeLayout deviceRow;
  public final RelativeLayout timerRow;
  public final RelativeLayout sceneRow;
  public final RelativeLayout bottomBarCenter;
  public final RelativeLayout rowUpdate;
  public final LinearLayout rowLanguage;
  public final RelativeLayout rowLogout;
  public final LinearLayout bottomBarLeft;
  public final LinearLayout rowSecurity;
  public final TextView titleText;
  public final AppCompatRadioButton tabButton1;
  public final AppCompatRadioButton tabButton2;
  public final AppCompatRadioButton tabButton3;
  public final AppCompatRadioButton tabButton4;
  public final AppCompatRadioButton tabButton5;

  /**
   * Arguments arrive in the order the subclass constructor casts them from the mapped bindings
   * array. Reordering a parameter here needs the same change in that cast list, or views land in
   * the wrong fields.
   */
  protected MainTabsBinding(Object bindingComponent, View root, int localFieldCount, AppCompatRadioButton speed1Button, AppCompatRadioButton speed2Button, AppCompatRadioButton speed3Button, AppCompatRadioButton speed4Button, AppCompatRadioButton speed5Button, ConstraintLayout contentLayout, ImageView imageView1, RelativeLayout boostLayout1, RelativeLayout sleepLayout1, RelativeLayout sleepLayout2, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6, ImageView imageView7, ImageView imageView8, ImageView imageView9, ImageView imageView10, ImageView imageView11, ImageView imageView12, ImageView imageView13, ImageView imageView14, RadioGroup radioGroup, LinearLayout linearLayout, LinearLayout linearLayout1, LinearLayout linearLayout2, RelativeLayout modeLayout1, NavigationBar navigationBar, RelativeLayout oscillationLayout, RelativeLayout boostLayout2, RelativeLayout timingLayout, RelativeLayout panelLayout1, RelativeLayout panelLayout2, RelativeLayout sleepLayout3, RelativeLayout modeLayout2, RelativeLayout panelLayout3, RelativeLayout powerLayout, RelativeLayout boostLayout3, RelativeLayout fanSpeedLayout1, RelativeLayout fanSpeedLayout2, ImageView increaseImage1, ImageView increaseImage2, ImageView decreaseImage1, ImageView decreaseImage2, ImageView decreaseImage3, ImageView increaseImage3, TextView textView, TextView textView1, TextView textView2) {
    // localFieldCount is passed through unchanged. The subclass shown passes 0, which matches an
    // onFieldChange that never reacts.
    super(bindingComponent, root, localFieldCount);
    this.speed1Button = speed1Button;
    this.speed2Button = speed2Button;
    this.speed3Button = speed3Button;
    this.speed4Button = speed4Button;
    this.speed5Button = speed5Button;
    this.contentLayout = contentLayout;
    this.imageView1 = imageView1;
    this.boostLayout1 = boostLayout1;
    this.sleepLayout1 = sleepLayout1;
    this.sleepLayout2 = sleepLayout2;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.imageView10 = imageView10;
    this.imageView11 = imageView11;
    this.imageView12 = imageView12;
    this.imageView13 = imageView13;
    this.imageView14 = imageView14;
    this.radioGroup = radioGroup;
    this.linearLayout = linearLayout;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.modeLayout1 = modeLayout1;
    this.navigationBar = navigationBar;
    this.oscillationLayout = oscillationLayout;
    this.boostLayout2 = boostLayout2;
    this.timingLayout = timingLayout;
    this.panelLayout1 = panelLayout1;
    this.panelLayout2 = panelLayout2;
    this.sleepLayout3 = sleepLayout3;
    this.modeLayout2 = modeLayout2;
    this.panelLayout3 = panelLayout3;
    this.powerLayout = powerLayout;
    this.boostLayout3 = boostLayout3;
    this.fanSpeedLayout1 = fanSpeedLayout1;
    this.fanSpeedLayout2 = fanSpeedLayout2;
    this.increaseImage1 = increaseImage1;
    this.increaseImage2 = increaseImage2;
    this.decreaseImage1 = decreaseImage1;
    this.decreaseImage2 = decreaseImage2;
    this.decreaseImage3 = decreaseImage3;
    this.increaseImage3 = increaseImage3;
    this.textView = textView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    // From here on only aliases are assigned. For example, deviceRow receives the same argument as
    // boostLayout1, so both fields reference one RelativeLayout and a change made through one is
    // visible through the other.
    this.profileLayout = panelLayout1;
    this.rowEnergy = panelLayout2;
    this.rowNotify = panelLayout3;
    this.deviceRow = boostLayout1;
    this.timerRow = sleepLayout1;
    this.sceneRow = sleepLayout2;
    this.bottomBarCenter = fanSpeedLayout1;
    this.rowUpdate = boostLayout2;
    this.rowLanguage = linearLayout2;
    this.rowLogout = fanSpeedLayout2;
    this.bottomBarLeft = linearLayout1;
    this.rowSecurity = linearLayout;
    // titleText is textView1, the second of the three TextView arguments.
    this.titleText = textView1;
    this.tabButton1 = speed1Button;
    this.tabButton2 = speed2Button;
    this.tabButton3 = speed3Button;
    this.tabButton4 = speed4Button;
    this.tabButton5 = speed5Button;
  }

  /**
   * After the call to getDefaultComponent(), this delegates to the two-argument overload with a null component.
   */
  public static MainTabsBinding inflate(LayoutInflater layoutInflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(layoutInflater, null);
  }

  /**
   * Inflates the fan control layout with no parent and without attaching it, so the caller must
   * add the binding's root to a hierarchy. The cast relies on that layout being bound to this
   * class or a subclass.
   */
  public static MainTabsBinding inflate(LayoutInflater layoutInflater, Object bindingComponent) {
    return (MainTabsBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_fan_control, null, false, bindingComponent);
  }

  /**
   * Returns the presenter that was last set, or null if none was.
   */
  public FanControlPresenter getViewModel() {
    return this.viewModel;
  }

  /**
   * The shown implementation stores the presenter and schedules a rebind. It leaves the click
   * listeners in place and reads the new presenter on the next click.
   */
  public abstract void setViewModel(FanControlPresenter fanControlPresenter);
}
