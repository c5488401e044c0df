/*
 * Builds a LoadingBaseBinding from an inflated view tree. mapBindings fills a five-slot array from
 * the id table, and the private constructor casts slots 1 to 4 into the base fields and keeps slot
 * 0 as its own root. No variables are bound, so a rebind only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;

public class LoadingBindingImpl extends LoadingBaseBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot numbers decide where each view goes: slot 1 becomes rootLayout, slot 2 iconView, slot 3
    // loadingView and slot 4 messageText.
    sViewsWithIds.put(R.id.id_7f090122, 1);
    sViewsWithIds.put(R.id.id_7f090370, 2);
    sViewsWithIds.put(R.id.loading_view, 3);
    sViewsWithIds.put(R.id.message_text, 4);
  }

  // views
  @NonNull
  private final ConstraintLayout containerLayout;

  /**
   * -1 keeps hasPendingBindings true until the first executeBindings; invalidateAll in the
   * constructor sets it to 0x1.
   */
  private long dirtyFlags = -1;

  public LoadingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private LoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) bindings[1],
        (com.dalvevio.superapp.view.LoadingView) bindings[3], (android.widget.ImageView) bindings[2],
        (android.widget.TextView) bindings[4]);
    // Slot 0 is the tree's root layout, separate from the base class's rootLayout, which comes
    // from slot 1.
    this.containerLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.containerLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
