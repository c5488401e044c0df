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
    SparseIntArray sparseIntArray = (viewsWithIds = new SparseIntArray());
    sparseIntArray.put(R.id.navigationBar, 1);
    sparseIntArray.put(R.id.id_7f0904a7, 2);
    // The values 1 to 9 are array slots. They must stay below the count of 10 passed to
    // mapBindings, and slot 0 is the root.
    sparseIntArray.put(R.id.start_time, 3);
    sparseIntArray.put(R.id.top_divider, 4);
    sparseIntArray.put(R.id.number_hour, 5);
    sparseIntArray.put(R.id.id_7f0904a8, 6);
    sparseIntArray.put(R.id.title_time, 7);
    sparseIntArray.put(R.id.bottom_divider, 8);
    sparseIntArray.put(R.id.number_min, 9);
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
      return (dirtyFlags != 0L);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Here a value of 1 marks the binding dirty. No bit carries any other meaning in this class.
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int costum, Object obj, int index) {
    return false;
  }

  private PickerBindingImpl(DataBindingComponent bindingComponent, View view, Object[] object) {
    super(bindingComponent, view, 0, (NavigationBar)object[1], (NumberPickerView)object[5], (NumberPickerView)object[9], (ConstraintLayout)object[2], (ConstraintLayout)object[6], (TextView)object[3], (TextView)object[7], (View)object[4], (View)object[8]);
    // This value is replaced with 1 by invalidateAll() at the end of the constructor.
    dirtyFlags = -1L;
    ConstraintLayout constraintLayout = (root = (ConstraintLayout)object[0]);
    constraintLayout.setTag(null);
    setRootTag(view);
    invalidateAll();
  }
}
