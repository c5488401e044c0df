/*
 * Holds the eight views of a device list row as public final fields, each set once by the
 * protected constructor from a subclass that maps them out of the inflated row. It declares no
 * bindable variables and no inflate helpers, so the row exposes its views only.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.uilib.RoundImageView;

public abstract class DeviceItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RoundImageView avatarImage;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView valueText;

  /**
   * The argument order fixes which view lands in which field, so a subclass must pass the views in
   * exactly this order.
   */
  protected DeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nameText, TextView addressText, ImageView iconImage, RoundImageView avatarImage,
      RelativeLayout itemLayout, TextView statusText, TextView timeText, TextView valueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameText = nameText;
    this.addressText = addressText;
    this.iconImage = iconImage;
    this.avatarImage = avatarImage;
    this.itemLayout = itemLayout;
    this.statusText = statusText;
    this.timeText = timeText;
    this.valueText = valueText;
  }
}
