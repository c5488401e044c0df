/*
 * Holds the views of a screen as public final fields, plus a bindable LightHybridEventHandler. The
 * views are two constraint layouts split by a guideline, a save button, two images, a list, an
 * action row, a scroll view, a navigation bar, three labels and an included
 * IncludeBrightSeekBarDataBindingBinding. The protected constructor stores each once. The concrete
 * binding's click handlers read the handler field, so clicks do nothing while it is null.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.uilib.NavigationBar;

import app.light.hybrid.LightHybridEventHandler;

public abstract class SceneEditBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatButton saveButton;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final NavigationBar navigationBar;

  /**
   * A nested binding for an included layout rather than a view, and marked nullable, unlike the
   * view fields.
   */
  @Nullable
  public final IncludeBrightSeekBarDataBindingBinding brightSeekBar;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  /**
   * Read at click time by the subclass's handlers; while it is null, clicks are ignored.
   */
  @Bindable
  protected LightHybridEventHandler mPresenter;

  /**
   * _localFieldCount counts observed fields; SceneEditBindingImpl passes 1, reserving a field for
   * the included binding.
   */
  protected SceneEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout topLayout, ConstraintLayout bottomLayout, Guideline guideline,
      AppCompatButton saveButton, ImageView firstImage, ImageView secondImage,
      RecyclerView listView, LinearLayout actionLayout, ScrollView scrollView,
      NavigationBar navigationBar, IncludeBrightSeekBarDataBindingBinding brightSeekBar, TextView labelOne,
      TextView labelTwo, TextView labelThree) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.guideline = guideline;
    this.saveButton = saveButton;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.listView = listView;
    this.actionLayout = actionLayout;
    this.scrollView = scrollView;
    this.navigationBar = navigationBar;
    this.brightSeekBar = brightSeekBar;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
  }
}
