/*
 * Abstract data-binding base that keeps twenty views of one layout as public final fields. Fifteen
 * alias fields give fourteen of those views a second name; offlineTip and labelP share one view.
 * Two bound variables sit in protected fields: a LightHybridMenu in mData, returned by getDataB,
 * and a LightHybridEventHandler in mData2, returned by getHandler. The abstract setters leave
 * storing them, and any rebind, to a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.light.hybrid.LightHybridEventHandler;
import app.light.hybrid.LightHybridMenu;

import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.uilib.NavigationBar;

public abstract class ListScreenBinding extends ViewDataBinding {

    /**
     * cl0, cl3, contentLayout, nestedScrollView, navigationBar and subLabelJ have no alias field.
     */
    public final ConstraintLayout cl0;

    public final ConstraintLayout cl3;

    public final ImageFilterView ifvB;

    public final ImageFilterView ifvC;

    public final LightMoveActionBar mainToolbar;

    public final LightMoveActionBar rootToolbar;

    public final RecyclerView recyclerView;

    public final LinearLayout contentLayout;

    public final NestedScrollView nestedScrollView;

    public final NavigationBar navigationBar;

    public final TextView subLabelA;

    public final TextView subLabelB;

    public final TextView subLabelC;

    public final TextView subLabelD;

    public final TextView subLabelE;

    public final TextView subLabelF;

    public final TextView subLabelG;

    public final TextView subLabelH;

    public final TextView subLabelI;

    public final TextView subLabelJ;

    /**
     * mData holds the LightHybridMenu and is returned by getDataB.
     */
    protected LightHybridMenu mData;

    /**
     * mData2 holds the LightHybridEventHandler and is returned by getHandler.
     */
    protected LightHybridEventHandler mData2;

    /**
     * getDataB reads mData, so it returns this value only if the implementation writes mData.
     */
    public abstract void setDataB(LightHybridMenu dataB);
    /**
     * Paired the same way with mData2 and getHandler.
     */
    public abstract void setHandler(LightHybridEventHandler handler);

    /**
     * Returns null until something writes mData.
     */
    public LightHybridMenu getDataB() {
        return mData;
    }

    public LightHybridEventHandler getHandler() {
        return mData2;
    }

    // The same views under the names the screen's code uses.
    public final LightMoveActionBar toolbarA;
    /**
     * toolbarA and toolbarB are mainToolbar and rootToolbar, imageA and imageB are ifvB and ifvC,
     * and recyclerList is recyclerView.
     */
    public final LightMoveActionBar toolbarB;
    public final ImageFilterView imageA;
    public final ImageFilterView imageB;
    public final RecyclerView recyclerList;
    /**
     * powerDigit1 to powerDigit4 are subLabelA to subLabelD, and powerDecimal1 and powerDecimal2
     * are subLabelE and subLabelF. For example, setting text on powerDigit2 changes subLabelB.
     */
    public final TextView powerDigit1;
    public final TextView powerDigit2;
    public final TextView powerDigit3;
    public final TextView powerDigit4;
    public final TextView powerDecimal1;
    public final TextView powerDecimal2;
    /**
     * branch1Name and branch2Name are subLabelG and subLabelH.
     */
    public final TextView branch1Name;
    public final TextView branch2Name;
    /**
     * offlineTip and labelP both refer to subLabelI, so a change made through either name shows on
     * the same view.
     */
    public final TextView offlineTip;
    public final TextView labelP;

    /**
     * Each view argument is stored once under its own name. The aliases then copy the same
     * references, so every alias points at one of these twenty views.
     */
    protected ListScreenBinding(Object bindingComponent, View root, int localFieldCount,
                              ConstraintLayout cl0,
                              ConstraintLayout cl3,
                              ImageFilterView ifvB,
                              ImageFilterView ifvC,
                              LightMoveActionBar mainToolbar,
                              LightMoveActionBar rootToolbar,
                              RecyclerView recyclerView,
                              LinearLayout contentLayout,
                              NestedScrollView nestedScrollView,
                              NavigationBar navigationBar,
                              TextView subLabelA,
                              TextView subLabelB,
                              TextView subLabelC,
                              TextView subLabelD,
                              TextView subLabelE,
                              TextView subLabelF,
                              TextView subLabelG,
                              TextView subLabelH,
                              TextView subLabelI,
                              TextView subLabelJ
                              ) {
        super(bindingComponent, root, localFieldCount);
        this.cl0 = cl0;
        this.cl3 = cl3;
        this.ifvB = ifvB;
        this.ifvC = ifvC;
        this.mainToolbar = mainToolbar;
        this.rootToolbar = rootToolbar;
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
        this.nestedScrollView = nestedScrollView;
        this.navigationBar = navigationBar;
        this.subLabelA = subLabelA;
        this.subLabelB = subLabelB;
        this.subLabelC = subLabelC;
        this.subLabelD = subLabelD;
        this.subLabelE = subLabelE;
        this.subLabelF = subLabelF;
        this.subLabelG = subLabelG;
        this.subLabelH = subLabelH;
        this.subLabelI = subLabelI;
        this.subLabelJ = subLabelJ;
        this.toolbarA = mainToolbar;
        this.toolbarB = rootToolbar;
        this.imageA = ifvB;
        this.imageB = ifvC;
        this.recyclerList = recyclerView;
        this.powerDigit1 = subLabelA;
        this.powerDigit2 = subLabelB;
        this.powerDigit3 = subLabelC;
        this.powerDigit4 = subLabelD;
        this.powerDecimal1 = subLabelE;
        this.powerDecimal2 = subLabelF;
        this.branch1Name = subLabelG;
        this.branch2Name = subLabelH;
        this.offlineTip = subLabelI;
        this.labelP = subLabelI;
    }
}
