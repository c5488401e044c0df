/*
 * Declares the typed view fields and the presenter variable for a timing layout with seven labels,
 * hour and minute pickers, a three-button radio group, three captions and a list bar.
 * LightSettingBinding finds the views, passes them to the constructor and implements setPresenter,
 * which stores the presenter in the field here. Its click handling reads that field each time a
 * view is tapped, so the field is the one link between the views and the presenter. getPresenter
 * simply returns the stored value.
 */
package app.databinding;

import android.view.View;

public abstract class AbstractLightSettingBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Shared with LightSettingBinding: its setPresenter writes this field and its onClick reads it
     * on each click. A replaced or cleared presenter therefore takes effect on the next tap
     * without any listener change.
     */
    @androidx.annotation.Nullable
    protected app.curtain.HybridCurtainTwoRoadTimingPresenter presenter;
    // views
    public final android.widget.TextView labelFive;
    public final android.widget.TextView labelFour;
    public final android.widget.TextView labelOne;
    public final android.widget.TextView labelSeven;
    public final android.widget.TextView labelSix;
    public final android.widget.TextView labelThree;
    public final android.widget.TextView labelTwo;
    public final android.widget.Button confirmButton;
    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;
    public final android.widget.LinearLayout bottomBar;
    public final com.dalvevio.uilib.NavigationBar navigationBar;
    public final com.dalvevio.superapp.view.LightMoveActionBar actionBar;
    public final com.dalvevio.uilib.NumberPickerView hourPicker;
    public final com.dalvevio.uilib.NumberPickerView minutePicker;
    public final android.widget.RelativeLayout firstRow;
    public final android.widget.RelativeLayout secondRow;
    public final android.widget.RelativeLayout thirdRow;
    public final android.widget.RadioGroup modeGroup;
    public final androidx.appcompat.widget.AppCompatRadioButton radioOne;
    public final androidx.appcompat.widget.AppCompatRadioButton radioTwo;
    public final androidx.appcompat.widget.AppCompatRadioButton radioThree;
    public final android.widget.TextView captionOne;
    public final android.widget.TextView captionTwo;
    public final android.widget.TextView captionThree;
    public final android.widget.LinearLayout listBar;


    /**
     * The parameter order differs from the field order. LightSettingBinding passes views by
     * position, for example bindings[13] first as confirmButton and bindings[25] last as
     * captionThree, so any edit must keep both lists aligned.
     */
    protected AbstractLightSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button confirmButton
        , com.dalvevio.superapp.view.LightMoveActionBar actionBar
        , android.widget.TextView labelOne
        , android.widget.TextView labelTwo
        , android.widget.TextView labelThree
        , android.widget.TextView labelFour
        , android.widget.TextView labelFive
        , android.widget.TextView labelSix
        , android.widget.TextView labelSeven
        , android.widget.LinearLayout listBar
        , com.dalvevio.uilib.NavigationBar navigationBar
        , com.dalvevio.uilib.NumberPickerView hourPicker
        , com.dalvevio.uilib.NumberPickerView minutePicker
        , android.widget.RadioGroup modeGroup
        , android.widget.RelativeLayout firstRow
        , androidx.constraintlayout.widget.ConstraintLayout footerLayout
        , android.widget.RelativeLayout secondRow
        , android.widget.RelativeLayout thirdRow
        , android.widget.LinearLayout bottomBar
        , androidx.appcompat.widget.AppCompatRadioButton radioOne
        , androidx.appcompat.widget.AppCompatRadioButton radioTwo
        , androidx.appcompat.widget.AppCompatRadioButton radioThree
        , android.widget.TextView captionOne
        , android.widget.TextView captionTwo
        , android.widget.TextView captionThree
        ) {
        // Runs before any field assignment. The subclass passes 0 local fields because nothing in
        // the layout is observed.
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.navigationBar = navigationBar;
        this.actionBar = actionBar;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.footerLayout = footerLayout;
        this.bottomBar = bottomBar;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.modeGroup = modeGroup;
        this.radioOne = radioOne;
        this.radioTwo = radioTwo;
        this.radioThree = radioThree;
        this.captionOne = captionOne;
        this.captionTwo = captionTwo;
        this.captionThree = captionThree;
        this.listBar = listBar;
    }
    /**
     * LightSettingBinding implements this by storing the value, setting dirty bit 0x1, notifying
     * property id 12 and requesting a rebind.
     */
    public abstract void setPresenter(@androidx.annotation.Nullable app.curtain.HybridCurtainTwoRoadTimingPresenter presenter);
    /**
     * Returns the stored field without side effects; it is null until setPresenter is called with
     * a non-null value.
     */
    @androidx.annotation.Nullable
    public app.curtain.HybridCurtainTwoRoadTimingPresenter getPresenter() {
        return presenter;
    }
}
