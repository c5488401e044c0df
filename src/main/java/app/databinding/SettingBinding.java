/*
 * Declares the binding for a settings screen with a reminder switch, three number pickers and
 * several titles. It keeps the title, subtitle and HBodyInductionPresenter that a subclass's
 * setters store. The constructor stores each view once, then points a second set of fields at the
 * same objects, so either name reaches the same view. The getters return the stored presenter, and
 * the setters are left to the subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.humanbody.control.HBodyInductionPresenter;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

public abstract class SettingBinding extends ViewDataBinding {

    /**
     * These three fields are set only through the abstract setters; only the presenter has getters
     * here.
     */
    protected String mTitle;
    protected String mSubtitle;
    protected HBodyInductionPresenter mViewModel;
    public final ConstraintLayout checkOneLayout;
    public final ImageView check1;
    public final ConstraintLayout checkTwoLayout;
    public final ConstraintLayout constraint;
    public final ConstraintLayout pickerContainer;
    public final ScrollView scrollView;
    public final NavigationBar navigationBar;
    public final NumberPickerView eng;
    public final NumberPickerView numberHour;
    public final NumberPickerView numberMin;
    public final ConstraintLayout topContainer;
    public final LinearLayout pickerLayout;
    public final SwitchCompat remindSwitch;
    public final TextView autoAlarmTime;
    public final TextView autoAlarmTitle;
    public final TextView bottomTitle;
    public final TextView selectRemindText;
    public final TextView stopTitle;
    public final TextView topTitle;
    public final TextView topTitleTwo;
    public final TextView topTitleTwoLine;

    // The same views under the names the screen's code uses.
    public final SwitchCompat switchView;
    public final ImageView stateIcon;
    public final ConstraintLayout timerPanel;
    public final ConstraintLayout timerSetting;
    public final NumberPickerView hourPicker;
    public final NumberPickerView minutePicker;
    public final NumberPickerView secondPicker;
    public final TextView deviceNameText;
    public final TextView repeatText;
    public final TextView offlineView;

    /**
     * A subclass must pass views in this parameter order. It matches the field declaration order,
     * and each view fills exactly one primary field before the aliases are set.
     */
    protected SettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout checkOneLayout
        , ImageView check1
        , ConstraintLayout checkTwoLayout
        , ConstraintLayout constraint
        , ConstraintLayout pickerContainer
        , ScrollView scrollView
        , NavigationBar navigationBar
        , NumberPickerView eng
        , NumberPickerView numberHour
        , NumberPickerView numberMin
        , ConstraintLayout topContainer
        , LinearLayout pickerLayout
        , SwitchCompat remindSwitch
        , TextView autoAlarmTime
        , TextView autoAlarmTitle
        , TextView bottomTitle
        , TextView selectRemindText
        , TextView stopTitle
        , TextView topTitle
        , TextView topTitleTwo
        , TextView topTitleTwoLine
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkOneLayout = checkOneLayout;
        this.check1 = check1;
        this.checkTwoLayout = checkTwoLayout;
        this.constraint = constraint;
        this.pickerContainer = pickerContainer;
        this.scrollView = scrollView;
        this.navigationBar = navigationBar;
        this.eng = eng;
        this.numberHour = numberHour;
        this.numberMin = numberMin;
        this.topContainer = topContainer;
        this.pickerLayout = pickerLayout;
        this.remindSwitch = remindSwitch;
        this.autoAlarmTime = autoAlarmTime;
        this.autoAlarmTitle = autoAlarmTitle;
        this.bottomTitle = bottomTitle;
        this.selectRemindText = selectRemindText;
        this.stopTitle = stopTitle;
        this.topTitle = topTitle;
        this.topTitleTwo = topTitleTwo;
        this.topTitleTwoLine = topTitleTwoLine;
        // The aliases take the constructor arguments themselves, not new views. A change made
        // through switchView, for example, shows through remindSwitch.
        this.switchView = remindSwitch;
        this.stateIcon = check1;
        this.timerPanel = pickerContainer;
        this.timerSetting = checkTwoLayout;
        // The picker aliases are shifted by one. hourPicker is the view passed as eng,
        // minutePicker is the one passed as numberHour, and secondPicker is the one passed as
        // numberMin. So minutePicker and numberHour name the same view.
        this.hourPicker = eng;
        this.minutePicker = numberHour;
        this.secondPicker = numberMin;
        // deviceNameText, repeatText and offlineView are bottomTitle, selectRemindText and
        // autoAlarmTime under other names.
        this.deviceNameText = bottomTitle;
        this.repeatText = selectRemindText;
        this.offlineView = autoAlarmTime;
    }
    public HBodyInductionPresenter getViewModel() {
        return mViewModel;
    }
    /**
     * Returns the same object as getViewModel, since both read mViewModel; there is no separate
     * presenter field.
     */
    public HBodyInductionPresenter getPresenter() {
        return mViewModel;
    }
    public abstract void setTitle(String title);
    public abstract void setViewModel(HBodyInductionPresenter viewModel);
    public abstract void setSubtitle(String subtitle);
}
