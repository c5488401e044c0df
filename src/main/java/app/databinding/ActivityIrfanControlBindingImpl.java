/*
 * Concrete binding for the layout declared by ActivityIrfanControlBinding. The public constructor
 * has mapBindings collect the root at slot 0 and sixteen id-mapped views at slots 1 to 16 into a
 * 17-entry array. The private constructor casts each slot in the base constructor's parameter
 * order and tags the root. The only state is mDirtyFlags under the object lock: invalidateAll sets
 * 0x1 and requests a rebind, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

/**
 * Binding for the scene edit layout. It has no variables or listeners, so a rebind only clears the
 * dirty flags.
 */
public class ActivityIrfanControlBindingImpl extends ActivityIrfanControlBinding {

    /**
     * Null because this layout includes no sub-layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts.
        sIncludes = null;
        // View ids and their slots in the bindings array
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 16 hold the views with ids. Slot 0 is the root RelativeLayout.
        sViewsWithIds.put(R.id.navigationBar, 1);
        sViewsWithIds.put(R.id.layout_power, 2);
        sViewsWithIds.put(R.id.move_down_image, 3);
        sViewsWithIds.put(R.id.title_text, 4);
        sViewsWithIds.put(R.id.layout_timing, 5);
        sViewsWithIds.put(R.id.back_image, 6);
        sViewsWithIds.put(R.id.add_image, 7);
        sViewsWithIds.put(R.id.layout_osc, 8);
        sViewsWithIds.put(R.id.edit_image, 9);
        sViewsWithIds.put(R.id.layout_mode, 10);
        sViewsWithIds.put(R.id.delete_image, 11);
        sViewsWithIds.put(R.id.ir_fan_speed, 12);
        sViewsWithIds.put(R.id.move_up_image, 13);
        sViewsWithIds.put(R.id.content_rows, 14);
        sViewsWithIds.put(R.id.ir_fan_plus, 15);
        sViewsWithIds.put(R.id.ir_fan_minus, 16);
    }

    private final RelativeLayout rootLayout;
    /**
     * Zero by default until the private constructor sets it.
     */
    private long mDirtyFlags;

    public ActivityIrfanControlBindingImpl(DataBindingComponent bindingComponent, View view) {
        // The size 17 must stay one above the highest slot, which is 16.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 17, sIncludes, sViewsWithIds));
    }

    /**
     * The arguments follow the base parameter order, not the slot order. addImage comes from slot
     * 7 (add_image), headerLayout from slot 10, and titleText, the last argument, from slot 4
     * (title_text).
     */
    private ActivityIrfanControlBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each cast must match the view type at its slot. A mismatch throws ClassCastException
        // when the layout is inflated.
        super(bindingComponent, view, 0, (ImageView) bindings[7], (ImageView) bindings[6], (ImageView) bindings[11], (ImageView) bindings[9], (ImageView) bindings[3], (ImageView) bindings[13], (LinearLayout) bindings[14], (RelativeLayout) bindings[10], (NavigationBar) bindings[1], (RelativeLayout) bindings[8], (RelativeLayout) bindings[5], (RelativeLayout) bindings[2], (RelativeLayout) bindings[12], (ImageView) bindings[15], (ImageView) bindings[16], (TextView) bindings[4]);
        // -1 sets every bit, and the invalidateAll call a few lines later narrows this to 0x1, so
        // the binding stays pending either way until the first pass.
        mDirtyFlags = -1L;
        // Slot 0 is the layout root and must be a RelativeLayout for this cast to succeed.
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        // Tags the root view with this binding after its own tag is cleared.
        setRootTag(view);
        // This only marks the binding dirty. executeBindings has nothing to bind.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags makes hasPendingBindings false again.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns false only after executeBindings has run with no later invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag this binding uses.
            mDirtyFlags = 0x1L;
        }
        // The rebind is requested after the lock is released, with the flag already set.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables, so this never requests a rebind.
        return false;
    }
}
