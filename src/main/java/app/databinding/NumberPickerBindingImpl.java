/*
 * Builds a NumberPickerBinding from an inflated view tree. mapBindings fills a ten-slot array from
 * the id table, and the private constructor casts slots 1 to 9 into the base fields and keeps slot
 * 0 as its own root. No variables are bound, so executeBindings only clears the dirty flags.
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

public class NumberPickerBindingImpl extends NumberPickerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot numbers decide which field a view lands in: number_hour in slot 5 becomes firstPicker
    // and number_min in slot 9 becomes secondPicker. top_divider and bottom_divider, in slots 4
    // and 8, become firstDivider and secondDivider.
    sViewsWithIds.put(R.id.navigationBar, 1);
    sViewsWithIds.put(R.id.id_7f0904a7, 2);
    sViewsWithIds.put(R.id.start_time, 3);
    sViewsWithIds.put(R.id.top_divider, 4);
    sViewsWithIds.put(R.id.number_hour, 5);
    sViewsWithIds.put(R.id.id_7f0904a8, 6);
    sViewsWithIds.put(R.id.title_time, 7);
    sViewsWithIds.put(R.id.bottom_divider, 8);
    sViewsWithIds.put(R.id.number_min, 9);
  }

  // views
  @NonNull
  private final ConstraintLayout containerLayout;

  /**
   * -1 keeps hasPendingBindings true until the first executeBindings; the constructor's
   * invalidateAll sets it to 0x1.
   */
  private long dirtyFlags = -1;

  public NumberPickerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private NumberPickerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (com.dalvevio.uilib.NavigationBar) bindings[1],
        (com.dalvevio.uilib.NumberPickerView) bindings[5], (com.dalvevio.uilib.NumberPickerView) bindings[9],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[2],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[6], (android.widget.TextView) bindings[3],
        (android.widget.TextView) bindings[7], (android.view.View) bindings[4], (android.view.View) bindings[8]);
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
    // Clearing under the lock makes hasPendingBindings return false once this pass has run.
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
