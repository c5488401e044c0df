/*
 * Holds typed references to a loading screen's views: the root layout, a LoadingView, an icon and
 * a message text. The constructor stores each in a final public field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.view.LoadingView;

public abstract class LoadingBaseBinding extends ViewDataBinding {

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The imageView parameter is stored as iconView. The subclass passes the views by position, in
   * this order.
   */
  protected LoadingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, LoadingView loadingView, ImageView imageView,
      TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.loadingView = loadingView;
    this.iconView = imageView;
    this.messageText = messageText;
  }
}
