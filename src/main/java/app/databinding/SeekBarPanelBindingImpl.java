/*
 * Finds the panel's views by id once, passes them to SeekBarPanelBinding by slot index and keeps a
 * dirty flag. Nothing is bound to data, so a rebind only clears that flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.TextMoveLayout;

public class SeekBarPanelBindingImpl extends SeekBarPanelBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // These slot numbers drive the constructor's casts. Slot 1 becomes valueText, 2 becomes
    // rightLayout, 3 moveLayout, 4 seekBar, 5 leftLayout and 6 unitText, while slot 0 is the root
    // RelativeLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.caption_two, 1);
    sViewsWithIds.put(R.id.id_7f09034d, 2);
    sViewsWithIds.put(R.id.move_layout, 3);
    sViewsWithIds.put(R.id.seek_bar, 4);
    sViewsWithIds.put(R.id.id_7f090344, 5);
    sViewsWithIds.put(R.id.unit_text, 6);
  }

  private long dirtyFlags = -1L;

  public SeekBarPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private SeekBarPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (RelativeLayout) bindings[0], (LinearLayout) bindings[5], (LinearLayout) bindings[2], (SeekBar) bindings[4], (TextMoveLayout) bindings[3], (TextView) bindings[1], (TextView) bindings[6]
        );
    // rootLayout has already been assigned by the superclass constructor, so it can be used here.
    // The root's tag is cleared after mapping, and this binding is stored on the root before
    // invalidateAll marks it dirty.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
