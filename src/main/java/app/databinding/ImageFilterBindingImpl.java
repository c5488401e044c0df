/*
 * Concrete binding for the image filter layout: it maps four view slots, hands them to the base
 * class and tracks one dirty flag. The layout has no variables or observed fields, so a rebind
 * pass only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;

public class ImageFilterBindingImpl extends ImageFilterBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // View ids and their slots in the bindings array
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, which becomes container; slots 1 to 3 are the ids listed here,
        // giving an array size of 4.
        sViewsWithIds.put(R.id.id_7f090207, 1);
        sViewsWithIds.put(R.id.desc_text, 2);
        sViewsWithIds.put(R.id.id_7f09072c, 3);
    }

    private long mDirtyFlags;

    public ImageFilterBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    private ImageFilterBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // titleText comes from slot 3 and subtitleText from slot 2, the reverse of their parameter
        // order, so swapping those ids in the table swaps the two texts.
        super(bindingComponent, view, 0, (ImageFilterView) bindings[1], (LinearLayout) bindings[0], (TextView) bindings[3], (TextView) bindings[2]);
        mDirtyFlags = -1L;
        container.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding registers no observable fields (local field count 0), so no change is ever
        // handled here.
        return false;
    }
}
