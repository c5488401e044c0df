/*
 * Builds a ButtonBarBaseBinding from an inflated view tree. The static table maps view ids to
 * slots, mapBindings fills a seven-slot array from the tree, and the private constructor casts
 * each slot into a base field. No variables are bound, so a rebind only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;

public class ButtonBarBindingImpl extends ButtonBarBaseBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Each id maps to a slot index in the array that mapBindings returns. Slot 0 holds the root
    // view, so the ids use slots 1 to 6.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.desc_text, 1);
    sViewsWithIds.put(R.id.id_7f090207, 2);
    sViewsWithIds.put(R.id.id_7f09072c, 3);
    sViewsWithIds.put(R.id.first_button, 4);
    sViewsWithIds.put(R.id.second_button, 5);
    sViewsWithIds.put(R.id.third_button, 6);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Starts non-zero so hasPendingBindings reports work until the first executeBindings runs. The
   * constructor then sets it to 0x1 through invalidateAll.
   */
  private long dirtyFlags = -1;

  public ButtonBarBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ButtonBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot numbers follow the id table: firstButton is bindings[4], from first_button, and
    // descText is bindings[1], from desc_text.
    super(bindingComponent, root, 0, (androidx.appcompat.widget.AppCompatButton) bindings[4],
        (androidx.appcompat.widget.AppCompatButton) bindings[5],
        (androidx.appcompat.widget.AppCompatButton) bindings[6],
        (androidx.constraintlayout.utils.widget.ImageFilterView) bindings[2],
        (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[1]);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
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
