/*
 * Binds a timing layout to a HybridCurtainTwoRoadTimingPresenter through thirteen click listeners.
 * The constructor locates 25 views plus the root, builds each listener as a callback.ClickHandler
 * with this binding and a numeric source id, and invalidates. The first executeBindings pass then
 * attaches the listeners to the confirm button, seven labels, three radio buttons and two
 * captions. onClick, the ClickCallback method, switches on the source id, reads the current
 * presenter and calls submitTiming, selectBranch, toggleRepeatDay or updateSwitchState with a
 * fixed argument. setPresenter only stores the presenter and notifies, because the presenter is
 * looked up at click time.
 */
package app.databinding;

import android.view.View;

import com.dalvevio.superapp.R;

public class LightSettingBinding extends AbstractLightSettingBinding implements callback.ClickHandler.ClickCallback {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only slots 14 to 25 are listed here. Slots 1 to 13 are the views whose tags are cleared in
     * the constructor and which receive listeners, giving 26 slots with the root at 0.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.navigation_bar, 14);
        sViewsWithIds.put(R.id.second_row, 15);
        sViewsWithIds.put(R.id.bottom_bar, 16);
        sViewsWithIds.put(R.id.hour_picker, 17);
        sViewsWithIds.put(R.id.minute_picker, 18);
        sViewsWithIds.put(R.id.first_row, 19);
        sViewsWithIds.put(R.id.mode_group, 20);
        sViewsWithIds.put(R.id.footer_layout, 21);
        sViewsWithIds.put(R.id.list_bar, 22);
        sViewsWithIds.put(R.id.move_action_bar, 23);
        sViewsWithIds.put(R.id.third_row, 24);
        sViewsWithIds.put(R.id.tip_label, 25);
    }
    // dirty flags of the pending bindings
    private long mDirtyFlags = -1L;
    // views
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener confirmClickListener;
    private final android.view.View.OnClickListener radioThreeClickListener;
    private final android.view.View.OnClickListener timeClickListener;
    private final android.view.View.OnClickListener radioOneClickListener;
    private final android.view.View.OnClickListener itemFourClickListener;
    private final android.view.View.OnClickListener itemThreeClickListener;
    private final android.view.View.OnClickListener itemOneClickListener;
    private final android.view.View.OnClickListener backClickListener;
    private final android.view.View.OnClickListener radioTwoClickListener;
    private final android.view.View.OnClickListener itemFiveClickListener;
    private final android.view.View.OnClickListener itemSixClickListener;
    private final android.view.View.OnClickListener itemSevenClickListener;
    private final android.view.View.OnClickListener itemEightClickListener;

    public LightSettingBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private LightSettingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are positional and follow the superclass parameter order. Note that
        // bindings[5] becomes captionOne, bindings[4] becomes captionTwo, and the ID-mapped
        // bindings[25] becomes captionThree.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[13]
            , (com.dalvevio.superapp.view.LightMoveActionBar) bindings[23]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[22]
            , (com.dalvevio.uilib.NavigationBar) bindings[14]
            , (com.dalvevio.uilib.NumberPickerView) bindings[17]
            , (com.dalvevio.uilib.NumberPickerView) bindings[18]
            , (android.widget.RadioGroup) bindings[20]
            , (android.widget.RelativeLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[25]
            );
        // Sets the tag of each view in slots 1 to 13, and of the root, to null after mapping;
        // captionThree and the other ID-mapped views keep their tags.
        this.confirmButton.setTag(null);
        this.labelOne.setTag(null);
        this.labelTwo.setTag(null);
        this.labelThree.setTag(null);
        this.labelFour.setTag(null);
        this.labelFive.setTag(null);
        this.labelSix.setTag(null);
        this.labelSeven.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.radioOne.setTag(null);
        this.radioTwo.setTag(null);
        this.radioThree.setTag(null);
        this.captionOne.setTag(null);
        this.captionTwo.setTag(null);
        setRootTag(root);
        // listeners
        this.confirmClickListener = new callback.ClickHandler(this, 13);
        this.radioThreeClickListener = new callback.ClickHandler(this, 3);
        this.timeClickListener = new callback.ClickHandler(this, 11);
        this.radioOneClickListener = new callback.ClickHandler(this, 1);
        this.itemFourClickListener = new callback.ClickHandler(this, 9);
        this.itemThreeClickListener = new callback.ClickHandler(this, 7);
        this.itemOneClickListener = new callback.ClickHandler(this, 6);
        this.backClickListener = new callback.ClickHandler(this, 4);
        this.radioTwoClickListener = new callback.ClickHandler(this, 2);
        this.itemFiveClickListener = new callback.ClickHandler(this, 12);
        this.itemSixClickListener = new callback.ClickHandler(this, 10);
        this.itemSevenClickListener = new callback.ClickHandler(this, 8);
        this.itemEightClickListener = new callback.ClickHandler(this, 5);
        // Sets bit 0x2, the only bit executeBindings tests, so the first binding pass attaches all
        // thirteen listeners.
        invalidateAll();
    }
    /**
     * Any set bit counts as pending, including the initial -1; the lock matches every writer of
     * mDirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                return mDirtyFlags != 0;
        }
    }
    /**
     * Assigns the flags rather than ORing them, which drops a pending 0x1. Nothing is lost by
     * this, because executeBindings acts only on 0x2.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    /**
     * Writes the field before taking the lock and sets 0x1, which executeBindings never tests, so
     * the rebind reattaches no listeners. The new presenter is used on the next click because
     * onClick reads the field at that moment. Passing null makes later clicks do nothing.
     */
    @Override
    public void setPresenter(@androidx.annotation.Nullable app.curtain.HybridCurtainTwoRoadTimingPresenter presenter) {
        this.presenter = presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    // Listener Stub Implementations
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // Trigger event handler (presenter instance, a View OnClickListener instance and a view)
        boolean methodInvoked = false;
        // Each case copies presenter into a local variable once, so the null check and the call
        // use the same reference. When the presenter is null, methodInvoked stays false and the
        // click is dropped. Example: tapping labelSix fires the listener built with id 11, which
        // lands in case 11 and calls toggleRepeatDay(5).
        switch(sourceId) {
            // Id 13 belongs to confirmButton's listener.
            case 13:
                // presenter
                app.curtain.HybridCurtainTwoRoadTimingPresenter presenter = this.presenter;
                // presenter.submitTiming()
                methodInvoked = (presenter != null);
                if (methodInvoked) {
                    presenter.submitTiming();
                }
                break;
            // Ids 1, 2 and 3 come from radioOne, radioTwo and radioThree and pass branch 0, 1 and
            // 2 respectively.
            case 3:
                // presenter
                app.curtain.HybridCurtainTwoRoadTimingPresenter presenter1 = this.presenter;
                // presenter.selectBranch(int)
                methodInvoked = (presenter1 != null);
                if (methodInvoked) {
                    presenter1.selectBranch(2);
                }
                break;
            // Ids 6 to 12 are attached to the labels in executeBindings and map to repeat days 0
            // to 6. labelOne has id 6 for day 0, labelTwo 7 for day 1, labelThree 8 for day 2,
            // labelFour 9 for day 3, labelFive 10 for day 4, labelSix 11 for day 5 and labelSeven
            // 12 for day 6.
            case 11:
                // presenter
                app.curtain.HybridCurtainTwoRoadTimingPresenter presenter2 = this.presenter;
                // presenter.toggleRepeatDay(int)
                methodInvoked = (presenter2 != null);
                if (methodInvoked) {
                    presenter2.toggleRepeatDay(5);
                }
                break;
            case 1:
                // presenter
                app.curtain.HybridCurtainTwoRoadTimingPresenter presenter3 = this.presenter;
                // presenter.selectBranch(int)
                methodInvoked = (presenter3 != null);
                if (methodInvoked) {
                    presenter3.selectBranch(0);
                }
                break;
            case 9:
                // presenter
                app.curtain.HybridCurtainTwoRoadTimingPresenter presenter4 = this.presenter;
                // presenter.toggleRepeatDay(int)
                methodInvoked = (presenter4 != null);
                if (methodInvoked) {
                    presenter4.toggleRepeatDay(3);
                }
                break;
            case 7:
                // presenter
                app.curtain.HybridCurtainTwoRoadTimingPresenter presenter5 = this.presenter;
                // presenter.toggleRepeatDay(int)
                methodInvoked = (presenter5 != null);
                if (methodInvoked) {
                    presenter5.toggleRepeatDay(1);
                }
                break;
            case 6:
                // presenter
                app.curtain.HybridCurtainTwoRoadTimingPresenter presenter6 = this.presenter;
                // presenter.toggleRepeatDay(int)
                methodInvoked = (presenter6 != null);
                if (methodInvoked) {
                    presenter6.toggleRepeatDay(0);
                }
                break;
            // Id 4 is captionTwo's listener and passes 100; id 5, on captionOne, passes 0.
            case 4:
                // presenter
                app.curtain.HybridCurtainTwoRoadTimingPresenter presenter7 = this.presenter;
                // presenter.updateSwitchState(int)
                methodInvoked = (presenter7 != null);
                if (methodInvoked) {
                    presenter7.updateSwitchState(100);
                }
                break;
            case 2:
                // presenter
                app.curtain.HybridCurtainTwoRoadTimingPresenter presenter8 = this.presenter;
                // presenter.selectBranch(int)
                methodInvoked = (presenter8 != null);
                if (methodInvoked) {
                    presenter8.selectBranch(1);
                }
                break;
            case 12:
                // presenter
                app.curtain.HybridCurtainTwoRoadTimingPresenter presenter9 = this.presenter;
                // presenter.toggleRepeatDay(int)
                methodInvoked = (presenter9 != null);
                if (methodInvoked) {
                    presenter9.toggleRepeatDay(6);
                }
                break;
            case 10:
                // presenter
                app.curtain.HybridCurtainTwoRoadTimingPresenter presenter10 = this.presenter;
                // presenter.toggleRepeatDay(int)
                methodInvoked = (presenter10 != null);
                if (methodInvoked) {
                    presenter10.toggleRepeatDay(4);
                }
                break;
            case 8:
                // presenter
                app.curtain.HybridCurtainTwoRoadTimingPresenter presenter11 = this.presenter;
                // presenter.toggleRepeatDay(int)
                methodInvoked = (presenter11 != null);
                if (methodInvoked) {
                    presenter11.toggleRepeatDay(2);
                }
                break;
            case 5:
                // presenter
                app.curtain.HybridCurtainTwoRoadTimingPresenter presenter12 = this.presenter;
                // presenter.updateSwitchState(int)
                methodInvoked = (presenter12 != null);
                if (methodInvoked) {
                    presenter12.updateSwitchState(0);
                }
                break;
        }
    }
    /**
     * Always false, because the constructor passes zero local fields and so no observable is ever
     * registered to report a change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }
    /**
     * Takes a snapshot of the flags and clears them under the lock, so a change that arrives
     * during the pass sets fresh bits for the next one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the 0x2 bit, set by invalidateAll, attaches listeners. A pass triggered by
        // setPresenter alone carries just 0x1 and skips this block, which is enough because the
        // listeners look up the presenter when clicked.
        if ((dirtyFlags & 0x2L) != 0) {
            this.confirmButton.setOnClickListener(this.confirmClickListener);
            this.labelOne.setOnClickListener(this.itemOneClickListener);
            this.labelTwo.setOnClickListener(this.itemThreeClickListener);
            this.labelThree.setOnClickListener(this.itemSevenClickListener);
            this.labelFour.setOnClickListener(this.itemFourClickListener);
            this.labelFive.setOnClickListener(this.itemSixClickListener);
            this.labelSix.setOnClickListener(this.timeClickListener);
            this.labelSeven.setOnClickListener(this.itemFiveClickListener);
            this.radioOne.setOnClickListener(this.radioOneClickListener);
            this.radioTwo.setOnClickListener(this.radioTwoClickListener);
            this.radioThree.setOnClickListener(this.radioThreeClickListener);
            this.captionOne.setOnClickListener(this.itemEightClickListener);
            this.captionTwo.setOnClickListener(this.backClickListener);
        }
    }
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/
}
