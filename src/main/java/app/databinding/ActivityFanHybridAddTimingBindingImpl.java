/*
 * Concrete binding for the timing screen: it resolves thirty-one view slots from the inflated
 * root, passes them to the base class and attaches click handlers to the three radio buttons. Each
 * radio's ClickHandler calls back into onClick with a fixed id, and onClick reads the current
 * model and calls selectBranch with the matching index. The dirty flags are guarded by the
 * binding's own monitor. invalidateAll schedules the one pass that attaches the listeners, and
 * setModel only marks the model dirty.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import callback.ClickHandler;
import app.fenmevan.presenter.FenmeVanTimingPresenter;

/**
 * Binds the three radio buttons to selectBranch on the model through ClickHandler callbacks. Dirty
 * bit 0x1 tracks the model and bit 0x2 tracks the listener setup.
 */
public class ActivityFanHybridAddTimingBindingImpl extends ActivityFanHybridAddTimingBinding implements ClickHandler.ClickCallback {
  /**
   * There are no included layouts, so mapBindings resolves every slot from this layout alone.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps a view resource id to its slot in the bindings array that mapBindings fills.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The radio buttons sit in slots 1 to 3 with no id entry, and the mapped ids fill slots 4 to
    // 30, so mapBindings needs 31 entries.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.navigationBar, 4);
    sViewsWithIds.put(R.id.second_row, 5);
    sViewsWithIds.put(R.id.bottom_bar, 6);
    sViewsWithIds.put(R.id.hour_picker, 7);
    sViewsWithIds.put(R.id.minute_picker, 8);
    sViewsWithIds.put(R.id.first_row, 9);
    sViewsWithIds.put(R.id.mode_group, 10);
    sViewsWithIds.put(R.id.footer_layout, 11);
    sViewsWithIds.put(R.id.caption_three, 12);
    sViewsWithIds.put(R.id.caption_one, 13);
    sViewsWithIds.put(R.id.fifth_layout, 14);
    sViewsWithIds.put(R.id.label_eight, 15);
    sViewsWithIds.put(R.id.top_layout, 16);
    sViewsWithIds.put(R.id.id_7f0906f1, 17);
    sViewsWithIds.put(R.id.id_7f0906f2, 18);
    sViewsWithIds.put(R.id.label_four, 19);
    sViewsWithIds.put(R.id.label_five, 20);
    sViewsWithIds.put(R.id.third_row, 21);
    sViewsWithIds.put(R.id.tip_label, 22);
    sViewsWithIds.put(R.id.tv_one, 23);
    sViewsWithIds.put(R.id.tv_two, 24);
    sViewsWithIds.put(R.id.tv_three, 25);
    sViewsWithIds.put(R.id.tv_four, 26);
    sViewsWithIds.put(R.id.tv_five, 27);
    sViewsWithIds.put(R.id.tv_six, 28);
    sViewsWithIds.put(R.id.tv_seven, 29);
    sViewsWithIds.put(R.id.confirm_btn, 30);
  }

  @NonNull
  private final RelativeLayout rootLayout;
  @NonNull
  private final View.OnClickListener firstClickListener;
  @NonNull
  private final View.OnClickListener secondClickListener;
  @NonNull
  private final View.OnClickListener thirdClickListener;

  /**
   * Starts with all bits set; the constructor's invalidateAll immediately overwrites it with 2.
   */
  private long dirtyFlags = -1L;

  public ActivityFanHybridAddTimingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 31 is one more than the highest slot, 30, which confirm_btn uses.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
  }

  private ActivityFanHybridAddTimingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each slot is cast to the type the base parameter expects. For example, slot 30, confirm_btn,
    // becomes actionButton, and slot 23, tv_one, becomes titleText. A slot whose view type differs
    // from its cast throws ClassCastException here.
    super(bindingComponent, root, 0, (Button) bindings[30], (TextView) bindings[23], (TextView) bindings[24], (TextView) bindings[25], (TextView) bindings[26], (TextView) bindings[27], (TextView) bindings[28], (TextView) bindings[29], (LinearLayout) bindings[16], (NavigationBar) bindings[4], (NumberPickerView) bindings[7], (NumberPickerView) bindings[8], (RadioGroup) bindings[10], (RelativeLayout) bindings[9], (RelativeLayout) bindings[11], (RelativeLayout) bindings[5], (RelativeLayout) bindings[21], (RelativeLayout) bindings[14], (LinearLayout) bindings[6], (AppCompatRadioButton) bindings[1], (AppCompatRadioButton) bindings[2], (AppCompatRadioButton) bindings[3], (TextView) bindings[13], (TextView) bindings[17], (TextView) bindings[18], (TextView) bindings[19], (TextView) bindings[20], (TextView) bindings[12], (TextView) bindings[22], (TextView) bindings[15]
        );
    // The root layout occupies slot 0, outside the id map.
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Clearing the tags on the radio buttons keeps them from being treated as binding tags when
    // the layout is remapped.
    this.radioOne.setTag(null);
    this.radioTwo.setTag(null);
    this.radioThree.setTag(null);
    // setRootTag links the root view back to this binding, so later lookups from the view find it.
    setRootTag(root);
    // The ids passed here are the ones onClick switches on. Listener id 1 selects branch 0, id 2
    // selects branch 1 and id 3 selects branch 2.
    this.firstClickListener = new ClickHandler(this, 2);
    this.secondClickListener = new ClickHandler(this, 3);
    this.thirdClickListener = new ClickHandler(this, 1);
    // This must run after the listeners are created, because executeBindings attaches them to the
    // radio buttons.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // Working on a local copy lets the binding pass run outside the lock.
    long dirtyFlags = 0;
    synchronized(this) {
        // The flags are copied and cleared under the lock, so any invalidation that arrives during
        // binding is kept for the next pass.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    // The listeners are attached only when bit 0x2 is set, which only invalidateAll does. setModel
    // sets 0x1, so it never reattaches the listeners. They read the model when clicked instead.
    if ((dirtyFlags & 0x2L) != 0) {
      // radioOne gets listener id 1, which selects branch 0. Likewise radioTwo selects branch 1
      // and radioThree selects branch 2.
      this.radioOne.setOnClickListener(this.thirdClickListener);
      this.radioTwo.setOnClickListener(this.firstClickListener);
      this.radioThree.setOnClickListener(this.secondClickListener);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit counts, including 0x1 from setModel, although executeBindings only clears
        // that bit.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This sets only bit 0x2 and drops bit 0x1.
        dirtyFlags = 2;
    }
    // requestRebind schedules executeBindings rather than running it here.
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so changes inside the model never trigger a rebind.
    return false;
  }

  @Override
  public void setModel(@Nullable FenmeVanTimingPresenter model) {
    // The field is written before the dirty bit is set, so a rebind always sees the new model.
    this.model = model;
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    // This notifies observers using the generated id for the bindable model property.
    notifyPropertyChanged(12);
    // The scheduled pass clears bit 0x1 without touching the listeners.
    super.requestRebind();
  }

  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    // Any id other than 1, 2 or 3 matches no case and is ignored.
    switch(sourceId) {
      case 1: {
        // Reading the field once into a local keeps a concurrent setModel(null) from landing
        // between the null check and the call.
        FenmeVanTimingPresenter model = this.model;
        // model != null
        boolean modelJavaLangObjectNull;
        modelJavaLangObjectNull = (model) != (null);
        // A click before setModel, or after setModel(null), does nothing.
        if (modelJavaLangObjectNull) {
          model.selectBranch(0);
        }
        break;
      }
      case 2: {
        FenmeVanTimingPresenter model = this.model;
        // model != null
        boolean modelJavaLangObjectNull;
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {
          // This case follows the same pattern as case 1, here selecting branch 1; radioTwo's
          // listener lands here.
          model.selectBranch(1);
        }
        break;
      }
      case 3: {
        FenmeVanTimingPresenter model = this.model;
        // model != null
        boolean modelJavaLangObjectNull;
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {
          model.selectBranch(2);
        }
        break;
      }
    }
  }
}
