/*
 * Binds a setting screen to a TwoRoadCalibrationPresenter: it locates sixteen view slots and
 * attaches click listeners to two buttons and a status text. Each click is routed to the presenter
 * held in settingController. invalidateAll raises bit 0x2, which makes executeBindings install the
 * listeners, while setSettingController raises only bit 0x1 before requesting a rebind. The
 * listeners read settingController at click time, so a presenter set later still takes effect, and
 * a click before any is set does nothing.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.curtain.TwoRoadCalibrationPresenter;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import callback.ClickHandler;

public class DeviceSettingBindingImpl extends SettingBaseBinding implements ClickHandler.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // View ids and their slots in the bindings array
        sViewsWithIds = new SparseIntArray();
        // Slot 0 holds the root. Slots 1 to 3 have no id entry and are located through their
        // layout tags, which explains the tag clearing in the constructor. The highest slot is 15,
        // hence the array size 16.
        sViewsWithIds.put(R.id.id_7f090258, 4);
        sViewsWithIds.put(R.id.value_text, 5);
        sViewsWithIds.put(R.id.info_text, 6);
        sViewsWithIds.put(R.id.label_three, 7);
        sViewsWithIds.put(R.id.id_7f090712, 8);
        sViewsWithIds.put(R.id.id_7f0906a1, 9);
        sViewsWithIds.put(R.id.id_7f090721, 10);
        sViewsWithIds.put(R.id.id_7f090720, 11);
        sViewsWithIds.put(R.id.id_7f090111, 12);
        sViewsWithIds.put(R.id.label_one, 13);
        sViewsWithIds.put(R.id.label_two, 14);
        sViewsWithIds.put(R.id.navigationBar, 15);
    }

    /**
     * Root view from slot 0; the base class has no field for it, and it is used here only to clear
     * its tag.
     */
    private final ConstraintLayout rootLayout8;
    /**
     * Each listener is built with a source id (2, 3 and 1 below) that selects a case in onClick.
     */
    private final View.OnClickListener secondClickListener;
    private final View.OnClickListener tertiaryClickListener;
    private final View.OnClickListener primaryClickListener;
    private long mDirtyFlags;

    public DeviceSettingBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 16, sIncludes, sViewsWithIds));
    }

    private DeviceSettingBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each cast must agree with the view type behind its slot; for example, slot 15 is the
        // navigationBar id registered above. A mismatch throws ClassCastException during
        // construction.
        super(bindingComponent, view, 0, (Button) bindings[1], (Button) bindings[2], (ConstraintLayout) bindings[12], (ImageView) bindings[4], (NavigationBar) bindings[15], (TextView) bindings[13], (TextView) bindings[14], (TextView) bindings[5], (TextView) bindings[3], (ConstraintLayout) bindings[9], (TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[11], (TextView) bindings[10], (TextView) bindings[6]);
        mDirtyFlags = -1L;
        firstButton.setTag(null);
        secondButton.setTag(null);
        rootLayout8 = (ConstraintLayout) bindings[0];
        rootLayout8.setTag(null);
        statusText.setTag(null);
        setRootTag(view);
        secondClickListener = new ClickHandler(this, 2);
        tertiaryClickListener = new ClickHandler(this, 3);
        primaryClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are read and cleared under one lock, so a bit raised by another thread between
            // the read and the clear is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the 0x2 bit re-attaches listeners; a pass triggered by setSettingController alone
        // carries 0x1 and skips this block. Example: construction leaves flags at 0x2, so the
        // first pass attaches all three listeners and flags drop to 0.
        if ((dirtyFlags & 0x2L) != 0) {
            firstButton.setOnClickListener(primaryClickListener);
            secondButton.setOnClickListener(secondClickListener);
            statusText.setOnClickListener(tertiaryClickListener);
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
            // Plain assignment replaces any pending 0x1 bit; no pass acts on that bit on its own.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setSettingController(TwoRoadCalibrationPresenter settingController) {
        this.settingController = settingController;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    /**
     * Ids 1 (first button) and 3 (status text) both call reloadCalibration, and id 2 (second
     * button) calls finishWithResult; any other id is ignored. Each case copies the field to a
     * local before the null check, so a single read decides the call.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                TwoRoadCalibrationPresenter settingController = this.settingController;
                boolean settingControllerJavaLangObjectNull = (settingController) != (null);
                if (settingControllerJavaLangObjectNull) {
                    settingController.reloadCalibration();
                }
                break;
            }
            case 2: {
                TwoRoadCalibrationPresenter settingController = this.settingController;
                boolean settingControllerJavaLangObjectNull = (settingController) != (null);
                if (settingControllerJavaLangObjectNull) {
                    settingController.finishWithResult();
                }
                break;
            }
            case 3: {
                TwoRoadCalibrationPresenter settingController = this.settingController;
                boolean settingControllerJavaLangObjectNull = (settingController) != (null);
                if (settingControllerJavaLangObjectNull) {
                    settingController.reloadCalibration();
                }
                break;
            }
        }
    }
}
