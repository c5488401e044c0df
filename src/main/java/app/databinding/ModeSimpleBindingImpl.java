/*
 * Binds a simple mode panel that has no bound expressions. It maps nine views with ids into a
 * ten-slot array and passes them to BaseModePanelBinding. Its binding pass only clears the pending
 * flag.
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

public class ModeSimpleBindingImpl extends BaseModePanelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers index the bindings array, and slot 0 is kept for the root. For example,
     * number_hour fills slot 8, which the constructor passes on as numberHour.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.id_7f0904a8, 1);
        sViewsWithIds.put(R.id.title_time, 2);
        sViewsWithIds.put(R.id.bottom_divider, 3);
        sViewsWithIds.put(R.id.number_min, 4);
        sViewsWithIds.put(R.id.id_7f0904a7, 5);
        sViewsWithIds.put(R.id.start_time, 6);
        sViewsWithIds.put(R.id.top_divider, 7);
        sViewsWithIds.put(R.id.number_hour, 8);
        sViewsWithIds.put(R.id.navigationBar, 9);
    }

    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    public ModeSimpleBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view,
            ViewDataBinding.mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }
    private ModeSimpleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow BaseModePanelBinding's parameter order, not slot order. So slot 5
        // becomes topLayout and slot 1 becomes bottomLayout.
        super(bindingComponent, root, 0
            , (NavigationBar) bindings[9]
            , (NumberPickerView) bindings[8]
            , (NumberPickerView) bindings[4]
            , (ConstraintLayout) bindings[5]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[6]
            , (TextView) bindings[2]
            , (View) bindings[7]
            , (View) bindings[3]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the single pending bit, so hasPendingBindings reports true until the first pass
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound from data, so the pass only clears the flags, under the same lock
            // that invalidateAll takes.
            this.dirtyFlags = 0;
        }
    }
}
