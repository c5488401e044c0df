/*
 * Holds typed references to the views of one data-bound layout: two header texts, four labels,
 * value, value-title, footer and summary texts, a navigation bar, four number pickers and the five
 * layouts that group them. The protected constructor hands the binding component, root view and
 * observed-field count to ViewDataBinding, then stores each view argument in the public final
 * field of the same name, so the references stay fixed for the life of the binding. The class
 * looks up no views itself; a subclass must find them and pass them in.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

public abstract class DeviceSettingsBinding extends ViewDataBinding {
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final ConstraintLayout topLayout;
    public final ConstraintLayout bottomLayout;
    public final TextView labelOneText;
    public final TextView labelTwoText;
    public final TextView labelThreeText;
    public final TextView labelFourText;
    public final TextView valueText;
    public final TextView valueTitleText;
    public final TextView footerText;
    public final NavigationBar navigationBar;
    public final NumberPickerView pickerOne;
    public final NumberPickerView pickerTwo;
    public final NumberPickerView pickerThree;
    public final NumberPickerView pickerFour;
    public final LinearLayout sectionOneLayout;
    public final ConstraintLayout pickerLayout;
    public final LinearLayout sectionTwoLayout;
    public final TextView summaryText;

    /**
     * Each view argument reaches its field by position, and many share the TextView type, so a
     * subclass that swaps two arguments still compiles but binds the wrong views; _localFieldCount
     * tells the superclass how many observable fields it must track.
     */
    protected DeviceSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView titleText
        , AppCompatTextView subtitleText
        , ConstraintLayout topLayout
        , ConstraintLayout bottomLayout
        , TextView labelOneText
        , TextView labelTwoText
        , TextView labelThreeText
        , TextView labelFourText
        , TextView valueText
        , TextView valueTitleText
        , TextView footerText
        , NavigationBar navigationBar
        , NumberPickerView pickerOne
        , NumberPickerView pickerTwo
        , NumberPickerView pickerThree
        , NumberPickerView pickerFour
        , LinearLayout sectionOneLayout
        , ConstraintLayout pickerLayout
        , LinearLayout sectionTwoLayout
        , TextView summaryText
    ) {
        // Java requires the superclass call first; the fields below are only usable once every
        // assignment has run.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.labelOneText = labelOneText;
        this.labelTwoText = labelTwoText;
        this.labelThreeText = labelThreeText;
        this.labelFourText = labelFourText;
        this.valueText = valueText;
        this.valueTitleText = valueTitleText;
        this.footerText = footerText;
        this.navigationBar = navigationBar;
        this.pickerOne = pickerOne;
        this.pickerTwo = pickerTwo;
        this.pickerThree = pickerThree;
        this.pickerFour = pickerFour;
        this.sectionOneLayout = sectionOneLayout;
        this.pickerLayout = pickerLayout;
        this.sectionTwoLayout = sectionTwoLayout;
        this.summaryText = summaryText;
    }
}
