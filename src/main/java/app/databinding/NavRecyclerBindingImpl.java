/*
 * Concrete binding for the navigation-bar list layout: it maps five view slots and keeps the root
 * separately. Its single dirty flag is only cleared by a rebind pass, since nothing is bound from
 * data.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NavRecyclerBindingImpl extends NavRecyclerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // View ids and their slots in the bindings array
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root; the four listed ids fill slots 1 to 4, giving an array size of 5.
        sViewsWithIds.put(R.id.navigationBar, 1);
        sViewsWithIds.put(R.id.id_7f09059e, 2);
        sViewsWithIds.put(R.id.id_7f090519, 3);
        sViewsWithIds.put(R.id.ll_empty, 4);
    }

    /**
     * The root is a ConstraintLayout held privately because the base class has no field for it.
     */
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags;

    public NavRecyclerBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private NavRecyclerBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // recyclerView is taken from slot 3 and refreshLayout from slot 2, so those ids must point
        // at views of those types, or the cast throws.
        super(bindingComponent, view, 0, (NavigationBar) bindings[1], (RecyclerView) bindings[3], (SmartRefreshLayout) bindings[2], (LinearLayout) bindings[4]);
        mDirtyFlags = -1L;
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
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
            // Raising 0x1 and requesting a rebind makes hasPendingBindings return true until the
            // next pass clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
