/*
 * Holds the views of the layout R.layout.activity_hybrid_curtain_one_control_record, plus a
 * bindable CurtainRecordPresenter, and inflates that layout. The views include a RecyclerView, a
 * refresh layout, and a toolbar of images and text. The protected constructor stores each view
 * once in argument order. setPresenter is abstract, so the concrete binding decides how a
 * presenter is stored and which views it refreshes. getPresenter returns the field as it stands,
 * which is null until set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import curtain.calibration.CurtainRecordPresenter;

public abstract class RefreshListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final ImageView actionImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ImageView refreshImage;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Written by the subclass's setPresenter and returned unchanged by getPresenter; unlike the
   * other bindings' fields, it has no m prefix.
   */
  @Bindable
  protected CurtainRecordPresenter presenter;

  protected RefreshListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView listView, ConstraintLayout rootLayout, TextView titleText, ImageView backImage,
      RelativeLayout toolbarLayout, ImageView actionImage, TextView subtitleText,
      TextView statusText, ImageView refreshImage, TextView hintText,
      SmartRefreshLayout refreshLayout, ConstraintLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.backImage = backImage;
    this.toolbarLayout = toolbarLayout;
    this.actionImage = actionImage;
    this.subtitleText = subtitleText;
    this.statusText = statusText;
    this.refreshImage = refreshImage;
    this.hintText = hintText;
    this.refreshLayout = refreshLayout;
    this.contentLayout = contentLayout;
  }

  public abstract void setPresenter(@Nullable CurtainRecordPresenter presenter);

  @Nullable
  public CurtainRecordPresenter getPresenter() {
    return presenter;
  }

  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    // Delegates with a null binding component.
    return inflate(inflater, null);
  }

  /**
   * The view is inflated unattached and with no parent, so the caller must add getRoot() to a
   * window or container.
   */
  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // layout resource id
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_hybrid_curtain_one_control_record, null, false, component);
  }
}
