/*
 * Concrete binding for the settings layout. mapBindings resolves 35 view slots; the constructor
 * passes slots 1 to 34 to SettingScreenBinding, keeps slot 0 as the root and builds three
 * ClickHandler listeners with source ids 1 to 3. invalidateAll sets the full-rebind flag, so the
 * first executeBindings attaches those listeners to the three radio buttons. A later
 * setSettingData sets only the data flag, which changes no views. onClick sends each source id to
 * onBranchSelected on the mData current at click time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.light.hybrid.LightHybridTimingHandler;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import callback.ClickHandler;

public class SettingScreenBindingImpl extends SettingScreenBinding implements ClickHandler.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists ids for slots 4 to 34. Slots 1 to 3, the radio buttons, and slot 0, the root, are
        // not listed; these are the views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.navigationBar, 4);
        sViewsWithIds.put(R.id.second_row, 5);
        sViewsWithIds.put(R.id.bottom_bar, 6);
        sViewsWithIds.put(R.id.hour_picker, 7);
        sViewsWithIds.put(R.id.minute_picker, 8);
        sViewsWithIds.put(R.id.first_row, 9);
        sViewsWithIds.put(R.id.hint_text, 10);
        sViewsWithIds.put(R.id.mode_group, 11);
        sViewsWithIds.put(R.id.footer_layout, 12);
        sViewsWithIds.put(R.id.caption_three, 13);
        sViewsWithIds.put(R.id.caption_one, 14);
        sViewsWithIds.put(R.id.content_layout, 15);
        sViewsWithIds.put(R.id.caption_two, 16);
        sViewsWithIds.put(com.dalvevio.superapp.R.id.move_action_bar, 17);
        sViewsWithIds.put(R.id.fifth_layout, 18);
        sViewsWithIds.put(R.id.label_eight, 19);
        sViewsWithIds.put(R.id.top_layout, 20);
        sViewsWithIds.put(R.id.id_7f0906f1, 21);
        sViewsWithIds.put(R.id.id_7f0906f2, 22);
        sViewsWithIds.put(R.id.label_four, 23);
        sViewsWithIds.put(R.id.label_five, 24);
        sViewsWithIds.put(R.id.third_row, 25);
        sViewsWithIds.put(R.id.tip_label, 26);
        sViewsWithIds.put(R.id.tv_one, 27);
        sViewsWithIds.put(R.id.tv_two, 28);
        sViewsWithIds.put(R.id.tv_three, 29);
        sViewsWithIds.put(R.id.tv_four, 30);
        sViewsWithIds.put(R.id.tv_five, 31);
        sViewsWithIds.put(R.id.tv_six, 32);
        sViewsWithIds.put(R.id.tv_seven, 33);
        sViewsWithIds.put(R.id.confirm_btn, 34);
    }
    /**
     * Root RelativeLayout from slot 0. The base class takes no parameter for it.
     */
    private final RelativeLayout mboundView0;
    /**
     * Three listeners, one per radio button. The number in each field name equals the source id it
     * is built with.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    // 0x1: data variable changed, 0x2: full rebind requested
    private long mDirtyFlags = -1L;
    
    public SettingScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 35 slots, indices 0 to 34.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private SettingScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow sViewsWithIds, not the parameter list. For example, R.id.confirm_btn is
        // slot 34 and becomes actionButton, R.id.tip_label is slot 26 and becomes tipText, and
        // R.id.hint_text, slot 10, becomes titleText.
        super(bindingComponent, root, 0
            , (TextView) bindings[10]
            , (Button) bindings[34]
            , (ConstraintLayout) bindings[15]
            , (TextView) bindings[27]
            , (TextView) bindings[28]
            , (TextView) bindings[29]
            , (TextView) bindings[30]
            , (TextView) bindings[31]
            , (TextView) bindings[32]
            , (TextView) bindings[33]
            , (LightMoveActionBar) bindings[17]
            , (LinearLayout) bindings[20]
            , (NavigationBar) bindings[4]
            , (NumberPickerView) bindings[7]
            , (NumberPickerView) bindings[8]
            , (RadioGroup) bindings[11]
            , (ConstraintLayout) bindings[9]
            , (RelativeLayout) bindings[12]
            , (RelativeLayout) bindings[5]
            , (RelativeLayout) bindings[25]
            , (RelativeLayout) bindings[18]
            , (LinearLayout) bindings[6]
            , (AppCompatRadioButton) bindings[1]
            , (AppCompatRadioButton) bindings[2]
            , (AppCompatRadioButton) bindings[3]
            , (TextView) bindings[14]
            , (TextView) bindings[21]
            , (TextView) bindings[22]
            , (TextView) bindings[23]
            , (TextView) bindings[24]
            , (TextView) bindings[16]
            , (TextView) bindings[13]
            , (TextView) bindings[26]
            , (TextView) bindings[19]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags are cleared on the root and the three radio buttons, the views in slots 0 to 3.
        this.radioOffA.setTag(null);
        this.radioOffB.setTag(null);
        this.radioOffC.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new ClickHandler(this, 3);
        mCallback1 = new ClickHandler(this, 1);
        mCallback2 = new ClickHandler(this, 2);
        // Called last, after the listeners exist, because the pass it schedules attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces any pending 0x1. executeBindings acts only on 0x2, so nothing depends on
            // the dropped bit.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // No observed fields exist (localFieldCount is 0), so this never asks for a rebind.
        return false;
    }

    @Override
    public void setSettingData(@Nullable LightHybridTimingHandler settingData) {
        // onClick reads this field on every click, so the new handler is used at once, whether or
        // not the rebind has run.
        this.mData = settingData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies with property id 12 and requests a rebind. With only 0x1 set, that rebind
        // changes no view.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock, so a flag set during the pass survives for the next
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // the click listeners are attached only on a full rebind
        if ((dirtyFlags & 0x2L) != 0) {
            // radioOffA, radioOffB and radioOffC get source ids 1, 2 and 3. No other view receives
            // a listener from this binding.
            this.radioOffA.setOnClickListener(mCallback1);
            this.radioOffB.setOnClickListener(mCallback2);
            this.radioOffC.setOnClickListener(mCallback3);
        }
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // Reads mData once into a local, so a concurrent setSettingData cannot swap it between the null
        // check and the call. When it is null the click is ignored.
        switch(sourceId) {
            // The argument is the source id minus one: radioOffA (1) gives onBranchSelected(0),
            // radioOffB (2) gives 1 and radioOffC (3) gives 2. Any other id matches no case and
            // does nothing.
            case 1: {
                LightHybridTimingHandler mData = this.mData;
                boolean mDataJavaLangObjectNull = (mData) != (null);
                if (mDataJavaLangObjectNull) {
                    mData.onBranchSelected(0);
                }
                break;
            }
            case 2: {
                LightHybridTimingHandler mData = this.mData;
                boolean mDataJavaLangObjectNull = (mData) != (null);
                if (mDataJavaLangObjectNull) {
                    mData.onBranchSelected(1);
                }
                break;
            }
            case 3: {
                LightHybridTimingHandler mData = this.mData;
                boolean mDataJavaLangObjectNull = (mData) != (null);
                if (mDataJavaLangObjectNull) {
                    mData.onBranchSelected(2);
                }
                break;
            }
        }
    }
}
