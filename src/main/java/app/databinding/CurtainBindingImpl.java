/*
 * Builds a CurtainBaseBinding from an inflated view tree and routes clicks on the two radio
 * buttons to the controller. mapBindings fills a fifteen-slot array, and the private constructor
 * casts the slots into base fields and creates two ClickHandler listeners with source ids 1 and 2.
 * The first executeBindings attaches these listeners. A click then reaches onClick with its source
 * id, which calls switchBranch on whatever controller is set at that moment.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import app.curtain.HybridCurtainTwoRoadPresenter;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.hybrid.curtain.view.CurtainGotoEventHandel;

public class CurtainBindingImpl extends CurtainBaseBinding implements ClickHandler.ClickCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots 1 and 2 have no id entry here; mapBindings fills them from view tags. That is why the
    // constructor clears the tags of firstRadio and secondRadio. Slot 0 is the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.navigationBar, 3);
    sViewsWithIds.put(R.id.scroll_view, 4);
    sViewsWithIds.put(R.id.id_7f0904c8, 5);
    sViewsWithIds.put(R.id.bottom_layout, 6);
    sViewsWithIds.put(R.id.first_icon, 7);
    sViewsWithIds.put(R.id.second_icon, 8);
    sViewsWithIds.put(R.id.id_7f090310, 9);
    sViewsWithIds.put(R.id.left_bar, 10);
    sViewsWithIds.put(R.id.right_bar, 11);
    sViewsWithIds.put(R.id.id_7f0906c0, 12);
    sViewsWithIds.put(R.id.id_7f09031a, 13);
    sViewsWithIds.put(R.id.label_three, 14);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout containerLayout;

  @Nullable
  private final android.view.View.OnClickListener firstClickListener;

  @Nullable
  private final android.view.View.OnClickListener secondClickListener;

  /**
   * Bit 0x4 marks a full rebind and bit 0x2 a controller change. The initial -1 keeps
   * hasPendingBindings true until the constructor's invalidateAll replaces it.
   */
  private long dirtyFlags = -1;

  public CurtainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }

  private CurtainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) bindings[6],
        (com.dalvevio.superapp.view.LightMoveActionBar) bindings[10],
        (com.dalvevio.superapp.view.LightMoveActionBar) bindings[11],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[9],
        (androidx.recyclerview.widget.RecyclerView) bindings[13],
        (androidx.core.widget.NestedScrollView) bindings[4], (com.dalvevio.uilib.NavigationBar) bindings[3],
        (android.widget.RadioButton) bindings[1], (android.widget.RadioButton) bindings[2],
        (android.widget.RadioGroup) bindings[5], (android.widget.TextView) bindings[12], (android.widget.TextView) bindings[14],
        (android.widget.ImageView) bindings[7], (android.widget.ImageView) bindings[8]);
    this.containerLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.containerLayout.setTag(null);
    this.firstRadio.setTag(null);
    this.secondRadio.setTag(null);
    setRootTag(root);
    // listeners
    firstClickListener = new ClickHandler(this, 1);
    secondClickListener = new ClickHandler(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setController(@Nullable HybridCurtainTwoRoadPresenter controller) {
    this.mController = controller;
    synchronized(this) {
      // OR keeps any pending 0x4 bit, so setting the controller before the first rebind still lets
      // the listeners be attached.
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Takes and clears the flags under the lock, so a set made while this pass runs leaves its bit
    // for the next pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // the click listeners are only attached on a full rebind
    if ((dirtyFlags & 0x4L) != 0) {
        this.firstRadio.setOnClickListener(firstClickListener);
        this.secondRadio.setOnClickListener(secondClickListener);
    }
  }

  @Override
  public final void onClick(int sourceId , android.view.View view) {
    // localize variables for thread safety
      HybridCurtainTwoRoadPresenter controller = mController;
    // With a null controller, both cases skip the call, so a click before setController is
    // dropped.
    boolean controllerJavaLangObjectNull = (controller) != (null);

    switch(sourceId) {
      case 1: {
        if (controllerJavaLangObjectNull) {
        // firstRadio's listener carries source id 1, so it selects branch 1; secondRadio's
        // listener selects branch 2.
        controller.switchBranch(1);
        }
        break;
      }
      case 2: {
        if (controllerJavaLangObjectNull) {
        controller.switchBranch(2);
        }
        break;
      }
    }
    return;
  }

  @Override
  public void setGotoHandler(@Nullable CurtainGotoEventHandel gotoHandler) {
    // Only stores the value: no dirty bit, property notice or rebind follows.
    this.mGotoHandler = gotoHandler;
  }
}
