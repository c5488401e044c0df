/*
 * Binds a timer-setting layout with no variables, expressions or listeners on top of
 * DeviceSettingsBinding. The constructor fills 21 slots, the root at 0 and twenty views found by
 * ID. It casts them into the superclass constructor in that constructor's parameter order and then
 * calls invalidateAll. Each later executeBindings pass only clears the dirty flags and leaves the
 * views as the layout inflated them.
 */
package app.databinding;

import android.view.View;

import com.dalvevio.superapp.R;

public class TimerSettingBinding extends DeviceSettingsBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every non-root view is located by ID, one per slot from 1 to 20. For example,
     * R.id.end_hour_picker fills bindings[10], which is the thirteenth view argument to the
     * superclass.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.navigation_bar, 1);
        sViewsWithIds.put(R.id.start_layout, 2);
        sViewsWithIds.put(R.id.start_text, 3);
        sViewsWithIds.put(R.id.bottom_bar, 4);
        sViewsWithIds.put(R.id.start_hour_picker, 5);
        sViewsWithIds.put(R.id.start_minute_picker, 6);
        sViewsWithIds.put(R.id.end_layout, 7);
        sViewsWithIds.put(R.id.end_text, 8);
        sViewsWithIds.put(R.id.end_picker_bar, 9);
        sViewsWithIds.put(R.id.end_hour_picker, 10);
        sViewsWithIds.put(R.id.end_minute_picker, 11);
        sViewsWithIds.put(R.id.third_row, 12);
        sViewsWithIds.put(R.id.tip_label, 13);
        sViewsWithIds.put(R.id.tv_one, 14);
        sViewsWithIds.put(R.id.tv_two, 15);
        sViewsWithIds.put(R.id.tv_three, 16);
        sViewsWithIds.put(R.id.tv_four, 17);
        sViewsWithIds.put(R.id.tv_five, 18);
        sViewsWithIds.put(R.id.tv_six, 19);
        sViewsWithIds.put(R.id.tv_seven, 20);
    }
    // dirty flags of the pending bindings
    private long mDirtyFlags = -1L;
    // views
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public TimerSettingBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private TimerSettingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts run in superclass parameter order, not slot order, so the end text at slot 8
        // comes first and the start text at slot 3 second. A cast that does not match the inflated
        // view's class throws ClassCastException during construction.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (com.dalvevio.uilib.NavigationBar) bindings[1]
            , (com.dalvevio.uilib.NumberPickerView) bindings[10]
            , (com.dalvevio.uilib.NumberPickerView) bindings[11]
            , (com.dalvevio.uilib.NumberPickerView) bindings[5]
            , (com.dalvevio.uilib.NumberPickerView) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[13]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag once the views are mapped.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                return mDirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        // Sets the single flag bit; requestRebind then schedules a pass that does nothing except
        // reset it.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns false unconditionally, because with zero local fields nothing is observed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }
    /**
     * Clearing under the same lock as hasPendingBindings means it reports false after the pass,
     * whether the flags held the initial -1 or 0x1.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
