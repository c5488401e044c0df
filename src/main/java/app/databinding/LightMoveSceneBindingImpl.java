/*
 * Builds a LightMoveSceneBinding from an inflated view tree and routes clicks on the left and
 * right images to the handler. mapBindings fills a 21-slot array, and the private constructor
 * casts the slots into base fields and creates ClickHandler listeners with source ids 1 and 2.
 * executeBindings attaches these listeners on a full rebind. onClick maps source id 1 to
 * toggleSwitch(1) and source id 2 to toggleSwitch(2), on the handler that is current at click
 * time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import app.hybrid.dimmingtwo.HybridTouchDimmingTwoControlPresenter;
import app.hybrid.dimmingtwo.HybridTouchDimmingTwoMenuPresenter;

import com.dalvevio.superapp.R;

public class LightMoveSceneBindingImpl extends LightMoveSceneBinding implements ClickHandler.ClickCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // view ids mapped to their binding indexes
    sViewsWithIds = new SparseIntArray();
    // Slots 1 and 2, which hold the two images, have no entry here; mapBindings fills them from
    // view tags. Slot 0 is the root.
    sViewsWithIds.put(R.id.navigationBar, 3);
    sViewsWithIds.put(R.id.scroll_view, 4);
    sViewsWithIds.put(R.id.btn_all_on, 5);
    sViewsWithIds.put(R.id.top_bar, 6);
    sViewsWithIds.put(R.id.label_one, 7);
    sViewsWithIds.put(R.id.btn_color, 8);
    sViewsWithIds.put(R.id.id_7f090310, 9);
    sViewsWithIds.put(R.id.label_two, 10);
    sViewsWithIds.put(R.id.title_text2, 11);
    sViewsWithIds.put(R.id.id_7f09031b, 12);
    sViewsWithIds.put(R.id.value_text4, 13);
    sViewsWithIds.put(R.id.value_text10, 14);
    sViewsWithIds.put(R.id.value_text5, 15);
    sViewsWithIds.put(R.id.value_text3, 16);
    sViewsWithIds.put(R.id.value_text2, 17);
    sViewsWithIds.put(R.id.value_text1, 18);
    sViewsWithIds.put(R.id.id_7f09031a, 19);
    sViewsWithIds.put(R.id.label_three, 20);
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  @Nullable
  private final View.OnClickListener firstClickListener;

  @Nullable
  private final View.OnClickListener secondClickListener;

  /**
   * 0x4 is the full-rebind bit and 0x2 marks a handler change. The initial -1 keeps
   * hasPendingBindings true until invalidateAll replaces it.
   */
  private long dirtyFlags = -1;

  public LightMoveSceneBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }

  private LightMoveSceneBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts follow the base constructor's parameter order, not slot order. For example,
    // bottomLayout takes bindings[5] from btn_all_on, contentLayout takes bindings[8] from
    // btn_color, and nameText, and so tvDisconnectToDevice, takes bindings[20] from label_three.
    super(bindingComponent, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) bindings[5],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[8], (androidx.constraintlayout.utils.widget.ImageFilterView) bindings[1],
        (androidx.constraintlayout.utils.widget.ImageFilterView) bindings[2], (com.dalvevio.superapp.view.LightMoveActionBar) bindings[6],
        (com.dalvevio.superapp.view.LightMoveActionBar) bindings[9], (androidx.recyclerview.widget.RecyclerView) bindings[19],
        (android.widget.LinearLayout) bindings[12], (androidx.core.widget.NestedScrollView) bindings[4],
        (com.dalvevio.uilib.NavigationBar) bindings[3], (android.widget.TextView) bindings[7],
        (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[11],
        (android.widget.TextView) bindings[18], (android.widget.TextView) bindings[14],
        (android.widget.TextView) bindings[20], (android.widget.TextView) bindings[17],
        (android.widget.TextView) bindings[16], (android.widget.TextView) bindings[13],
        (android.widget.TextView) bindings[15]);
    // Clears the tags through which mapBindings found the two images that have no id entry.
    this.leftImage.setTag(null);
    this.rightImage.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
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
  public void setHandler(@Nullable HybridTouchDimmingTwoControlPresenter handler) {
    this.mHandler = handler;
    synchronized(this) {
      // OR keeps a pending 0x4, so a handler set before the first rebind does not stop the
      // listeners being attached.
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Flags are read and zeroed under the lock, so a setHandler made during this pass leaves its
    // bit for the next one.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // the click listeners are only attached on a full rebind
    if ((dirtyFlags & 0x4L) != 0) {
        // Example: after construction the flags are 0x4, so both listeners are attached and the
        // flags drop to 0. A later setHandler sets 0x2, and that pass attaches nothing; onClick
        // reads mHandler when clicked.
        this.leftImage.setOnClickListener(firstClickListener);
        this.rightImage.setOnClickListener(secondClickListener);
    }
  }

  @Override
  public final void onClick(int sourceId , android.view.View view) {
    // localize variables for thread safety
      HybridTouchDimmingTwoControlPresenter handler = mHandler;
    // With no handler set, both cases skip the call and the click is dropped.
    boolean handlerJavaLangObjectNull = (handler) != (null);

    switch(sourceId) {
      case 1: {
        if (handlerJavaLangObjectNull) {
        // leftImage's listener has source id 1, so it toggles switch 1; rightImage's listener
        // toggles switch 2.
        handler.toggleSwitch(1);
        }
        break;
      }
      case 2: {
        if (handlerJavaLangObjectNull) {
        handler.toggleSwitch(2);
        }
        break;
      }
    }
    return;
  }

  @Override
  public void setPresenter(@Nullable HybridTouchDimmingTwoMenuPresenter presenter) {
    // Stores the value only; no flag, notice or rebind follows.
    this.mPresenter = presenter;
  }
}
