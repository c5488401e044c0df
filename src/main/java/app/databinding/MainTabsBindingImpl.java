/*
 * Wires the fan control screen's tappable views to presenter actions. The constructor clears the
 * binding tags on the tapped views and creates one click handler per view, with an id equal to
 * that view's slot in the mapped bindings array. It then calls invalidateAll(), whose rebind makes
 * executeBindings() attach those handlers. A tap comes back to onClick with the id, which picks a
 * presenter method and runs it only if a presenter has been set. Dirty bit 0x2 means the listeners
 * must be attached, and bit 0x1 marks a presenter change, which executeBindings() clears without
 * further work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import callback.ClickHandler;
import app.fan.FanControlPresenter;

public class MainTabsBindingImpl
  extends MainTabsBinding
  implements ClickHandler.ClickCallback
{

  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  /**
   * Covers slots 25 to 50 by resource id. Slots 1 to 24 are not listed, so mapBindings finds them
   * through their binding tags, and slot 0 is the root.
   */
  private static final SparseIntArray viewsWithIds;

  private final RelativeLayout root;

  /**
   * Bit 0x1 is set by setViewModel and bit 0x2 by invalidateAll. Every read and write happens
   * while holding this object's monitor.
   */
  private long dirtyFlags;

  /**
   * The 24 listener fields are final and built once in the constructor. Each wraps this binding as
   * its callback together with a distinct id.
   */
  private final View.OnClickListener speed1Listener;

  private final View.OnClickListener boostListener3;

  private final View.OnClickListener increaseListener1;

  private final View.OnClickListener decreaseListener3;

  private final View.OnClickListener speed4Listener;

  private final View.OnClickListener increaseListener3;

  private final View.OnClickListener fanSpeedListener1;

  private final View.OnClickListener oscillationListener;

  private final View.OnClickListener speed5Listener;

  private final View.OnClickListener increaseListener2;

  private final View.OnClickListener modeListener2;

  private final View.OnClickListener decreaseListener1;

  private final View.OnClickListener powerListener;

  private final View.OnClickListener sleepListener1;

  private final View.OnClickListener modeListener1;

  private final View.OnClickListener sleepListener2;

  private final View.OnClickListener boostListener2;

  private final View.OnClickListener speed2Listener;

  private final View.OnClickListener decreaseListener2;

  private final View.OnClickListener timingListener;

  private final View.OnClickListener fanSpeedListener2;

  private final View.OnClickListener boostListener1;

  private final View.OnClickListener speed3Listener;

  private final View.OnClickListener sleepListener3;

  static {
    includedLayouts = null;
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.navigationBar, 25);
    viewsWithIds.put(R.id.move_down_image, 26);
    viewsWithIds.put(R.id.title_text, 27);
    viewsWithIds.put(R.id.back_image, 28);
    viewsWithIds.put(R.id.id_7f0906a9, 29);
    viewsWithIds.put(R.id.add_image, 30);
    viewsWithIds.put(R.id.id_7f090113, 31);
    viewsWithIds.put(R.id.id_7f09078a, 32);
    viewsWithIds.put(R.id.radio_group, 33);
    viewsWithIds.put(R.id.image_view8, 34);
    viewsWithIds.put(R.id.image_view12, 35);
    viewsWithIds.put(R.id.image_view3, 36);
    viewsWithIds.put(R.id.panel_layout2, 37);
    viewsWithIds.put(R.id.image_view13, 38);
    viewsWithIds.put(R.id.image_view14, 39);
    viewsWithIds.put(R.id.linear_layout2, 40);
    viewsWithIds.put(R.id.image_view7, 41);
    viewsWithIds.put(R.id.panel_layout1, 42);
    viewsWithIds.put(R.id.image_view2, 43);
    viewsWithIds.put(R.id.image_view6, 44);
    viewsWithIds.put(R.id.linear_layout1, 45);
    viewsWithIds.put(R.id.panel_layout3, 46);
    viewsWithIds.put(R.id.edit_image, 47);
    viewsWithIds.put(R.id.delete_image, 48);
    viewsWithIds.put(R.id.move_up_image, 49);
    viewsWithIds.put(R.id.content_rows, 50);
  }

  public MainTabsBindingImpl(DataBindingComponent bindingComponent, View view) {
    // Requests 51 slots: the root, the 24 tagged views and the 26 views found by id.
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 51, includedLayouts, viewsWithIds));
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and reset under the lock, so a setViewModel or invalidateAll from
    // another thread during the pass is not lost; it leaves its bits for the next pass.
    long flags = 0L;
    synchronized (this) {
      flags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    // Listeners are installed only when bit 0x2 is set, which invalidateAll() guarantees on
    // construction.
    // Handlers look up viewModel on each click, so changing the presenter needs no rewiring.
    if ((flags & 0x2L) != 0L) {
      // Each view receives the listener built for its own slot. For example, speed1Button is slot
      // 3 and gets the handler with id 3, which onClick turns into setFanSpeed(1).
      speed1Button.setOnClickListener(this.speed1Listener);
      speed2Button.setOnClickListener(this.speed2Listener);
      speed3Button.setOnClickListener(this.speed3Listener);
      speed4Button.setOnClickListener(this.speed4Listener);
      speed5Button.setOnClickListener(this.speed5Listener);
      this.boostLayout1.setOnClickListener(this.boostListener1);
      sleepLayout1.setOnClickListener(this.sleepListener1);
      sleepLayout2.setOnClickListener(this.sleepListener2);
      this.modeLayout1.setOnClickListener(this.modeListener1);
      oscillationLayout.setOnClickListener(this.oscillationListener);
      boostLayout2.setOnClickListener(this.boostListener2);
      timingLayout.setOnClickListener(this.timingListener);
      sleepLayout3.setOnClickListener(this.sleepListener3);
      modeLayout2.setOnClickListener(this.modeListener2);
      powerLayout.setOnClickListener(this.powerListener);
      boostLayout3.setOnClickListener(this.boostListener3);
      fanSpeedLayout1.setOnClickListener(this.fanSpeedListener1);
      fanSpeedLayout2.setOnClickListener(this.fanSpeedListener2);
      increaseImage1.setOnClickListener(this.increaseListener1);
      increaseImage2.setOnClickListener(this.increaseListener2);
      decreaseImage1.setOnClickListener(this.decreaseListener1);
      decreaseImage2.setOnClickListener(this.decreaseListener2);
      decreaseImage3.setOnClickListener(this.decreaseListener3);
      increaseImage3.setOnClickListener(this.increaseListener3);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // True from construction until the first binding pass, and again after any setViewModel, even
    // though that pass will only clear bit 0x1.
    synchronized (this) {
      return (this.dirtyFlags != 0L);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, so a pending 0x1 from setViewModel is dropped; executeBindings()
      // takes no action on 0x1 alone anyway.
      this.dirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public void setViewModel(FanControlPresenter presenter) {
    // Clicks read this field directly, so the new presenter takes effect for the next tap before
    // the rebind runs.
    this.viewModel = presenter;
    synchronized (this) {
      this.dirtyFlags |= 1L;
    }
    notifyPropertyChanged(7);
    // requestRebind schedules executeBindings() rather than running it here, so the flag set above
    // is cleared later.
    super.requestRebind();
  }

  @Override
  public final void onClick(int viewId, View view) {
    boolean result = false;
    // Several ids lead to the same action. Ids 8, 9 and 17 call pressSleep, ids 10, 11 and 16 call
    // boost, ids 15 and 21 call pressMode, and ids 12 and 22 call pressFanSpeed. Ids 14, 19 and 23
    // increase the speed, and ids 13, 18 and 24 decrease it. Ids 3 to 7 select speeds 1 to 5, and
    // any id without a case, such as 0, does nothing.
    switch (viewId) {
      default:
        break;
      case 13:
        // When no presenter is set the tap is ignored; the same check guards every case.
        result = viewModel != null;
        if (result) {
          viewModel.decreaseFanSpeed();
        }
        break;
      case 1:
        result = viewModel != null;
        if (result) {
          // Id 1 is powerLayout, the only target for pressPower.
          viewModel.pressPower();
        }
        break;
      case 9:
        result = viewModel != null;
        if (result) {
          viewModel.pressSleep();
        }
        break;
      case 17:
        result = viewModel != null;
        if (result) {
          viewModel.pressSleep();
        }
        break;
      case 16:
        result = viewModel != null;
        if (result) {
          viewModel.boost();
        }
        break;
      case 22:
        result = viewModel != null;
        if (result) {
          viewModel.pressFanSpeed();
        }
        break;
      case 3:
        result = viewModel != null;
        if (result) {
          // Slot 3 is speed1Button; ids 3 to 7 map to speeds 1 to 5 by subtracting 2.
          viewModel.setFanSpeed(1);
        }
        break;
      case 18:
        result = viewModel != null;
        if (result) {
          viewModel.decreaseFanSpeed();
        }
        break;
      case 24:
        result = viewModel != null;
        if (result) {
          viewModel.decreaseFanSpeed();
        }
        break;
      case 4:
        result = viewModel != null;
        if (result) {
          viewModel.setFanSpeed(2);
        }
        break;
      case 14:
        result = viewModel != null;
        if (result) {
          viewModel.increaseFanSpeed();
        }
        break;
      case 19:
        result = viewModel != null;
        if (result) {
          viewModel.increaseFanSpeed();
        }
        break;
      case 23:
        result = viewModel != null;
        if (result) {
          viewModel.increaseFanSpeed();
        }
        break;
      case 5:
        result = viewModel != null;
        if (result) {
          viewModel.setFanSpeed(3);
        }
        break;
      case 20:
        result = viewModel != null;
        if (result) {
          // Id 20 is oscillationLayout's slot, the only view wired to pressOscillation.
          viewModel.pressOscillation();
        }
        break;
      case 2:
        result = viewModel != null;
        if (result) {
          // Id 2 is timingLayout's slot.
          viewModel.openTimingList();
        }
        break;
      case 21:
        result = viewModel != null;
        if (result) {
          viewModel.pressMode();
        }
        break;
      case 6:
        result = viewModel != null;
        if (result) {
          viewModel.setFanSpeed(4);
        }
        break;
      case 15:
        result = viewModel != null;
        if (result) {
          viewModel.pressMode();
        }
        break;
      case 11:
        result = viewModel != null;
        if (result) {
          viewModel.boost();
        }
        break;
      case 10:
        result = viewModel != null;
        if (result) {
          viewModel.boost();
        }
        break;
      case 7:
        result = viewModel != null;
        if (result) {
          viewModel.setFanSpeed(5);
        }
        break;
      case 8:
        // Id 8 is sleepLayout2's slot.
        result = viewModel != null;
        if (result) {
          viewModel.pressSleep();
        }
        break;
      case 12:
        result = viewModel != null;
        if (result) {
          viewModel.pressFanSpeed();
        }
        break;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false for any change, because localFieldCount is 0 and no observable fields are
    // registered.
    return false;
  }

  private MainTabsBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // Arguments follow the parent constructor's order, not slot order. For example, contentLayout
    // takes slot 31 and the navigation bar slot 25, so adding a view means updating the slot
    // table, this cast list and the parent together.
    super(bindingComponent, view, 0, (AppCompatRadioButton)bindings[3], (AppCompatRadioButton)bindings[4], (AppCompatRadioButton)bindings[5], (AppCompatRadioButton)bindings[6], (AppCompatRadioButton)bindings[7], (ConstraintLayout)bindings[31], (ImageView)bindings[30], (RelativeLayout)bindings[10], (RelativeLayout)bindings[9], (RelativeLayout)bindings[8], (ImageView)bindings[43], (ImageView)bindings[36], (ImageView)bindings[28], (ImageView)bindings[48], (ImageView)bindings[44], (ImageView)bindings[41], (ImageView)bindings[34], (ImageView)bindings[47], (ImageView)bindings[26], (ImageView)bindings[49], (ImageView)bindings[35], (ImageView)bindings[38], (ImageView)bindings[39], (RadioGroup)bindings[33], (LinearLayout)bindings[50], (LinearLayout)bindings[45], (LinearLayout)bindings[40], (RelativeLayout)bindings[21], (NavigationBar)bindings[25], (RelativeLayout)bindings[20], (RelativeLayout)bindings[16], (RelativeLayout)bindings[2], (RelativeLayout)bindings[42], (RelativeLayout)bindings[37], (RelativeLayout)bindings[17], (RelativeLayout)bindings[15], (RelativeLayout)bindings[46], (RelativeLayout)bindings[1], (RelativeLayout)bindings[11], (RelativeLayout)bindings[12], (RelativeLayout)bindings[22], (ImageView)bindings[23], (ImageView)bindings[19], (ImageView)bindings[13], (ImageView)bindings[24], (ImageView)bindings[18], (ImageView)bindings[14], (TextView)bindings[29], (TextView)bindings[27], (TextView)bindings[32]);
    // All bits are set first, and invalidateAll() at the end replaces them with 0x2.
    dirtyFlags = -1L;
    // Clears the binding tags on each view mapped by tag (slots 1 to 24) and, further down, on the
    // root.
    speed1Button.setTag(null);
    speed2Button.setTag(null);
    speed3Button.setTag(null);
    speed4Button.setTag(null);
    speed5Button.setTag(null);
    boostLayout1.setTag(null);
    sleepLayout1.setTag(null);
    sleepLayout2.setTag(null);
    root = (RelativeLayout)bindings[0];
    root.setTag(null);
    modeLayout1.setTag(null);
    oscillationLayout.setTag(null);
    boostLayout2.setTag(null);
    timingLayout.setTag(null);
    sleepLayout3.setTag(null);
    modeLayout2.setTag(null);
    powerLayout.setTag(null);
    boostLayout3.setTag(null);
    fanSpeedLayout1.setTag(null);
    fanSpeedLayout2.setTag(null);
    increaseImage1.setTag(null);
    increaseImage2.setTag(null);
    decreaseImage1.setTag(null);
    decreaseImage2.setTag(null);
    decreaseImage3.setTag(null);
    increaseImage3.setTag(null);
    // Associates this binding with the root view so the binding can later be looked up from that
    // view.
    setRootTag(view);
    // Every id below must match both a case in onClick and the slot of the view it is attached
    // to in executeBindings(). A mismatch silently triggers the wrong action.
    speed1Listener = new ClickHandler(this, 3);
    boostListener3 = new ClickHandler(this, 11);
    increaseListener1 = new ClickHandler(this, 23);
    decreaseListener3 = new ClickHandler(this, 18);
    speed4Listener = new ClickHandler(this, 6);
    increaseListener3 = new ClickHandler(this, 14);
    fanSpeedListener1 = new ClickHandler(this, 12);
    oscillationListener = new ClickHandler(this, 20);
    speed5Listener = new ClickHandler(this, 7);
    increaseListener2 = new ClickHandler(this, 19);
    modeListener2 = new ClickHandler(this, 15);
    decreaseListener1 = new ClickHandler(this, 13);
    powerListener = new ClickHandler(this, 1);
    sleepListener1 = new ClickHandler(this, 9);
    modeListener1 = new ClickHandler(this, 21);
    sleepListener2 = new ClickHandler(this, 8);
    boostListener2 = new ClickHandler(this, 16);
    speed2Listener = new ClickHandler(this, 4);
    decreaseListener2 = new ClickHandler(this, 24);
    timingListener = new ClickHandler(this, 2);
    fanSpeedListener2 = new ClickHandler(this, 22);
    boostListener1 = new ClickHandler(this, 10);
    speed3Listener = new ClickHandler(this, 5);
    // Id 17 is sleepLayout3's slot. Together with ids 8 and 9 it makes three separate sleep
    // targets that all call pressSleep.
    sleepListener3 = new ClickHandler(this, 17);
    // invalidateAll() must run after all listener fields are assigned, because the
    // executeBindings() pass it schedules installs them.
    invalidateAll();
  }
}
