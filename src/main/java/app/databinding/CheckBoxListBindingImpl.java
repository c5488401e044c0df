/*
 * Concrete binding for the check-box layout: it resolves each view to a fixed slot in a 22-entry
 * array and casts those slots into the base constructor. It also keeps a single dirty flag. The
 * layout declares no variables, so a rebind pass only clears that flag; the class's work is
 * locating the views once and exposing them as fields.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

public class CheckBoxListBindingImpl extends CheckBoxListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // View ids and their slots in the bindings array
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is not listed because mapBindings puts the root view there, and it becomes
        // container. The highest slot used is 21, which gives the array size of 22 below.
        sViewsWithIds.put(R.id.navigationBar, 1);
        sViewsWithIds.put(R.id.row3, 2);
        sViewsWithIds.put(R.id.check_box14, 3);
        sViewsWithIds.put(R.id.check_box13, 4);
        sViewsWithIds.put(R.id.row1, 5);
        sViewsWithIds.put(R.id.check_box1, 6);
        sViewsWithIds.put(R.id.row4, 7);
        sViewsWithIds.put(R.id.check_box2, 8);
        sViewsWithIds.put(R.id.check_box10, 9);
        sViewsWithIds.put(R.id.check_box11, 10);
        sViewsWithIds.put(R.id.check_box3, 11);
        sViewsWithIds.put(R.id.row5, 12);
        sViewsWithIds.put(R.id.check_box4, 13);
        sViewsWithIds.put(R.id.check_box5, 14);
        sViewsWithIds.put(R.id.check_box6, 15);
        sViewsWithIds.put(R.id.check_box7, 16);
        sViewsWithIds.put(R.id.row6, 17);
        sViewsWithIds.put(R.id.check_box8, 18);
        sViewsWithIds.put(R.id.check_box9, 19);
        sViewsWithIds.put(R.id.row2, 20);
        sViewsWithIds.put(R.id.check_box12, 21);
    }

    private long mDirtyFlags;

    public CheckBoxListBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 22, sIncludes, sViewsWithIds));
    }

    private CheckBoxListBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots are not in field order: checkBox1 comes from slot 6 and checkBox13 from slot 4,
        // matching the ids registered above. The id table and these casts must therefore change
        // together.
        super(bindingComponent, view, 0, (LinearLayout) bindings[0], (NavigationBar) bindings[1], (CheckBox) bindings[6], (CheckBox) bindings[8], (CheckBox) bindings[11], (CheckBox) bindings[13], (CheckBox) bindings[14], (CheckBox) bindings[15], (CheckBox) bindings[16], (CheckBox) bindings[18], (CheckBox) bindings[19], (CheckBox) bindings[9], (CheckBox) bindings[10], (CheckBox) bindings[21], (CheckBox) bindings[4], (CheckBox) bindings[3], (LinearLayout) bindings[5], (LinearLayout) bindings[20], (LinearLayout) bindings[2], (LinearLayout) bindings[7], (LinearLayout) bindings[12], (LinearLayout) bindings[17]);
        // invalidateAll below overwrites this value. Either way, hasPendingBindings reports true
        // until the first executeBindings.
        mDirtyFlags = -1L;
        // Clears the tag the root carried in the layout; setRootTag then records this binding on
        // the root view.
        container.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound from data, so a pass just marks the binding clean.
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
        return false;
    }
}
