/*
 * Concrete binding for the picker layout. It finds the views by id once, hands them to
 * PickerDialogBinding by slot index, and keeps a dirty flag that the binding framework checks
 * before re-running bindings. Nothing here is bound to data, so a rebind only clears that flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

public class PickerDialogBindingImpl extends PickerDialogBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to a slot in the array that mapBindings fills; slot 0 is the root. The
    // constructor's casts depend on these numbers. For example, confirm_button goes to slot 6,
    // which becomes confirmButton, and second_row goes to slot 2, which becomes pickerLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.navigationBar, 1);
    sViewsWithIds.put(R.id.second_row, 2);
    sViewsWithIds.put(R.id.bottom_bar, 3);
    sViewsWithIds.put(R.id.hour_picker, 4);
    sViewsWithIds.put(R.id.minute_picker, 5);
    sViewsWithIds.put(R.id.confirm_button, 6);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * The value -1 sets every bit, so bindings count as pending from construction until
   * executeBindings first clears them.
   */
  private long dirtyFlags = -1L;

  public PickerDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 7 is the slot count: the root plus the six mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private PickerDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (AppCompatButton) bindings[6], (NavigationBar) bindings[1], (NumberPickerView) bindings[4], (NumberPickerView) bindings[5], (ConstraintLayout) bindings[2], (LinearLayout) bindings[3]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Stores this binding on the root so it can be looked up from that view. Then invalidateAll
    // marks it dirty and schedules the first executeBindings.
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
