/*
 * Binds a save button and two images to a LightHybridEventHandler and drives an included seek bar
 * binding as a child. The constructor maps sixteen slots, including the nested binding built for
 * the include, registers that binding as contained, creates three click handlers and marks
 * everything dirty. A binding pass attaches the handlers when the full-invalidate bit is set, then
 * always runs the child's pending bindings. invalidateAll and hasPendingBindings likewise cover
 * both this binding and the child. A click reaches onClick with its handler's id, and onClick
 * calls toggleSwitch with that same id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import callback.ClickHandler;
import app.light.hybrid.LightHybridEventHandler;

public class SceneEditBindingImpl extends SceneEditBinding implements ClickHandler.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  // view ids mapped to their binding index
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The include table has one entry. The layout in slot 4 (contentLayout) holds an include
    // inflated from R.layout.include_bright_seek_bar_data_binding, whose binding is stored in slot
    // 5.
    sIncludes = new ViewDataBinding.IncludedLayouts(16);
    sIncludes.setIncludes(4, new String[]{"include_bright_seek_bar_data_binding"}, new int[]{5}, new int[]{R.layout.include_bright_seek_bar_data_binding});
    sViewsWithIds = new SparseIntArray();
    // Tabled ids fill slots 6 to 15. Slots 0 to 5 hold the root, the three clickable views, the
    // include's container and the include itself.
    sViewsWithIds.put(R.id.navigationBar, 6);
    sViewsWithIds.put(R.id.scroll_view, 7);
    sViewsWithIds.put(R.id.left_layout, 8);
    sViewsWithIds.put(R.id.guideline, 9);
    sViewsWithIds.put(R.id.label_three, 10);
    sViewsWithIds.put(R.id.right_layout, 11);
    sViewsWithIds.put(R.id.id_7f09031b, 12);
    sViewsWithIds.put(R.id.title_text, 13);
    sViewsWithIds.put(R.id.label_two, 14);
    sViewsWithIds.put(R.id.id_7f09031a, 15);
  }
  // views
  @NonNull
  private final ConstraintLayout rootLayout;
  @NonNull
  private final ConstraintLayout contentLayout;
  /**
   * One handler per clickable view, each attached in executeBindings.
   */
  @Nullable
  private final View.OnClickListener mCallback2;
  @Nullable
  private final View.OnClickListener mCallback3;
  @Nullable
  private final View.OnClickListener mCallback1;
  /**
   * All bits are set until the constructor's invalidateAll replaces them with 0x8.
   */
  private long mDirtyFlags = -1;

  public SceneEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private SceneEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves field 0 for the included binding, which onFieldChange
    // handles. The labels are passed by slot, so labelOne is slot 14 (R.id.label_two) and
    // labelThree is slot 13 (R.id.title_text).
    super(bindingComponent, root, 1, (ConstraintLayout) bindings[8], (ConstraintLayout) bindings[11], (Guideline) bindings[9], (AppCompatButton) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3], (RecyclerView) bindings[15], (LinearLayout) bindings[12], (ScrollView) bindings[7], (NavigationBar) bindings[6], (IncludeBrightSeekBarDataBindingBinding) bindings[5], (TextView) bindings[14], (TextView) bindings[10], (TextView) bindings[13]);
    this.saveButton.setTag(null);
    this.firstImage.setTag(null);
    this.secondImage.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.contentLayout = (ConstraintLayout) bindings[4];
    this.contentLayout.setTag(null);
    // Makes the included binding a child of this one, so this binding's pass runs it through
    // executeBindingsOn.
    setContainedBinding(brightSeekBar);
    setRootTag(root);
    // listeners
    mCallback2 = new ClickHandler(this, 2);
    mCallback3 = new ClickHandler(this, 3);
    mCallback1 = new ClickHandler(this, 1);
    // Runs after the handlers exist, because the pass it schedules attaches them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x8 is the full-invalidate bit and the only one executeBindings checks; the child is
      // invalidated separately below.
      mDirtyFlags = 0x8L;
    }
    brightSeekBar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the child counts as pending here, so a caller waiting on this binding also
    // waits for the seek bar.
    if (brightSeekBar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      // Field 0 is the included binding and the only observed field.
      case 0 :
        return onBrightSeekBarChanged((IncludeBrightSeekBarDataBindingBinding) object, fieldId);
    }
    return false;
  }
  private boolean onBrightSeekBarChanged(IncludeBrightSeekBarDataBindingBinding BrightSeekBar, int fieldId) {
    switch (fieldId) {
      // 0 stands for a change of the whole included binding
      case 0: {
        synchronized(this) {
          // Sets the seek bar bit and returns true so a rebind is scheduled; any other field id of
          // the child returns false here.
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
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
    // Example: the first pass sees 0x8 and attaches all three listeners. A later change of the
    // included binding sets only 0x1, and 0x1 & 0x8 is 0, so no listener is reattached.
    if ((dirtyFlags & 0x8L) != 0) {
        this.saveButton.setOnClickListener(mCallback1);
        this.firstImage.setOnClickListener(mCallback2);
        this.secondImage.setOnClickListener(mCallback3);
    }
    // Runs on every pass, whatever bits were set here, so the child's own pending bindings are
    // always executed.
    ViewDataBinding.executeBindingsOn(brightSeekBar);
  }
  // Listener Stub Implementations

  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    // The ids match the constructor: 1 is saveButton, 2 is firstImage and 3 is secondImage, and
    // each calls toggleSwitch with its own id.
    switch(sourceId) {
    case 2: {
      // localize variables for thread safety
      // presenter
      LightHybridEventHandler presenter = mPresenter;
      // presenter != null
      boolean presenterJavaLangObjectNull = false;



      // The handler is copied into a local, so the null check and the call use the same object.
      // With no handler set, the click does nothing.
      presenterJavaLangObjectNull = (presenter) != (null);
      if (presenterJavaLangObjectNull) {









        presenter.toggleSwitch(2);

      }
      break;
    }
    case 3: {
      // localize variables for thread safety
      // presenter
      LightHybridEventHandler presenter = mPresenter;
      // presenter != null
      boolean presenterJavaLangObjectNull = false;



      presenterJavaLangObjectNull = (presenter) != (null);
      if (presenterJavaLangObjectNull) {









        presenter.toggleSwitch(3);

      }
      break;
    }
    case 1: {
      // localize variables for thread safety
      // presenter
      LightHybridEventHandler presenter = mPresenter;
      // presenter != null
      boolean presenterJavaLangObjectNull = false;



      presenterJavaLangObjectNull = (presenter) != (null);
      if (presenterJavaLangObjectNull) {









        presenter.toggleSwitch(1);

      }
      break;
    }
    }
  }
 /* flag mapping
      flag 0 (0x1L): brightSeekBar
      flag 3 (0x8L): null
    flag mapping end*/
}
