/*
 * Concrete binding for the three-icon light screen. mapBindings fills a 24-slot array with the
 * tagged icons at slots 1 to 3 and the id-mapped views at 4 to 23. The private constructor casts
 * these into the base fields, clears the tags and builds three ClickHandler listeners numbered 1
 * to 3. invalidateAll sets the initial-bind bit, and executeBindings sees that bit and attaches
 * the listeners; a later tap reaches onClick with the listener's number, which toggles that branch
 * on the current view model. mDirtyFlags is read and written only under the object lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import callback.ClickHandler;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.uilib.NavigationBar;
import app.ui.hybrid.ControlPresenter;
import app.ui.hybrid.HybridMenuPresenter;

/**
 * Binding for the light move screen: three center icons toggle branches 1 to 3 on the view model.
 */
public class ActivityHybridOneSwitchAndTwoLightBindingImpl extends ActivityHybridOneSwitchAndTwoLightBinding implements ClickHandler.ClickCallback {

    /**
     * Null because this layout includes no sub-layouts.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Index slots 4 to 23 come from ids; slots 1 to 3 are the tagged icons.
        viewsWithIds.put(R.id.navigationBar, 4);
        viewsWithIds.put(R.id.scroll_view, 5);
        viewsWithIds.put(R.id.left_layout, 6);
        viewsWithIds.put(R.id.label_one, 7);
        viewsWithIds.put(R.id.btn_all_on, 8);
        viewsWithIds.put(R.id.id_7f090310, 9);
        viewsWithIds.put(R.id.label_two, 10);
        viewsWithIds.put(R.id.btn_color, 11);
        viewsWithIds.put(R.id.id_7f090311, 12);
        viewsWithIds.put(R.id.text_view2, 13);
        viewsWithIds.put(R.id.title_text2, 14);
        viewsWithIds.put(R.id.id_7f09031b, 15);
        viewsWithIds.put(R.id.value_text4, 16);
        viewsWithIds.put(R.id.value_text10, 17);
        viewsWithIds.put(R.id.value_text5, 18);
        viewsWithIds.put(R.id.value_text3, 19);
        viewsWithIds.put(R.id.value_text2, 20);
        viewsWithIds.put(R.id.value_text1, 21);
        viewsWithIds.put(R.id.id_7f09031a, 22);
        viewsWithIds.put(R.id.label_three, 23);
    }
    // views
    private final ConstraintLayout rootLayout;
    // listeners
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;

    public ActivityHybridOneSwitchAndTwoLightBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 24 slots cover indices 0 to 23 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, includes, viewsWithIds));
    }
    private ActivityHybridOneSwitchAndTwoLightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing here is observed, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[6]
            , (ConstraintLayout) bindings[8]
            , (ConstraintLayout) bindings[11]
            , (ImageView) bindings[1]
            , (ImageFilterView) bindings[2]
            , (ImageFilterView) bindings[3]
            , (LightMoveActionBar) bindings[9]
            , (LightMoveActionBar) bindings[12]
            , (RecyclerView) bindings[22]
            , (LinearLayout) bindings[15]
            , (NestedScrollView) bindings[5]
            , (NavigationBar) bindings[4]
            , (TextView) bindings[7]
            , (TextView) bindings[10]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[21]
            , (TextView) bindings[17]
            , (TextView) bindings[23]
            , (TextView) bindings[20]
            , (TextView) bindings[19]
            , (TextView) bindings[16]
            , (TextView) bindings[18]
            );
        // The three icons were found through their binding tags; clearing the tags afterwards
        // frees them for other use.
        this.centerIcon.setTag(null);
        this.centerIcon2.setTag(null);
        this.centerIcon3.setTag(null);
        // Slot 0 is the layout root, which must be a ConstraintLayout for this cast to succeed.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ClickHandler(this, 2);
        mCallback3 = new ClickHandler(this, 3);
        mCallback1 = new ClickHandler(this, 1);
        // Sets bit 0x4 so the first executeBindings attaches the icon listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 2 is the initial-bind bit that attaches the icon listeners.
                mDirtyFlags = 0x4L;
        }
        // The rebind is requested after the lock is released.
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
    public void setViewModel(ControlPresenter viewModel) {
        // The field is written before the flag is set, so any pass or click that follows sees the
        // new view model.
        this.mViewModel = viewModel;
        synchronized(this) {
            // Marks the view model dirty, though executeBindings only tests the initial-bind bit;
            // the click path reads it live.
            mDirtyFlags |= 0x2L;
        }
        // Property id 9 stands for viewModel to property listeners, and anything listening for it
        // depends on that number.
        notifyPropertyChanged(9);
        // If this is the only pending change, the pass finds 0x2 & 0x4 = 0, so it clears the flags
        // and attaches nothing.
        super.requestRebind();
    }

    @Override
    public void setPresenter(HybridMenuPresenter presenter) {
        // Stores the presenter without setting a flag or rebinding, since no view reads it.
        this.mPresenter = presenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable ever reaches this method.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a flag set while the pass runs is
        // kept for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are fixed, so they are attached only on the first full bind.
        if ((dirtyFlags & 0x4L) != 0) {

            // Each icon gets the listener with its own number, so tapping centerIcon toggles
            // branch 1, centerIcon2 branch 2 and centerIcon3 branch 3.
            this.centerIcon.setOnClickListener(mCallback1);
            this.centerIcon2.setOnClickListener(mCallback2);
            this.centerIcon3.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel
        ControlPresenter viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Clicks before a view model is set do nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            // The click source id is passed straight through as the branch number, 1 to 3.
            switch(sourceId) {
                // There is no default case, so a sourceId outside 1 to 3 changes nothing.
                case 3: {
                    viewModel.toggleBranch(3);
                    break;
                }
                case 2: {
                    viewModel.toggleBranch(2);
                    break;
                }
                case 1: {
                    viewModel.toggleBranch(1);
                    break;
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
