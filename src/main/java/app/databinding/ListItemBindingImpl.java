/*
 * Maps the six views of a list row into slots and passes them to the superclass. With no variables
 * or expressions, its binding pass only clears the dirty flags. The slot table pairs five ids with
 * slots 1 to 5, and the root takes slot 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;

public class ListItemBindingImpl extends ListItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // view ids mapped to their binding index
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.text_v10, 1);
    sViewsWithIds.put(R.id.id_7f0907c2, 2);
    sViewsWithIds.put(R.id.tip_label, 3);
    sViewsWithIds.put(R.id.image_view1, 4);
    sViewsWithIds.put(R.id.id_7f090798, 5);
  }
  private long mDirtyFlags = -1;

  public ListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order differs from field order: iconImage takes slot 4 (R.id.image_view1), titleText
    // slot 3 (R.id.tip_label) and valueText slot 1 (R.id.text_v10).
    super(bindingComponent, root, 0, (ImageView) bindings[4], (RelativeLayout) bindings[0], (TextView) bindings[3], (TextView) bindings[5], (TextView) bindings[1], (TextView) bindings[2]);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the only flag. It just keeps hasPendingBindings true until the next pass runs.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }



  @Override
  protected void executeBindings() {
    // Nothing is bound, so the snapshot is never used; clearing the flags is the pass's only
    // effect.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
 /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
