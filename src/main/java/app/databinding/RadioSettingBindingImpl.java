/*
 * Unpacks the ten views of the radio settings layout from slots into the superclass and keeps the
 * root as its own field. No variable is bound, so a binding pass only clears the dirty flags. The
 * single flag exists so that hasPendingBindings reports work until that pass runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

public class RadioSettingBindingImpl extends RadioSettingBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // view ids mapped to their binding index
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is left for the root; the ids fill slots 1 to 9.
    sViewsWithIds.put(R.id.first_layout, 1);
    sViewsWithIds.put(R.id.navigationBar, 2);
    sViewsWithIds.put(R.id.id_7f090547, 3);
    sViewsWithIds.put(R.id.option_group, 4);
    sViewsWithIds.put(R.id.option_one, 5);
    sViewsWithIds.put(R.id.option_two, 6);
    sViewsWithIds.put(R.id.option_three, 7);
    sViewsWithIds.put(R.id.option_four, 8);
    sViewsWithIds.put(R.id.option_five, 9);
  }
  // views
  @NonNull
  private final RelativeLayout rootLayout;
  private long mDirtyFlags = -1;

  public RadioSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots: the root plus the nine ids in the table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private RadioSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots follow the table, not field order: optionGroup is slot 4, the five options are slots 5
    // to 9 in order, and secondLayout is slot 3 from R.id.id_7f090547.
    super(bindingComponent, root, 0, (NavigationBar) bindings[2], (RadioButton) bindings[5], (RadioButton) bindings[6], (RadioButton) bindings[7], (RadioButton) bindings[8], (RadioButton) bindings[9], (RadioGroup) bindings[4], (RelativeLayout) bindings[1], (RelativeLayout) bindings[3]);
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the root's layout tag; setRootTag then marks the root with this binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Reads and clears the flags under the lock. With no expressions there is nothing else to
    // apply.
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
