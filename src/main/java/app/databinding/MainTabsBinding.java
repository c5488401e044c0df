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

/**
 * Base binding for the fan control screen. It holds one final reference per view. The
 * constructor's parameter order must match the casts in MainTabsBindingImpl's super call, because
 * the arguments are matched by position only.
 */
public abstract class MainTabsBinding
  extends ViewDataBinding
{

  /**
   * Set through setViewModel in the subclass. It stays null until that call, and clicks are
   * ignored while it is null.
   */
  protected FanControlPresenter viewModel;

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

  public final LinearLayout linearLayout;

  public final LinearLayout linearLayout1;

  public final LinearLayout linearLayout2;

  public final RelativeLayout modeLayout1;

  public final NavigationBar navigationBar;

  public final RelativeLayout oscillationLayout;

  public final RelativeLayout boostLayout2;

  public final RelativeLayout timingLayout;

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
   * Every view argument is stored unchanged. If two parameters of the same type are swapped, the
   * code still compiles, but the wrong view ends up behind a field name. Add or reorder parameters
   * only together with the subclass's super call.
   */
  protected MainTabsBinding(Object obj, View v, int localFieldCount, AppCompatRadioButton radioButton, AppCompatRadioButton radioButton1, AppCompatRadioButton radioButton2, AppCompatRadioButton radioButton3, AppCompatRadioButton radioButton4, ConstraintLayout constraintLayout, ImageView imageView, RelativeLayout relativeLayout, RelativeLayout relativeLayout1, RelativeLayout relativeLayout2, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6, ImageView imageView7, ImageView imageView8, ImageView imageView9, ImageView imageView10, ImageView imageView11, ImageView imageView12, ImageView imageView13, ImageView imageView14, RadioGroup radioGroup, LinearLayout linearLayout, LinearLayout linearLayout1, LinearLayout linearLayout2, RelativeLayout relativeLayout3, NavigationBar navigationBar, RelativeLayout relativeLayout4, RelativeLayout relativeLayout5, RelativeLayout relativeLayout6, RelativeLayout relativeLayout7, RelativeLayout relativeLayout8, RelativeLayout relativeLayout9, RelativeLayout relativeLayout10, RelativeLayout relativeLayout11, RelativeLayout relativeLayout12, RelativeLayout relativeLayout13, RelativeLayout relativeLayout14, RelativeLayout relativeLayout15, ImageView imageView15, ImageView imageView16, ImageView imageView17, ImageView imageView18, ImageView imageView19, ImageView imageView20, TextView textView, TextView textView1, TextView textView2) {
    super(obj, v, localFieldCount);
    this.speed1Button = radioButton;
    this.speed2Button = radioButton1;
    this.speed3Button = radioButton2;
    this.speed4Button = radioButton3;
    this.speed5Button = radioButton4;
    this.contentLayout = constraintLayout;
    this.imageView1 = imageView;
    this.boostLayout1 = relativeLayout;
    this.sleepLayout1 = relativeLayout1;
    this.sleepLayout2 = relativeLayout2;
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
    this.modeLayout1 = relativeLayout3;
    this.navigationBar = navigationBar;
    this.oscillationLayout = relativeLayout4;
    this.boostLayout2 = relativeLayout5;
    this.timingLayout = relativeLayout6;
    this.panelLayout1 = relativeLayout7;
    this.panelLayout2 = relativeLayout8;
    this.sleepLayout3 = relativeLayout9;
    this.modeLayout2 = relativeLayout10;
    this.panelLayout3 = relativeLayout11;
    this.powerLayout = relativeLayout12;
    this.boostLayout3 = relativeLayout13;
    this.fanSpeedLayout1 = relativeLayout14;
    this.fanSpeedLayout2 = relativeLayout15;
    this.increaseImage1 = imageView15;
    this.increaseImage2 = imageView16;
    this.decreaseImage1 = imageView17;
    this.decreaseImage2 = imageView18;
    this.decreaseImage3 = imageView19;
    this.increaseImage3 = imageView20;
    this.textView = textView;
    this.textView1 = textView1;
    this.textView2 = textView2;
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
   * This inflates without attaching to a parent, because the parent argument is null and the
   * attach flag is false. The result is cast to this type, so the layout must produce a
   * MainTabsBinding.
   */
  public static MainTabsBinding inflate(LayoutInflater layoutInflater, Object obj) {
    return (MainTabsBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_fan_control, null, false, obj);
  }

  public FanControlPresenter getViewModel() {
    return this.viewModel;
  }

  /**
   * Implementations are expected to store the presenter in viewModel so that click handling can
   * reach it.
   */
  public abstract void setViewModel(FanControlPresenter fanControlPresenter);
}
