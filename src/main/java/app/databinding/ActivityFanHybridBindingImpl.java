/*
 * Binding for the fan control screen: it resolves twenty view slots, passes them to
 * SettingsBinding, and routes clicks on four radio buttons and two images through ClickHandler
 * callbacks into onClick. onClick maps each callback id to one call on the current device
 * presenter. invalidateAll sets the only bit that attaches listeners. setDeviceModel marks bit 0x1
 * and notifies observers, and setScheduleModel stores the menu presenter without any rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.fenmevan.presenter.FenmeVanControlPresenter;
import app.fenmevan.presenter.FenmeVanMenuPresenter;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import callback.ClickHandler;

/**
 * Binds four speed radios and two images; the images toggle branches 1 and 2, and the radios set
 * fan speeds 1 to 4 on the device presenter.
 */
public class ActivityFanHybridBindingImpl extends SettingsBinding implements ClickHandler.ClickCallback {

    /**
     * There are no included layouts, so every slot comes from this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 7 to 19. Slot 0 is the root and slots 1 to 6 hold the clickable
     * views, which have no id entry, so mapBindings is asked for 20 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.navigationBar, 7);
        sViewsWithIds.put(R.id.scroll_view, 8);
        sViewsWithIds.put(R.id.left_layout, 9);
        sViewsWithIds.put(R.id.label_one, 10);
        sViewsWithIds.put(R.id.right_layout, 11);
        sViewsWithIds.put(R.id.id_7f090279, 12);
        sViewsWithIds.put(R.id.id_7f090788, 13);
        sViewsWithIds.put(R.id.radio_group, 14);
        sViewsWithIds.put(R.id.label_two, 15);
        sViewsWithIds.put(R.id.id_7f09031b, 16);
        sViewsWithIds.put(R.id.title_text, 17);
        sViewsWithIds.put(R.id.id_7f09031a, 18);
        sViewsWithIds.put(R.id.label_three, 19);
    }

    /**
     * The root constraint layout from slot 0, kept so its tag can be cleared.
     */
    private final ConstraintLayout rootLayout;
    /**
     * Each listener field's suffix equals the id it passes to onClick, so modeClickListener6
     * always reaches case 6.
     */
    private final View.OnClickListener modeClickListener6;
    private final View.OnClickListener modeClickListener5;
    private final View.OnClickListener modeClickListener3;
    private final View.OnClickListener modeClickListener1;
    private final View.OnClickListener modeClickListener4;
    private final View.OnClickListener modeClickListener2;
    /**
     * Starts with all bits set until the constructor's invalidateAll replaces it with 0x4.
     */
    private long dirtyFlags = -1L;

    public ActivityFanHybridBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 20 is one past the highest slot, 19, which label_three uses.
        this(bindingComponent, view,
            ViewDataBinding.mapBindings(bindingComponent, view, 20, sIncludes, sViewsWithIds));
    }
    private ActivityFanHybridBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments must follow SettingsBinding's parameter order, and each slot's cast must
        // match the view type the layout has at that position.
        super(bindingComponent, root, 0
            , (AppCompatRadioButton) bindings[3]
            , (AppCompatRadioButton) bindings[4]
            , (AppCompatRadioButton) bindings[5]
            , (AppCompatRadioButton) bindings[6]
            , (ConstraintLayout) bindings[9]
            , (ConstraintLayout) bindings[11]
            , (ImageView) bindings[12]
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (RecyclerView) bindings[18]
            , (LinearLayout) bindings[16]
            , (NestedScrollView) bindings[8]
            , (RadioGroup) bindings[14]
            , (NavigationBar) bindings[7]
            , (TextView) bindings[10]
            , (TextView) bindings[15]
            , (TextView) bindings[19]
            , (TextView) bindings[17]
            , (TextView) bindings[13]
        );
        // The six views that get click listeners have their tags cleared here, and the root's tag
        // is cleared below.
        this.radioOne.setTag(null);
        this.radioTwo.setTag(null);
        this.radioThree.setTag(null);
        this.radioFour.setTag(null);
        this.imageTwo.setTag(null);
        this.imageThree.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag links the root view back to this binding for later lookups from the view.
        setRootTag(root);
        // The radios use click ids 3 to 6 for speeds 1 to 4, and imageTwo and imageThree use ids 1
        // and 2.
        this.modeClickListener6 = new ClickHandler(this, 6);
        this.modeClickListener5 = new ClickHandler(this, 5);
        this.modeClickListener3 = new ClickHandler(this, 3);
        this.modeClickListener1 = new ClickHandler(this, 1);
        this.modeClickListener4 = new ClickHandler(this, 4);
        this.modeClickListener2 = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the listener bit 0x4 is set; the listeners need attaching just once, since
                // they read deviceModel when clicked.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true whenever any bit is set, including 0x1 from setDeviceModel, which
            // executeBindings only clears.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDeviceModel(FenmeVanControlPresenter deviceModel) {
        // The field is written first, so a rebind or a click that follows sees the new presenter.
        this.deviceModel = deviceModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies observers of the bindable property with generated id 3.
        notifyPropertyChanged(3);
        // The scheduled pass clears 0x1 without reattaching listeners, because clicks read
        // deviceModel when they fire.
        super.requestRebind();
    }
    @Override
    public void setScheduleModel(FenmeVanMenuPresenter scheduleModel) {
        // Only the field is stored: no dirty bit and no rebind, since no view depends on this
        // model.
        this.scheduleModel = scheduleModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes inside either presenter never cause a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so invalidations that arrive during the
        // pass are kept for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // For example, after invalidateAll sets 0x4, radioTwo gets modeClickListener4, so tapping
        // it calls onClick(4), which calls setFanSpeed(2).
        if ((dirtyFlags & 0x4L) != 0) {
            this.radioOne.setOnClickListener(this.modeClickListener3);
            this.radioTwo.setOnClickListener(this.modeClickListener4);
            this.radioThree.setOnClickListener(this.modeClickListener5);
            this.radioFour.setOnClickListener(this.modeClickListener6);
            // The two images take ids 1 and 2, which toggle branches 1 and 2.
            this.imageTwo.setOnClickListener(this.modeClickListener1);
            this.imageThree.setOnClickListener(this.modeClickListener2);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onClick(int id, View view) {
        // Each case reads deviceModel at click time, so a model set after binding is still used; a
        // null model ignores the click.
        switch (id) {
            case 1: {
                // localize variables for thread safety
                FenmeVanControlPresenter deviceModel = this.deviceModel;
                // deviceModel != null
                boolean deviceModelJavaLangObjectNull = (deviceModel) != (null);
                if (deviceModelJavaLangObjectNull) {
                    deviceModel.toggleBranch(1);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                FenmeVanControlPresenter deviceModel = this.deviceModel;
                // deviceModel != null
                boolean deviceModelJavaLangObjectNull = (deviceModel) != (null);
                if (deviceModelJavaLangObjectNull) {
                    deviceModel.toggleBranch(2);
                }
                break;
            }
            // Cases 3 to 6 share one rule: the fan speed is the id minus 2.
            case 3: {
                // localize variables for thread safety
                FenmeVanControlPresenter deviceModel = this.deviceModel;
                // deviceModel != null
                boolean deviceModelJavaLangObjectNull = (deviceModel) != (null);
                if (deviceModelJavaLangObjectNull) {
                    // radioOne's listener lands here with speed 1.
                    deviceModel.setFanSpeed(1);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                FenmeVanControlPresenter deviceModel = this.deviceModel;
                // deviceModel != null
                boolean deviceModelJavaLangObjectNull = (deviceModel) != (null);
                if (deviceModelJavaLangObjectNull) {
                    deviceModel.setFanSpeed(2);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                FenmeVanControlPresenter deviceModel = this.deviceModel;
                // deviceModel != null
                boolean deviceModelJavaLangObjectNull = (deviceModel) != (null);
                if (deviceModelJavaLangObjectNull) {
                    deviceModel.setFanSpeed(3);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                FenmeVanControlPresenter deviceModel = this.deviceModel;
                // deviceModel != null
                boolean deviceModelJavaLangObjectNull = (deviceModel) != (null);
                if (deviceModelJavaLangObjectNull) {
                    deviceModel.setFanSpeed(4);
                }
                break;
            }
            // Ids outside 1 to 6 are ignored.
            default:
                break;
        }
    }
}
