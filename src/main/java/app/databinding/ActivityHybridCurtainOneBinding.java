/*
 * Resolves eleven view slots for a curtain control screen, passes ten of them to
 * CurtainScreenBinding, and keeps one dirty bit that marks a pending binding pass. The two setters
 * store their handlers into the base class's fields without scheduling anything. executeBindings
 * attaches nothing, so the pass only clears the pending state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.view.CurtainOneGotoEventHandel;
import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.uilib.NavigationBar;

import curtain.calibration.HybridCurtainOneControlHandler;

/**
 * Binding for the one-curtain control screen. Its two variables are read by the screen's code,
 * not by the layout, so a binding pass only clears the dirty flags.
 */
public class ActivityHybridCurtainOneBinding extends CurtainScreenBinding {

    /**
     * Maps view ids to slots 1 to 10; slot 0 is the root, which is why 11 slots are requested.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cl0, 1);
        sViewsWithIds.put(R.id.main_toolbar, 2);
        sViewsWithIds.put(R.id.cl2, 3);
        sViewsWithIds.put(R.id.id_7f09031a, 4);
        sViewsWithIds.put(R.id.scroll_view, 5);
        sViewsWithIds.put(R.id.navigationBar, 6);
        sViewsWithIds.put(R.id.tv_state, 7);
        sViewsWithIds.put(R.id.label_three, 8);
        sViewsWithIds.put(R.id.v_curtain1, 9);
        sViewsWithIds.put(R.id.v_curtain2, 10);
    }

    /**
     * All bits start set until invalidateAll in the constructor replaces them with 0x1.
     */
    private long mDirtyFlags = -1L;

    public ActivityHybridCurtainOneBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private ActivityHybridCurtainOneBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot numbers in the id map; slots 9 and 10, v_curtain1 and
        // v_curtain2, become the two ImageView arguments.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (LightMoveActionBar) bindings[2]
            , (ConstraintLayout) bindings[3]
            , (RecyclerView) bindings[4]
            , (NestedScrollView) bindings[5]
            , (NavigationBar) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (ImageView) bindings[9]
            , (ImageView) bindings[10]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setGotoHandler(CurtainOneGotoEventHandel gotoHandler) {
        // Stored directly in mData with no dirty bit and no rebind, so hasPendingBindings is
        // unaffected.
        this.mData = gotoHandler;
    }

    @Override
    public void setCurtainData(HybridCurtainOneControlHandler curtainData) {
        // The curtain handler is stored the same way, in mData2.
        this.mData2 = curtainData;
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
            // This is true only from invalidateAll until the next executeBindings clears the bit.
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
