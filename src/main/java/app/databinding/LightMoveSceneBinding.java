/*
 * Holds typed references to the views of a touch dimming screen, plus two bindable variables: a
 * HybridTouchDimmingTwoControlPresenter handler and a HybridTouchDimmingTwoMenuPresenter
 * presenter. A subclass casts the views out of the inflated tree and passes them to the
 * constructor in its parameter order, which differs from field order. The constructor stores each
 * view in a final public field, and gives tvDisconnectToDevice the same object as nameText. The
 * setters are abstract; the getters return the stored fields.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.hybrid.dimmingtwo.HybridTouchDimmingTwoControlPresenter;
import app.hybrid.dimmingtwo.HybridTouchDimmingTwoMenuPresenter;
import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.uilib.NavigationBar;

public abstract class LightMoveSceneBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final LightMoveActionBar bottomBar;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageFilterView leftImage;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView modeText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final ImageFilterView rightImage;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final LightMoveActionBar topBar;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView unitText;

  /**
   * LightMoveSceneBindingImpl's onClick reads this field at click time. While it is null, clicks
   * on the two images do nothing.
   */
  @Bindable
  protected HybridTouchDimmingTwoControlPresenter mHandler;

  /**
   * Stored by setPresenter and returned as is by getPresenter.
   */
  @Bindable
  protected HybridTouchDimmingTwoMenuPresenter mPresenter;

  // The same views under the names the screen's code uses.
  public final TextView tvDisconnectToDevice;

  /**
   * The subclass passes its slot casts by position, so any parameter added or moved here must be
   * matched in that call. Many parameters share the TextView type, so a swap would still compile
   * and put the wrong view in a field.
   */
  protected LightMoveSceneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bottomLayout, ConstraintLayout contentLayout, ImageFilterView leftImage,
      ImageFilterView rightImage, LightMoveActionBar topBar, LightMoveActionBar bottomBar,
      RecyclerView listView, LinearLayout footerLayout, NestedScrollView scrollView,
      NavigationBar navigationBar, TextView titleText, TextView subtitleText, TextView statusText,
      TextView hintText, TextView timeText, TextView nameText, TextView modeText,
      TextView summaryText, TextView unitText, TextView tipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.bottomLayout = bottomLayout;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.topBar = topBar;
    this.bottomBar = bottomBar;
    this.listView = listView;
    this.footerLayout = footerLayout;
    this.scrollView = scrollView;
    this.navigationBar = navigationBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.statusText = statusText;
    this.hintText = hintText;
    this.timeText = timeText;
    this.nameText = nameText;
    this.modeText = modeText;
    this.summaryText = summaryText;
    this.unitText = unitText;
    this.tipText = tipText;
    // An alias, not a separate view: text set through tvDisconnectToDevice shows in nameText.
    this.tvDisconnectToDevice = nameText;
  }

  /**
   * The subclass marks a dirty bit and schedules a rebind; getHandler returns the stored field.
   */
  public abstract void setHandler(@Nullable HybridTouchDimmingTwoControlPresenter handler);

  @Nullable
  public HybridTouchDimmingTwoControlPresenter getHandler() {
    return mHandler;
  }

  public abstract void setPresenter(@Nullable HybridTouchDimmingTwoMenuPresenter presenter);

  @Nullable
  public HybridTouchDimmingTwoMenuPresenter getPresenter() {
    return mPresenter;
  }
}
