/*
 * Concrete binding for the panel layout. mapBindings resolves 21 view slots, and the constructor
 * hands them to PanelControlBinding and builds ten ClickHandler listeners with source ids 1 to 10.
 * The first binding pass, forced by invalidateAll, attaches those listeners to ten views; passes
 * caused only by setPanelData change no views. A click reaches onClick with its source id, which
 * picks a PanelControl method and argument. The PanelControl is read from mData at click time, so
 * replacing it redirects later clicks without a rebind. Dirty flags are read and written under the
 * binding's own monitor.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import curtain.calibration.PanelControl;

import callback.ClickHandler;

public class PanelControlBindingImpl extends PanelControlBinding implements ClickHandler.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists ids for slots 11 to 20. Slots 1 to 10, the clickable views, and slot 0, the root,
        // are not in this table; these are the views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.navigationBar, 11);
        sViewsWithIds.put(R.id.second_row, 12);
        sViewsWithIds.put(R.id.bottom_bar, 13);
        sViewsWithIds.put(R.id.hour_picker, 14);
        sViewsWithIds.put(R.id.minute_picker, 15);
        sViewsWithIds.put(R.id.footer_layout, 16);
        sViewsWithIds.put(R.id.list_bar, 17);
        sViewsWithIds.put(R.id.move_action_bar, 18);
        sViewsWithIds.put(R.id.third_row, 19);
        sViewsWithIds.put(R.id.tip_label, 20);
    }
    /**
     * The root ConstraintLayout from slot 0, kept here because the base class has no field for it.
     */
    private final ConstraintLayout mboundView0;
    /**
     * One listener per clickable view. The number in each field name equals the source id it is
     * built with, which onClick switches on.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    // 0x1: data variable changed, 0x2: full rebind requested
    private long mDirtyFlags = -1L;
    
    public PanelControlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the slot count, indices 0 to 20.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private PanelControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Examples of the slot mapping: bindings[10] becomes buttonA, bindings[2] textJ,
        // bindings[1] textK and bindings[20] textL. The pickers come from slots 14 and 15
        // (R.id.hour_picker, R.id.minute_picker).
        super(bindingComponent, root, 0
            , (Button) bindings[10]
            , (LightMoveActionBar) bindings[18]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (LinearLayout) bindings[17]
            , (NavigationBar) bindings[11]
            , (NumberPickerView) bindings[14]
            , (NumberPickerView) bindings[15]
            , (ConstraintLayout) bindings[16]
            , (RelativeLayout) bindings[12]
            , (RelativeLayout) bindings[19]
            , (LinearLayout) bindings[13]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[20]
            );
        // Tags are cleared on the views in slots 0 to 10. textL from slot 20 and the other id-only
        // views keep theirs.
        this.buttonA.setTag(null);
        this.labelC.setTag(null);
        this.labelD.setTag(null);
        this.labelE.setTag(null);
        this.labelF.setTag(null);
        this.labelG.setTag(null);
        this.labelH.setTag(null);
        this.labelI.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textJ.setTag(null);
        this.textK.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new ClickHandler(this, 6);
        mCallback4 = new ClickHandler(this, 4);
        mCallback2 = new ClickHandler(this, 2);
        mCallback8 = new ClickHandler(this, 8);
        mCallback9 = new ClickHandler(this, 9);
        mCallback7 = new ClickHandler(this, 7);
        mCallback5 = new ClickHandler(this, 5);
        mCallback3 = new ClickHandler(this, 3);
        mCallback1 = new ClickHandler(this, 1);
        mCallback10 = new ClickHandler(this, 10);
        // Called last, after every listener field is set, because the pass it schedules attaches
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so a pending 0x1 is dropped. executeBindings acts only on
            // 0x2, so nothing depends on it.
            mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings through ViewDataBinding instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, since invalidateAll leaves
            // 0x2 set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Nothing is observed (localFieldCount is 0), so no field change ever asks for a rebind.
        return false;
    }

    @Override
    public void setPanelData(@Nullable PanelControl panelData) {
        // Stored before the flag is set. onClick reads this field directly, so the new value
        // applies to the next click even before the rebind runs.
        this.mData = panelData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change callbacks with id 12, then requests a rebind. With only 0x1
        // set, that rebind touches no view.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a setPanelData made during the pass sets 0x1
        // again instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // the click listeners are attached only on a full rebind
        if ((dirtyFlags & 0x2L) != 0) {
            // Wiring: buttonA gets id 10, labelC to labelI get ids 3 to 9, textJ gets id 2 and
            // textK gets id 1.
            this.buttonA.setOnClickListener(mCallback10);
            this.labelC.setOnClickListener(mCallback3);
            this.labelD.setOnClickListener(mCallback4);
            this.labelE.setOnClickListener(mCallback5);
            this.labelF.setOnClickListener(mCallback6);
            this.labelG.setOnClickListener(mCallback7);
            this.labelH.setOnClickListener(mCallback8);
            this.labelI.setOnClickListener(mCallback9);
            this.textJ.setOnClickListener(mCallback2);
            this.textK.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // Each case reads mData once into a local and skips the call when it is null, so clicks
        // before setPanelData do nothing.
        switch(sourceId) {
            // Source 1 is textK's listener and passes 100 to updateSwitchState. Source 2, textJ's,
            // passes 0.
            case 1: {
                PanelControl mData = this.mData;
                boolean mDataJavaLangObjectNull = (mData) != (null);
                if (mDataJavaLangObjectNull) {
                    mData.updateSwitchState(100);
                }
                break;
            }
            case 2: {
                PanelControl mData = this.mData;
                boolean mDataJavaLangObjectNull = (mData) != (null);
                if (mDataJavaLangObjectNull) {
                    mData.updateSwitchState(0);
                }
                break;
            }
            // Sources 3 to 9 belong to labelC through labelI and pass sourceId minus 3 to
            // toggleRepeatDay. For example, a click on labelE, source 5, calls toggleRepeatDay(2).
            case 3: {
                PanelControl mData = this.mData;
                boolean mDataJavaLangObjectNull = (mData) != (null);
                if (mDataJavaLangObjectNull) {
                    mData.toggleRepeatDay(0);
                }
                break;
            }
            case 4: {
                PanelControl mData = this.mData;
                boolean mDataJavaLangObjectNull = (mData) != (null);
                if (mDataJavaLangObjectNull) {
                    mData.toggleRepeatDay(1);
                }
                break;
            }
            case 5: {
                PanelControl mData = this.mData;
                boolean mDataJavaLangObjectNull = (mData) != (null);
                if (mDataJavaLangObjectNull) {
                    mData.toggleRepeatDay(2);
                }
                break;
            }
            case 6: {
                PanelControl mData = this.mData;
                boolean mDataJavaLangObjectNull = (mData) != (null);
                if (mDataJavaLangObjectNull) {
                    mData.toggleRepeatDay(3);
                }
                break;
            }
            case 7: {
                PanelControl mData = this.mData;
                boolean mDataJavaLangObjectNull = (mData) != (null);
                if (mDataJavaLangObjectNull) {
                    mData.toggleRepeatDay(4);
                }
                break;
            }
            case 8: {
                PanelControl mData = this.mData;
                boolean mDataJavaLangObjectNull = (mData) != (null);
                if (mDataJavaLangObjectNull) {
                    mData.toggleRepeatDay(5);
                }
                break;
            }
            case 9: {
                PanelControl mData = this.mData;
                boolean mDataJavaLangObjectNull = (mData) != (null);
                if (mDataJavaLangObjectNull) {
                    mData.toggleRepeatDay(6);
                }
                break;
            }
            // Source 10 comes from buttonA and calls saveTiming with no argument. An id outside 1
            // to 10 matches no case and does nothing.
            case 10: {
                PanelControl mData = this.mData;
                boolean mDataJavaLangObjectNull = (mData) != (null);
                if (mDataJavaLangObjectNull) {
                    mData.saveTiming();
                }
                break;
            }
        }
    }
}
