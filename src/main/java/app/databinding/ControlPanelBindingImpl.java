/*
 * Wires three views of the calibration layout to a CalibrationPresenter through click handlers.
 * The constructor maps the inflated views into sixteen slots, passes them to the superclass,
 * creates one handler per clickable view and marks everything dirty, so the first binding pass
 * attaches the handlers. Each click reaches onClick with its handler's id; onClick reads the
 * current presenter and calls refreshData or returnResult. mDirtyFlags is the state shared by
 * setPresenter, invalidateAll and executeBindings, and those methods read and write it under the
 * object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import callback.ClickHandler;
import curtain.calibration.CalibrationPresenter;

public class ControlPanelBindingImpl extends ControlPanelBinding implements ClickHandler.ClickCallback {
  /**
   * With no included layouts, mapBindings walks this layout alone.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // view ids mapped to their binding index
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Ids fill slots 4 to 15. Slot 0 is the root, and slots 1 to 3 are the two buttons and
    // infoText; these are not in this table, and the constructor clears their tags.
    sViewsWithIds = new SparseIntArray();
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
  // views
  @NonNull
  private final ConstraintLayout rootLayout;
  /**
   * These handlers are built once in the constructor and attached to their views in
   * executeBindings.
   */
  @Nullable
  private final View.OnClickListener mCallback3;
  @Nullable
  private final View.OnClickListener mCallback1;
  @Nullable
  private final View.OnClickListener mCallback2;
  /**
   * Starts with every bit set; the constructor's invalidateAll replaces it with 0x2.
   */
  private long mDirtyFlags = -1;

  public ControlPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a 16-element array, one slot per view named in the tables, before the
    // private constructor unpacks it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private ControlPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Views are handed over by slot, not by id name. For example, titleText gets slot 13, which
    // the table fills from R.id.label_one, while infoText gets slot 3, one of the untabled views.
    super(bindingComponent, root, 0, (Button) bindings[1], (Button) bindings[2], (ConstraintLayout) bindings[12], (ImageView) bindings[4], (NavigationBar) bindings[15], (TextView) bindings[13], (TextView) bindings[14], (TextView) bindings[5], (TextView) bindings[3], (ConstraintLayout) bindings[9], (TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[11], (TextView) bindings[10], (TextView) bindings[6]);
    this.primaryButton.setTag(null);
    this.secondaryButton.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.infoText.setTag(null);
    // Marks the root view with this binding so the binding can be looked up from it later.
    setRootTag(root);
    // listeners
    mCallback3 = new ClickHandler(this, 3);
    mCallback1 = new ClickHandler(this, 1);
    mCallback2 = new ClickHandler(this, 2);
    // Must come after the handlers exist, because the pass it schedules attaches them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs. 0x2 is the bit that reattaches all listeners; the presenter bit
      // 0x1 drives no view here.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Returns true from construction until the first executeBindings clears the flags, and again
      // after any setter or invalidateAll call.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The switch is empty because the local field count is 0, so no observed field can report a
    // change.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  public void setPresenter(@Nullable CalibrationPresenter presenter) {
    this.mPresenter = presenter;
    synchronized(this) {
      // executeBindings ignores this bit, because the handlers read mPresenter at click time. A
      // new presenter therefore takes effect on the next click without rebinding.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Takes a snapshot and clears it under the lock, so a setter that runs during the pass marks
      // a fresh bit for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Example: after construction the flags are 0x2, so the first pass attaches all three
    // listeners. A later setPresenter leaves 0x1, and 0x1 & 0x2 is 0, so nothing is reattached.
    if ((dirtyFlags & 0x2L) != 0) {
        this.primaryButton.setOnClickListener(mCallback1);
        this.secondaryButton.setOnClickListener(mCallback2);
        this.infoText.setOnClickListener(mCallback3);
    }
  }
  // Listener Stub Implementations

  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    // The ids come from the constructor: 1 is primaryButton and 3 is infoText, both of which
    // refresh data, and 2 is secondaryButton, which returns the result.
    switch(sourceId) {
    case 3: {
      // localize variables for thread safety
      // presenter
      CalibrationPresenter presenter = mPresenter;
      // presenter != null
      boolean presenterJavaLangObjectNull = false;



      // The presenter is read once into a local, so the null check and the call see the same
      // object even if setPresenter runs in between. With no presenter set, the click is ignored.
      presenterJavaLangObjectNull = (presenter) != (null);
      if (presenterJavaLangObjectNull) {





        presenter.refreshData();
      }
      break;
    }
    case 1: {
      // localize variables for thread safety
      // presenter
      CalibrationPresenter presenter = mPresenter;
      // presenter != null
      boolean presenterJavaLangObjectNull = false;



      presenterJavaLangObjectNull = (presenter) != (null);
      if (presenterJavaLangObjectNull) {





        presenter.refreshData();
      }
      break;
    }
    case 2: {
      // localize variables for thread safety
      // presenter
      CalibrationPresenter presenter = mPresenter;
      // presenter != null
      boolean presenterJavaLangObjectNull = false;



      presenterJavaLangObjectNull = (presenter) != (null);
      if (presenterJavaLangObjectNull) {





        presenter.returnResult();
      }
      break;
    }
    }
  }
 /* flag mapping
      flag 0 (0x1L): presenter
      flag 1 (0x2L): null
    flag mapping end*/
}
