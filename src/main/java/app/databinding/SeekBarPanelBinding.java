/*
 * Holds the views of a panel in a RelativeLayout: a seek bar, a movable text layout, and value and
 * unit labels. Four views are stored twice, once under one set of field names and once under the
 * alias names, so both fields refer to the same objects.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.view.TextMoveLayout;

public abstract class SeekBarPanelBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextMoveLayout moveLayout;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView unitText;

  // The same views under the names the screen's code uses.
  public final LinearLayout llMixLevelLine;
  public final LinearLayout llParent;
  public final SeekBar seekbarLight;
  public final TextMoveLayout textLayout;

  protected SeekBarPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, LinearLayout leftLayout, LinearLayout rightLayout,
      SeekBar seekBar, TextMoveLayout moveLayout, TextView valueText, TextView unitText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.seekBar = seekBar;
    this.moveLayout = moveLayout;
    this.valueText = valueText;
    this.unitText = unitText;
    // Each alias refers to the same object as its counterpart: llMixLevelLine is rightLayout, and
    // llParent is leftLayout. A change made through either name affects the same view.
    this.llMixLevelLine = rightLayout;
    this.llParent = leftLayout;
    this.seekbarLight = seekBar;
    this.textLayout = moveLayout;
  }

}
