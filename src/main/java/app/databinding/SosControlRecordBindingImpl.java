/*
 * Binds an SOS record screen to a SosRecordViewModel and a click handler from
 * SosControlRecordActivity. Two LiveData values from the view model, a year number and a month
 * string, are observed as local fields 0 and 1; when either changes, onFieldChange sets its dirty
 * bit and executeBindings rereads only the affected value and writes it to its text view. Setters
 * store the object, set their bit and request a rebind. Taps on three views come back through
 * onClick and go to whatever handler is set at tap time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import callback.ClickHandler;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.sos.SosControlRecordActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import app.sos.records.SosRecordViewModel;

public class SosControlRecordBindingImpl extends SosRecordBinding implements ClickHandler.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Ids map to slots 6 to 15; slots 0 to 5 are the root and the views not listed here.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.id_7f090658, 6);
        viewsWithIds.put(R.id.id_7f0905a0, 7);
        viewsWithIds.put(R.id.id_7f09014c, 8);
        viewsWithIds.put(R.id.id_7f0905d5, 9);
        viewsWithIds.put(R.id.id_7f090142, 10);
        viewsWithIds.put(R.id.id_7f0903fa, 11);
        viewsWithIds.put(R.id.id_7f0903fb, 12);
        viewsWithIds.put(R.id.id_7f090119, 13);
        viewsWithIds.put(R.id.progress_bar, 14);
        viewsWithIds.put(R.id.id_7f09063d, 15);
    }
    // views
    private final ConstraintLayout rootLayout;
    // listeners
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;

    public SosControlRecordBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewsWithIds));
    }
    private SosControlRecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 tells the superclass to track two observable local fields, the yearLabel and
        // monthLabel LiveData registered in executeBindings.
        super(bindingComponent, root, 2
            , (ConstraintLayout) bindings[13]
            , (RecyclerView) bindings[10]
            , (ConstraintLayout) bindings[8]
            , (TextView) bindings[1]
            , (ImageView) bindings[2]
            , (RelativeLayout) bindings[11]
            , (ImageView) bindings[12]
            , (ProgressBar) bindings[14]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (ImageView) bindings[5]
            , (TextView) bindings[7]
            , (SmartRefreshLayout) bindings[9]
            , (TextView) bindings[15]
            , (ConstraintLayout) bindings[6]
            );
        this.emptyText.setTag(null);
        this.deleteIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.hintText.setTag(null);
        this.subtitleText.setTag(null);
        this.refreshIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ClickHandler(this, 2);
        mCallback3 = new ClickHandler(this, 3);
        mCallback1 = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x10 is set, but each test in executeBindings includes it, so the first
                // pass reads both labels and attaches all listeners.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(SosRecordViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x8 falls in both 0x19 and 0x1a, so a new view model makes the next pass reread both
            // labels and move both LiveData observations to the new model's objects.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setHandler(SosControlRecordActivity.ClickHandler handler) {
        this.handler = handler;
        synchronized(this) {
            // No binding test reads 0x4; onClick reads the handler at tap time, so replacing it
            // needs no view change.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids match the updateLiveDataRegistration slots used below: 0 for yearLabel,
        // 1 for monthLabel; any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelYearLabel((LiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelMonthLabel((LiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelYearLabel(LiveData<Integer> ViewModelYearLabel, int fieldId) {
        // Only a change to the whole LiveData value (field id 0) marks the year bit; returning
        // true tells the superclass a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMonthLabel(LiveData<String> ViewModelMonthLabel, int fieldId) {
        // Same rule as the year handler, marking bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SosRecordViewModel viewModel = this.viewModel;
        java.lang.String viewModelMonthLabelGet = null;
        LiveData<java.lang.Integer> viewModelYearLabel = null;
        LiveData<java.lang.String> viewModelMonthLabel = null;
        java.lang.String viewModelYearLabelInt = null;
        java.lang.Integer viewModelYearLabelInt1 = null;

        // 0x1b covers year, month, view model and full invalidation; a handler-only change (0x4)
        // skips all reads.
        if ((dirtyFlags & 0x1bL) != 0) {


            // 0x19 is year, view model or full invalidation. After a month change alone the flags
            // are 0x2: 0x2 & 0x19 is zero, so the year observation stays registered as it was and
            // subtitleText is not rewritten.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.yearLabel
                        viewModelYearLabel = viewModel.getYearLabel();
                    }
                    // Registering null when the view model or its LiveData is missing drops any
                    // earlier year observation.
                    updateLiveDataRegistration(0, viewModelYearLabel);


                    if (viewModelYearLabel != null) {
                        // read viewModel.yearLabel.getValue()
                        viewModelYearLabelInt1 = viewModelYearLabel.getValue();
                    }


                // A null LiveData or value leaves the text null; otherwise the Integer is shown in
                // decimal, so a value of 5 becomes "5".
                if (viewModelYearLabelInt1 != null) {
                    // read (viewModel.yearLabel.getValue()).toString()
                    viewModelYearLabelInt = viewModelYearLabelInt1.toString();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.monthLabel
                        viewModelMonthLabel = viewModel.getMonthLabel();
                    }
                    updateLiveDataRegistration(1, viewModelMonthLabel);


                    if (viewModelMonthLabel != null) {
                        // read viewModel.monthLabel.getValue()
                        viewModelMonthLabelGet = viewModelMonthLabel.getValue();
                    }
            }
        }
        // Listeners are attached only on full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {

            this.emptyText.setOnClickListener(mCallback1);
            this.deleteIcon.setOnClickListener(mCallback2);
            this.refreshIcon.setOnClickListener(mCallback3);
        }
        // Month text goes to hintText and year text to subtitleText; each is written only when its
        // own bit, the view model bit or full invalidation is set.
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hintText, viewModelMonthLabelGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, viewModelYearLabelInt);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // handler
        SosControlRecordActivity.ClickHandler handler = this.handler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;



        // With no handler set, taps are dropped.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {


            switch(sourceId) {
                case 3: {
                    handler.onTertiaryClick();
                    break;
                }
                case 2: {
                    handler.onSecondaryClick();
                    break;
                }
                case 1: {
                    handler.onBackClick();
                    break;
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.yearLabel
        flag 1 (0x2L): viewModel.monthLabel
        flag 2 (0x4L): handler
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
