/*
 * Wires SeekBarBinding's view fields from a nine-slot array and binds no data: there are no
 * variables, listeners or observed fields, so a rebind only clears the pending flag. The root sits
 * in slot 0 and the eight other views are found through viewsWithIds.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

public class SeekBarBindingImpl extends SeekBarBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot numbers here decide which constructor argument receives each view; for example
     * footer_text goes to slot 4, which the constructor passes as footerText.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.navigationBar, 1);
        viewsWithIds.put(R.id.scroll_view, 2);
        viewsWithIds.put(R.id.id_7f09009e, 3);
        viewsWithIds.put(R.id.footer_text, 4);
        viewsWithIds.put(R.id.btn_all_on, 5);
        viewsWithIds.put(R.id.id_7f090310, 6);
        viewsWithIds.put(R.id.id_7f09031a, 7);
        viewsWithIds.put(R.id.label_three, 8);
    }
    // views
    private final ConstraintLayout rootLayout;

    public SeekBarBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }
    private SeekBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows SeekBarBinding's parameters, not slot numbers: slot 3 becomes titleText,
        // slot 5 iconView, slot 6 seekBar.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (ImageFilterView) bindings[5]
            , (AppCompatSeekBar) bindings[6]
            , (RecyclerView) bindings[7]
            , (NestedScrollView) bindings[2]
            , (NavigationBar) bindings[1]
            , (TextView) bindings[8]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag links root to this binding; invalidateAll then marks a first rebind, which
        // has nothing to write.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag; it just marks that a rebind is pending.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so the pass only clears the flag, making hasPendingBindings false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
