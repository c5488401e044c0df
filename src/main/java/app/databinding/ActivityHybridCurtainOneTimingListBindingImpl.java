/*
 * Concrete binding for the pull-to-refresh list layout. The public constructor has mapBindings
 * collect the root and the four id-mapped views into an array, and the private constructor casts
 * those slots into the base fields. There are no variables and no observed fields, so the only
 * state is dirtyFlags, which is guarded by the object lock. invalidateAll sets the flag and
 * requests a rebind, and executeBindings clears it, so hasPendingBindings is true only between
 * those two calls.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ActivityHybridCurtainOneTimingListBindingImpl extends ActivityHybridCurtainOneTimingListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // This layout has no included sub-layouts.
    sIncludes = null;
    // Maps a view id to its slot in the bindings array. Slot 0 is the root, so the mapped slots
    // run from 1 to 4, and the array passed to mapBindings must have 5 entries.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.navigationBar, 1);
    sViewsWithIds.put(R.id.id_7f09059e, 2);
    sViewsWithIds.put(R.id.id_7f090519, 3);
    sViewsWithIds.put(R.id.ll_empty, 4);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * The initial value of -1 marks every bit as dirty until the first executeBindings runs.
   */
  private long dirtyFlags = -1L;

  public ActivityHybridCurtainOneTimingListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree under root and places each view whose id is a key in
    // sViewsWithIds at the slot mapped to that id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  /**
   * The slot order differs from the base parameter order: bindings[3] fills the recyclerView
   * parameter and bindings[2] fills refreshLayout.
   */
  private ActivityHybridCurtainOneTimingListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match the slot assigned in sViewsWithIds. A wrong index only fails at
    // runtime, with a ClassCastException.
    super(bindingComponent, root, 0, (NavigationBar) bindings[1], (RecyclerView) bindings[3], (SmartRefreshLayout) bindings[2], (LinearLayout) bindings[4]
        );
    // Slot 0 is the layout root, so the root must be a ConstraintLayout for this cast to succeed.
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clearing the tag stops the view from being mapped again as a binding tag.
    this.rootLayout.setTag(null);
    // Tags the root view with this binding after the root's own tag has been cleared.
    setRootTag(root);
    // Replaces the initial -1 with 1 and requests a rebind, so the first executeBindings runs and
    // brings the flag to 0.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // This layout has no bound expressions, so executing only clears the dirty flag.
    synchronized(this) {
        dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // The flag is read under the same lock its writers use, so a value set by invalidateAll on
    // another thread is seen here.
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
        // Flag 1 means "all dirty". There are no other flags to set.
        dirtyFlags = 1;
    }
    // The rebind is requested after the lock is released, with the flag already set.
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are bound, so no change ever triggers a rebind.
    return false;
  }
}
