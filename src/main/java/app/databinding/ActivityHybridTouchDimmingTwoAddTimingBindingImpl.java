/*
 * Concrete binding for the touch dimming timing screen, built on AbstractLightMoveBinding.
 * mapBindings fills a 28-slot array with the root, the three tagged radio buttons and the views
 * listed by id. The private constructor casts those into the base class, clears the tags and
 * builds one ClickHandler per radio button. The presenter set through setPresenter is read at
 * click time: onClick turns button number 1 to 3 into branch 0 to 2 and calls onBranchChanged, and
 * does nothing while the presenter is null. mDirtyFlags is guarded by the object lock; bit 0 marks
 * the presenter and bit 1 the one-time listener setup.
 */
package app.databinding;

import android.view.View;

import com.dalvevio.superapp.R;

/**
 * Binds the three radio buttons to click handlers that pass a branch index to the presenter.
 */
public class ActivityHybridTouchDimmingTwoAddTimingBindingImpl extends AbstractLightMoveBinding implements callback.ClickHandler.ClickCallback {
    /**
     * Null because the layout includes no sub-layouts.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 3 are not listed here; they hold the three radio buttons, which carry binding
        // tags in the layout rather than ids in this table.
        sViewsWithIds.put(R.id.navigation_bar, 4);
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
        sViewsWithIds.put(R.id.move_action_bar, 17);
        sViewsWithIds.put(R.id.third_row, 18);
        sViewsWithIds.put(R.id.tip_label, 19);
        sViewsWithIds.put(R.id.tv_one, 20);
        sViewsWithIds.put(R.id.tv_two, 21);
        sViewsWithIds.put(R.id.tv_three, 22);
        sViewsWithIds.put(R.id.tv_four, 23);
        sViewsWithIds.put(R.id.tv_five, 24);
        sViewsWithIds.put(R.id.tv_six, 25);
        sViewsWithIds.put(R.id.tv_seven, 26);
        sViewsWithIds.put(R.id.confirm_btn, 27);
    }
    // dirty flags of the pending bindings
    private long mDirtyFlags = -1L;
    // views
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener radioThreeClickListener;
    private final android.view.View.OnClickListener radioOneClickListener;
    private final android.view.View.OnClickListener radioTwoClickListener;

    public ActivityHybridTouchDimmingTwoAddTimingBindingImpl(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // The array size 28 is one more than the highest slot (27); it must grow with any new
        // slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ActivityHybridTouchDimmingTwoAddTimingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass constructor's parameter order, not the slot order.
        // Slot 10 (hint_text) is passed first, and slots 1 to 3, the radio buttons, come
        // twenty-first to twenty-third.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.Button) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (com.dalvevio.superapp.view.LightMoveActionBar) bindings[17]
            , (com.dalvevio.uilib.NavigationBar) bindings[4]
            , (com.dalvevio.uilib.NumberPickerView) bindings[7]
            , (com.dalvevio.uilib.NumberPickerView) bindings[8]
            , (android.widget.RadioGroup) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[19]
            );
        // Slot 0 always holds the root layout.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The radio buttons were found through their binding tags; clearing the tags afterwards
        // leaves them free for other use.
        this.radioOne.setTag(null);
        this.radioTwo.setTag(null);
        this.radioThree.setTag(null);
        // Tags the root view with this binding once the root's own tag has been cleared.
        setRootTag(root);
        // listeners
        this.radioThreeClickListener = new callback.ClickHandler(this, 3);
        this.radioOneClickListener = new callback.ClickHandler(this, 1);
        this.radioTwoClickListener = new callback.ClickHandler(this, 2);
        // Sets the initial dirty bit so the first pass attaches the listeners.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                // True from an invalidateAll or setPresenter call until the next executeBindings
                // zeroes the flags.
                return mDirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets to bit 1 only, the one bit that attaches listeners; the presenter bit is
                // not part of the reset.
                mDirtyFlags = 0x2L;
        }
        // The rebind is requested after the lock is released.
        requestRebind();
    }
    @Override
    public void setPresenter(@androidx.annotation.Nullable app.hybrid.dimmingtwo.HybridTouchDimmingTwoAddTimingPresenter presenter) {
        // The field is written before the flag is set, so a pass started by this call sees the new
        // presenter. Passing null makes later taps do nothing.
        this.presenter = presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property id 12 are notified; callers who rely on that id depend on this
        // value.
        notifyPropertyChanged(12);
        // If only bit 0 is pending, the pass finds 0x1 & 0x2 = 0, so it clears the flags without
        // touching the listeners.
        super.requestRebind();
    }

    // Listener Stub Implementations
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // Trigger event handler (presenter instance, a View OnClickListener instance and a view)
        boolean methodInvoked = false;
        // Source ids map to branch indexes one lower: id 1 gives 0, id 2 gives 1, id 3 gives 2.
        switch(sourceId) {
            // Each case copies the field into a local before the null check, so the value that is
            // tested is the same one that is called.
            case 2:
                // presenter
                app.hybrid.dimmingtwo.HybridTouchDimmingTwoAddTimingPresenter presenter = this.presenter;
                // presenter.onBranchChanged(int)
                methodInvoked = (presenter != null);
                // With a null presenter the tap is dropped, and nothing is saved for a presenter
                // set later.
                if (methodInvoked) {
                    presenter.onBranchChanged(1);
                }
                break;
            case 1:
                // presenter
                app.hybrid.dimmingtwo.HybridTouchDimmingTwoAddTimingPresenter presenter1 = this.presenter;
                // presenter.onBranchChanged(int)
                methodInvoked = (presenter1 != null);
                if (methodInvoked) {
                    presenter1.onBranchChanged(0);
                }
                break;
            // There is no default case, so a sourceId other than 1, 2 or 3 is ignored.
            case 3:
                // presenter
                app.hybrid.dimmingtwo.HybridTouchDimmingTwoAddTimingPresenter presenter2 = this.presenter;
                // presenter.onBranchChanged(int)
                methodInvoked = (presenter2 != null);
                if (methodInvoked) {
                    presenter2.onBranchChanged(2);
                }
                break;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // The local field count is 0, so no observed field exists and this never asks for a
        // rebind.
        return false;
    }
    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so changes made during the pass are kept
        // for the next one instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on a full reset; a presenter change alone sets bit 0 and
        // skips this.
        if ((dirtyFlags & 0x2L) != 0) {
            // Each button gets the handler built with its own number. A tap on radioOne, built
            // with 1, ends in onBranchChanged(0).
            this.radioOne.setOnClickListener(this.radioOneClickListener);
            this.radioTwo.setOnClickListener(this.radioTwoClickListener);
            this.radioThree.setOnClickListener(this.radioThreeClickListener);
        }
    }
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/
}
