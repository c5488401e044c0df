/*
 * Abstract data-binding base that holds twenty views of a panel layout as public final fields,
 * seven of them repeated under alias names. A single bound variable, a PanelControl, sits in
 * mData. getPanelData returns it, while PanelControlBindingImpl's setPanelData stores it and
 * requests a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import curtain.calibration.PanelControl;

public abstract class PanelControlBinding extends ViewDataBinding {

    public final Button buttonA;

    public final LightMoveActionBar toolbarLayout;

    /**
     * labelC through labelI have no alias fields. In PanelControlBindingImpl, clicks on these
     * seven views call toggleRepeatDay with 0 to 6.
     */
    public final TextView labelC;

    public final TextView labelD;

    public final TextView labelE;

    public final TextView labelF;

    public final TextView labelG;

    public final TextView labelH;

    public final TextView labelI;

    public final LinearLayout contentLayout;

    public final NavigationBar navigationBar;

    public final NumberPickerView numberPickerC;

    public final NumberPickerView numberPickerD;

    public final ConstraintLayout llA;

    public final RelativeLayout rl1;

    public final RelativeLayout rl2;

    public final LinearLayout bottomLayout;

    public final TextView textJ;

    public final TextView textK;

    public final TextView textL;

    /**
     * May be null. Clicks that arrive before setPanelData are dropped by the subclass's null checks.
     */
    protected PanelControl mData;

    /**
     * PanelControlBindingImpl implements this: it stores the value in mData, sets its data flag
     * and requests a rebind. It accepts null.
     */
    public abstract void setPanelData(PanelControl panelData);

    /**
     * Returns mData as it stands, which is null before any setPanelData call.
     */
    public PanelControl getPanelData() {
        return mData;
    }

    // The same views under the names the screen's code uses.
    public final LightMoveActionBar actionBar;
    /**
     * footerTextA, footerTextB and footerTextC are textJ, textK and textL. pickerHour and
     * pickerMinute are numberPickerC and numberPickerD, and actionButton is buttonA.
     */
    public final TextView footerTextA;
    public final TextView footerTextB;
    public final TextView footerTextC;
    public final NumberPickerView pickerHour;
    public final NumberPickerView pickerMinute;
    public final Button actionButton;

    /**
     * Each view is stored under its own name, then the aliases are copied from the same
     * parameters, so an alias never refers to a different view. The parameter order must match the
     * subclass's argument list.
     */
    protected PanelControlBinding(Object bindingComponent, View root, int localFieldCount,
                              Button buttonA,
                              LightMoveActionBar toolbarLayout,
                              TextView labelC,
                              TextView labelD,
                              TextView labelE,
                              TextView labelF,
                              TextView labelG,
                              TextView labelH,
                              TextView labelI,
                              LinearLayout contentLayout,
                              NavigationBar navigationBar,
                              NumberPickerView numberPickerC,
                              NumberPickerView numberPickerD,
                              ConstraintLayout llA,
                              RelativeLayout rl1,
                              RelativeLayout rl2,
                              LinearLayout bottomLayout,
                              TextView textJ,
                              TextView textK,
                              TextView textL
                              ) {
        super(bindingComponent, root, localFieldCount);
        this.buttonA = buttonA;
        this.toolbarLayout = toolbarLayout;
        this.labelC = labelC;
        this.labelD = labelD;
        this.labelE = labelE;
        this.labelF = labelF;
        this.labelG = labelG;
        this.labelH = labelH;
        this.labelI = labelI;
        this.contentLayout = contentLayout;
        this.navigationBar = navigationBar;
        this.numberPickerC = numberPickerC;
        this.numberPickerD = numberPickerD;
        this.llA = llA;
        this.rl1 = rl1;
        this.rl2 = rl2;
        this.bottomLayout = bottomLayout;
        this.textJ = textJ;
        this.textK = textK;
        this.textL = textL;
        this.actionBar = toolbarLayout;
        this.footerTextA = textJ;
        this.footerTextB = textK;
        this.footerTextC = textL;
        this.pickerHour = numberPickerC;
        this.pickerMinute = numberPickerD;
        this.actionButton = buttonA;
    }
}
