/*
 * Resolves the seek bar layout's views into the bindings array and passes them to
 * IncludeBrightSeekBarDataBindingBinding. The constructor maps ids to slots, casts each slot into
 * the superclass fields, clears the root's tag and marks the binding dirty. executeBindings then
 * only clears mDirtyFlags, and hasPendingBindings reports whether that has happened since the last
 * invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.TextMoveLayout;

/**
 * Binding for the seek bar layout. It has no variables, so a rebind only resets the flags.
 */
public class IncludeBrightSeekBarDataBindingBindingImpl extends IncludeBrightSeekBarDataBindingBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts.
        sIncludes = null;
        // View ids and their slots in the bindings array
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5. Slot 0 is the root RelativeLayout.
        sViewsWithIds.put(R.id.caption_two, 1);
        sViewsWithIds.put(R.id.id_7f09034d, 2);
        sViewsWithIds.put(R.id.move_layout, 3);
        sViewsWithIds.put(R.id.seek_bar, 4);
        sViewsWithIds.put(R.id.unit_text, 5);
    }

    private final RelativeLayout rootLayout;
    /**
     * Set to -1L, all bits, in the constructor until invalidateAll narrows it to 0x1; any non-zero
     * value counts as pending.
     */
    private long mDirtyFlags;

    public IncludeBrightSeekBarDataBindingBindingImpl(DataBindingComponent bindingComponent, View view) {
        // The size 6 covers slots 0 to 5.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private IncludeBrightSeekBarDataBindingBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each cast must match the view type at its slot, or inflation throws ClassCastException.
        super(bindingComponent, view, 0, (LinearLayout) bindings[2], (SeekBar) bindings[4], (TextMoveLayout) bindings[3], (TextView) bindings[1], (TextView) bindings[5]);
        mDirtyFlags = -1L;
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        // setRootTag ties the root view to this binding object, so the binding can later be found
        // from the view.
        setRootTag(view);
        // Sets the single flag and asks for a rebind, and the pass that follows finds no views to
        // update.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound here.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables, so this always returns false.
        return false;
    }
}
