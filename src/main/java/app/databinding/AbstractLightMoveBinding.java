/*
 * Declares the typed view fields and the presenter variable for a timing layout. The layout has
 * three labels, hour and minute pickers, a three-button radio group, four captions, and hint,
 * time, week and repeat texts. A subclass resolves the views, passes them to the constructor and
 * must implement setPresenter. getPresenter returns whatever that setter last stored in the shared
 * protected field. Nothing here reads or changes the views; the class only carries them from the
 * subclass to callers.
 */
package app.databinding;

import android.view.View;

public abstract class AbstractLightMoveBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Protected so a subclass's setPresenter can write it directly. It is null until that setter
     * runs, so callers of getPresenter must handle null.
     */
    @androidx.annotation.Nullable
    protected app.hybrid.dimmingtwo.HybridTouchDimmingTwoAddTimingPresenter presenter;
    // views
    public final android.widget.TextView bottomLabel;
    public final android.widget.Button confirmButton;
    public final android.widget.TextView middleLabel;
    public final android.widget.TextView topLabel;
    public final com.dalvevio.uilib.NavigationBar navigationBar;
    public final com.dalvevio.superapp.view.LightMoveActionBar actionBar;
    public final com.dalvevio.uilib.NumberPickerView hourPicker;
    public final com.dalvevio.uilib.NumberPickerView minutePicker;
    public final android.widget.LinearLayout bottomBar;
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
    public final android.widget.TextView captionFour;
    public final android.widget.TextView hintText;
    public final android.widget.TextView timeStartText;
    public final android.widget.TextView timeEndText;
    public final android.widget.TextView weekText;
    public final android.widget.TextView repeatText;
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;


    /**
     * The twenty-seven view parameters follow a different order from the field declarations. A
     * subclass passes them by position, so reordering either list can silently swap two views of
     * the same type, such as two TextViews, without a compile error.
     */
    protected AbstractLightMoveBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView hintText
        , android.widget.Button confirmButton
        , androidx.constraintlayout.widget.ConstraintLayout contentLayout
        , android.widget.TextView topLabel
        , android.widget.TextView middleLabel
        , android.widget.TextView bottomLabel
        , android.widget.TextView timeStartText
        , android.widget.TextView timeEndText
        , android.widget.TextView weekText
        , android.widget.TextView repeatText
        , com.dalvevio.superapp.view.LightMoveActionBar actionBar
        , com.dalvevio.uilib.NavigationBar navigationBar
        , com.dalvevio.uilib.NumberPickerView hourPicker
        , com.dalvevio.uilib.NumberPickerView minutePicker
        , android.widget.RadioGroup modeGroup
        , androidx.constraintlayout.widget.ConstraintLayout footerLayout
        , android.widget.RelativeLayout firstRow
        , android.widget.RelativeLayout secondRow
        , android.widget.RelativeLayout thirdRow
        , android.widget.LinearLayout bottomBar
        , androidx.appcompat.widget.AppCompatRadioButton radioOne
        , androidx.appcompat.widget.AppCompatRadioButton radioTwo
        , androidx.appcompat.widget.AppCompatRadioButton radioThree
        , android.widget.TextView captionOne
        , android.widget.TextView captionTwo
        , android.widget.TextView captionThree
        , android.widget.TextView captionFour
        ) {
        // The superclass is set up before any field is assigned; the local field count tells
        // ViewDataBinding how many observed fields to track.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLabel = bottomLabel;
        this.confirmButton = confirmButton;
        this.middleLabel = middleLabel;
        this.topLabel = topLabel;
        this.navigationBar = navigationBar;
        this.actionBar = actionBar;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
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
        this.captionFour = captionFour;
        this.hintText = hintText;
        this.timeStartText = timeStartText;
        this.timeEndText = timeEndText;
        this.weekText = weekText;
        this.repeatText = repeatText;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
    }
    /**
     * Abstract, and this class assigns no value itself, so getPresenter returns null until a
     * subclass implementation writes the protected field.
     */
    public abstract void setPresenter(@androidx.annotation.Nullable app.hybrid.dimmingtwo.HybridTouchDimmingTwoAddTimingPresenter presenter);
    /**
     * Returns the field as is, with no rebind; null means no presenter has been set or null was
     * passed.
     */
    @androidx.annotation.Nullable
    public app.hybrid.dimmingtwo.HybridTouchDimmingTwoAddTimingPresenter getPresenter() {
        return presenter;
    }
}
