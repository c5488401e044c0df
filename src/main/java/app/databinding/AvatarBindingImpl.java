/*
 * Binds a layout that has no variables: the constructor maps nine view slots, passes eight of them
 * to the superclass as typed views, and requests one rebind that only clears the dirty flags.
 * Every slot after the root comes from the viewsWithIds table, so no view here is found by binding
 * tag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.RoundImageView;

public class AvatarBindingImpl
  extends DeviceItemBinding
{

  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  private static final SparseIntArray viewsWithIds;

  private long dirtyFlags;

  private final RelativeLayout root;

  static {
    includedLayouts = null;
    // Each value is a slot index in the array that mapBindings returns. Slot 0 is the root, so
    // this table fills slots 1 through 8 of the nine requested in the public constructor.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.item_layout, 1);
    viewsWithIds.put(R.id.icon_image, 2);
    viewsWithIds.put(R.id.address_text, 3);
    viewsWithIds.put(R.id.id_7f090136, 4);
    viewsWithIds.put(R.id.id_7f0907e5, 5);
    viewsWithIds.put(R.id.id_7f0904af, 6);
    viewsWithIds.put(R.id.id_7f0904ae, 7);
    viewsWithIds.put(R.id.avatar_image, 8);
  }

  public AvatarBindingImpl(DataBindingComponent bindingComponent, View view) {
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, includedLayouts, viewsWithIds));
  }

  @Override
  protected void executeBindings() {
    // No bindings depend on the flags, so executeBindings() just clears them.
    synchronized (this) {
      dirtyFlags = 0L;
      return;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return (dirtyFlags != 0L);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  private AvatarBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // The casts follow the superclass parameter order, not slot order: slot 4 is passed first and
    // slot 1 fifth, so adding a view means changing the table, this list and the superclass
    // together.
    super(bindingComponent, view, 0, (TextView)bindings[4], (TextView)bindings[3], (ImageView)bindings[2], (RoundImageView)bindings[8], (RelativeLayout)bindings[1], (TextView)bindings[7], (TextView)bindings[6], (TextView)bindings[5]);
    dirtyFlags = -1L;
    root = (RelativeLayout)bindings[0];
    root.setTag(null);
    setRootTag(view);
    invalidateAll();
  }
}
