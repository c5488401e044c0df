/*
 * Concrete binding for the record list screen: it maps thirteen view slots and attaches click
 * listeners to the title text, back image and refresh image. Each click is forwarded to the
 * CurtainRecordPresenter in viewModel. invalidateAll raises bit 0x2, which makes executeBindings
 * attach the listeners, while setViewModel raises only bit 0x1, so changing the presenter does not
 * re-attach them. onClick reads viewModel on every click, so a presenter set after the first pass
 * is still used.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.curtain.CurtainRecordPresenter;
import com.dalvevio.superapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import callback.ClickHandler;

public class RecyclerRefreshBindingImpl extends RecyclerRefreshBinding implements ClickHandler.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // View ids and their slots in the bindings array
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 have no id entry. They hold titleText, backImage and refreshImage, found
        // through their layout tags, which is why exactly those three have their tags cleared in
        // the constructor.
        sViewsWithIds.put(R.id.id_7f090658, 4);
        sViewsWithIds.put(R.id.id_7f0905a0, 5);
        sViewsWithIds.put(R.id.id_7f09014c, 6);
        sViewsWithIds.put(R.id.empty_text, 7);
        sViewsWithIds.put(R.id.count_text, 8);
        sViewsWithIds.put(R.id.id_7f0905d5, 9);
        sViewsWithIds.put(R.id.id_7f090142, 10);
        sViewsWithIds.put(R.id.id_7f0903fa, 11);
        sViewsWithIds.put(R.id.id_7f0903fb, 12);
    }

    /**
     * Root view from slot 0; the base class's rootLayout is a different view, taken from slot 6.
     */
    private final ConstraintLayout rootLayout9;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;
    private final View.OnClickListener thirdClickListener;
    private long mDirtyFlags;

    public RecyclerRefreshBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, sIncludes, sViewsWithIds));
    }

    private RecyclerRefreshBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots are not in parameter order: for example, recyclerView is slot 10, statusText slot
        // 5 and footerLayout slot 4. Each cast must agree with the view type behind the id
        // registered for its slot, or construction throws ClassCastException.
        super(bindingComponent, view, 0, (RecyclerView) bindings[10], (ConstraintLayout) bindings[6], (TextView) bindings[1], (ImageView) bindings[2], (RelativeLayout) bindings[11], (ImageView) bindings[12], (TextView) bindings[7], (TextView) bindings[8], (ImageView) bindings[3], (TextView) bindings[5], (SmartRefreshLayout) bindings[9], (ConstraintLayout) bindings[4]);
        mDirtyFlags = -1L;
        titleText.setTag(null);
        backImage.setTag(null);
        rootLayout9 = (ConstraintLayout) bindings[0];
        rootLayout9.setTag(null);
        refreshImage.setTag(null);
        setRootTag(view);
        firstClickListener = new ClickHandler(this, 1);
        secondClickListener = new ClickHandler(this, 2);
        thirdClickListener = new ClickHandler(this, 3);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and clear under one lock, so a bit raised concurrently is kept for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A pass with only 0x1 set, coming from setViewModel, skips this block. On the first pass
        // flags are 0x2, so all three listeners are attached and flags drop to 0.
        if ((dirtyFlags & 0x2L) != 0) {
            titleText.setOnClickListener(firstClickListener);
            backImage.setOnClickListener(secondClickListener);
            refreshImage.setOnClickListener(thirdClickListener);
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(CurtainRecordPresenter viewModel) {
        // The field is stored before the flag is raised, so any click after this call sees the new
        // presenter; null is accepted and turns later clicks into no-ops.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    /**
     * Id 1 (title text) calls closeActivity, id 2 (back image) calls previousMonth and id 3
     * (refresh image) calls nextMonth; other ids are ignored. Each case copies viewModel to a
     * local, so one read decides both the null check and the call.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                CurtainRecordPresenter viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.closeActivity();
                }
                break;
            }
            case 2: {
                CurtainRecordPresenter viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.previousMonth();
                }
                break;
            }
            case 3: {
                CurtainRecordPresenter viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.nextMonth();
                }
                break;
            }
        }
    }
}
