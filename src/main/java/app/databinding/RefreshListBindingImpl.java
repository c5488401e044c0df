/*
 * Slots 1 to 3 are tagged views that receive click handlers, and slots 4 to 12 are found by
 * resource id. Construction builds the three handlers and calls invalidateAll(), whose rebind
 * attaches them in executeBindings(). A later setPresenter changes only the presenter field, which
 * onClick reads on every tap. Bit 0x2 attaches the listeners, and bit 0x1 records a presenter
 * change, which the binding pass clears without acting on it.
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

import com.dalvevio.superapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import callback.ClickHandler;
import curtain.calibration.CurtainRecordPresenter;

/**
 * Binds the record screen and routes three click targets to the presenter. Each target's
 * ClickHandler id selects the branch it reaches in onClick.
 */
public class RefreshListBindingImpl
  extends RefreshListBinding
  implements ClickHandler.ClickCallback
{

  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  private static final SparseIntArray viewsWithIds;

  private long dirtyFlags;

  private final ConstraintLayout root;

  /**
   * Each handler's id equals the slot of the view it is attached to: titleText is slot 1,
   * backImage slot 2 and refreshImage slot 3.
   */
  private final View.OnClickListener refreshListener;

  private final View.OnClickListener retryListener;

  private final View.OnClickListener itemListener;

  static {
    includedLayouts = null;
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.id_7f090658, 4);
    viewsWithIds.put(R.id.id_7f0905a0, 5);
    viewsWithIds.put(R.id.id_7f09014c, 6);
    viewsWithIds.put(R.id.empty_text, 7);
    viewsWithIds.put(R.id.count_text, 8);
    viewsWithIds.put(R.id.id_7f0905d5, 9);
    viewsWithIds.put(R.id.id_7f090142, 10);
    viewsWithIds.put(R.id.id_7f0903fa, 11);
    viewsWithIds.put(R.id.id_7f0903fb, 12);
  }

  public RefreshListBindingImpl(DataBindingComponent bindingComponent, View view) {
    // Requests 13 slots: the root, three tagged views and nine views found by id.
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, includedLayouts, viewsWithIds));
  }

  @Override
  protected void executeBindings() {
    long flags = 0L;
    synchronized (this) {
      flags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    if ((flags & 0x2L) != 0L) {
      // A tap on titleText therefore ends the activity, a tap on backImage shows the previous
      // month, and a tap on refreshImage shows the next.
      this.titleText.setOnClickListener(this.refreshListener);
      this.backImage.setOnClickListener(this.itemListener);
      this.refreshImage.setOnClickListener(this.retryListener);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return (this.dirtyFlags != 0L);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // This replaces any pending bits with 0x2, so the next executeBindings() installs the listeners.
      this.dirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public void setPresenter(CurtainRecordPresenter recordPresenter) {
    // onClick reads this field on each tap, so the change applies to the next tap without
    // reattaching listeners.
    presenter = recordPresenter;
    synchronized (this) {
      dirtyFlags |= 1L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  public final void onClick(int viewId, View view) {
    boolean result = false;
    switch (viewId) {
      default:
        break;
      case 1:
        // A tap before setPresenter, or after it was passed null, is ignored by this check in each
        // case.
        result = presenter != null;
        if (result) {
          presenter.finishActivity();
        }
        break;
      case 2:
        result = presenter != null;
        if (result) {
          presenter.prevMonth();
        }
        break;
      case 3:
        result = presenter != null;
        if (result) {
          presenter.nextMonth();
        }
        break;
    }
  }

  private RefreshListBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // The casts follow the superclass parameters, not slot order. For example, the RecyclerView
    // comes from slot 10 and the refresh layout from slot 9.
    super(bindingComponent, view, 0, (RecyclerView)bindings[10], (ConstraintLayout)bindings[6], (TextView)bindings[1], (ImageView)bindings[2], (RelativeLayout)bindings[11], (ImageView)bindings[12], (TextView)bindings[7], (TextView)bindings[8], (ImageView)bindings[3], (TextView)bindings[5], (SmartRefreshLayout) bindings[9], (ConstraintLayout)bindings[4]);
    // All bits are set first, but invalidateAll() below overwrites them with 0x2.
    dirtyFlags = -1L;
    // Only the three tagged views and the root have their tags cleared.
    titleText.setTag(null);
    backImage.setTag(null);
    root = (ConstraintLayout)bindings[0];
    root.setTag(null);
    refreshImage.setTag(null);
    setRootTag(view);
    // These ids must match the cases in onClick. 1 finishes the activity, 2 goes to the
    // previous month and 3 to the next.
    refreshListener = new ClickHandler(this, 1);
    itemListener = new ClickHandler(this, 2);
    retryListener = new ClickHandler(this, 3);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because localFieldCount is 0, so no observable fields are registered and there
    // is nothing to react to.
    return false;
  }
}
