/*
 * Holds typed references to the views of one data-bound layout: footer, title and value texts, an
 * image view, a seek bar, a list, a scroll view and a navigation bar. The protected constructor
 * passes the binding component, root and observed-field count up, then stores each view in its
 * public final field.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.uilib.NavigationBar;

public abstract class SeekBarBinding extends ViewDataBinding {
    public final TextView footerText;
    public final TextView titleText;
    public final ImageFilterView iconView;
    public final AppCompatSeekBar seekBar;
    /**
     * Holds a RecyclerView, and refreshTitleText below holds a NestedScrollView; use both by their
     * types.
     */
    public final RecyclerView refreshIcon;
    public final NestedScrollView refreshTitleText;
    public final NavigationBar navigationBar;
    public final TextView valueText2;

    /**
     * Arguments map to fields by position, so a subclass must pass the views in exactly this
     * order.
     */
    protected SeekBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView footerText
        , TextView titleText
        , ImageFilterView iconView
        , AppCompatSeekBar seekBar
        , RecyclerView refreshIcon
        , NestedScrollView refreshTitleText
        , NavigationBar navigationBar
        , TextView valueText2
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.footerText = footerText;
        this.titleText = titleText;
        this.iconView = iconView;
        this.seekBar = seekBar;
        this.refreshIcon = refreshIcon;
        this.refreshTitleText = refreshTitleText;
        this.navigationBar = navigationBar;
        this.valueText2 = valueText2;
    }


}
