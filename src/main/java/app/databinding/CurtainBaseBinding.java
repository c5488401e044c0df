/*
 * Holds typed references to the views of a two-way curtain screen, plus two bindable variables: a
 * HybridCurtainTwoRoadPresenter and a CurtainGotoEventHandel. A subclass finds the views in the
 * inflated tree and passes them to the constructor by position. The constructor stores each view
 * in a final public field, and also under a second set of field names that point at the same
 * objects. The setters are abstract, so the subclass decides what a set does; the getters here
 * return the stored fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.curtain.HybridCurtainTwoRoadPresenter;
import com.dalvevio.superapp.controlModule.hybrid.curtain.view.CurtainGotoEventHandel;
import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.uilib.NavigationBar;

public abstract class CurtainBaseBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final RadioButton firstRadio;

  @NonNull
  public final LightMoveActionBar leftBar;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final LightMoveActionBar rightBar;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final RadioButton secondRadio;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  /**
   * CurtainBindingImpl's onClick reads this field when a radio button is clicked. While it is
   * null, those clicks do nothing.
   */
  @Bindable
  protected HybridCurtainTwoRoadPresenter mController;

  @Bindable
  protected CurtainGotoEventHandel mGotoHandler;

  // The same views under the names the screen's code uses.
  public final RadioGroup rgViewChange;
  public final ImageView vCurtain1;
  public final ImageView vCurtain2;
  public final TextView curtainState;
  public final TextView offlineView;
  public final NavigationBar titlebar;

  /**
   * Parameter order differs from field order, and the subclass casts its binding slots in this
   * parameter order, so reordering here means reordering those casts. Each alias field gets the
   * same object as its counterpart: for example, curtainState is titleText and offlineView is
   * valueText.
   */
  protected CurtainBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bottomLayout, LightMoveActionBar leftBar, LightMoveActionBar rightBar,
      ConstraintLayout rootLayout, RecyclerView listView, NestedScrollView scrollView,
      NavigationBar navigationBar, RadioButton firstRadio, RadioButton secondRadio,
      RadioGroup radioGroup, TextView titleText, TextView valueText, ImageView firstIcon,
      ImageView secondIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.leftBar = leftBar;
    this.rightBar = rightBar;
    this.rootLayout = rootLayout;
    this.listView = listView;
    this.scrollView = scrollView;
    this.navigationBar = navigationBar;
    this.firstRadio = firstRadio;
    this.secondRadio = secondRadio;
    this.radioGroup = radioGroup;
    this.titleText = titleText;
    this.valueText = valueText;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    // rgViewChange and radioGroup are one object, so a listener or state set through either name
    // affects the same view.
    this.rgViewChange = radioGroup;
    this.vCurtain1 = firstIcon;
    this.vCurtain2 = secondIcon;
    this.curtainState = titleText;
    this.offlineView = valueText;
    this.titlebar = navigationBar;
  }

  /**
   * The value the subclass stores here is what getController returns, with no lock or copy.
   */
  public abstract void setController(@Nullable HybridCurtainTwoRoadPresenter controller);

  @Nullable
  public HybridCurtainTwoRoadPresenter getController() {
    return mController;
  }

  public abstract void setGotoHandler(@Nullable CurtainGotoEventHandel gotoHandler);

  @Nullable
  public CurtainGotoEventHandel getGotoHandler() {
    return mGotoHandler;
  }
}
