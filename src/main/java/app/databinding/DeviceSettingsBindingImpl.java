/*
 * Binds a settings layout to a title string, a subtitle string and an HBodyInductionPresenter, and
 * routes taps on six views to that presenter. The constructor resolves 22 views into a slot array,
 * hands them to SettingBinding, creates one ClickHandler per clickable view and calls
 * invalidateAll. Setters store a value, set its bit in mDirtyFlags and request a rebind;
 * executeBindings later takes and clears the bits under the lock and touches only the views those
 * bits cover. Clicks come back through onClick with the handler's number and go to whatever
 * presenter is set at that moment.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;
import app.humanbody.control.HBodyInductionPresenter;

public class DeviceSettingsBindingImpl extends SettingBinding implements ClickHandler.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps layout ids to slots 8 to 21 of the bindings array; slots 0 to 7 are the root and the
     * views not listed here.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.navigationBar, 8);
        viewsWithIds.put(R.id.scroll_view, 9);
        viewsWithIds.put(R.id.bottom_title, 10);
        viewsWithIds.put(R.id.constraint, 11);
        viewsWithIds.put(R.id.picker_container, 12);
        viewsWithIds.put(R.id.remind_switch, 13);
        viewsWithIds.put(R.id.check_one_layout, 14);
        viewsWithIds.put(R.id.check1, 15);
        viewsWithIds.put(R.id.label_three, 16);
        viewsWithIds.put(R.id.second_row, 17);
        viewsWithIds.put(R.id.bottom_bar, 18);
        viewsWithIds.put(R.id.hour_picker, 19);
        viewsWithIds.put(R.id.minute_picker, 20);
        viewsWithIds.put(R.id.id_7f090439, 21);
    }
    // views
    private final ConstraintLayout rootLayout;
    // listeners
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;

    public DeviceSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 22 slots in all: the root at 0, seven more unlisted views at 1 to 7 and fourteen
        // id-mapped views at 8 to 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, includes, viewsWithIds));
    }
    private DeviceSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[14]
            , (ImageView) bindings[15]
            , (ConstraintLayout) bindings[1]
            , (ConstraintLayout) bindings[11]
            , (ConstraintLayout) bindings[12]
            , (ScrollView) bindings[9]
            , (NavigationBar) bindings[8]
            , (NumberPickerView) bindings[19]
            , (NumberPickerView) bindings[20]
            , (NumberPickerView) bindings[21]
            , (ConstraintLayout) bindings[17]
            , (LinearLayout) bindings[18]
            , (SwitchCompat) bindings[13]
            , (TextView) bindings[16]
            , (TextView) bindings[2]
            , (TextView) bindings[10]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            );
        // Tags are cleared on the root and on each view that later receives a listener or text;
        // setRootTag then links root to this binding.
        this.checkTwoLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.autoAlarmTitle.setTag(null);
        this.selectRemindText.setTag(null);
        this.stopTitle.setTag(null);
        this.topTitle.setTag(null);
        this.topTitleTwoLine.setTag(null);
        this.topTitleTwo.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new ClickHandler(this, 6);
        mCallback5 = new ClickHandler(this, 5);
        mCallback2 = new ClickHandler(this, 2);
        mCallback4 = new ClickHandler(this, 4);
        mCallback3 = new ClickHandler(this, 3);
        mCallback1 = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x10 is set, yet every test in executeBindings includes it, so the next
                // pass attaches all listeners and sets both texts.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings, and again after any setter until
        // the next pass.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setTitle(java.lang.String title) {
        this.mTitle = title;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Title has flag 3; only autoAlarmTitle depends on it.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setViewModel(HBodyInductionPresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // No binding test reads 0x4; onClick reads mViewModel at tap time, so a new presenter
            // takes effect on the next tap without any view change.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setSubtitle(java.lang.String subtitle) {
        this.mSubtitle = subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Subtitle has flag 1; it is shown in stopTitle, not a subtitle view.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so nothing can report a change here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a setter that runs during the pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read once into locals so both texts in this pass come from the same values.
        java.lang.String subtitle = mSubtitle;
        java.lang.String title = mTitle;
        if ((dirtyFlags & 0x10L) != 0) {

            this.checkTwoLayout.setOnClickListener(mCallback1);
            this.selectRemindText.setOnClickListener(mCallback2);
            this.stopTitle.setOnClickListener(mCallback3);
            this.topTitle.setOnClickListener(mCallback4);
            this.topTitleTwoLine.setOnClickListener(mCallback6);
            this.topTitleTwo.setOnClickListener(mCallback5);
        }
        // 0x18 is title or full invalidation. After setTitle alone the flags are 0x8: 0x8 & 0x18
        // is nonzero so autoAlarmTitle updates, while 0x8 & 0x10 and 0x8 & 0x12 are zero, so
        // listeners and stopTitle stay as they are.
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.autoAlarmTitle, title);
        }
        // 0x12 is subtitle or full invalidation.
        if ((dirtyFlags & 0x12L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stopTitle, subtitle);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel
        HBodyInductionPresenter viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // With no presenter set, every tap is dropped silently.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            switch(sourceId) {
                case 6: {
                    viewModel.hideTimerPanel();
                    break;
                }
                case 5: {
                    viewModel.saveOpenMaxTime();
                    break;
                }
                // Ids 2, 3 and 4, from selectRemindText, stopTitle and topTitle, all open the same
                // time selection.
                case 2: {
                    viewModel.openSelectTimeActivity();
                    break;
                }
                case 4: {
                    viewModel.openSelectTimeActivity();
                    break;
                }
                case 3: {
                    viewModel.openSelectTimeActivity();
                    break;
                }
                case 1: {
                    viewModel.toggleTimerPanel();
                    break;
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): subtitle
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): title
        flag 4 (0x10L): null
    flag mapping end*/
}
