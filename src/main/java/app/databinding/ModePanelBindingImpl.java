/*
 * Binds a mode panel layout and wires four radio buttons to a presenter. It maps the inflated
 * views into a slot array and passes them to the LightMoveBinding constructor. On the first
 * binding pass it attaches one click listener to each radio button. Each listener is a
 * ClickHandler that carries a small id, and onClick turns that id into a branch index for the
 * AddTimingPresenter held in lightModel. The presenter is read only when a click arrives, so
 * setLightModel just marks the flags. The dirtyFlags field holds pending work and is read and
 * cleared under the object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.hybrid.AddTimingPresenter;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;
import callback.ClickHandler;

public class ModePanelBindingImpl extends LightMoveBinding implements ClickHandler.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slots 0 to 4 have no entry here; the
     * constructor takes slot 0 as the root and slots 1 to 4 as the radio buttons.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.navigationBar, 5);
        sViewsWithIds.put(R.id.second_row, 6);
        sViewsWithIds.put(R.id.bottom_bar, 7);
        sViewsWithIds.put(R.id.hour_picker, 8);
        sViewsWithIds.put(R.id.minute_picker, 9);
        sViewsWithIds.put(R.id.first_row, 10);
        sViewsWithIds.put(R.id.hint_text, 11);
        sViewsWithIds.put(R.id.mode_group, 12);
        sViewsWithIds.put(R.id.footer_layout, 13);
        sViewsWithIds.put(R.id.caption_three, 14);
        sViewsWithIds.put(R.id.caption_one, 15);
        sViewsWithIds.put(R.id.content_layout, 16);
        sViewsWithIds.put(R.id.caption_two, 17);
        sViewsWithIds.put(com.dalvevio.superapp.R.id.move_action_bar, 18);
        sViewsWithIds.put(R.id.fifth_layout, 19);
        sViewsWithIds.put(R.id.label_eight, 20);
        sViewsWithIds.put(R.id.top_layout, 21);
        sViewsWithIds.put(R.id.id_7f0906f1, 22);
        sViewsWithIds.put(R.id.id_7f0906f2, 23);
        sViewsWithIds.put(R.id.label_four, 24);
        sViewsWithIds.put(R.id.label_five, 25);
        sViewsWithIds.put(R.id.third_row, 26);
        sViewsWithIds.put(R.id.tip_label, 27);
        sViewsWithIds.put(R.id.tv_one, 28);
        sViewsWithIds.put(R.id.tv_two, 29);
        sViewsWithIds.put(R.id.tv_three, 30);
        sViewsWithIds.put(R.id.tv_four, 31);
        sViewsWithIds.put(R.id.tv_five, 32);
        sViewsWithIds.put(R.id.tv_six, 33);
        sViewsWithIds.put(R.id.tv_seven, 34);
        sViewsWithIds.put(R.id.confirm_btn, 35);
    }

    private final RelativeLayout rootLayout3;
    private final View.OnClickListener pickerClickListener;
    private final View.OnClickListener timerClickListener;
    private final View.OnClickListener nightClickListener;
    private final View.OnClickListener saveClickListener;
    /**
     * Bit 0x1 marks a new presenter and bit 0x2 a full invalidation. Starting at -1 makes every
     * bit pending until the constructor's invalidateAll narrows the value to 0x2.
     */
    private long dirtyFlags = -1L;

    public ModePanelBindingImpl(DataBindingComponent bindingComponent, View view) {
        // The size 36 is one more than the highest slot in sViewsWithIds, which is 35.
        this(bindingComponent, view,
            ViewDataBinding.mapBindings(bindingComponent, view, 36, sIncludes, sViewsWithIds));
    }
    private ModePanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view actually found in that slot, or construction fails with a
        // ClassCastException.
        super(bindingComponent, root, 0
            , (TextView) bindings[11]
            , (Button) bindings[35]
            , (ConstraintLayout) bindings[16]
            , (TextView) bindings[28]
            , (TextView) bindings[29]
            , (TextView) bindings[30]
            , (TextView) bindings[31]
            , (TextView) bindings[32]
            , (TextView) bindings[33]
            , (TextView) bindings[34]
            , (LightMoveActionBar) bindings[18]
            , (LinearLayout) bindings[21]
            , (NavigationBar) bindings[5]
            , (NumberPickerView) bindings[8]
            , (NumberPickerView) bindings[9]
            , (RadioGroup) bindings[12]
            , (ConstraintLayout) bindings[10]
            , (RelativeLayout) bindings[13]
            , (RelativeLayout) bindings[6]
            , (RelativeLayout) bindings[26]
            , (RelativeLayout) bindings[19]
            , (LinearLayout) bindings[7]
            , (AppCompatRadioButton) bindings[1]
            , (AppCompatRadioButton) bindings[2]
            , (AppCompatRadioButton) bindings[3]
            , (AppCompatRadioButton) bindings[4]
            , (TextView) bindings[15]
            , (TextView) bindings[22]
            , (TextView) bindings[23]
            , (TextView) bindings[24]
            , (TextView) bindings[25]
            , (TextView) bindings[17]
            , (TextView) bindings[14]
            , (TextView) bindings[27]
            , (TextView) bindings[20]
        );
        this.rootLayout3 = (RelativeLayout) bindings[0];
        this.rootLayout3.setTag(null);
        this.radioOne.setTag(null);
        this.radioTwo.setTag(null);
        this.radioThree.setTag(null);
        this.radioFour.setTag(null);
        setRootTag(root);
        // The ids 1 to 4 tie each listener to a case in onClick. They do not follow field order:
        // nightClickListener carries 1 and pickerClickListener carries 2.
        this.pickerClickListener = new ClickHandler(this, 2);
        this.timerClickListener = new ClickHandler(this, 3);
        this.nightClickListener = new ClickHandler(this, 1);
        this.saveClickListener = new ClickHandler(this, 4);
        // Schedules the first binding pass, which is the pass that attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags instead of ORing into them, because 0x2 alone already makes
                // executeBindings redo all of its work.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set. This includes the 0x1 left by setLightModel, even
            // though executeBindings does nothing for that bit alone.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLightModel(AddTimingPresenter lightModel) {
        this.lightModel = lightModel;
        synchronized(this) {
            // Setting the bit under the lock keeps it from being lost if executeBindings clears
            // the flags at the same moment.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no observable is registered, so no field change can
        // request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the flags and clears them in one locked step. A setter that runs
            // after this point still schedules another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only invalidateAll sets 0x2. So the listeners are attached on the first pass and are not
        // attached again when the presenter changes.
        if ((dirtyFlags & 0x2L) != 0) {
            this.radioOne.setOnClickListener(this.nightClickListener);
            this.radioTwo.setOnClickListener(this.pickerClickListener);
            this.radioThree.setOnClickListener(this.timerClickListener);
            this.radioFour.setOnClickListener(this.saveClickListener);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onClick(int id, View view) {
        // The branch index is the listener id minus one. A click on radioTwo carries id 2 and
        // calls onBranchChanged(1); radioOne gives 0, radioThree gives 2 and radioFour gives 3.
        // With no presenter set, a click does nothing.
        switch (id) {
            case 1: {
                // localize variables for thread safety
                AddTimingPresenter lightModel = this.lightModel;
                // lightModel != null
                boolean lightModelJavaLangObjectNull = (lightModel) != (null);
                if (lightModelJavaLangObjectNull) {
                    lightModel.onBranchChanged(0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                AddTimingPresenter lightModel = this.lightModel;
                // lightModel != null
                boolean lightModelJavaLangObjectNull = (lightModel) != (null);
                if (lightModelJavaLangObjectNull) {
                    lightModel.onBranchChanged(1);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                AddTimingPresenter lightModel = this.lightModel;
                // lightModel != null
                boolean lightModelJavaLangObjectNull = (lightModel) != (null);
                if (lightModelJavaLangObjectNull) {
                    lightModel.onBranchChanged(2);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                AddTimingPresenter lightModel = this.lightModel;
                // lightModel != null
                boolean lightModelJavaLangObjectNull = (lightModel) != (null);
                if (lightModelJavaLangObjectNull) {
                    lightModel.onBranchChanged(3);
                }
                break;
            }
        }
    }
}
