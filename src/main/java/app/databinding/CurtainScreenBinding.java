/*
 * Abstract data-binding base that holds final references to ten views of one layout, handed in by
 * a concrete subclass's constructor, and republishes four of those views under five more field
 * names. Two bound variables, a goto event handler and a curtain control handler, live in
 * protected fields that the getters return. Storing them, and scheduling any rebind, is left to a
 * subclass's setter implementations.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.controlModule.hybrid.curtainOne.view.CurtainOneGotoEventHandel;
import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.uilib.NavigationBar;

import curtain.calibration.HybridCurtainOneControlHandler;

public abstract class CurtainScreenBinding extends ViewDataBinding {

    public final ConstraintLayout cl0;

    public final LightMoveActionBar mainToolbar;

    public final ConstraintLayout cl2;

    public final RecyclerView recyclerView;

    public final NestedScrollView nestedScrollView;

    public final NavigationBar navigationBar;

    public final TextView textViewC;

    public final TextView textViewD;

    public final ImageView imageView0b;

    public final ImageView imageView1c;

    /**
     * mData holds the CurtainOneGotoEventHandel; getGotoHandler returns it.
     */
    protected CurtainOneGotoEventHandel mData;

    /**
     * mData2 holds the HybridCurtainOneControlHandler; getCurtainData returns it.
     */
    protected HybridCurtainOneControlHandler mData2;

    /**
     * getGotoHandler reads mData, so it returns this value only if the implementation writes
     * mData.
     */
    public abstract void setGotoHandler(CurtainOneGotoEventHandel gotoHandler);
    /**
     * Paired the same way with mData2 and getCurtainData.
     */
    public abstract void setCurtainData(HybridCurtainOneControlHandler curtainData);

    public CurtainOneGotoEventHandel getGotoHandler() {
        return mData;
    }

    public HybridCurtainOneControlHandler getCurtainData() {
        return mData2;
    }

    // The same views under the names the screen's code uses.
    public final LightMoveActionBar toolbar;
    /**
     * tvState is textViewC and vCurtain1 is imageView0b, assigned from the same constructor
     * arguments, not separate views.
     */
    public final TextView tvState;
    public final ImageView vCurtain1;
    /**
     * offlineView and offlineTip both refer to textViewD, so text set through either name appears
     * on the same TextView.
     */
    public final TextView offlineView;
    public final TextView offlineTip;

    /**
     * localFieldCount goes straight to ViewDataBinding. Every view argument is stored once under
     * its own name. mainToolbar, textViewC, textViewD and imageView0b are stored again under their
     * aliases.
     */
    protected CurtainScreenBinding(Object bindingComponent, View root, int localFieldCount,
                              ConstraintLayout cl0,
                              LightMoveActionBar mainToolbar,
                              ConstraintLayout cl2,
                              RecyclerView recyclerView,
                              NestedScrollView nestedScrollView,
                              NavigationBar navigationBar,
                              TextView textViewC,
                              TextView textViewD,
                              ImageView imageView0b,
                              ImageView imageView1c
                              ) {
        super(bindingComponent, root, localFieldCount);
        this.cl0 = cl0;
        this.mainToolbar = mainToolbar;
        this.cl2 = cl2;
        this.recyclerView = recyclerView;
        this.nestedScrollView = nestedScrollView;
        this.navigationBar = navigationBar;
        this.textViewC = textViewC;
        this.textViewD = textViewD;
        this.imageView0b = imageView0b;
        this.imageView1c = imageView1c;
        this.toolbar = mainToolbar;
        this.tvState = textViewC;
        this.vCurtain1 = imageView0b;
        this.offlineView = textViewD;
        this.offlineTip = textViewD;
    }
}
