/*
 * Abstract data-binding base that keeps thirty-four views of a settings layout as public final
 * fields. It adds twenty-six alias fields that point at those same views, two of which share a
 * view with another alias. One bound variable, a LightHybridTimingHandler, sits in mData.
 * getSettingData reads it, and SettingScreenBindingImpl's setSettingData writes it and requests a
 * rebind. No method here touches a view; the fields only pass the subclass's view references on to
 * callers.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.light.hybrid.LightHybridTimingHandler;

import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

public abstract class SettingScreenBinding extends ViewDataBinding {

    /**
     * titleText, cl0, contentLayout, navigationBar, cl2, labelK to labelM, innerLayout and
     * footerText have no alias field.
     */
    public final TextView titleText;

    public final Button actionButton;

    public final ConstraintLayout cl0;

    public final TextView labelD;

    public final TextView labelE;

    public final TextView labelF;

    public final TextView labelG;

    public final TextView labelH;

    public final TextView labelI;

    public final TextView labelJ;

    public final LightMoveActionBar actionBar;

    public final LinearLayout contentLayout;

    public final NavigationBar navigationBar;

    public final NumberPickerView firstPicker;

    public final NumberPickerView secondPicker;

    public final RadioGroup radioGroupB1;

    public final ConstraintLayout cl2;

    public final RelativeLayout labelK;

    public final RelativeLayout labelL;

    public final RelativeLayout labelM;

    public final RelativeLayout labelN;

    public final LinearLayout innerLayout;

    public final AppCompatRadioButton radioOffA;

    public final AppCompatRadioButton radioOffB;

    public final AppCompatRadioButton radioOffC;

    public final TextView summaryText;

    public final TextView optionText1;

    public final TextView optionText2;

    public final TextView optionText3;

    public final TextView optionText4;

    public final TextView statusText;

    public final TextView hintText;

    public final TextView tipText;

    public final TextView footerText;

    /**
     * Set by setSettingData in SettingScreenBindingImpl and null until then. Clicks handled there
     * are ignored while it is null.
     */
    protected LightHybridTimingHandler mData;

    /**
     * The shown implementation accepts null, sets its data flag and requests a rebind.
     */
    public abstract void setSettingData(LightHybridTimingHandler settingData);

    /**
     * Returns whatever setSettingData last stored, including null, without triggering a rebind.
     */
    public LightHybridTimingHandler getSettingData() {
        return mData;
    }

    // The same views under the names the screen's code uses.
    public final TextView weekday1;
    /**
     * weekday1 through weekday7 map to labelD through labelJ in order; for example, weekday3 is
     * labelF.
     */
    public final TextView weekday2;
    public final TextView weekday3;
    public final TextView weekday4;
    public final TextView weekday5;
    public final TextView weekday6;
    public final TextView weekday7;
    /**
     * repeatText is tipText, which the subclass fills from slot 26, R.id.tip_label.
     */
    public final TextView repeatText;
    public final NumberPickerView pickerFirst;
    public final NumberPickerView pickerSecond;
    /**
     * optionRadioA to optionRadioC are radioOffA to radioOffC, the three views whose clicks call
     * onBranchSelected in the subclass.
     */
    public final AppCompatRadioButton optionRadioA;
    public final AppCompatRadioButton optionRadioB;
    public final AppCompatRadioButton optionRadioC;
    /**
     * branch1Text and branch2Text are typed as TextView but hold radioOffB and radioOffC, the same
     * buttons as optionRadioB and optionRadioC. AppCompatRadioButton is a TextView subclass, so
     * the assignment compiles.
     */
    public final TextView branch1Text;
    public final TextView branch2Text;
    /**
     * onModeText is hintText and noteText is summaryText.
     */
    public final TextView onModeText;
    public final TextView noteText;
    public final RadioGroup modeGroup;
    /**
     * speed1 to speed4 are optionText1 to optionText4, and brightnessOption is statusText.
     */
    public final TextView speed1;
    public final TextView speed2;
    public final TextView speed3;
    public final TextView speed4;
    public final TextView brightnessOption;
    /**
     * rootLayout holds labelN, a RelativeLayout field of this class, not the binding's root view.
     */
    public final RelativeLayout rootLayout;
    /**
     * toolbar and saveButton repeat actionBar and actionButton, and modeGroup repeats
     * radioGroupB1.
     */
    public final LightMoveActionBar toolbar;
    public final Button saveButton;

    /**
     * Stores each of the thirty-four views, then assigns the aliases from the same parameters. The
     * subclass passes the views already cast from its bindings array, so this order must match its
     * argument list.
     */
    protected SettingScreenBinding(Object bindingComponent, View root, int localFieldCount,
                              TextView titleText,
                              Button actionButton,
                              ConstraintLayout cl0,
                              TextView labelD,
                              TextView labelE,
                              TextView labelF,
                              TextView labelG,
                              TextView labelH,
                              TextView labelI,
                              TextView labelJ,
                              LightMoveActionBar actionBar,
                              LinearLayout contentLayout,
                              NavigationBar navigationBar,
                              NumberPickerView firstPicker,
                              NumberPickerView secondPicker,
                              RadioGroup radioGroupB1,
                              ConstraintLayout cl2,
                              RelativeLayout labelK,
                              RelativeLayout labelL,
                              RelativeLayout labelM,
                              RelativeLayout labelN,
                              LinearLayout innerLayout,
                              AppCompatRadioButton radioOffA,
                              AppCompatRadioButton radioOffB,
                              AppCompatRadioButton radioOffC,
                              TextView summaryText,
                              TextView optionText1,
                              TextView optionText2,
                              TextView optionText3,
                              TextView optionText4,
                              TextView statusText,
                              TextView hintText,
                              TextView tipText,
                              TextView footerText
                              ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.cl0 = cl0;
        this.labelD = labelD;
        this.labelE = labelE;
        this.labelF = labelF;
        this.labelG = labelG;
        this.labelH = labelH;
        this.labelI = labelI;
        this.labelJ = labelJ;
        this.actionBar = actionBar;
        this.contentLayout = contentLayout;
        this.navigationBar = navigationBar;
        this.firstPicker = firstPicker;
        this.secondPicker = secondPicker;
        this.radioGroupB1 = radioGroupB1;
        this.cl2 = cl2;
        this.labelK = labelK;
        this.labelL = labelL;
        this.labelM = labelM;
        this.labelN = labelN;
        this.innerLayout = innerLayout;
        this.radioOffA = radioOffA;
        this.radioOffB = radioOffB;
        this.radioOffC = radioOffC;
        this.summaryText = summaryText;
        this.optionText1 = optionText1;
        this.optionText2 = optionText2;
        this.optionText3 = optionText3;
        this.optionText4 = optionText4;
        this.statusText = statusText;
        this.hintText = hintText;
        this.tipText = tipText;
        this.footerText = footerText;
        this.weekday1 = labelD;
        this.weekday2 = labelE;
        this.weekday3 = labelF;
        this.weekday4 = labelG;
        this.weekday5 = labelH;
        this.weekday6 = labelI;
        this.weekday7 = labelJ;
        this.repeatText = tipText;
        this.pickerFirst = firstPicker;
        this.pickerSecond = secondPicker;
        this.optionRadioA = radioOffA;
        this.optionRadioB = radioOffB;
        this.optionRadioC = radioOffC;
        this.branch1Text = radioOffB;
        this.branch2Text = radioOffC;
        this.onModeText = hintText;
        this.noteText = summaryText;
        this.modeGroup = radioGroupB1;
        this.speed1 = optionText1;
        this.speed2 = optionText2;
        this.speed3 = optionText3;
        this.speed4 = optionText4;
        this.brightnessOption = statusText;
        this.rootLayout = labelN;
        this.toolbar = actionBar;
        this.saveButton = actionButton;
    }
}
