/*
 * Declares the abstract binding for a screen with three center icons, two action bars, a list, a
 * scroll area and many text views. The subclass finds the views and passes them to the
 * constructor, which stores each one in a public final field. The constructor then points six
 * extra fields at some of the same views, so one view can be reached under two names. Two
 * variables, a presenter and a view model, are stored by the subclass setters in protected fields
 * and read back through the getters.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.uilib.NavigationBar;
import app.ui.hybrid.ControlPresenter;
import app.ui.hybrid.HybridMenuPresenter;

/**
 * Base for the light move screen: holds its views plus two variables, presenter and view model.
 */
public abstract class ActivityHybridOneSwitchAndTwoLightBinding extends ViewDataBinding {
    /**
     * Set by the subclass setters; read back through the getters below.
     */
    protected HybridMenuPresenter mPresenter;
    /**
     * The subclass click handling reads this field at the moment of each tap instead of keeping a
     * copy, so a later setViewModel changes where the next click goes.
     */
    protected ControlPresenter mViewModel;
    public final ConstraintLayout btnAllOff;
    public final ConstraintLayout btnAllOn;
    public final ConstraintLayout btnColor;
    public final ImageView centerIcon;
    public final ImageFilterView centerIcon2;
    public final ImageFilterView centerIcon3;
    public final LightMoveActionBar continueTitleText;
    public final LightMoveActionBar footerText;
    public final RecyclerView layoutA;
    /**
     * Go by the declared types rather than the names. navigationBar holds a LinearLayout, the
     * NavigationBar widget is in sectionOneLayout, and refreshTitleText holds the
     * NestedScrollView.
     */
    public final LinearLayout navigationBar;
    public final NestedScrollView refreshTitleText;
    public final NavigationBar sectionOneLayout;
    public final TextView sectionTwoLayout;
    public final TextView subtitleTitleText;
    public final TextView textView2;
    public final TextView titleText2;
    public final TextView valueText1;
    public final TextView valueText10;
    public final TextView valueText11;
    public final TextView valueText2;
    public final TextView valueText3;
    public final TextView valueText4;
    public final TextView valueText5;
    // variables
    public abstract void setPresenter(HybridMenuPresenter presenter);
    public abstract void setViewModel(ControlPresenter viewModel);

    // The same views under the names the screen's code uses.
    public final TextView tvDisconnectToDevice;
    public final ImageView imageView;
    public final ImageFilterView filterViewOne;
    public final ImageFilterView filterViewTwo;
    public final LightMoveActionBar actionBarOne;
    public final LightMoveActionBar actionBarTwo;

    /**
     * The parameter order is fixed by the subclass call; views of equal type can be swapped
     * without a compile error.
     */
    protected ActivityHybridOneSwitchAndTwoLightBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout btnAllOff
        , ConstraintLayout btnAllOn
        , ConstraintLayout btnColor
        , ImageView centerIcon
        , ImageFilterView centerIcon2
        , ImageFilterView centerIcon3
        , LightMoveActionBar continueTitleText
        , LightMoveActionBar footerText
        , RecyclerView layoutA
        , LinearLayout navigationBar
        , NestedScrollView refreshTitleText
        , NavigationBar sectionOneLayout
        , TextView sectionTwoLayout
        , TextView subtitleTitleText
        , TextView textView2
        , TextView titleText2
        , TextView valueText1
        , TextView valueText10
        , TextView valueText11
        , TextView valueText2
        , TextView valueText3
        , TextView valueText4
        , TextView valueText5
    ) {
        // The base class is built before any view field is assigned, as Java requires for a super
        // call.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAllOff = btnAllOff;
        this.btnAllOn = btnAllOn;
        this.btnColor = btnColor;
        this.centerIcon = centerIcon;
        this.centerIcon2 = centerIcon2;
        this.centerIcon3 = centerIcon3;
        this.continueTitleText = continueTitleText;
        this.footerText = footerText;
        this.layoutA = layoutA;
        this.navigationBar = navigationBar;
        this.refreshTitleText = refreshTitleText;
        this.sectionOneLayout = sectionOneLayout;
        this.sectionTwoLayout = sectionTwoLayout;
        this.subtitleTitleText = subtitleTitleText;
        this.textView2 = textView2;
        this.titleText2 = titleText2;
        this.valueText1 = valueText1;
        this.valueText10 = valueText10;
        this.valueText11 = valueText11;
        this.valueText2 = valueText2;
        this.valueText3 = valueText3;
        this.valueText4 = valueText4;
        this.valueText5 = valueText5;
        // These six aliases copy references already stored above. A change made through one name,
        // such as setting text through tvDisconnectToDevice, shows through the other name as well,
        // and both fields are final so neither can be repointed.
        this.tvDisconnectToDevice = valueText11;
        this.imageView = centerIcon;
        this.filterViewOne = centerIcon2;
        this.filterViewTwo = centerIcon3;
        // The two LightMoveActionBar views reach the screen code as actionBarOne
        // (continueTitleText) and actionBarTwo (footerText).
        this.actionBarOne = continueTitleText;
        this.actionBarTwo = footerText;
    }

    /**
     * May be null until setPresenter is called.
     */
    public HybridMenuPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * May be null until setViewModel is called; click routing checks for that.
     */
    public ControlPresenter getViewModel() {
        return mViewModel;
    }
}
