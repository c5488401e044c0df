/*
 * Resolves the seven child views of a curtain timing row into slots 1 to 7 and the root
 * RelativeLayout into slot 0, then hands them to AbstractListItemHybridCurtainTimingBinding. The
 * flag methods form one cycle: invalidateAll sets 0x1, executeBindings clears it, and
 * hasPendingBindings reports the gap between the two.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.dalvevio.superapp.R;

/**
 * Binding for one row of the two-road curtain timing list. Nothing is bound; it only resolves the
 * row's views, which the list fills in code.
 */
public class ListItemHybridCurtainTimingBinding extends AbstractListItemHybridCurtainTimingBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.image_view1, 1);
        sViewsWithIds.put(R.id.text_v4, 2);
        sViewsWithIds.put(R.id.text_v10, 3);
        sViewsWithIds.put(R.id.text_v6, 4);
        sViewsWithIds.put(R.id.tip_label, 5);
        sViewsWithIds.put(R.id.id_7f090798, 6);
        sViewsWithIds.put(R.id.text_v9, 7);
    }

    /**
     * Starts with all bits set until the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ListItemHybridCurtainTimingBinding(DataBindingComponent bindingComponent, View root) {
        // The array size 8 covers the root at slot 0 plus the seven mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ListItemHybridCurtainTimingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root from slot 0 is passed second, after the image view, because the casts follow
        // the superclass's parameter order; a cast that does not fit its view throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (View) bindings[6]
            , (TextView) bindings[7]
            );
        this.rl0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because 0 observable fields were registered with the superclass.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
