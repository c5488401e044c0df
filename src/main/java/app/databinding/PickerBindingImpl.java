/*
 * Maps the time picker layout's views into typed references for the superclass. Slot 0 is the
 * root, and slots 1 to 9 are all found by resource id. The hour and minute pickers come from slots
 * 5 and 9, and the two dividers are passed as plain View objects.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

/**
 * This binding has no variables or listeners. Its only state is dirtyFlags, which executeBindings() clears.
 */
public class PickerBindingImpl
  extends TimePickerBinding
{

  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  private static final SparseIntArray viewsWithIds;

  private long dirtyFlags;

  private final ConstraintLayout root;

  static {
    includedLayouts = null;
    // Slot numbers follow the order of the puts. None of slots 1 to 9 is found by tag, so the
    // constructor clears only the root's tag.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.navigationBar, 1);
    viewsWithIds.put(R.id.id_7f0904a7, 2);
    viewsWithIds.put(R.id.start_time, 3);
    viewsWithIds.put(R.id.top_divider, 4);
    viewsWithIds.put(R.id.number_hour, 5);
    viewsWithIds.put(R.id.id_7f0904a8, 6);
    viewsWithIds.put(R.id.title_time, 7);
    viewsWithIds.put(R.id.bottom_divider, 8);
    viewsWithIds.put(R.id.number_min, 9);
  }

  public PickerBindingImpl(DataBindingComponent bindingComponent, View view) {
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, includedLayouts, viewsWithIds));
  }

  @Override
  protected void executeBindings() {
    // Nothing depends on the flags, so executeBindings() just resets them.
    synchronized (this) {
      dirtyFlags = 0L;
      return;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True from construction until the first binding pass, since invalidateAll() leaves bit 0x1
      // set.
      return (dirtyFlags != 0L);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  private PickerBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // The casts follow the superclass parameters, not slot order: the navigation bar (1), the hour
    // picker (5) and the minute picker (9), then layouts 2 and 6, texts 3 and 7, and dividers 4
    // and 8.
    super(bindingComponent, view, 0, (NavigationBar)bindings[1], (NumberPickerView)bindings[5], (NumberPickerView)bindings[9], (ConstraintLayout)bindings[2], (ConstraintLayout)bindings[6], (TextView)bindings[3], (TextView)bindings[7], (View)bindings[4], (View)bindings[8]);
    // This value is replaced with 1 by invalidateAll() at the end of the constructor.
    dirtyFlags = -1L;
    root = (ConstraintLayout)bindings[0];
    root.setTag(null);
    setRootTag(view);
    invalidateAll();
  }
}
