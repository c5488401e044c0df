/*
 * Wires the light hybrid screen's layout to its views and forwards taps on the two branch images
 * to a LightHybridEventHandler. The constructor maps the inflated views into slots, hands them to
 * ListScreenBinding, creates one ClickHandler per branch and marks the binding dirty. The first
 * executeBindings attaches those listeners. Later handler changes only raise a flag, because
 * onClick looks the handler up at tap time. mDirtyFlags is shared between the setters and the
 * binding pass, and it is always read and written under the object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import callback.ClickHandler;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.uilib.NavigationBar;

import app.light.hybrid.LightHybridEventHandler;
import app.light.hybrid.LightHybridMenu;

/**
 * Binding for the light hybrid control screen. A tap on either branch image switches that branch
 * through the handler; the other views are filled by the handler and the menu in code.
 */
public class ActivityLightHybridBinding extends ListScreenBinding implements ClickHandler.ClickCallback {

    /**
     * Maps view ids to slots 3 to 20 of the 21-slot bindings array. Slots 0 to 2 are the root and
     * the two branch images, and they are absent here; mapBindings finds them through their
     * binding tags, which the constructor clears afterwards.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cl0, 3);
        sViewsWithIds.put(R.id.cl3, 4);
        sViewsWithIds.put(R.id.main_toolbar, 5);
        sViewsWithIds.put(R.id.root_toolbar, 6);
        sViewsWithIds.put(R.id.id_7f09031a, 7);
        sViewsWithIds.put(R.id.id_7f09031b, 8);
        sViewsWithIds.put(R.id.scroll_view, 9);
        sViewsWithIds.put(R.id.navigationBar, 10);
        sViewsWithIds.put(R.id.power_digit1, 11);
        sViewsWithIds.put(R.id.power_digit2, 12);
        sViewsWithIds.put(R.id.power_digit3, 13);
        sViewsWithIds.put(R.id.power_digit4, 14);
        sViewsWithIds.put(R.id.power_decimal1, 15);
        sViewsWithIds.put(R.id.power_decimal2, 16);
        sViewsWithIds.put(R.id.branch1_name, 17);
        sViewsWithIds.put(R.id.branch2_name, 18);
        sViewsWithIds.put(R.id.label_three, 19);
        sViewsWithIds.put(R.id.power_unit, 20);
    }

    private final View.OnClickListener branchOneListener;
    private final View.OnClickListener branchTwoListener;
    /**
     * Bit 0x1 is the handler, 0x2 the first pass, which attaches the click listeners.
     */
    private long mDirtyFlags = -1L;

    public ActivityLightHybridBinding(DataBindingComponent bindingComponent, View root) {
        // 21 is one more than the highest slot, 20, so every index the private constructor reads
        // exists.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }

    private ActivityLightHybridBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable fields, which is why onFieldChange has nothing to
        // handle. The casts follow the superclass's parameter order rather than slot order, and
        // each must match the view at its slot.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[3]
            , (ConstraintLayout) bindings[4]
            , (ImageFilterView) bindings[1]
            , (ImageFilterView) bindings[2]
            , (LightMoveActionBar) bindings[5]
            , (LightMoveActionBar) bindings[6]
            , (RecyclerView) bindings[7]
            , (LinearLayout) bindings[8]
            , (NestedScrollView) bindings[9]
            , (NavigationBar) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (TextView) bindings[18]
            , (TextView) bindings[19]
            , (TextView) bindings[20]
            );
        ((View) bindings[0]).setTag(null);
        this.ifvB.setTag(null);
        this.ifvC.setTag(null);
        setRootTag(root);
        // The ids are the branch numbers that onClick passes to toggleSwitch.
        branchOneListener = new ClickHandler(this, 1);
        branchTwoListener = new ClickHandler(this, 2);
        // This class's invalidateAll sets the flags to 0x2, so the first pass attaches the
        // listeners.
        invalidateAll();
    }

    @Override
    public void setDataB(LightHybridMenu dataB) {
        // Only stored in an inherited field: no dirty bit is set and no rebind is requested, since
        // executeBindings never reads the menu.
        this.mData = dataB;
    }

    @Override
    public void setHandler(LightHybridEventHandler handler) {
        this.mData2 = handler;
        synchronized (this) {
            // Bit 0x1 makes hasPendingBindings true and asks for a rebind, but executeBindings
            // does not act on it; the new handler is picked up on the next tap.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 is dropped, which loses nothing because
            // 0x1 has no work in executeBindings.
            mDirtyFlags = 0x2L;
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setter that runs during this
            // pass sets a fresh bit and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The listeners read the handler at click time, so they are attached once.
        if ((dirtyFlags & 0x2L) != 0) {
            this.ifvB.setOnClickListener(branchOneListener);
            this.ifvC.setOnClickListener(branchTwoListener);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        LightHybridEventHandler handler = this.mData2;
        // Taps before a handler is set do nothing.
        if (handler != null) {
            handler.toggleSwitch(sourceId);
        }
    }
}
