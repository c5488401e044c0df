/*
 * Holds six views of a list row, the row's RelativeLayout root among them, as public final fields
 * assigned once by the protected constructor. It declares no bindable variables, so whoever fills
 * the row sets these views directly.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView statusText;

  /**
   * Views are stored in argument order; the subclass decides which inflated view goes into each
   * position.
   */
  protected ListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconImage, RelativeLayout rootLayout, TextView titleText, TextView subtitleText,
      TextView valueText, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.statusText = statusText;
  }
}
