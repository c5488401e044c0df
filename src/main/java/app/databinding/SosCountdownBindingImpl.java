/*
 * Binds the SOS countdown screen to a SosModel and a RecordNavigator. On each pass it reads the
 * model's device-name and online LiveData. It shows the name on the navigation bar and shows or
 * hides labelTwo. A click on the root layout opens the records. The two LiveData are observed
 * through local slots 0 and 1, so a new value marks the flags and schedules another pass. Each
 * setter and each LiveData change sets one bit in dirtyFlags, and executeBindings uses masks of
 * those bits to redo only the affected views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.sos.records.SosModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.sos.SosControlActivity;
import com.dalvevio.uilib.NavigationBar;
import callback.ClickHandler;

public class SosCountdownBindingImpl extends SosControlBinding implements ClickHandler.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the root, and slots 1 to 3 are filled without an id entry here.
        sViewsWithIds.put(R.id.scroll_view, 4);
        sViewsWithIds.put(R.id.id_7f09078e, 5);
        sViewsWithIds.put(R.id.id_7f090695, 6);
        sViewsWithIds.put(R.id.image_two, 7);
        sViewsWithIds.put(R.id.image_one, 8);
        sViewsWithIds.put(R.id.id_7f09029d, 9);
        sViewsWithIds.put(R.id.image_three, 10);
    }

    private final ConstraintLayout rootLayout4;
    private final View.OnClickListener clickListener;
    /**
     * Bit meanings: 0x1 text LiveData changed, 0x2 online LiveData changed, 0x4 new sosModel, 0x8
     * new controlHandler, 0x10 full invalidation.
     */
    private long dirtyFlags = -1L;

    public SosCountdownBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view,
            ViewDataBinding.mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds));
    }
    private SosCountdownBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The value 2 is the local field count: one slot for each LiveData the binding observes.
        super(bindingComponent, root, 2
            , (ConstraintLayout) bindings[2]
            , (AppCompatImageView) bindings[8]
            , (AppCompatImageView) bindings[7]
            , (AppCompatImageView) bindings[10]
            , (TextView) bindings[9]
            , (ConstraintLayout) bindings[4]
            , (NavigationBar) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[1]
            , (TextView) bindings[5]
        );
        this.rootLayout.setTag(null);
        this.rootLayout4 = (ConstraintLayout) bindings[0];
        this.rootLayout4.setTag(null);
        this.navigationBar.setTag(null);
        this.labelTwo.setTag(null);
        setRootTag(root);
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask in executeBindings. So a full invalidation rebinds
                // the text, the visibility and the click listener.
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setControlHandler(SosControlActivity.RecordNavigator controlHandler) {
        this.controlHandler = controlHandler;
        synchronized(this) {
            // No mask in executeBindings includes 0x8, because the handler is read only inside
            // onClick. This bit just keeps hasPendingBindings true until the next pass.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setSosModel(SosModel sosModel) {
        this.sosModel = sosModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The unchecked casts rely on slot 0 holding only the String LiveData and slot 1 only the
        // Boolean one, as registered in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onTextLiveDataChanged((LiveData<String>) object, fieldId);
            case 1 :
                return onVisibleLiveDataChanged((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onTextLiveDataChanged(LiveData<String> TextLiveData, int fieldId) {
        // A fieldId of 0 is what the library reports when an observed LiveData emits a value.
        // Returning true asks for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onVisibleLiveDataChanged(LiveData<Boolean> VisibleLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SosModel sosModel = this.sosModel;
        int javaLangStringValueViewGONEViewVISIBLE = 0;
        java.lang.String sosModelTextLiveDataGetValue = null;

        // 0x17 is the union of the two view masks below (0x15 | 0x16), so the model is read only
        // when the text or the visibility needs work.
        if ((dirtyFlags & 0x17L) != 0) {
                if ((dirtyFlags & 0x15L) != 0) {

                    // read sosModel.text
                    LiveData<String> sosModelTextLiveData = ((sosModel != null) ? sosModel.getDeviceName() : null);

                    // Once this LiveData is registered, each later value calls onFieldChange with
                    // slot 0, which sets bit 0x1.
                    updateLiveDataRegistration(0, sosModelTextLiveData);

                    if (sosModelTextLiveData != null) {
                        // read sosModel.text.getValue()
                        sosModelTextLiveDataGetValue = sosModelTextLiveData.getValue();
                    }
                }
                if ((dirtyFlags & 0x16L) != 0) {

                    // read sosModel.visible
                    LiveData<Boolean> sosModelVisibleLiveData = ((sosModel != null) ? sosModel.getOnline() : null);

                    updateLiveDataRegistration(1, sosModelVisibleLiveData);

                    Boolean sosModelVisibleLiveDataGetValue = null;
                    if (sosModelVisibleLiveData != null) {
                        // read sosModel.visible.getValue()
                        sosModelVisibleLiveDataGetValue = sosModelVisibleLiveData.getValue();
                    }
                // read androidx.databinding.ViewDataBinding.safeUnbox(sosModel.visible.getValue())
                boolean sosModelVisibleGetValueJavaLangBooleanFalse = ViewDataBinding.safeUnbox(sosModelVisibleLiveDataGetValue);
            if((dirtyFlags & 0x16L) != 0) {
                if(sosModelVisibleGetValueJavaLangBooleanFalse) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

            // read androidx.databinding.ViewDataBinding.safeUnbox(sosModel.visible.getValue()) ? View.VISIBLE : View.GONE
            javaLangStringValueViewGONEViewVISIBLE = ((sosModelVisibleGetValueJavaLangBooleanFalse) ? (View.VISIBLE) : (View.GONE));
                }
        }
        // The listener is attached only on a full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {
            this.rootLayout.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            this.navigationBar.setText(sosModelTextLiveDataGetValue);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            this.labelTwo.setVisibility(javaLangStringValueViewGONEViewVISIBLE);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onClick(int id, View view) {
        // localize variables for thread safety
        SosControlActivity.RecordNavigator sosControlActivityRecordNavigatorViewModel = this.controlHandler;
        // viewModel != null
        boolean sosControlActivityRecordNavigatorViewModelJavaLangObjectNull = (sosControlActivityRecordNavigatorViewModel) != (null);
        // There is only one listener id, so the id is not checked. With no handler set, the click
        // does nothing.
        if (sosControlActivityRecordNavigatorViewModelJavaLangObjectNull) {
            sosControlActivityRecordNavigatorViewModel.openRecords();
        }
    }
}
